import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;

import org.junit.Test;

/**
 * A hard landing and a crash send the lander back to the start; a crash with no fuel left ends the
 * game, and a score that does not qualify goes straight to the table.
 */
public class CrashTest
{
    @Test
    public void hardLandingCrashRetryAndGameOver() throws Exception
    {
        Phone.saved(new int[] { SaveData.miniIndex, 1 });
        Phone.start();
        synchronized (Display.get())
        {
            // FIRE skips the flyover.
            Phone.tap(-5);
            assertEquals(3, GameScreen.state);
            Phone.frame();
            assertEquals(4, GameScreen.state);

            // Level 1's x2 platform lies below the start: a free fall is too fast for it.
            assertTrue(Phone.until(() -> GameScreen.state != 4, 400));
            assertEquals(6, GameScreen.state);
            assertEquals(2, GameScreen.viewMode);
            assertTrue(Lander.landingVelY > 750);
            Phone.tap(-5);
            assertEquals(6, GameScreen.state);
            assertTrue(Phone.until(() -> Lander.ready, 40));
            Phone.tap(-5);
            assertEquals(3, GameScreen.state);
            assertEquals(Level.startY, Lander.positionY);
            assertEquals(1, GameScreen.viewMode);

            // Into the ground left of the platforms: a crash, then a retry.
            Phone.frame();
            assertTrue(Phone.flyTo(60 << 8, Level.worldHeight, () -> GameScreen.state != 4));
            assertEquals(5, GameScreen.state);
            assertTrue(Phone.until(() -> Lander.ready, 40));
            Phone.tap(-5);
            assertEquals(3, GameScreen.state);
            Phone.frame();

            // Out of fuel: the thrusters stop working and the next crash ends the game.
            Lander.fuel = 400;
            Display.get().keyPressed(-1);
            Phone.frames(15);
            assertEquals(0, Lander.fuel);
            int speed = Lander.velocityY;
            Phone.frame();
            assertTrue(Lander.velocityY > speed);
            Display.get().keyReleased(-1);
            assertTrue(Phone.until(() -> GameScreen.state != 4, 400));
            assertTrue(Phone.until(() -> Lander.ready, 40));
            Phone.tap(-5);
            assertEquals(10, GameScreen.state);
            Phone.tap(-5);
            assertTrue(JupiterLander.gotoHighscore);
            assertFalse(JupiterLander.game.paused);
        }
        // Score 0 does not qualify: the table shows as it was.
        int[] scores = (int[]) SaveData.highScores.clone();
        assertTrue(Phone.shown(Form.class) instanceof Form);
        assertArrayEquals(scores, SaveData.highScores);
        SaveData.load();
        assertEquals(-1, SaveData.optionValues[SaveData.levelIndex]);
    }
}
