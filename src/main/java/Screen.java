/*
 * Base for game screens, whose update and paint do nothing unless a subclass overrides them.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Screen
{
    public boolean paused = false;
    
    public void update() {}
    
    public void paint(Graphics g) {}
}
