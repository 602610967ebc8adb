/*
 * Bundles the three ints and the header and body arrays that Network.send writes to the packet
 * server; the constructor keeps the given arrays themselves, not copies.
 */
package unnamed;

import multime.MultiME;

/**
 * A packet for the packet server, written by Network.send.
 */
public final class OutgoingPacket {
    public int service;
    public int type;
    public int replyType;
    /**
     * Network.send reads the length of both arrays, so neither may be null; an empty one goes out
     * as length 0.
     */
    public byte[] header;
    public byte[] body;

    static {
        MultiME.classLoaded("OutgoingPacket");
    }

    public OutgoingPacket(int service, int type, int replyType, byte[] header, byte[] body) {
        this.service = service;
        this.type = type;
        this.replyType = replyType;
        this.header = header;
        this.body = body;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("OutgoingPacket");
    }

    public static void staticSuperCleaningRoutine() {}
}
