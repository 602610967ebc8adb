/*
 * Serializes one RequestData key/value pair into a packet body and sends it once through
 * Network.instance. Request type 4 uses packet type 26, carries a cleared flag and may omit the
 * value. Request type 5 uses packet type 24 and always carries the value, while any other type
 * sends nothing. The task is marked required, is not repeatable and never asks to retry.
 */
package unnamed;

import multime.MultiME;

public final class PacketSender extends AsyncTask {
    static {
        MultiME.classLoaded("fv");
    }

    public PacketSender(RequestData request) {
        super(false, true);
        this.request = request;
    }
    private RequestData request;
    /**
     * Never retries, whatever the incoming packet holds.
     */
    protected final boolean shouldRetry(IncomingPacket incomingPacket) {
        return false;
    }
    protected final void sendPacket() {
        int length = 0, offset = 0;
        int packetType;
        byte[] header;
        byte[] body;
        byte[] keyBytes = ByteUtil.toBytes(request.getKey());
        byte[] valueBytes = ByteUtil.toBytes(request.value);
        // Type 4 body: a 1-byte key length, the key, a 1-byte cleared flag, then either two zero
        // shorts or a 2-byte value length followed by the value. For example, key "ab" with value
        // "xyz" gives 1+2+1+2+3 = 9 bytes.
        if (request.type == 4) {
            if (request.cleared) {
                length = keyBytes.length + 1 + 4 + 1;
            } else {
                length = keyBytes.length + 1 + 2 + valueBytes.length + 1;
            }
            body = new byte[length];
            ByteUtil.putByte(body, offset, keyBytes.length);
            offset += 1;
            System.arraycopy(keyBytes, 0, body, offset, keyBytes.length);
            offset += keyBytes.length;
            if (request.cleared) {
                ByteUtil.putByte(body, offset, 1);
                offset += 1;
                ByteUtil.putShort(body, offset, 0);
                offset += 2;
                ByteUtil.putShort(body, offset, 0);
            } else {
                ByteUtil.putByte(body, offset, 0);
                offset += 1;
                ByteUtil.putShort(body, offset, valueBytes.length);
                offset += 2;
                System.arraycopy(valueBytes, 0, body, offset, valueBytes.length);
            }
            packetType = 26;
            header = new byte[0];
            // The header is empty, and the packet type is passed in both type slots.
            OutgoingPacket packet = new OutgoingPacket(19, packetType, packetType, header, body);
            Network.instance.send(packet);
        } else if (request.type == 5) {
            // Type 5 body has no flag byte: key length byte, key, 2-byte value length, value, then
            // a trailing zero short. For example, a 2-byte key and a 3-byte value give 10 bytes.
            length = keyBytes.length + 1 + 2 + valueBytes.length + 2;
            body = new byte[length];
            ByteUtil.putByte(body, offset, keyBytes.length);
            offset += 1;
            System.arraycopy(keyBytes, 0, body, offset, keyBytes.length);
            offset += keyBytes.length;
            ByteUtil.putShort(body, offset, valueBytes.length);
            offset += 2;
            System.arraycopy(valueBytes, 0, body, offset, valueBytes.length);
            offset += valueBytes.length;
            ByteUtil.putShort(body, offset, 0);
            packetType = 24;
            header = new byte[0];
            OutgoingPacket packet = new OutgoingPacket(19, packetType, packetType, header, body);
            Network.instance.send(packet);
        }
    }
    public final boolean isRequired() {
        return true;
    }
    public final boolean isRepeatable() {
        return false;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("fv");
    }

    public static void staticSuperCleaningRoutine() {}
}
