/*
 * Adapts an open javax.microedition.io.Connection and the stream read from it into one
 * InputStream, passing each single-byte read straight to that stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import multime.MultiME;

/**
 * The answer of an open network connection; closing it closes the connection too.
 */
public final class Connection extends InputStream {
    private javax.microedition.io.Connection connection;
    private InputStream in;

    static {
        MultiME.classLoaded("Connection");
    }

    public Connection(javax.microedition.io.Connection connection, InputStream in) {
        this.connection = connection;
        this.in = in;
    }

    public final int read() throws IOException {
        return in.read();
    }

    public final void close() throws IOException {
        try {
            in.close();
        } finally {
            // The finally block makes sure the connection is closed even when closing the stream
            // throws; that exception still reaches the caller.
            connection.close();
        }
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("Connection");
    }

    public static void staticSuperCleaningRoutine() {}
}
