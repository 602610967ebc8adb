/*
 * Checks that a PacketWriter saves what was written, on close, as record 1 of the store named from
 * Protocol's store and record names. A second writer for the same name replaces that record rather
 * than appending.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class PacketWriterTest {
    private static byte[] saved() throws Exception {
        // Passing false opens only an existing store, so this fails if close created nothing.
        RecordStore store = RecordStore.openRecordStore(Protocol.recordStoreName(3) + "/" + Protocol.recordName(3, "state"), false);
        byte[] data = store.getRecord(1);
        store.closeRecordStore();
        return data;
    }

    @Test
    public void closeSavesTheWrittenBytesAndASecondSaveReplacesThem() throws Exception {
        Host.tree();
        PacketWriter writer = PacketWriter.create(3, "state");
        // The short goes high byte first, so 0x0102 is saved as 1, 2.
        writer.writeShort(0x0102);
        writer.write(new byte[] {3, 4, 5});
        writer.close();
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, saved());

        writer = PacketWriter.create(3, "state");
        writer.writeByte(9);
        writer.close();
        assertArrayEquals(new byte[] {9}, saved());
    }
}
