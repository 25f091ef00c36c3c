/*
 * Keeps each clip as an in-memory byte array and plays clips through a single static Player shared
 * by all instances. preload closes any Player for a different clip and builds a new realized and
 * prefetched one from the clip bytes, AMR for clip 3 and MIDI for the rest. play starts whichever
 * Player is loaded, with the given loop count and volume 45, and then records clipIdx in
 * currentClip; it builds its own Player only when none exists. stop closes a running Player and
 * clears both static fields.
 */
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays several audio clips with the Mobile Media API.
 */
public final class SoundPlayer
{
// <editor-fold defaultstate="collapsed" desc="Attributes">
    public VolumeControl volume = null;
    public ByteArrayInputStream stream = null;
    public final byte[][] clips;
    public final String[] clipNames;
    /**
     * Static, so only one clip is loaded at a time across instances.
     */
    public static Player currentPlayer = null;
    
    /**
     * -1 until play starts a clip, and again after stop.
     */
    public static int currentClip = -1;
// </editor-fold>

    public SoundPlayer()
    {
        this.clipNames = null;
        this.clips = null;
    }
    
    public SoundPlayer(String[] clipNames, int[] lengths) throws Exception
    {
        this.clipNames = clipNames;

        this.clips = new byte[this.clipNames.length][];
        // lengths is parallel to clipNames; every clip is loaded into memory here, so later
        // playback builds Players from these arrays.
        for (byte i = 0; i < this.clips.length; i++)
            this.clips[i] = readResource(this.clipNames[i], lengths[i]);
    }

    public final void preload(int clipIdx)
    {
        // currentClip is set only by play, so a clip that was preloaded but never started is
        // rebuilt on the next preload, while preloading the clip already recorded keeps its
        // Player.
        if (currentClip != clipIdx) {     // if a new sound effect is to be loaded
            try {
                
                if (currentPlayer != null) {     // see if still a previous sound effect was loaded
                    currentPlayer.close();
                    currentPlayer = null;
                }
                
                stream = new ByteArrayInputStream(this.clips[clipIdx]);
                
                if (clipIdx == 3)
                    currentPlayer = Manager.createPlayer(stream, "audio/amr"); // create amr player
                else
                    currentPlayer = Manager.createPlayer(stream, "audio/midi"); // create midi player
                
                // realize and then prefetch acquire the Player's resources before start, so start
                // begins with less delay.
                currentPlayer.realize();
                currentPlayer.prefetch();
                stream = null;
            } catch (Exception ex) {
            }
        }
    }
    
    public final void play(int clipIdx, int loops)
    {
        try {
            // An existing Player is started without checking which clip it holds, so the clip must
            // be preloaded first; clipIdx is only recorded here.
            if (currentPlayer != null) {     // see if still a previous sound was loaded
                volume = (VolumeControl)currentPlayer.getControl("VolumeControl");
                // A Player that is already running keeps its loop count, and currentClip is left
                // as it is.
                if (currentPlayer.getState() != Player.STARTED) {    // only start it if it is not already playing
                    currentPlayer.setLoopCount(loops);
                    volume.setLevel(45);
                    currentPlayer.start();
                    currentClip = clipIdx;           // store clip idx that is playing now
                }
            } else {    // play new sound
                try {
                    stream = new ByteArrayInputStream(this.clips[clipIdx]);

                    if (clipIdx == 3)
                        currentPlayer = Manager.createPlayer(stream, "audio/amr");
                    else
                        currentPlayer = Manager.createPlayer(stream, "audio/midi");

                    currentPlayer.realize();
                    currentPlayer.prefetch();

                    currentPlayer.setLoopCount(loops);

                    volume = (VolumeControl)currentPlayer.getControl("VolumeControl");
                    volume.setLevel(45);

                    currentPlayer.start();
                    currentClip = clipIdx;
                    stream = null;
                } catch (Exception ex) {
                }
            }
        } catch (Exception e) {
        }
    }
    
    public static boolean isPlaying()
    {
        if (currentPlayer != null && currentPlayer.getState() == Player.STARTED)
            return true;
        else
            return false;
    }
    
    public static void stop()
    {
        try{
            // A Player that has finished or was never started is not closed here, and currentClip
            // keeps its value.
            if (null != currentPlayer && Player.STARTED == currentPlayer.getState()) {          
                currentClip = -1;
                currentPlayer.stop();
                currentPlayer.close();
                currentPlayer = null;                                                               
            }
        }catch(Exception ex){
        }
    }
    
    private byte[] readResource(String path, int length) throws Exception
    {
        // The buffer is sized by the caller's length, not by the resource; it is filled with a
        // single read, and the stream is closed even if reading throws.
        byte[] data = new byte[length];
        InputStream in = getClass().getResourceAsStream( path );
        
        try {
            in.read(data);
        } finally {
            in.close();
        }
        return data;
    }
}
