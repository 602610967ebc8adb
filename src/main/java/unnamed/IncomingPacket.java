package unnamed;

import multime.MultiME;

/**
 * A packet from the packet server, as AsyncTask.shouldRetry is given it.
 */
public final class IncomingPacket {
    static {
        MultiME.classLoaded("IncomingPacket");
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("IncomingPacket");
    }

    public static void staticSuperCleaningRoutine() {}
}
