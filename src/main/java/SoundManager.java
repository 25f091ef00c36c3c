/*
 * Static front end for one shared SoundPlayer, which the constructor creates after loading every
 * clip listed in soundFiles. play filters out the two boost clips and passes the rest to tryPlay,
 * which loads the clip into the shared Player and starts it. The is... methods report the state of
 * that Player. If play is called before any SoundManager is constructed, player is still null;
 * tryPlay then catches the resulting exception and returns false.
 */
import javax.microedition.media.Player;

public final class SoundManager {
    /**
     * Clip numbers index both arrays; sampleSizes gives the number of bytes read for each file,
     * and index 3 is the AMR clip that SoundPlayer handles separately.
     */
    private final static String soundFiles[] = { "02_Org_GetReady.mid", "03_Org_GoodLanding.mid", "01_Org_BadLanding.mid", "title.amr", "05_Explosion.mid", "06_Boost_side.mid", "07_Boost_Large.mid", "08_new_GetReady.mid", "09_new_GoodLanding.mid" };
    private final static int[] sampleSizes = { 251, 215, 242, 55626, 156, 2644, 2643, 952, 309 };
    
    private static boolean initialized = false;
    
    public static SoundPlayer player = null;
    
    static {
        initialized = false;
        player = null;
    }
    
    public static void checkInitialized() throws Exception {
        if(!initialized)
            throw new Exception("KAudio not initialized");
    }
    
    /**
     * loop true sets a loop count of 255, and false plays once.
     */
    public static void play(int clip, boolean loop) {
        // the side and main boost clips (5 and 6) are not started here
        if (clip != 5 && clip != 6) {
            playNow(clip, loop);
        }
    }
    
    private static void playNow(int clip, boolean loop) {
        tryPlay(clip, loop);
    }
    
    private static boolean tryPlay(int clip, boolean loop) {
        try {
            // the long clip (3) is not interrupted while it plays
            if(SoundPlayer.currentClip != 3 || !isPlaying()) {
                // preload replaces the Player when a different clip is requested, which ends
                // whatever clip was loaded before.
                player.preload(clip);
                if (loop) {
                    player.play(clip, 255);
                } else {
                    player.play( clip, 1);
                }
            }
            return true;
        } catch(Exception e) {
            return false;
        }
    }
    
    public static boolean stopAll() {
        SoundPlayer.stop();
        return true;
    }
    
    public static boolean isPlaying() {
        if (SoundPlayer.isPlaying())
            return true;
        else
            return false;
    }
    
    public static boolean isPlayingSound() {
        if (SoundPlayer.isPlaying())
            return true;
        else
            return false;
    }
    
    public static boolean isBoostLargePlaying() {
        // Reads SoundPlayer's static state, so it reflects whichever clip was started last.
        if (SoundPlayer.currentPlayer != null && SoundPlayer.currentClip == 6) {
            if (SoundPlayer.currentPlayer.getState() == Player.STARTED) {
                return true;
            } else {                
                return false;
            }            
        } else {
            return false;
        }
    }
    
    public static boolean isBoostSidePlaying() {
        if (SoundPlayer.currentPlayer != null && SoundPlayer.currentClip == 5) {
            if (SoundPlayer.currentPlayer.getState() == Player.STARTED) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Sets static fields, so the most recently constructed instance supplies the player that every
     * call uses.
     */
    public SoundManager() throws Exception {
        initialized = true;
        player = new SoundPlayer(soundFiles, sampleSizes);
    }
}
