/*
 * Checks the exact bytes PacketSender writes. A loopback ServerSocket on a free port acts as the
 * server, and Network.instance is pointed at it. Every test shares the input stream of the one
 * accepted connection. send runs a sender on its own thread and joins it before expect reads, so
 * packets are read in the order they were sent.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PacketSenderTest {
    static ServerSocket listener;
    static DataInputStream in;

    @BeforeClass
    public static void connect() throws Exception {
        listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Network.instance = new Network("socket://127.0.0.1:" + listener.getLocalPort());
        Socket socket = listener.accept();
        // A ten-second read timeout makes a packet that never arrives fail the test instead of
        // hanging it.
        socket.setSoTimeout(10000);
        in = new DataInputStream(socket.getInputStream());
    }

    @AfterClass
    public static void close() throws Exception {
        listener.close();
    }

    private static void send(int type, String key, String value, boolean cleared) throws InterruptedException {
        Thread thread = new Thread(new PacketSender(new RequestData(type, key, value, cleared)));
        thread.start();
        thread.join();
    }

    private static void expect(int packetType, byte[] body) throws Exception {
        // The header is read as 19, the packet type twice, 0, then the body length as an int; a
        // type-4 request arrives as packet 26.
        assertEquals(19, in.readInt());
        assertEquals(packetType, in.readInt());
        assertEquals(packetType, in.readInt());
        assertEquals(0, in.readInt());
        byte[] read = new byte[in.readInt()];
        in.readFully(read);
        assertArrayEquals(body, read);
    }

    @Test
    public void sendsTypeFourAndFiveBodies() throws Exception {
        send(4, "ab", "xyz", false);
        expect(26, new byte[] {2, 'a', 'b', 0, 0, 3, 'x', 'y', 'z'});
        send(4, "ab", null, true);
        // With cleared true, the byte after the key is 1 and four zero bytes follow, where the
        // first packet had 0 and then 0, 3, 'x', 'y', 'z'.
        expect(26, new byte[] {2, 'a', 'b', 1, 0, 0, 0, 0});
        // Another type sends nothing, so the next packet read is the type-5 one.
        send(3, "ab", "xyz", false);
        send(5, "ab", "xyz", false);
        expect(24, new byte[] {2, 'a', 'b', 0, 3, 'x', 'y', 'z', 0, 0});
    }
}
