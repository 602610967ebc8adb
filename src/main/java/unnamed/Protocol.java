package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

import multime.MultiME;

/**
 * The script runtime that requests report to: the value stack, the objects it addresses by int
 * refs (0 is null), the handles of the scripts waiting for a request, the running requests, and
 * the connections and record storage behind them.
 */
public class Protocol {
    public static int[] stack;
    public static int stackTop;
    public static VirtualMachine vm;
    public static Scheduler scheduler;
    public static RecordStorage storage;
    public static Hashtable requests;
    // Objects by ref; element 0 is the null ref.
    static Vector objects;
    // The string array being built between vm.beginArray and endArray.
    static int[] building;
    static int buildCount;
    private static Hashtable handles;
    private static int nextHandle;

    static {
        staticClinitSuperClone();
    }

    public Protocol(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, int p9,
                    int p10, int p11, int p12, int p13, int p14, int p15, int p16, int p17, int p18) {
    }

    public static int endArray() {
        objects.addElement(building);
        building = null;
        return objects.size() - 1;
    }

    public static int arrayLength(int ref) {
        return ((int[]) objects.elementAt(ref)).length;
    }

    /**
     * Type 0 asks for no handle and gets 0.
     */
    public static int allocateHandle(int type) {
        if (type == 0) {
            return 0;
        }
        Integer handle = new Integer(++nextHandle);
        handles.put(handle, handle);
        return nextHandle;
    }

    /**
     * The scheduler knows a handle by its number while it is allocated, and a freed one as 0.
     */
    public static int resolveHandle(int handle) {
        return handles.containsKey(new Integer(handle)) ? handle : 0;
    }

    public static void freeHandle(int handle) {
        handles.remove(new Integer(handle));
    }

    // This runtime keeps no state per thread.
    public static void prepareThread() {
    }

    /**
     * Every http or https URL is type 1, which opens as an HttpConnection; any other is type 0.
     */
    public static int connectionType(String url, Object options) {
        return url.startsWith("http") ? 1 : 0;
    }

    /**
     * req[53] is the URL, req[64] the body and req[42] its MIME type. A body with a MIME type is
     * POSTed; anything else is a GET.
     */
    public static Connection openConnection(Object[] req, int[] params, int type) throws IOException {
        byte[] body = (byte[]) req[64];
        String mimeType = (String) req[42];
        javax.microedition.io.Connection connection = Connector.open((String) req[53]);
        if (type != 1) {
            return new Connection(connection, ((InputConnection) connection).openInputStream());
        }
        HttpConnection http = (HttpConnection) connection;
        if (mimeType != null && body.length > 0) {
            http.setRequestMethod(HttpConnection.POST);
            http.setRequestProperty("Content-Type", mimeType);
            OutputStream out = http.openOutputStream();
            out.write(body);
            out.close();
        }
        return new Connection(http, http.openInputStream());
    }

    public static String recordStoreName(int type) {
        return "type" + type;
    }

    public static String recordName(int type, String label) {
        return label;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("Protocol");
        stack = new int[256];
        vm = new VirtualMachine();
        scheduler = new Scheduler();
        storage = new RecordStorage();
        requests = new Hashtable();
        objects = new Vector();
        objects.addElement(null);
        handles = new Hashtable();
    }

    public static void staticSuperCleaningRoutine() {
        stack = null;
        stackTop = 0;
        vm = null;
        scheduler = null;
        storage = null;
        requests = null;
        objects = null;
        building = null;
        buildCount = 0;
        handles = null;
        nextHandle = 0;
    }
}
