/*
 * Builds sprite sheet streams by hand and checks how SpriteSheet parses them and how Sprite draws
 * their frames. A stream holds a header of frame count, default width and height and section
 * count, then sections tagged by a type byte and a length. Then comes each frame's x and y offset,
 * its extension count and extensions, and an embedded PNG without signature or IEND where the test
 * writes one. The tests cover offsets and mirroring, slicing frames from one grid image, kept
 * sections and extensions, a shared palette and a truncated stream.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class SpriteSheetTest
{
    private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, WHITE = -1;

    /**
     * Each test builds its stream in this buffer; JUnit makes a new instance for every test
     * method, so it starts empty.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    @BeforeClass
    public static void boot()
    {
        Phone.boot();
    }

    @Test
    public void spriteDrawsFramesWhereTheyBelong() throws IOException
    {
        head(2, 6, 4, 0);
        frame(0, 0, 0);
        image(png(6, 4, 0, 0, 6, 4, RED), 0);
        // 3x2 at offset 1,1: a blue column left of two green ones
        frame(1, 1, 0);
        image(png(3, 2, 0, 0, 1, 2, BLUE, 1, 0, 2, 2, GREEN), 0);
        Sprite sprite = new Sprite(sheet());
        assertEquals(6, sprite.getWidth());
        assertEquals(4, sprite.getHeight());
        assertEquals(6, sprite.getWidth(1));
        assertEquals(4, sprite.getHeight(1));
        assertEquals(3, sprite.getWidth(2));
        assertEquals(2, sprite.getHeight(2));
        // Index -2 yields the bounds of frame 2 here: its offset 1, 1 and its 3 x 2 size.
        assertArrayEquals(new short[] { 1, 1, 3, 2 }, sprite.sheet.getBounds(-2));
        assertNull(sprite.sheet.frameAnchors);

        Image screen = Image.createImage(16, 8);
        Graphics g = screen.getGraphics();
        // Frames count from 1; frame 2 lands at its offset, 9, 1, with blue at x 9 and green at 10
        // and 11.
        sprite.draw(g, 0, 0, 1, false);
        sprite.draw(g, 8, 0, 2, false);
        // mirrored within the default width: x 8 + 6 - (1 + 3)
        sprite.draw(g, 8, 4, 2, true);
        sprite.draw(g, 0, 4, 0, true);
        // Expected picture: white everywhere, red 6 x 4 at the origin, frame 2 at 9, 1, its mirror
        // at 10, 5 with green left of blue, and nothing from frame 0.
        int[] want = fill(new int[16 * 8], 16, 0, 0, 16, 8, WHITE, 0, 0, 6, 4, RED, 9, 1, 1, 2, BLUE, 10, 1, 2, 2, GREEN,
            10, 5, 2, 2, GREEN, 12, 5, 1, 2, BLUE);
        assertArrayEquals(want, pixels(screen));
    }

    @Test
    public void gridSheetIsSlicedByFrameSizes() throws IOException
    {
        SpriteSheet s = grid(true);
        assertNull(s.tileSize);
        assertEquals(3, s.frames.length);
        // Frame 1 gives its own size 4 x 4, frame 2 gives 3 x 2, frame 3 adds offset 1, 2; in this
        // 8 x 8 image the three frames take the cells at 0, 0, then 4, 0, then 0, 4, hence red,
        // blue and green.
        assertArrayEquals(new short[] { 0, 0, 4, 4 }, s.getBounds(1));
        assertArrayEquals(new short[] { 0, 0, 3, 2 }, s.getBounds(2));
        assertArrayEquals(new short[] { 1, 2, 4, 4 }, s.getBounds(3));
        assertArrayEquals(fill(new int[16], 4, 0, 0, 4, 4, RED), pixels(s.frames[0]));
        assertArrayEquals(fill(new int[6], 3, 0, 0, 3, 2, BLUE), pixels(s.frames[1]));
        assertArrayEquals(fill(new int[16], 4, 0, 0, 4, 4, GREEN), pixels(s.frames[2]));

        // without the sliceable flag one image is kept and frames draw nothing
        s = grid(false);
        assertEquals(1, s.frames.length);
        assertEquals(8, s.frames[0].getHeight());
        // Rendered frame 1 stays all white, since the unsliced sheet draws nothing for it.
        assertArrayEquals(fill(new int[64], 8, 0, 0, 8, 8, WHITE), pixels(new Sprite(s).frameToImage(1, 8)));

        // frames with neither offset nor size are sliced at the default size
        bytes.reset();
        head(2, 4, 4, 2);
        tag(3, 4);
        shorts(4, 4);
        tag(5, 0);
        frame(0, 0, 0);
        image(png(8, 4, 0, 0, 4, 4, RED, 4, 0, 4, 4, BLUE), 0);
        frame(0, 0, 0);
        s = sheet();
        // Frame 2 gives no size, so it is cut at the 4 x 4 default from the second cell, at x 4,
        // which is blue.
        assertArrayEquals(fill(new int[16], 4, 0, 0, 4, 4, BLUE), pixels(s.frames[1]));
    }

    @Test
    public void sectionsAndExtensionsAreKept() throws IOException
    {
        head(2, 6, 4, 3);
        // Section 1 holds four shorts, 8 bytes, that become the first frame's anchors; a frame
        // extension of type 1 gives the second frame's.
        tag(1, 8);
        shorts(1, 2, 3, 4);
        // the length of offsets and cells counts shorts
        tag(2, 4);
        shorts(5, 6, 7, 8);
        // Type -1 takes an int length of 13 bytes: three shorts, three data bytes and two more
        // shorts; it fills frameTags and frameData.
        tag(-1, 13);
        shorts(2, 7, 3);
        out.write(new byte[] { 1, 2, 3 });
        shorts(0x109, 0);
        frame(0, 0, 0);
        image(png(6, 4), 0);
        frame(0, 0, 2);
        tag(1, 8);
        shorts(9, 8, 7, 6);
        tag(2, 2);
        shorts(3, 4);
        image(png(2, 3), 0);
        SpriteSheet s = sheet();
        assertArrayEquals(new short[] { 1, 2, 3, 4 }, s.frameAnchors[0]);
        assertArrayEquals(new short[] { 9, 8, 7, 6 }, s.frameAnchors[1]);
        assertArrayEquals(new short[][] { { 5, 6 }, { 7, 8 } }, s.frameOffsets);
        assertNull(s.frameCells[0]);
        assertArrayEquals(new short[][] { { 3, 4 } }, s.frameCells[1]);
        assertArrayEquals(new byte[] { 7, 9 }, s.frameTags);
        assertArrayEquals(new byte[] { 1, 2, 3 }, s.frameData[0]);
        assertNull(s.frameData[1]);
        // A frame with neither size nor offset shares the defaultBounds array itself; frame 2 gets
        // its image size, 2 x 3.
        assertSame(s.defaultBounds, s.getBounds(1));
        assertArrayEquals(new short[] { 0, 0, 2, 3 }, s.getBounds(2));
        Display.screenBounds = new short[] { 0, 0, 240, 320 };
        assertSame(Display.screenBounds, s.getBounds(0));
    }

    @Test
    public void splicedPaletteServesEveryImage() throws IOException
    {
        // indexed images whose PLTE chunk, right after IHDR, is cut out and given once by section -2
        byte[] a = indexed(3, 2), b = indexed(1, 1);
        head(2, 3, 2, 1);
        tag(-2, 15);
        // IHDR ends at byte 33, 8 for the signature plus the 25-byte chunk; a one-colour PLTE
        // chunk is 4 + 4 + 3 + 4 = 15 bytes, copied once here from image a.
        out.write(a, 33, 15);
        frame(0, 0, 0);
        // Both images are written with those 15 bytes cut, so each one must take its colours from
        // the shared section.
        image(a, 15);
        frame(0, 0, 0);
        image(b, 15);
        SpriteSheet s = sheet();
        assertArrayEquals(fill(new int[6], 3, 0, 0, 3, 2, 0xFF3366CC), pixels(s.frames[0]));
        assertArrayEquals(new int[] { 0xFF3366CC }, pixels(s.frames[1]));
    }

    @Test(expected = EOFException.class)
    public void shortStreamThrows() throws IOException
    {
        head(1, 2, 2, 0);
        frame(0, 0, 0);
        image(png(2, 2), 0);
        // One byte short of the full stream makes the reader hit the end of input.
        new SpriteSheet(new ByteArrayInputStream(bytes.toByteArray(), 0, bytes.size() - 1));
    }

    /**
     * An 8x8 image of 4x4 tiles, red, blue and green, with an unknown section and extension of
     * either sign.
     */
    private SpriteSheet grid(boolean sliceable) throws IOException
    {
        bytes.reset();
        // Four sections with the sliceable flag, type 5, and three without it; either way an
        // unknown type 9 and a negative type -7 follow and must be passed over for the rest to
        // parse.
        head(3, 4, 4, sliceable ? 4 : 3);
        tag(3, 4);
        shorts(4, 4);
        if (sliceable) tag(5, 0);
        tag(9, 3);
        out.write(new byte[3]);
        tag(-7, 2);
        shorts(0);
        // Only the first frame carries an image; the second and third give a size extension of
        // type 4, and the third also an offset of 1, 2.
        frame(0, 0, 2);
        tag(4, 4);
        shorts(4, 4);
        tag(6, 1);
        out.write(0);
        image(png(8, 8, 0, 0, 4, 4, RED, 4, 0, 4, 4, BLUE, 0, 4, 4, 4, GREEN), 0);
        frame(0, 0, 2);
        tag(-3, 2);
        shorts(0);
        tag(4, 4);
        shorts(3, 2);
        frame(1, 2, 1);
        tag(4, 4);
        shorts(4, 4);
        return sheet();
    }

    private void head(int frames, int width, int height, int sections) throws IOException
    {
        out.writeShort(frames);
        out.writeInt(width);
        out.writeInt(height);
        out.writeShort(sections);
    }

    private void tag(int type, int length) throws IOException
    {
        out.writeByte(type);
        // Negative types take an int length and others a short, so the -7 and -3 tags test the
        // wide form.
        if (type < 0) out.writeInt(length); else out.writeShort(length);
    }

    private void frame(int x, int y, int extensions) throws IOException
    {
        shorts(x, y, extensions);
    }

    private void shorts(int... values) throws IOException
    {
        for (int v : values) out.writeShort(v);
    }

    /**
     * Writes a PNG without its signature, its IEND chunk and cut bytes after IHDR.
     */
    private void image(byte[] png, int cut) throws IOException
    {
        // Keeps the 25-byte IHDR from offset 8, skips cut bytes after it and drops the 12-byte
        // IEND, which gives a length of png.length - 20 - cut.
        out.writeInt(png.length - 20 - cut);
        out.write(png, 8, 25);
        out.write(png, 33 + cut, png.length - 45 - cut);
    }

    private SpriteSheet sheet() throws IOException
    {
        return new SpriteSheet(new ByteArrayInputStream(bytes.toByteArray()));
    }

    /**
     * Fills rectangles given as x, y, width, height, colour.
     */
    private static int[] fill(int[] px, int stride, int... rects)
    {
        for (int r = 0; r < rects.length; r += 5)
            for (int y = rects[r + 1]; y < rects[r + 1] + rects[r + 3]; y++)
                for (int x = rects[r]; x < rects[r] + rects[r + 2]; x++)
                    px[y * stride + x] = rects[r + 4];
        return px;
    }

    private static byte[] png(int w, int h, int... rects) throws IOException
    {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, w, h, fill(new int[w * h], w, rects), 0, w);
        return encode(img);
    }

    private static byte[] indexed(int w, int h) throws IOException
    {
        byte[][] c = { { 0x33 }, { 0x66 }, { (byte) 0xCC } };
        // An 8-bit palette with the single entry 0x3366CC, so every pixel of the blank image uses
        // it.
        return encode(new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(8, 1, c[0], c[1], c[2])));
    }

    private static byte[] encode(BufferedImage img) throws IOException
    {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    private static int[] pixels(Image img)
    {
        int[] px = new int[img.getWidth() * img.getHeight()];
        img.getRGB(px, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        return px;
    }
}
