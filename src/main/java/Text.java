/*
 * Serves strings by key from a lazily built table and reads resources as lines; it also offers
 * big-endian readers over an InputStream. get builds the table from readLines on its first call,
 * and Level uses readLines as well. readShort and readInt assemble bytes from readByte, which
 * throws EOFException, and readFully loops because a single read may return fewer bytes than
 * asked.
 */
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The string table, read from the UTF-8 resource /text.txt of key=value lines, and the big-endian
 * stream readers used by SpriteSheet.
 */
public final class Text
{
    /**
     * Null until the first get; every later call reuses the table.
     */
    private static Hashtable strings = null;

    public static String get(String key)
    {
        if (strings == null)
        {
            strings = new Hashtable();
            String[] lines = readLines("/text.txt");
            for (int i = 0; i < lines.length; i++)
            {
                // Only the first '=' splits, so a value may hold more of them.
                int split = lines[i].indexOf('=');
                // split > 0 skips lines without '=' and lines that start with it; the key is
                // trimmed but the value keeps its spaces.
                if (split > 0)
                {
                    strings.put(lines[i].substring(0, split).trim(), lines[i].substring(split + 1));
                }
            }
        }
        // An unknown key gives null.
        return (String) strings.get(key);
    }

    /**
     * Reads a UTF-8 resource as lines, without their line ends; empty lines are dropped.
     */
    public static String[] readLines(String name)
    {
        Vector lines = new Vector();
        // Any exception is printed and the lines read so far are returned, so a failed read gives
        // a shorter or empty array.
        try
        {
            InputStreamReader reader = new InputStreamReader(Text.class.getResourceAsStream(name), "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            do
            {
                c = reader.read();
                // End of stream also closes a last line that has no line end.
                if (c == '\n' || c == -1)
                {
                    // Kept lines are not trimmed; only blank ones are dropped.
                    if (line.toString().trim().length() > 0) lines.addElement(line.toString());
                    line.setLength(0);
                }
                else if (c != '\r')
                {
                    line.append((char) c);
                }
            }
            while (c != -1);
            reader.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    private static int readByte(InputStream is) throws IOException
    {
        int b = is.read();
        // Throwing at end of stream keeps -1 out of the values assembled from bytes.
        if (b < 0) throw new EOFException();
        return b;
    }

    public static short readShort(InputStream is) throws IOException
    {
        // Big-endian: bytes 0x01 0x02 give 258; the cast makes 0xFF 0xFF give -1.
        return (short) ((readByte(is) << 8) | readByte(is));
    }

    public static int readInt(InputStream is) throws IOException
    {
        return (readByte(is) << 24) | (readByte(is) << 16) | (readByte(is) << 8) | readByte(is);
    }

    /**
     * The length of a block of image data, stored as an int.
     */
    public static int readLength(InputStream is) throws IOException
    {
        return readInt(is);
    }

    public static void readFully(InputStream is, byte[] buffer, int offset, int length) throws IOException
    {
        while (length > 0)
        {
            // read may return fewer bytes than asked, hence the loop.
            int read = is.read(buffer, offset, length);
            if (read < 0) throw new EOFException();
            offset += read;
            length -= read;
        }
    }

    /**
     * Throws EOFException if the stream ends before count bytes are read.
     */
    public static void skip(InputStream is, int count) throws IOException
    {
        while (count > 0)
        {
            readByte(is);
            count--;
        }
    }
}
