package unnamed;

import java.io.UnsupportedEncodingException;

import multime.MultiME;

/**
 * Writes values into byte arrays, big-endian as DataOutput does.
 */
public final class ByteUtil {
    static {
        MultiME.classLoaded("ByteUtil");
    }

    /**
     * The UTF-8 bytes of s; a null string gives no bytes.
     */
    public static byte[] toBytes(String s) {
        if (s == null) {
            return new byte[0];
        }
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }

    public static void putByte(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
    }

    public static void putShort(byte[] data, int offset, int value) {
        data[offset] = (byte) (value >> 8);
        data[offset + 1] = (byte) value;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("ByteUtil");
    }

    public static void staticSuperCleaningRoutine() {}
}
