/*
 * Checks how FrameEntry reads each of its four layouts from a byte stream, the layout chosen by
 * the constructor that made it, and what it then reports from typeCode, getOffset and its fields.
 * Each test writes the bytes with a DataOutputStream and reads them back through one helper.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class FrameEntryTest {
    private ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private DataOutputStream out = new DataOutputStream(bytes);

    /**
     * Reads with a base of 100, which the expected results below add to the stored offset, as in
     * 20 + 100 = 120.
     */
    private int read(FrameEntry entry) throws IOException {
        return entry.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), 100);
    }

    @Test
    public void directEntry() throws IOException {
        out.writeInt(7);
        out.write(new byte[] {1, 2, 3, 4});
        FrameEntry entry = new FrameEntry(0);
        // Unlike the other layouts, this one returns 0 instead of base plus offset.
        assertEquals(0, read(entry));
        assertEquals(7, entry.position);
        assertArrayEquals(new byte[] {1, 2, 3, 4}, entry.data);
        assertEquals(0, entry.typeCode());
        assertEquals(-1, entry.getOffset());
    }

    @Test
    public void heapEntryReadsTheLongerOfLengthAndSize() throws IOException {
        out.writeInt(20);
        out.writeShort(2);
        out.writeShort(3);
        out.write(new byte[] {5, 6, 7});
        FrameEntry entry = new FrameEntry(0, 0);
        // The shorts 2 and 3 are length and size; the three data bytes follow the larger, and 20 +
        // 100 gives 120.
        assertEquals(120, read(entry));
        assertArrayEquals(new byte[] {5, 6, 7}, entry.data);
        assertEquals(1, entry.typeCode());
        assertEquals(120, entry.getOffset());
    }

    @Test
    public void indexEntryUnpacksItsFlags() throws IOException {
        out.writeInt(30);
        out.writeByte(0x35); // kind 5, mark bit clear, level 3
        out.writeInt(9);
        FrameEntry entry = new FrameEntry(0, 0, 0);
        assertEquals(130, read(entry));
        assertEquals(5, entry.kind);
        assertTrue(entry.hasMark);
        assertEquals(3, entry.level);
        assertEquals(9, entry.length);
        assertEquals(2, entry.typeCode());
        assertEquals(130, entry.getOffset());
    }

    @Test
    public void fullFrameAddsDeltasToTheFirstOffset() throws IOException {
        out.writeByte(0xA2); // level 2, flag bit clear, kind 2, mark bit set
        out.writeInt(44);
        out.writeShort(3);
        out.writeInt(20);
        out.writeInt(5);
        out.writeInt(7);
        FrameEntry entry = new FrameEntry();
        // The short 3 is the offset count: the first is 20 + 100 = 120, and each next one adds a
        // delta, 120 + 5 = 125 and 125 + 7 = 132.
        assertEquals(120, read(entry));
        assertArrayEquals(new int[] {120, 125, 132}, entry.offsets);
        assertEquals(2, entry.level);
        assertTrue(entry.flag);
        assertEquals(2, entry.kind);
        assertFalse(entry.hasMark);
        assertEquals(44, entry.position);
        assertEquals(4, entry.typeCode());
        assertEquals(-1, entry.getOffset());
    }
}
