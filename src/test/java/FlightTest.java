import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Level 1 from the start: the flyover, the flight, an x10 landing with its tally, the C64 unlock
 * and level 2, with the progress saved.
 */
public class FlightTest
{
    @Test
    public void flyoverFlightLandingTallyAndNextLevel() throws Exception
    {
        Phone.saved(new int[] { SaveData.miniIndex, 1 });
        Phone.start();
        synchronized (Display.get())
        {
            assertEquals(1, GameScreen.level);
            assertEquals(2, GameScreen.state);
            int[] route = Level.route;
            // The flyover passes each of the route's platforms in turn, then comes to the start.
            for (int leg = 0; leg < 3; leg++)
            {
                final int[] pad = Level.platforms[route[leg]];
                assertTrue(Phone.until(() -> Math.abs(GameScreen.worldX - pad[1]) <= 8960 && Math.abs(GameScreen.worldY - pad[2]) <= 8960, 400));
            }
            assertTrue(Phone.until(() -> GameScreen.state == 3, 400));
            assertEquals(Level.startX, Lander.positionX);

            // Get ready: with sounds off the flight starts at once.
            assertFalse(JupiterLander.soundsEnabled);
            Phone.frame();
            assertEquals(4, GameScreen.state);
            assertEquals(1, GameScreen.viewMode);

            // The main thruster lifts the lander and uses fuel.
            Display.get().keyPressed(-1);
            Phone.until(() -> Lander.velocityY < 0, 10);
            Display.get().keyReleased(-1);
            assertTrue(Lander.velocityY < 0);
            assertTrue(Lander.fuel < 32000);

            // Down to the x10 platform; below the horizon the view is at full scale.
            int[] pad = null;
            for (int i = 0; i < Level.platforms.length; i++) if (Level.platforms[i][0] >= 64) pad = Level.platforms[i];
            int padX = pad[1] + (GameScreen.platformLarge[pad[0] - 60].getWidth() << 7);
            assertTrue(Phone.flyTo(padX, pad[2], () -> GameScreen.state != 4));
            assertEquals(7, GameScreen.state);
            assertEquals(2, GameScreen.viewMode);
            assertEquals(10, Lander.multiplier);
            assertTrue(Lander.landingVelY <= 750);

            // The tally raises fuel and score, then waits for a confirm.
            int fuel = Lander.fuel;
            assertTrue(Phone.until(() -> GameScreen.state == 12 && Lander.landingVelY == 750, 400));
            assertTrue(Lander.fuel > fuel);
            int score = Lander.score;
            assertTrue(score > 0);

            // The first x10 landing unlocks the C64 terrain, saved at once.
            Phone.tap(-5);
            assertEquals(13, GameScreen.state);
            assertEquals(1, Lander.landings10);
            Phone.tap(-6);
            assertEquals(8, GameScreen.state);
            Phone.frames(3);
            assertEquals(2, GameScreen.level);
            assertEquals(2, GameScreen.state);
            assertEquals(Level.startX, Lander.positionX);

            SaveData.load();
            assertEquals(1, SaveData.optionValues[SaveData.c64Index]);
            assertEquals(2, SaveData.optionValues[SaveData.levelIndex]);
            assertEquals(Lander.fuel, SaveData.optionValues[SaveData.fuelIndex]);
            assertEquals(score, SaveData.optionValues[SaveData.scoreIndex]);
            assertEquals(1, SaveData.optionValues[SaveData.x10Index]);
        }
    }
}
