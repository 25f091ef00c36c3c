/*
 * Holds the lander's sprites, flight physics and collision tests against the loaded Level, all in
 * static state that GameScreen and JupiterLander also read and write. init loads the sprites,
 * reset and stop prepare an attempt, and tick then advances the lander each frame according to
 * GameScreen.state: it flies, collides and picks the view in state 4, and counts down the
 * explosion in states 5 and 6. collide ends a flight by setting GameScreen.state to 7 on a soft
 * landing, 6 on a hard one and 5 on any other hit. updateSimulator runs the training overlay as a
 * small state machine on mode, and hands over to the level by setting state 1.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The lander: its art, its flight, landing and crash in the level, and the simulator overlay of
 * state 16. Positions are 8.8 fixed point at full scale; the overlay's are screen pixels << 9.
 */
public final class Lander
{
    /**
     * The small and the large sprite of the terrain's lander; frames: 1 at rest, 2 thrusting, 3
     * exploded.
     */
    public static Sprite[] image = null;
    /**
     * Sprite widths in 8.8; collision and marker tests use sizeLarge, the full-scale width.
     */
    public static int sizeSmall, sizeLarge;

    /**
     * Top-left corner of the lander in 8.8 fixed point.
     */
    public static int positionX, positionY;
    /**
     * The vertical speed in 8.8 pixels a frame, down positive.
     */
    public static int velocityY;
    /**
     * Horizontal speed in 8.8 a frame, right positive; with no drag it changes only by side
     * thrust, a wall, the simulator floor or halt.
     */
    public static int velocityX;
    public static int mode = 0;
    /**
     * UP costs 40 a frame and LEFT or RIGHT 20 each, so a full tank gives 32000 / 40 = 800 frames
     * of upward thrust, about 40 seconds at 20 frames a second.
     */
    public static int fuel = 32000;
    public static int score = 0;
    public static boolean ready = false;
    public static boolean soundDone = false;
    /**
     * landingVelY keeps the touchdown speed after halt zeroes velocityY; multiplier is 2, 5 or 10
     * by platform id.
     */
    public static int landingVelY, multiplier;
    public static int landings2, landings5, landings10;

    /**
     * Half height of the simulator band and its limit, the inner box's half height.
     */
    public static int viewRange = 0, viewLimit = 0;
    /**
     * Simulator targets in overlay coordinates, set once the band is fully open.
     */
    public static int[] markerA = new int[2], markerB = new int[2];

    /**
     * Accelerations in 8.8 per frame; holding UP changes velocityY by -28 + 10 = -18 each frame.
     */
    private final static int GRAVITY = 10, THRUST = 28, SIDE_THRUST = 12;
    private static boolean thrusting = false;
    private static int explosionTimer = 0;

    public int[] route = new int[3];
    /**
     * Set by collide; nothing in this class clears them.
     */
    public boolean landedFlag, bonusFlag, crashFlag;

    /**
     * Loads only while image is null, so a later call with another screenType keeps the first
     * sprites until release.
     */
    public static void init(int screenType)
    {
        if (image == null)
        {
            String terrain = screenType == 2 ? "_C64" : "";
            // Index 0 is the small sprite and 1 the large; screen type 2 adds the "_C64" suffix.
            image = new Sprite[] { loadSprite("/lander" + terrain + "_S.pak"), loadSprite("/lander" + terrain + "_L.pak") };
            sizeSmall = image[0].getWidth() << 8;
            sizeLarge = image[1].getWidth() << 8;
        }
    }

    /**
     * The pak counts toward load progress; only sheet 0 is read, and any exception gives null
     * after its stack trace.
     */
    private static Sprite loadSprite(String file)
    {
        try
        {
            Display.pakReader.open(file, true);
            Sprite sprite = new Sprite(Display.pakReader.read(0));
            Display.pakReader.close();
            return sprite;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static void release()
    {
        image = null;
    }

    /**
     * Keeps a reference to Level.route itself rather than a copy; the lander is not moved here,
     * placeStart or stop does that.
     */
    public void reset()
    {
        route = Level.route;
        mode = 0;
        viewRange = 0;
        halt();
    }

    public void placeStart()
    {
        positionX = Level.startX;
        positionY = Level.startY;
    }

    /**
     * Back at the start, at rest.
     */
    public void stop()
    {
        placeStart();
        halt();
        updateView();
    }

    /**
     * Resetting explosionTimer makes every crash wait its full 20 frames before ready is set.
     */
    private static void halt()
    {
        velocityX = 0;
        velocityY = 0;
        ready = false;
        soundDone = false;
        thrusting = false;
        explosionTimer = 0;
    }

    public void tick()
    {
        switch (GameScreen.state)
        {
            case 4:
                // fuel is spent here; the simulator calls fly(false) instead.
                fly(true);
                // Collision runs before updateView so the view follows the clamped or landed
                // position.
                collide();
                updateView();
                break;

            case 5:
            case 6:
                // The exploded frame shows for a second before a retry is accepted.
                if (++explosionTimer >= 20) ready = true;
                break;
        }
    }

    /**
     * UP thrusts up, LEFT and RIGHT sideways; with useFuel each uses fuel and none works at 0.
     */
    private static void fly(boolean useFuel)
    {
        // keysHeld rather than keysDown, so a held key thrusts on every frame.
        int keys = Display.get().keysHeld;
        thrusting = false;
        if (fuel > 0 || !useFuel)
        {
            int used = 0;
            if ((keys & 0x2) != 0)
            {
                velocityY -= THRUST;
                used += 40;
            }
            if ((keys & 0x4) != 0)
            {
                velocityX -= SIDE_THRUST;
                used += 20;
            }
            if ((keys & 0x20) != 0)
            {
                velocityX += SIDE_THRUST;
                used += 20;
            }
            thrusting = used > 0;
            // Clamped at 0: with 30 fuel and UP plus LEFT held, 30 - 60 gives 0, and thrust stops
            // from the next frame.
            if (useFuel) fuel = Math.max(0, fuel - used);
        }
        // Gravity applies even with no fuel; position moves by the already updated velocity.
        velocityY += GRAVITY;
        positionX += velocityX;
        positionY += velocityY;
    }

    /**
     * The view zooms to full scale below the horizon.
     */
    private static void updateView()
    {
        // Below the horizon the view is full scale (2); above it, half scale (1), and the camera
        // snaps only when the mode changes.
        int view = positionY > Level.horizon ? 2 : 1;
        if (view != GameScreen.viewMode)
        {
            GameScreen.viewMode = view;
            GameScreen.snapView();
        }
    }

    private void collide()
    {
        // Collision always uses the large sprite's size, whatever the view mode.
        int height = image[1].getHeight() << 8;
        if (positionX < 0 || positionX > Level.worldWidth - sizeLarge)
        {
            positionX = positionX < 0 ? 0 : Level.worldWidth - sizeLarge;
            velocityX = 0;
        }
        if (positionY < 0)
        {
            positionY = 0;
            velocityY = 0;
        }
        // The world's bottom edge counts as ground: touching it is a crash.
        if (positionY + height >= Level.worldHeight)
        {
            crash(5);
            return;
        }

        // Platforms are tested first and the first one touched decides the outcome.
        for (int i = 0; i < Level.platforms.length; i++)
        {
            int[] pad = Level.platforms[i];
            // Platform ids 60 to 65 index platformLarge 0 to 5.
            Sprite sprite = GameScreen.platformLarge[pad[0] - 60];
            if (touches(sprite, pad, height))
            {
                int centre = positionX + (sizeLarge >> 1);
                // On the top: above it before this frame's move, the centre over the pad.
                if (positionY + height - velocityY <= pad[2] && centre >= pad[1] && centre < pad[1] + (sprite.getWidth() << 8))
                {
                    // Rests the lander's bottom on the pad's top.
                    positionY = pad[2] - height;
                    landingVelY = velocityY;
                    halt();
                    // 750 in 8.8 is about 2.9 pixels a frame; faster is a hard landing.
                    if (landingVelY <= 750)
                    {
                        // Ids 60 and 61 give 2, 62 and 63 give 5, 64 and up give 10; only 10 sets
                        // bonusFlag.
                        multiplier = pad[0] < 62 ? 2 : pad[0] < 64 ? 5 : 10;
                        landedFlag = true;
                        bonusFlag = multiplier == 10;
                        GameScreen.state = 7;
                    }
                    else
                    {
                        // State 6 marks a hard landing on a pad, 5 every other crash.
                        crash(6);
                    }
                }
                else
                {
                    // Touching a pad's side or underside is a crash.
                    crash(5);
                }
                return;
            }
        }

        for (int i = 0; i < Level.cliffs.length; i++)
        {
            // Cliff ids 0 to 24 index cliffLarge directly.
            if (touches(GameScreen.cliffLarge[Level.cliffs[i][0]], Level.cliffs[i], height))
            {
                crash(5);
                return;
            }
        }

        for (int i = 0; i < Level.plates.length; i++)
        {
            // The C64 terrain draws every plate but 51 with cliff sprite 24.
            int[] plate = Level.plates[i];
            Sprite sprite = GameScreen.screenType == 2 && plate[0] != 51 ? GameScreen.cliffLarge[24] : GameScreen.plateLarge[plate[0] - 40];
            if (touches(sprite, plate, height))
            {
                crash(5);
                return;
            }
        }
    }

    /**
     * Box overlap in 8.8 with strict bounds, so boxes whose edges only meet do not touch.
     */
    private static boolean touches(Sprite sprite, int[] item, int height)
    {
        return positionX < item[1] + (sprite.getWidth() << 8) && item[1] < positionX + sizeLarge
            && positionY < item[2] + (sprite.getHeight() << 8) && item[2] < positionY + height;
    }

    private void crash(int state)
    {
        GameScreen.state = state;
        crashFlag = true;
        halt();
        if (JupiterLander.soundsEnabled) SoundManager.play(4, false);
        // vibrate takes milliseconds.
        if (JupiterLander.vibraEnabled) JupiterLander.lcdDisplay.vibrate(300);
    }

    public void paint(Graphics g)
    {
        // Frame 3 (exploded) in the crash states, else 2 while thrusting, else 1.
        int frame = GameScreen.state == 5 || GameScreen.state == 6 ? 3 : thrusting ? 2 : 1;
        if (GameScreen.viewMode == 1)
        {
            // At half scale the 8.8 position shifted by 9 gives half-size pixels.
            image[0].draw(g, (positionX >> 9) - (GameScreen.cameraX >> 8), (positionY >> 9) - (GameScreen.cameraY >> 8), frame, false);
        }
        else
        {
            image[1].draw(g, (positionX >> 8) - (GameScreen.cameraX >> 8), (positionY >> 8) - (GameScreen.cameraY >> 8), frame, false);
        }
    }

    /**
     * The simulator's frame: mode 8 opens the band, 4 and 5 fly to markerA and markerB, 7 asks
     * for a soft landing on the box's floor, 9 closes the band and goes on to the level.
     */
    public void updateSimulator()
    {
        // Recomputed each frame; with a 320-pixel screen and borderSize 16, the limit is 144 and
        // the band opens in 18 frames of 8.
        viewLimit = (Display.height >> 1) - GameScreen.borderSize;
        switch (mode)
        {
            case 8:
                viewRange = Math.min(viewRange + 8, viewLimit);
                if (viewRange == viewLimit)
                {
                    // Markers at a quarter and three quarters of the width, three eighths down; on
                    // a 240-pixel-wide screen that is x 60 and 180.
                    markerA = new int[] { (Display.width >> 2) << 9, (Display.height * 3 >> 3) << 9 };
                    markerB = new int[] { (Display.width * 3 >> 2) << 9, (Display.height * 3 >> 3) << 9 };
                    halt();
                    mode = 4;
                }
                break;

            case 4:
            case 5:
            case 7:
                fly(false);
                int height = image[1].getHeight() << 8;
                // The inner box: borderSize inside the screen on every side.
                int border = GameScreen.borderSize << 9, right = (Display.width - GameScreen.borderSize) << 9;
                int floor = (Display.height - GameScreen.borderSize) << 9;
                if (positionX < border || positionX > right - sizeLarge)
                {
                    positionX = positionX < border ? border : right - sizeLarge;
                    velocityX = 0;
                }
                if (positionY < border)
                {
                    positionY = border;
                    velocityY = 0;
                }
                // Only mode 7 judges the touchdown: 750 or slower passes to mode 9, faster sends
                // the pilot back to marker A.
                if (positionY + height >= floor)
                {
                    positionY = floor - height;
                    if (mode == 7) mode = velocityY <= 750 ? 9 : 4;
                    velocityY = 0;
                    velocityX = 0;
                }
                else if (mode != 7 && covers(mode == 4 ? markerA : markerB, height))
                {
                    mode = mode == 4 ? 5 : 7;
                }
                break;

            case 9:
                viewRange = Math.max(viewRange - 8, 0);
                if (viewRange == 0)
                {
                    // Records the finished simulator in the save before state 1 loads the level.
                    SaveData.optionValues[SaveData.miniIndex] = 1;
                    SaveData.save(false);
                    GameScreen.state = 1;
                }
                break;
        }
    }

    /**
     * True when the marker point lies inside the lander's box, edges on the left and top included.
     */
    private static boolean covers(int[] marker, int height)
    {
        return marker[0] >= positionX && marker[0] < positionX + sizeLarge && marker[1] >= positionY && marker[1] < positionY + height;
    }

    public void paintOverlay(Graphics g)
    {
        GameScreen.drawFuelGauge(g);
        // Uses the same shift by 9 as the half-scale view.
        image[0].draw(g, positionX >> 9, positionY >> 9, thrusting ? 2 : 1, false);
    }
}
