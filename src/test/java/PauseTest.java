import static org.junit.Assert.*;

import org.junit.Test;

import org.microemu.MIDletBridge;

/**
 * The pause menu: sound on and off, resume to the paused state, exit with No and then Yes, which
 * saves the progress and ends the MIDlet.
 */
public class PauseTest
{
    @Test
    public void pauseMenuSoundResumeAndExit() throws Exception
    {
        Phone.saved(new int[] { SaveData.miniIndex, 1 });
        Phone.start();
        JupiterLander midlet = (JupiterLander) MIDletBridge.getCurrentMIDlet();
        synchronized (Display.get())
        {
            assertEquals(2, GameScreen.state);
            Phone.tap(35);
            assertEquals(11, GameScreen.state);
            Phone.frames(40);

            // Down to the sound item: each confirm flips it.
            Phone.tap(-2);
            Phone.tap(-5);
            assertTrue(JupiterLander.soundsEnabled);
            Phone.tap(-6);
            assertFalse(JupiterLander.soundsEnabled);

            // Resume closes the panel and goes back to the flyover.
            Phone.tap(-1);
            Phone.tap(-5);
            assertTrue(Phone.until(() -> GameScreen.state == 2, 40));

            // Exit, then No: back to the pause menu.
            Phone.tap(35);
            chooseExit();
            Phone.tap(-5);
            assertTrue(Phone.until(() -> GameScreen.state == 11, 40));

            // Exit, then Yes: the progress is saved and the game leaves.
            chooseExit();
            Phone.tap(-2);
            Phone.tap(-5);
            assertTrue(Phone.until(() -> !JupiterLander.game.paused, 40));
            assertFalse(JupiterLander.gotoHighscore);
        }
        for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == midlet; i++) Thread.sleep(25);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        SaveData.load();
        assertEquals(1, SaveData.optionValues[SaveData.levelIndex]);
        assertEquals(32000, SaveData.optionValues[SaveData.fuelIndex]);
    }

    /**
     * Once the pause panel is open: down to Exit, confirm, and wait for the exit panel to open.
     */
    private static void chooseExit()
    {
        Phone.frames(40);
        Phone.tap(-2);
        Phone.tap(-2);
        Phone.tap(-5);
        assertTrue(Phone.until(() -> GameScreen.state == 15, 40));
        Phone.frames(40);
    }
}
