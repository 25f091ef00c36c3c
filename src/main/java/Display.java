import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's full-screen canvas: screen size, key state and the frame loop. Key bits follow
 * GameCanvas: UP 0x2, LEFT 0x4, RIGHT 0x20, DOWN 0x40, FIRE 0x100; 0x200 is the left soft key and
 * 0x400 the pound key.
 */
public final class Display extends Canvas
{
    public static int width, height;
    /**
     * The view in 8.8 fixed point.
     */
    public static int viewWidth, viewHeight;
    public static short[] screenBounds;
    public static int loadProgress, loadStep, loadTotal;
    public static PakReader pakReader = new PakReader();

    private static Display instance = null;

    /**
     * Keys pressed since the previous frame, and keys held now.
     */
    public int keysDown = 0;
    public int keysHeld = 0;

    private Screen screen = null;

    public Display()
    {
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();
        viewWidth = width << 8;
        viewHeight = height << 8;
        screenBounds = new short[] { 0, 0, (short) width, (short) height };
        instance = this;
    }

    public static Display get()
    {
        return instance;
    }

    public void clearKeys()
    {
        keysDown = 0;
        keysHeld = 0;
    }

    /**
     * Runs the screen at about 20 frames a second until it clears its paused flag.
     */
    public void run(Screen screen)
    {
        while (screen.paused)
        {
            long start = System.currentTimeMillis();
            frame(screen);
            long rest = 50 - (System.currentTimeMillis() - start);
            if (rest > 0)
            {
                try
                {
                    Thread.sleep(rest);
                }
                catch (InterruptedException e)
                {
                }
            }
        }
    }

    /**
     * One frame: the screen's update, then a repaint that calls its paint.
     */
    public void frame(Screen screen)
    {
        synchronized (this)
        {
            screen.update();
            keysDown = 0;
            this.screen = screen;
        }
        repaint();
        serviceRepaints();
    }

    protected void paint(Graphics g)
    {
        synchronized (this)
        {
            if (screen != null) screen.paint(g);
        }
    }

    protected void keyPressed(int keyCode)
    {
        synchronized (this)
        {
            keysDown |= keyBit(keyCode);
            keysHeld |= keyBit(keyCode);
        }
    }

    protected void keyReleased(int keyCode)
    {
        synchronized (this)
        {
            keysHeld &= ~keyBit(keyCode);
        }
    }

    private int keyBit(int keyCode)
    {
        if (keyCode == KEY_POUND) return 0x400;
        // the left soft key
        if (keyCode == -6) return 0x200;
        int action = getGameAction(keyCode);
        if (action == UP || action == LEFT || action == RIGHT || action == DOWN || action == FIRE) return 1 << action;
        return 0;
    }

    /**
     * Splits the text at spaces into lines no wider than width in the font. A word wider than
     * width stands alone on its line.
     */
    public String[] wrapText(String text, Font font, int width)
    {
        Vector lines = new Vector();
        String line = "";
        int start = 0;
        while (start < text.length())
        {
            int end = text.indexOf(' ', start);
            if (end < 0) end = text.length();
            String word = text.substring(start, end);
            start = end + 1;
            if (word.length() == 0) continue;
            if (line.length() > 0 && font.stringWidth(line + " " + word) > width)
            {
                lines.addElement(line);
                line = word;
            }
            else
            {
                line = line.length() > 0 ? line + " " + word : word;
            }
        }
        if (line.length() > 0) lines.addElement(line);
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
