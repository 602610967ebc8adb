/*
 * Runs NetworkRequest against a local HTTP server and checks that the GET, POST, failure and
 * cancel paths each end with the request's handle freed and its id gone from Protocol.requests,
 * that readPacket pushes a response onto Protocol's stack, and that the restart hooks reset ids
 * and handles.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class NetworkRequestTest {
    static HttpServer server;
    static String url;
    static String seen;

    /**
     * Keeps the decoded reply or the error in fields instead of handing them on, so tests can
     * assert on either.
     */
    static class Request extends NetworkRequest {
        String answer;
        String error;

        Request(String url, String body, String mimeType) {
            super(url, 1, body, mimeType, false, 0);
        }

        public void onError(int code, String message) {
            error = code + " " + message;
        }

        public void readResponse(DataInputStream in) throws IOException {
            answer = in.readUTF();
        }
    }

    @BeforeClass
    public static void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Serves any path, recording method, Content-Type and body in seen, then answers with one
        // writeUTF string that readResponse decodes.
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            seen = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body;
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            new DataOutputStream(answer).writeUTF("answer");
            exchange.sendResponseHeaders(200, answer.size());
            OutputStream out = exchange.getResponseBody();
            out.write(answer.toByteArray());
            out.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    static Request run(Request request) throws InterruptedException {
        request.start();
        // Waits at most ten seconds; the asserts after it then check that the request cleaned up
        // on whichever path it took.
        request.join(10000);
        assertEquals(0, Protocol.resolveHandle(request.handle));
        assertFalse(Protocol.requests.containsKey(request.requestId));
        return request;
    }

    @Test
    public void getsAndPostsThenFreesTheHandle() throws Exception {
        assertEquals("answer", run(new Request(url, null, null)).answer);
        // A GET sends no Content-Type, which getFirst reports as null, and an empty body.
        assertEquals("GET null ", seen);
        assertEquals("answer", run(new Request(url, "a=1", "text/plain")).answer);
        assertEquals("POST text/plain a=1", seen);
    }

    @Test
    public void failureReachesOnErrorWithCodeZero() throws Exception {
        // Binding and closing a socket yields a local port with nothing listening, so the
        // connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        Request request = run(new Request("http://127.0.0.1:" + closed.getLocalPort() + "/", null, null));
        assertNull(request.answer);
        assertTrue(request.error, request.error.startsWith("0 "));
    }

    @Test
    public void cancelledRequestSkipsTheRead() throws Exception {
        Request request = new Request(url, null, null);
        // Cancelling before start means neither readResponse nor onError is called, yet run still
        // finds the handle freed.
        request.cancel();
        run(request);
        assertNull(request.answer);
        assertNull(request.error);
    }

    @Test(timeout = 10000)
    public void readPacketPushesCodeMessageAndHeaders() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Two responses are laid out as a short code, an unused string, the message, a short
        // header count and that many name and value string pairs.
        out.writeShort(200);
        out.writeUTF("ignored");
        out.writeUTF("OK");
        out.writeShort(1);
        out.writeUTF("a");
        out.writeUTF("b");
        out.writeShort(404);
        out.writeUTF("ignored");
        out.writeUTF("Not found");
        out.writeShort(0);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        Request request = new Request(url, null, null);
        request.updateProgress(50);
        assertEquals(new Integer(50), Protocol.scheduler.percents.get(new Integer(request.handle)));

        // Pushes are checked by offset from the top saved here, since other tests may have left
        // values on the shared stack.
        int top = Protocol.stackTop;
        request.readPacket(in);
        request.release();
        assertEquals(200, Protocol.stack[top]);
        assertEquals("OK", Protocol.vm.toText(Protocol.stack[top + 1]));
        int headers = Protocol.stack[top + 2];
        // One name and value pair becomes a two-string array, whose ref is the third value pushed.
        assertEquals(2, Protocol.arrayLength(headers));
        assertTrue(Protocol.scheduler.released.containsKey(new Integer(request.handle)));

        // A released lock lets the next response through; no headers are pushed as 0.
        request.readPacket(in);
        request.release();
        // Each response pushes three values, so the second one sits at top+3 to top+5.
        assertEquals(404, Protocol.stack[top + 3]);
        assertEquals(0, Protocol.stack[top + 5]);

        Protocol.vm.beginArray(5);
        for (int i = 0; i < 5; i++) {
            Protocol.vm.addString("abcde".substring(i, i + 1));
        }
        // Five strings a to e, given as an array ref, become the body as name:value lines; the
        // unpaired fifth one is left out.
        assertEquals("a:b\nc:d", new NetworkRequest(url, 1, Protocol.endArray(), null, false, 0) {
            public void onError(int code, String message) {
            }
            public void readResponse(DataInputStream in) {
            }
        }.body);
    }

    @Test
    public void restartHooksStartRequestIdsAtOneAgain() {
        // Cleaning and then re-running the class hooks resets nextHandle and the request id
        // counter, so the next request gets id 1 and handle 1.
        NetworkRequest.staticSuperCleaningRoutine();
        Protocol.staticSuperCleaningRoutine();
        NetworkRequest.staticClinitSuperClone();
        Protocol.staticClinitSuperClone();
        Request request = new Request(url, null, null);
        assertEquals(new Integer(1), request.requestId);
        assertEquals(1, Protocol.requests.size());
        assertEquals(1, request.handle);
    }
}
