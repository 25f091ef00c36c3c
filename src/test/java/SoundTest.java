/*
 * Loads the nine sound clips through SoundManager and checks their file headers, which clips start
 * playback, and that both stopAll and a clip reaching its end stop it.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class SoundTest
{
    @BeforeClass
    public static void boot() throws Exception
    {
        Phone.boot();
        // Constructing SoundManager fills the static player whose clips the tests then inspect.
        new SoundManager();
    }

    @Test
    public void readsAllNineClips() throws Exception
    {
        byte[][] clips = SoundManager.player.clips;
        assertEquals(9, clips.length);
        for (int i = 0; i < clips.length; i++)
        {
            // Clip 3 is an AMR file, starting "#!AMR"; the others are MIDI files, starting "MThd".
            String magic = i == 3 ? "#!AMR" : "MThd";
            assertNotNull(clips[i]);
            assertEquals(SoundManager.player.clipNames[i], magic, new String(clips[i], 0, magic.length(), "ISO-8859-1"));
        }
    }

    @Test
    public void playStartsClipsButNotBoostsAndStopAllStops()
    {
        SoundManager.play(0, false);
        assertTrue(SoundManager.isPlaying());
        SoundManager.stopAll();
        assertFalse(SoundManager.isPlaying());
        SoundManager.play(5, false);
        SoundManager.play(6, false);
        assertFalse(SoundManager.isPlaying());
    }

    @Test
    public void playAfterStopBuildsItsOwnPlayer()
    {
        SoundManager.play(0, false);
        SoundManager.stopAll();
        SoundManager.player.play(4, 1);
        assertTrue(SoundManager.isPlaying());
        SoundManager.stopAll();
    }

    @Test
    public void clipPlaysToItsEnd() throws Exception
    {
        SoundManager.stopAll();
        SoundManager.play(4, false);
        assertTrue(SoundManager.isPlaying());
        // Waits at most 60 x 50 ms, three seconds, for clip 4 to finish by itself.
        for (int i = 0; i < 60 && SoundManager.isPlaying(); i++) Thread.sleep(50);
        assertFalse(SoundManager.isPlaying());
    }
}
