/*
 * Plays the last shipped level from a save: it lands on one platform, lets the tally finish and
 * confirms, then checks that the level counter passes 10, the high-score step is flagged and the
 * saved level and score slots are cleared to -1.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;

import org.junit.Test;

/**
 * Landing on level 10 ends the game: the progress is cleared and the high-score step follows.
 */
public class LastLevelTest
{
    @Test
    public void afterLevelTenProgressIsClearedAndTheTableShows() throws Exception
    {
        Phone.saved(new int[] { SaveData.miniIndex, 1, SaveData.levelIndex, 10, SaveData.fuelIndex, 32000, SaveData.scoreIndex, 0 });
        Phone.start();
        synchronized (Display.get())
        {
            assertEquals(10, GameScreen.level);
            Phone.tap(-5);
            Phone.frame();
            int[] pad = Level.platforms[0];
            // Keeps the last platform whose type is below 62, the lowest multiplier slot; each
            // shipped level has exactly one such platform.
            for (int i = 0; i < Level.platforms.length; i++) if (Level.platforms[i][0] < 62) pad = Level.platforms[i];
            // The target x is the platform's left edge plus half its large image width in 8.8
            // units: a 40 pixel wide image gives 40 << 7 = 5120, which is 20 pixels.
            int padX = pad[1] + (GameScreen.platformLarge[pad[0] - 60].getWidth() << 7);
            assertTrue(Phone.flyTo(padX, pad[2], () -> GameScreen.state != 4));
            assertEquals(7, GameScreen.state);
            assertTrue(Phone.until(() -> GameScreen.state == 12 && Lander.landingVelY == 750, 400));
            Phone.tap(-5);
            Phone.frame();
            assertEquals(11, GameScreen.level);
            assertTrue(JupiterLander.gotoHighscore);
            assertFalse(JupiterLander.game.paused);
        }
        // The score of one x2 landing does not make the table.
        assertTrue(Phone.shown(Form.class) instanceof Form);
        SaveData.load();
        assertEquals(-1, SaveData.optionValues[SaveData.levelIndex]);
        assertEquals(-1, SaveData.optionValues[SaveData.scoreIndex]);
    }
}
