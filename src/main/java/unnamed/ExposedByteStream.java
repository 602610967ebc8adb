package unnamed;

import java.io.ByteArrayOutputStream;

import multime.MultiME;

/**
 * ByteArrayOutputStream whose internal array is handed out directly instead of being copied.
 */
public final class ExposedByteStream extends ByteArrayOutputStream {
    static {
        MultiME.classLoaded("fo");
    }

    public ExposedByteStream(int size) {
        super(size);
    }
    public ExposedByteStream() {

    }
    /**
     * The array may be longer than size(); only the first size() bytes hold written data.
     */
    public final byte[] getBuffer() {
        return buf;
    }
    public final void setCount(int count) {
        // note: no check is done to verify that
        // we're shrinking or that count is non-negative
        super.count = count;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("fo");
    }

    public static void staticSuperCleaningRoutine() {}
}
