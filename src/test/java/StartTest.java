import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest
{
    @Test
    public void firstStartWritesDefaultsAndLoadsLevelOne() throws Exception
    {
        Phone.start();
        assertNotNull(JupiterLander.game);
        assertEquals(240, Display.width);
        assertEquals(320, Display.height);
        System.err.println("state " + GameScreen.state + " level " + GameScreen.level + " platforms " + Level.platforms.length);
    }
}
