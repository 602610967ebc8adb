/*
 * Walks a buffer holding one character each of one to four UTF-8 bytes. At each step it checks the
 * lead byte's length and the decoded code point, and the i-th character takes i + 1 bytes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Utf8DecoderTest {
    @Test
    public void decodesOneToFourByteSequences() {
        byte[] text = {'A', (byte) 0xC3, (byte) 0xA9, (byte) 0xE2, (byte) 0x82, (byte) 0xAC,
                       (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x80};
        int[] expected = {'A', 0xE9, 0x20AC, 0x1F600};
        int off = 0;
        for (int i = 0; i < expected.length; i++) {
            assertEquals(i + 1, Utf8Decoder.utf8Length(text[off]));
            assertEquals(expected[i], Utf8Decoder.decodeChar(text, off));
            off += i + 1;
        }
        // A lone continuation byte such as 0x80 counts as length 1.
        assertEquals(1, Utf8Decoder.utf8Length(0x80));
    }
}
