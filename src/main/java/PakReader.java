import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the sprite sheets of a pak file: a short count, that many int lengths, then the sheets
 * back to back. Sheets may be read in any order while the file is open.
 */
public final class PakReader
{
    private byte[] data = null;
    private int[] offsets = null;

    /**
     * counted marks a file that counts toward the load progress.
     */
    public void open(String file, boolean counted) throws IOException
    {
        InputStream is = getClass().getResourceAsStream(file);
        if (is == null) throw new IOException("missing " + file);
        try
        {
            int count = Text.readShort(is);
            offsets = new int[count + 1];
            for (int i = 0; i < count; i++)
            {
                offsets[i + 1] = offsets[i] + Text.readInt(is);
            }
            data = new byte[offsets[count]];
            Text.readFully(is, data, 0, data.length);
        }
        finally
        {
            is.close();
        }
        if (counted) Display.loadStep++;
    }

    public SpriteSheet read(int index) throws IOException
    {
        return new SpriteSheet(new ByteArrayInputStream(data, offsets[index], offsets[index + 1] - offsets[index]));
    }

    public void close()
    {
        data = null;
        offsets = null;
    }
}
