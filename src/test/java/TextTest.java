/*
 * Tests Text's resource lookup and its big-endian stream readers, which are fed from a stream
 * returning at most three bytes per block read, so each reader must keep reading until it has all
 * its bytes; any stream that ends too soon must raise EOFException.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.InputStream;

import org.junit.Test;

public class TextTest
{
    /** Hands out at most 3 bytes per block read. */
    private static InputStream trickle(int... bytes)
    {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < data.length; i++) data[i] = (byte) bytes[i];
        return new ByteArrayInputStream(data)
        {
            public synchronized int read(byte[] b, int off, int len)
            {
                return super.read(b, off, Math.min(len, 3));
            }
        };
    }

    @Test
    public void getReturnsResourceTextsKeepingLeadingSpace()
    {
        assertEquals("FUEL", Text.get("Lander_FUEL"));
        assertEquals(" Press # to skip.", Text.get("minigameSkipSimulator"));
    }

    @Test
    public void readersDecodeBigEndianAcrossSmallReads() throws Exception
    {
        // 0xFF 0xFE reads as the signed short -2, the next four bytes as 0x81020304, and 0,0,0,7
        // as the length 7.
        InputStream is = trickle(0xFF, 0xFE, 0x81, 2, 3, 4, 0, 0, 0, 7, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0x55);
        assertEquals(-2, Text.readShort(is));
        assertEquals(0x81020304, Text.readInt(is));
        assertEquals(7, Text.readLength(is));
        byte[] buf = new byte[9];
        Text.readFully(is, buf, 1, 7);
        // Writing seven bytes at offset 1 leaves buf[0] and buf[8] zero.
        assertArrayEquals(new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 0 }, buf);
        // Skipping 2 drops 8 and 9, leaving 0x55 as the last byte.
        Text.skip(is, 2);
        assertEquals(0x55, is.read());
        assertEquals(-1, is.read());
    }

    @Test
    public void streamsEndingEarlyThrowEOF()
    {
        // Each stream holds fewer bytes than the call asks for.
        assertThrows(EOFException.class, () -> Text.readShort(trickle(1)));
        assertThrows(EOFException.class, () -> Text.readInt(trickle(1, 2, 3)));
        assertThrows(EOFException.class, () -> Text.readFully(trickle(1, 2, 3), new byte[4], 0, 4));
        assertThrows(EOFException.class, () -> Text.skip(trickle(1, 2), 3));
    }
}
