/*
 * Decodes one entry from a DataInput in one of four binary layouts, chosen by the variant field
 * that each constructor sets. read dispatches on variant, and each reader fills only its own
 * subset of the public fields. Each reader except the direct one returns an absolute offset, made
 * by adding the caller's start to a stored relative value. typeCode and getOffset map the same
 * variant to a code and to the field that holds that offset, so variant must be fixed before any
 * of these calls.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

import multime.MultiME;

public final class FrameEntry extends RecordBase {
    public boolean flag;
    public byte[] data;
    public int[] offsets;
    public byte level;
    public byte kind;
    public boolean hasMark;
    public int position;
    public int variant;
    public int length;
    public int size;

    static {
        MultiME.classLoaded("fs");
    }

    /**
     * Variant 3 reads the index layout, 2 the heap layout and 1 the direct layout; any other
     * value, including the -1 left by the no-arg constructor, reads the full layout.
     */
    public final int read(DataInput in, int start) throws IOException {
        if (variant == 3) {
            return readIndexFrameEntry(in, start);
        } else if (variant == 2) {
            return readHeapFrameEntry(in, start);
        } else if (variant == 1) {
            return readDirectEntry(in);
        } else {
            return readFullFrameEntry(in, start);
        }
    }
    
    /**
     * The position is read as an absolute int and exactly 4 data bytes follow; it returns 0
     * because nothing here is relative to start.
     */
    private int readDirectEntry(DataInput in) throws IOException {
        position = in.readInt();
        data = new byte[4];
        in.readFully(data);
        return 0;
    }

    /**
     * The data buffer is sized to the larger of the two unsigned shorts so either length fits. For
     * example, length 10 and size 16 read 16 bytes, and readFully throws EOFException if fewer
     * remain.
     */
    private int readHeapFrameEntry(DataInput in, int start) throws IOException {
        position = start + in.readInt();
        length = in.readUnsignedShort();
        size = in.readUnsignedShort();
        int allocLen = length;
        if (size > allocLen) allocLen = size;

        data = new byte[allocLen];
        in.readFully(data);

        return position;
    }

    private int readIndexFrameEntry(DataInput in, int start) throws IOException {
        size = start + in.readInt();

        // Flag byte layout: bits 0-2 are kind, bit 3 is the inverted mark and bits 4-6 are level;
        // bit 7 is ignored. For example, 0x25 gives kind 5, hasMark true and level 2.
        int flags = in.readUnsignedByte();
        kind = (byte) (flags & 0x7);
        // the boolean is true when its bit is clear
        hasMark = (flags & 0x8) == 0;
        level = (byte) ((flags & 0x70) >> 4);

        length = in.readInt();

        return size;
    }

    private int readFullFrameEntry(DataInput in, int start) throws IOException {
        // This layout orders the bits differently from the index layout: bits 0-2 are level, bit 3
        // is the inverted flag, bits 4-6 are kind and bit 7 is the inverted mark.
        int flags = in.readUnsignedByte();
        level = (byte) (flags & 0x7);
        // the booleans are true when their bits are clear
        flag = (flags & 0x8) == 0;
        kind = (byte) ((flags & 0x70) >> 4);
        hasMark = (flags & 0x80) == 0;

        position = in.readInt();
        // The count is a signed short and the offsets are delta-encoded: the first is relative to
        // start and each later one adds to its predecessor. For example, start 100 with deltas 8
        // and 4 gives 108 and 112. A count of 0 makes the offsets[0] store throw, and a negative
        // count throws on allocation.
        int chunkCount = in.readShort();

        offsets = new int[chunkCount];
        offsets[0] = start + in.readInt();
        for (int i = 1; i < chunkCount; i++) {
            offsets[i] = offsets[i-1] + in.readInt();
        }
        return offsets[0];
    }

    /**
     * Variant 3 maps to 2, 2 to 1, 1 to 0, and everything else to 4.
     */
    public final byte typeCode() {
        if (variant == 3) return 2;
        else if (variant == 2) return 1;
        else if (variant == 1) return 0;
        else return 4;
    }
    
    /**
     * Variant 3 keeps its offset in size and variant 2 in position; the other variants report -1,
     * because the full layout's offsets live in the offsets array.
     */
    public final int getOffset() {
        if (variant == 3) return size;
        else if (variant == 2) return position;
        else if (variant == 1) return -1;
        else return -1;
    }

    /**
     * A variant of -1 sends read to the full layout.
     */
    public FrameEntry() {
        variant = -1;
        kind = 0;
        level = 0;
    }
    /**
     * The int arguments of these constructors are ignored; only how many are passed decides the
     * variant.
     */
    public FrameEntry(int v) {
        variant = 1;
        this.position = -1;
    }
    public FrameEntry(int v1, int v2) {
        variant = 2;
        this.position = -1;
        length = -1;
        size = -1;
    }
    public FrameEntry(int v1, int v2, int v3) {
        variant = 3;
        size = -1;
        level = 0;
        kind = 0;
    }
    /**
     * Builds an index-layout entry from already decoded values, with size holding its absolute
     * offset.
     */
    public FrameEntry(int value, byte kind, boolean hasMark,
			byte level, int length) {
        variant = 3;
        this.size = value;
        this.kind = kind;
        this.hasMark = hasMark;
        this.level = level;
        this.length = length;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("fs");
    }

    public static void staticSuperCleaningRoutine() {}
}
