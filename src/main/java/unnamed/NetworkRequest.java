/*
 * Runs one network request on its own thread. The constructor allocates a handle and registers the
 * request in Protocol.requests under a fresh id. run prepares the thread and calls execute, which
 * packs the request into parameter arrays, opens a connection and hands the response stream to the
 * subclass's readResponse. Afterwards run frees the handle and removes the registration, whether
 * execute returned or threw an Exception. cancel only sets a flag: that flag skips reading the
 * response, silences error reporting and stops writeResponse from pushing results onto the
 * Protocol.vm stack.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import multime.MultiME;

public abstract class NetworkRequest extends Thread {
    public String url;
    public Integer requestId;
    /**
     * Pre-incremented, so ids start at 1; staticSuperCleaningRoutine resets it so numbering
     * restarts.
     */
    private static int nextId;
    public boolean cancelled;
    public Connection connection;

    static {
        MultiME.classLoaded("fn");
    }

    public void cancel() {
        cancelled = true;
    }
    public abstract void onError(int code, String message);
    public abstract void readResponse(DataInputStream in) throws IOException;
    public int handle;
    /**
     * A handle of 0 means none was allocated, so there is nothing to release.
     */
    public final void release() {
        if (handle != 0) {
            Protocol.scheduler.release(Protocol.resolveHandle(handle));
        }
    }
    public String body;
    public String mimeType;
    public boolean secure;
    public int priority;
    public int connectionType;
    // both int arguments are ignored
    public NetworkRequest(String url, int ignoredType, int ignoredFlags) {
        // Delegates with handle type 0, no body or MIME type, secure set and priority 0.
        this(url, 0, null, null, true, 0);
        // A non-zero connectionType makes execute() use it instead of asking
        // Protocol.connectionType for one.
        connectionType = 1;
    }
    public NetworkRequest(String url, int handleType, String body, String mimeType, boolean secure, int priority) {
        this(url, handleType);
        this.body = body;
        this.mimeType = mimeType;
        this.secure = secure;
        this.priority = priority;
    }
    /**
     * headers is a VM array reference whose name/value pairs become the request body text.
     */
    public NetworkRequest(String url, int handleType, int headers, String mimeType, boolean secure, int priority) {
        this(url, handleType, headersToBody(headers), mimeType, secure, priority);
    }
    // Joins the name/value pairs of the given array as "name:value" lines.
    private static String headersToBody(int headers) {
        // 0 stands for no array; the resulting null body is later replaced by an empty string in
        // execute.
        if (headers == 0) {
            return null;
        }
        StringBuffer str = new StringBuffer();
        int length = Protocol.arrayLength(headers);
        Protocol.vm.unpackArray(headers);
        // Elements are read from Protocol.stack at stackTop after unpackArray, two per line. For
        // example, four elements a, b, c, d give "a:b\nc:d"; an odd final element is dropped by
        // length >> 1.
        for (int i = 0; i < length >> 1; i++) {
            if (str.length() != 0) {
                str.append('\n');
            }
            str.append(Protocol.vm.toText(Protocol.stack[Protocol.stackTop + (i << 1)]));
            str.append(':');
            str.append(Protocol.vm.toText(Protocol.stack[Protocol.stackTop + (i << 1) + 1]));
        }
        return str.toString();
    }
    public NetworkRequest(String url, int handleType) {
        this.url = url;
        this.handle = Protocol.allocateHandle(handleType);
        // Registered before the thread starts, so the request can already be looked up by its id.
        this.requestId = new Integer(++nextId);
        Protocol.requests.put(requestId, this);
    }
    public void execute() throws IOException {
        // Parameters go to Protocol.openConnection positionally, with objects in req and ints in
        // params at the slots it reads.
        Object [] req = new Object[88];
        int[] params = new int[88];
        // Defaulting to an empty string keeps getBytes from being called on null.
        if (this.body == null) {
            this.body = "";
        }
        req[64] = this.body.getBytes();
        params[65] = secure ? 1 : 0;
        // The slot holds 1 without a MIME type and 3 with one.
        params[29] = mimeType == null ? 1 : 3;
        req[42] = mimeType;
        params[37] = priority;
        req[53] = url;
        // A non-zero connectionType field wins; otherwise the type is derived from the URL.
        connection = Protocol.openConnection(req, params, connectionType != 0 ? connectionType : Protocol.connectionType(url, null));
        try {
            if (!cancelled) {
                // openStream is the hook that lets subclasses wrap the response stream; by default
                // it returns the stream unchanged.
                readResponse(new DataInputStream(openStream(connection)));
            }
        } finally {
            // Closing in finally releases the connection even when reading throws or the request
            // was cancelled.
            connection.close();
        }
    }
    /**
     * Wire layout: a short status code, a UTF string that is read and discarded, the UTF message,
     * a short pair count, then two UTF strings per pair as alternating name and value.
     */
    public final void readPacket(DataInputStream in) throws IOException {
        short code = in.readShort();
        in.readUTF();
        String message = in.readUTF();
        // Doubled because every header contributes both a name and a value.
        int headerCount = in.readShort() << 1;
        Vector headers = new Vector(headerCount);
        for (int i = 0; i < headerCount; i++) {
            headers.addElement(in.readUTF());
        }
        writeResponse(code, message, headers);
    }
    public final void updateProgress(int percent) {
        if (handle != 0) {
            Protocol.scheduler.progress(Protocol.resolveHandle(handle), percent);
        }
    }
    public void writeResponse(int code, String message, Vector headers) {
        if (handle == 0) {
            return;
        }
        Protocol.scheduler.lock();
        if (cancelled) {
            Protocol.scheduler.unlock();
            return;
        }
        // Pushes the code, then the message, then either a string array of the headers or 0 when
        // there are none.
        Protocol.vm.pushInt(code);
        Protocol.vm.push(Protocol.vm.newString(message));
        if (headers != null && !headers.isEmpty()) {
            Protocol.vm.beginArray(headers.size());
            for (Enumeration e = headers.elements(); e.hasMoreElements(); ) {
                Protocol.vm.addString((String) e.nextElement());
            }
            Protocol.vm.push(Protocol.endArray());
        } else {
            Protocol.vm.push(0);
        }
    }
    public InputStream openStream(InputStream in) {
        return in;
    }
    public void run() {
        try {
            Protocol.prepareThread();
            execute();
        } catch (Exception e) {
            // Exceptions raised after cancellation are dropped without a trace or callback.
            if (!cancelled) {
                MultiME.out.println("exception in network request thread, stack trace follows");
                e.printStackTrace();
                String message = e.getMessage();
                onError(0, message != null ? message : e.toString());
            }
        }
        Protocol.freeHandle(handle);
        Protocol.requests.remove(requestId);
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("fn");
    }

    public static void staticSuperCleaningRoutine() {
        nextId = 0;
    }
}
