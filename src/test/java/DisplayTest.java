/*
 * Checks Display's word wrapping, its key-code-to-bit mapping and the lifetimes of keysDown and
 * keysHeld across frames. A single Display built once after Phone.boot is shared by all three
 * tests, so each test clears the keys before it starts. The frame test drives Display.frame with
 * an anonymous Screen that records keysDown on each update.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

public class DisplayTest
{
    private static Display display;

    @BeforeClass
    public static void boot()
    {
        Phone.boot();
        display = new Display();
    }

    @Test
    public void wrapTextKeepsLinesWithinWidthAndWordsInOrder()
    {
        Font font = Font.getDefaultFont();
        String text = "Fly to the red mark, then to the green one, then land gently on the floor.";
        int width = 100;
        String[] lines = display.wrapText(text, font, width);
        assertTrue(lines.length > 1);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++)
        {
            // Each line fits; rejoining with single spaces only gives back the text because it has
            // no double spaces, which wrapText would drop.
            assertTrue(lines[i], font.stringWidth(lines[i]) <= width);
            joined.append(i > 0 ? " " : "").append(lines[i]);
        }
        assertEquals(text, joined.toString());

        String word = "Supercalifragilisticexpialidocious";
        assertTrue(font.stringWidth(word) > width);
        // A word wider than the limit stands alone between its neighbours.
        assertArrayEquals(new String[] { "a", word, "b" }, display.wrapText("a " + word + " b", font, width));
    }

    @Test
    public void keysMapToBitsAndKeysDownOutlivesRelease()
    {
        // The expected bits tie -1 to -5 to UP, DOWN, LEFT, RIGHT and FIRE on the test phone; 35
        // is '#', KEY_POUND, and 49 maps to no bit.
        int[] codes = { -1, -2, -3, -4, -5, -6, 35, 49 };
        int[] bits = { 0x2, 0x40, 0x4, 0x20, 0x100, 0x200, 0x400, 0 };
        for (int i = 0; i < codes.length; i++)
        {
            display.clearKeys();
            display.keyPressed(codes[i]);
            assertEquals("code " + codes[i], bits[i], display.keysHeld);
            display.keyReleased(codes[i]);
            // keysDown outlives the release until a frame or clearKeys.
            assertEquals("code " + codes[i], bits[i], display.keysDown);
            assertEquals(0, display.keysHeld);
        }
    }

    @Test
    public void frameShowsKeyOnceAndClearKeysClearsBoth()
    {
        final int[] seen = new int[2];
        Screen screen = new Screen()
        {
            int n = 0;

            public void update()
            {
                seen[n++] = display.keysDown;
            }
        };
        display.clearKeys();
        display.keyPressed(-5);
        display.frame(screen);
        display.frame(screen);
        // The second update sees 0 because frame clears keysDown after each update, while keysHeld
        // stays set.
        assertArrayEquals(new int[] { 0x100, 0 }, seen);
        assertEquals(0, display.keysDown);
        assertEquals(0x100, display.keysHeld);
        display.keyPressed(-1);
        // clearKeys empties both even while a key is still pressed.
        display.clearKeys();
        assertEquals(0, display.keysDown);
        assertEquals(0, display.keysHeld);
    }
}
