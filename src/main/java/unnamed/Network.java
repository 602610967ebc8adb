package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import multime.MultiME;

/**
 * The connection to the packet server. Its caller opens it on a socket:// URL and sets instance.
 */
public final class Network {
    public static Network instance;
    private DataOutputStream out;

    static {
        MultiME.classLoaded("Network");
    }

    public Network(String url) throws IOException {
        out = ((StreamConnection) Connector.open(url)).openDataOutputStream();
    }

    /**
     * Writes the three ints, then the header and the body, each behind its length.
     */
    public final synchronized void send(OutgoingPacket packet) {
        try {
            out.writeInt(packet.service);
            out.writeInt(packet.type);
            out.writeInt(packet.replyType);
            out.writeInt(packet.header.length);
            out.write(packet.header);
            out.writeInt(packet.body.length);
            out.write(packet.body);
            out.flush();
        } catch (IOException e) {
            MultiME.out.println("exception sending packet: " + e);
        }
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("Network");
    }

    public static void staticSuperCleaningRoutine() {
        instance = null;
    }
}
