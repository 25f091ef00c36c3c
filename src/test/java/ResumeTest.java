import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * A start with a saved game resumes its level, fuel, score and landings, with sounds as saved and
 * the C64 terrain once it is unlocked.
 */
public class ResumeTest
{
    @Test
    public void savedLevelThreeOnTheC64Terrain() throws Exception
    {
        JupiterLander.soundsEnabled = true;
        Phone.saved(new int[] { SaveData.miniIndex, 1, SaveData.c64Index, 1, SaveData.levelIndex, 3, SaveData.fuelIndex, 20000,
            SaveData.scoreIndex, 1234, SaveData.x2Index, 1, SaveData.x5Index, 2, SaveData.x10Index, 1 });
        JupiterLander.soundsEnabled = false;
        Phone.start();
        synchronized (Display.get())
        {
            assertTrue(JupiterLander.soundsEnabled);
            assertEquals(3, GameScreen.level);
            assertEquals(20000, Lander.fuel);
            assertEquals(1234, Lander.score);
            assertEquals(2, Lander.landings5);
            assertEquals(2, GameScreen.screenType);
            assertEquals(2, JupiterLander.GAME_GFX);
            // The simulator is not shown again: the flyover of level 3 runs.
            assertEquals(2, GameScreen.state);
            assertEquals(Integer.parseInt(Text.readLines("/level3.txt")[0].split(" ")[1]) << 8, Level.worldWidth);
            // The C64 terrain reads only plate 11 and paints on black.
            assertNull(GameScreen.plateSmall[0]);
            assertNotNull(GameScreen.plateSmall[11]);
            Image screen = Image.createImage(Display.width, Display.height);
            JupiterLander.game.paint(screen.getGraphics());
            int[] pixel = new int[1];
            screen.getRGB(pixel, 0, 1, 0, Display.height / 2, 1, 1);
            assertEquals(0, pixel[0] & 0xffffff);
        }
    }
}
