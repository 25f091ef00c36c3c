import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * A first start: the defaults are written, sounds are off, level 1 loads and the simulator opens;
 * the pound key skips it, and it is not shown again.
 */
public class StartTest
{
    @Test
    public void firstStartWritesDefaultsAndPoundSkipsTheSimulator() throws Exception
    {
        Phone.start();
        synchronized (Display.get())
        {
            // 10 names, 10 scores and 11 options, each a key and a value record.
            RecordStore store = RecordStore.openRecordStore("juland", false);
            assertEquals(62, store.getNumRecords());
            store.closeRecordStore();
            assertFalse(JupiterLander.soundsEnabled);
            assertNotNull(SoundManager.player);
            assertEquals(1, GameScreen.level);
            assertEquals(1, GameScreen.screenType);
            int pads = 0;
            String[] lines = Text.readLines("/level1.txt");
            for (int i = 4; i < lines.length; i++) if (lines[i].startsWith("6")) pads++;
            assertEquals(pads, Level.platforms.length);

            assertEquals(16, GameScreen.state);
            Phone.tap(35);
            assertEquals(9, Lander.mode);
            assertTrue(Phone.until(() -> GameScreen.state == 2, 40));
        }
        SaveData.load();
        assertEquals(1, SaveData.optionValues[SaveData.miniIndex]);
    }
}
