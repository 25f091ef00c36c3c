/*
 * Builds a pak of two single-frame sheets and reads them back out of order, checking that opening
 * with true advances the load step counter once and opening with false leaves it alone. It then
 * checks that the shipped paks hold the sheet and frame counts the game reads, and that each large
 * sheet is exactly twice its small twin in both sizes.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

public class PakReaderTest
{
    @BeforeClass
    public static void boot()
    {
        Phone.boot();
    }

    /** A one-frame sheet holding a flat w x h PNG. */
    private static byte[] sheet(int w, int h) throws Exception
    {
        // The PNG is all black, since a new TYPE_INT_RGB image starts with every pixel zero.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] p = png.toByteArray();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Sheet header: one frame, width, height and zero sections; the next three shorts are that
        // frame's x, y and extension count.
        out.writeShort(1);
        out.writeInt(w);
        out.writeInt(h);
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(0);
        // no signature, no IEND chunk
        out.writeInt(p.length - 20);
        out.write(p, 8, p.length - 20);
        return bytes.toByteArray();
    }

    @Test
    public void readsSheetsInAnyOrderAndCountsLoadSteps() throws Exception
    {
        byte[] a = sheet(10, 6), b = sheet(24, 40);
        File root = new File(PakReaderTest.class.getResource("/").toURI());
        DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(root, "pakreadertest.pak")));
        // Pak layout: a short sheet count, one int length per sheet, then the sheets back to back.
        out.writeShort(2);
        out.writeInt(a.length);
        out.writeInt(b.length);
        out.write(a);
        out.write(b);
        out.close();

        PakReader pak = new PakReader();
        int step = Display.loadStep;
        pak.open("/pakreadertest.pak", true);
        assertEquals(step + 1, Display.loadStep);
        // Sheet 1 is read before sheet 0, so reading does not depend on going through the sheets
        // in order.
        SpriteSheet second = pak.read(1), first = pak.read(0);
        pak.close();
        assertEquals(24, second.frames[0].getWidth());
        assertEquals(40, second.frames[0].getHeight());
        assertEquals(10, first.frames[0].getWidth());
        assertEquals(6, first.frames[0].getHeight());
        pak.open("/pakreadertest.pak", false);
        assertEquals(step + 1, Display.loadStep);
        pak.close();
    }

    private static SpriteSheet[] readAll(String file, int count) throws Exception
    {
        PakReader pak = new PakReader();
        pak.open(file, false);
        SpriteSheet[] sheets = new SpriteSheet[count];
        for (int i = 0; i < count; i++) sheets[i] = pak.read(i);
        pak.close();
        return sheets;
    }

    @Test
    public void shippedPaksHoldTheSheetsTheGameReads() throws Exception
    {
        assertEquals(3, readAll("/menu.pak", 5)[4].frameCount);
        String[] names = { "cliff", "plates", "background", "platform", "cliff_C64", "plates_C64", "platform_C64", "lander", "lander_C64" };
        int[] counts = { 25, 12, 10, 6, 25, 12, 6, 1, 1 };
        for (int n = 0; n < names.length; n++)
        {
            SpriteSheet[] small = readAll("/" + names[n] + "_S.pak", counts[n]);
            SpriteSheet[] large = readAll("/" + names[n] + "_L.pak", counts[n]);
            for (int i = 0; i < counts[n]; i++)
            {
                String at = names[n] + " " + i;
                // Large sheet i must be twice small sheet i in width and in height.
                assertEquals(at, 2 * small[i].frames[0].getWidth(), large[i].frames[0].getWidth());
                assertEquals(at, 2 * small[i].frames[0].getHeight(), large[i].frames[0].getHeight());
            }
            if (names[n].startsWith("lander"))
            {
                assertEquals(3, small[0].frameCount);
                assertEquals(3, large[0].frameCount);
            }
            if (names[n].equals("background"))
            {
                assertEquals(16, small[7].frames[0].getWidth());
                assertEquals(32, large[7].frames[0].getWidth());
            }
        }
    }
}
