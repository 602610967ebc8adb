package unnamed;

import multime.MultiME;

/**
 * Sends one packet for request types 4 and 5; any other type sends nothing. Retries are never
 * requested.
 */
public final class PacketSender extends AsyncTask {
    static {
        MultiME.classLoaded("fv");
    }

    public PacketSender(RequestData request) {
        super(false, true);
        this.request = request;
    }
    private RequestData request;
    protected final boolean shouldRetry(IncomingPacket incomingPacket) {
        return false;
    }
    protected final void sendPacket() {
        int i = 0, j = 0;
        byte[] authData;
        int packetType;
        byte[] header;
        byte[] body;
        byte[] keyBytes = ByteUtil.toBytes(request.getKey());
        byte[] valueBytes = ByteUtil.toBytes(request.value);
        // Type 4 layout: key length (1 byte), key, cleared flag (1 byte), then either two zero
        // shorts or value length (2 bytes) and value. A 2-byte key that is cleared gives 1+2+1+2+2
        // = 8 bytes.
        if (request.type == 4) {
            if (this.request.cleared) {
                i = keyBytes.length + 1 + 4 + 1;
            } else {
                i = keyBytes.length + 1 + 2 + valueBytes.length + 1;
            }
            authData = new byte[i];
            ByteUtil.putByte(authData, j, keyBytes.length);
            j += 1;
            System.arraycopy(keyBytes, 0, authData, j, keyBytes.length);
            j += keyBytes.length;
            if (request.cleared) {
                ByteUtil.putByte(authData, j, 1);
                j += 1;
                ByteUtil.putShort(authData, j, 0);
                j += 2;
                ByteUtil.putShort(authData, j, 0);
            } else {
                ByteUtil.putByte(authData, j, 0);
                j += 1;
                ByteUtil.putShort(authData, j, valueBytes.length);
                j += 2;
                System.arraycopy(valueBytes, 0, authData, j, valueBytes.length);
            }
            packetType = 26;
            body = authData;
            header = new byte[0];
            // Both types send with an empty header and the packet type repeated in two arguments.
            OutgoingPacket packet = new OutgoingPacket(19, packetType, packetType, header, body);
            Network.instance.send(packet);
        } else if (this.request.type == 5) {
            // Type 5 layout: key length (1 byte), key, value length (2 bytes), value, and a
            // trailing zero short. Key "ab" with value "xyz" gives 1+2+2+3+2 = 10 bytes.
            i = keyBytes.length + 1 + 2 + valueBytes.length + 2;
            authData = new byte[i];
            ByteUtil.putByte(authData, j, keyBytes.length);
            j += 1;
            System.arraycopy(keyBytes, 0, authData, j, keyBytes.length);
            j += keyBytes.length;
            ByteUtil.putShort(authData, j, valueBytes.length);
            j += 2;
            System.arraycopy(valueBytes, 0, authData, j, valueBytes.length);
            j += valueBytes.length;
            ByteUtil.putShort(authData, j, 0);
            packetType = 24;
            body = authData;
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
