package unnamed;

import multime.MultiME;

/**
 * Base of the records read from a stream, such as FrameEntry. It holds no state of its own.
 */
public abstract class RecordBase {
    static {
        MultiME.classLoaded("RecordBase");
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("RecordBase");
    }

    public static void staticSuperCleaningRoutine() {}
}
