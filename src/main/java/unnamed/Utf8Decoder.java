/*
 * Decodes one UTF-8 sequence into a code point. utf8Length reads the high nibble of the lead byte
 * to find the sequence length. decodeChar then keeps the lead byte's payload bits and appends six
 * bits from each continuation byte, without checking those bytes.
 */
package unnamed;

import multime.MultiME;

public final class Utf8Decoder extends Protocol {
    static {
        MultiME.classLoaded("fp");
    }

    public Utf8Decoder() {
        super(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }
    public static int utf8Length(int n) {
        // Nibbles 0-7 give 1 byte, 12-13 give 2, 14 gives 3 and 15 gives 4; continuation nibbles
        // 8-11 fall to the default of 1.
        int c = n & 0xFF;
        switch (c >> 4) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
            return 1;
        case 12:
        case 13:
            return 2;
        case 14:
            return 3;
        case 15:
            return 4;
        default:
            return 1;
        }
    }
    public static int decodeChar(byte[] data, int off) {
        switch (utf8Length(data[off])) {
        case 1:
            // Returned as a signed byte, so a lone continuation byte decodes to a negative value.
            return data[off];
        case 2:
            // For example, bytes C3 A9 give (0x03 << 6) | 0x29 = 0xE9.
            int c1 = data[off] & 0x1F;
            c1 <<= 6;
            c1 |= data[off+1] & 0x3F;
            return c1;
        case 3:
            int c2 = data[off] & 0x0F;
            c2 <<= 6;
            c2 |= data[off+1] & 0x3F;
            c2 <<= 6;
            c2 |= data[off+2] & 0x3F;
            return c2;
        default:
            int c3 = data[off] & 0x07;
            c3 <<= 6;
            c3 |= data[off+1] & 0x3F;
            c3 <<= 6;
            c3 |= data[off+2] & 0x3F;
            c3 <<= 6;
            c3 |= data[off+3] & 0x3F;
            return c3;
        }
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("fp");
    }

    public static void staticSuperCleaningRoutine() {}
}
