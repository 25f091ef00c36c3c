import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The simulator of a first run: fly to the red mark, the green mark, land softly on the floor;
 * a hard landing starts the marks again. Its end goes on to the flyover and is saved.
 */
public class SimulatorTest
{
    @Test
    public void flyBothMarksAndLand() throws Exception
    {
        Phone.start();
        synchronized (Display.get())
        {
            assertEquals(16, GameScreen.state);
            assertTrue(Phone.until(() -> Lander.mode == 4, 40));
            assertEquals(Lander.viewLimit, Lander.viewRange);
            int half = Lander.image[1].getHeight() << 7;
            int floor = (Display.height - GameScreen.borderSize) << 9;

            assertTrue(Phone.flyTo(Lander.markerA[0], Lander.markerA[1] + half, () -> Lander.mode != 4));
            assertEquals(5, Lander.mode);
            assertTrue(Phone.flyTo(Lander.markerB[0], Lander.markerB[1] + half, () -> Lander.mode != 5));
            assertEquals(7, Lander.mode);
            int fuel = Lander.fuel;
            // A free fall to the floor is too hard.
            assertTrue(Phone.until(() -> Lander.mode != 7, 200));
            assertEquals(4, Lander.mode);
            assertEquals(fuel, Lander.fuel);

            assertTrue(Phone.flyTo(Lander.markerA[0], Lander.markerA[1] + half, () -> Lander.mode != 4));
            assertTrue(Phone.flyTo(Lander.markerB[0], Lander.markerB[1] + half, () -> Lander.mode != 5));
            assertTrue(Phone.flyTo(Lander.markerB[0], floor, () -> Lander.mode != 7));
            assertEquals(9, Lander.mode);
            assertEquals(16, GameScreen.state);
            assertTrue(Phone.until(() -> GameScreen.state != 16, 40));
            Phone.frame();
            assertEquals(2, GameScreen.state);
        }
        SaveData.load();
        assertEquals(1, SaveData.optionValues[SaveData.miniIndex]);
    }
}
