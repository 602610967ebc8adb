/*
 * Buffers everything written in memory through a DataOutputStream over an ExposedByteStream, then
 * on close saves the bytes as one record through Protocol.storage. The store and record names are
 * derived from the type and label given to create. Writers must come from create, because a plain
 * constructor leaves the streams null. close clears every field, so a writer cannot be reused.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import multime.MultiME;

public final class PacketWriter extends OutputStream {
    public DataOutputStream out;
    public ExposedByteStream buffer;
    private int type;
    private String label;

    static {
        MultiME.classLoaded("fr");
    }

    /**
     * The label and type are kept raw here and only turned into storage names at close.
     */
    public static PacketWriter create(int type, String label) throws IOException {
        PacketWriter writer = new PacketWriter();
        writer.buffer = new ExposedByteStream();
        writer.out = new DataOutputStream(writer.buffer);
        writer.label = label;
        writer.type = type;
        return writer;
    }
    public final void write(byte[] b) throws IOException {
        out.write(b);
    }
    public final void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }
    public final void write(int b) throws IOException {
        out.write(b);
    }
    public final void writeByte(int v) throws IOException {
        out.writeByte(v);
    }
    public final void writeShort(int v) throws IOException {
        out.writeShort(v);
    }
    public final void writeInt(int v) throws IOException {
        out.writeInt(v);
    }
    public final void writeLong(long v) throws IOException {
        out.writeLong(v);
    }
    public final void flush() throws IOException {
        out.flush();
    }
    public final void close() throws IOException {
        try {
            String storeName = Protocol.recordStoreName(type);
            label = Protocol.recordName(type, label);
            // getBuffer exposes the backing array and size bounds the valid bytes, so no copy is
            // made.
            Protocol.storage.save(storeName, label, buffer.getBuffer(), 0, buffer.size());
        } finally {
            out.close();
            buffer.close();
            out = null;
            buffer = null;
            label = null;
            type = 0;
        }
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("fr");
    }

    public static void staticSuperCleaningRoutine() {}
}
