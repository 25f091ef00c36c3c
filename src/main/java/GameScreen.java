/*
 * Runs the in-game screen of a lander game: update() advances a numbered state machine once per
 * frame, and paint() draws that frame from the same static fields. A level begins in state 1,
 * which loads sprites and level data. It then goes either to the simulator (16) or to an intro
 * fly-over (2), which hands over to the ready wait (3) and flight (4). The landing, crash, bonus
 * tally, pause, exit-prompt and game-over states follow, chosen from key bits, Lander fields and
 * whether SoundManager is still playing. Positions and camera values carry 8 fractional bits, and
 * viewMode 1 draws at half scale by shifting one bit more. Progress goes to SaveData between
 * levels and is cleared at game over or after level 10.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Screen
{



    /**
     * Sets the direction of the pause and exit panels. True makes states 11 and 15 grow panelSlide
     * by 2 per frame and false shrinks it; when panelSlide reaches 0 while this is false, those
     * states pick the next state.
     */
    public static boolean panelOpen=false;


    /**
     * Half height of the exit panel in pixels, set when state 11 opens state 15. With 2 prompt
     * lines, 2 choices and a 12 px font it is (12+48)>>1 = 30.
     */
    private static int exitPanelHeight=0;

    /**
     * Cliff sprites are indexed directly by the code in Level.cliffs[n][0]. The small arrays serve
     * viewMode 1 and the large ones viewMode 2; loadTiles fills them and releaseResources empties
     * them.
     */
    public static Sprite[] cliffSmall=new Sprite[25];
    public static Sprite[] cliffLarge=new Sprite[25];

    /**
     * Plate sprites are indexed by plate code minus 40. With the second tile set only index 11 is
     * loaded.
     */
    public static Sprite[] plateSmall=new Sprite[12];
    public static Sprite[] plateLarge=new Sprite[12];

    /**
     * Background sprites are indexed by code minus 30. Entries 6 and 7 are also tiled into the
     * skyline and stone images.
     */
    public static Sprite[] backgroundSmall=new Sprite[10];
    public static Sprite[] backgroundLarge=new Sprite[10];

    /**
     * Platform sprites are indexed by platform code minus 60.
     */
    public static Sprite[] platformSmall=new Sprite[6];
    public static Sprite[] platformLarge=new Sprite[6];

    /**
     * Fill colour behind the skyline; drawBackground uses it, and paint calls that only for
     * screenType 1.
     */
    public static int skyColor=0x553b86;

    /**
     * The value takes effect when state 1 next calls loadLevel: 1 selects the full pak set and
     * start sound 7, 2 the second set and sound 0.
     */
    public static void setScreenType(int type){screenType=type;}



    /**
     * Rows of stone sprite 7 rendered by createStoneImages, wider than the screen so they can be
     * drawn shifted left by up to one tile.
     */
    public static Image smallStoneTile;
    public static Image largeStoneTile;
    /**
     * Rows of skyline sprite 6, sized the same way with the skyline tile width.
     */
    public static Image smallSkyline;
    public static Image largeSkyline;


    /**
     * load(levelNumber) is called on this object, while the drawing methods read the static Level
     * arrays.
     */
    public Level levelData=new Level();
    /**
     * The player's lander: loadLevel resets it, and the flight and landing states tick it. Much of
     * its state is read through static Lander fields.
     */
    public static Lander lander=new Lander();

    /**
     * Counted up once at the end of each update(). paint uses it for blinking, with a period of 4
     * for the low-fuel bar and 8 for the mode 7 altimeter marker.
     */
    public static int frameCount=0;


    /**
     * Starts at 1. State 8 increments it, and any value above 10 ends the run.
     */
    public static int level=1;
    /**
     * Cleared by state 1 only on the intro path; state 3 sets it when it starts the start sound or
     * when a key press starts flight.
     */
    public static boolean startSoundPlayed=false;
    /**
     * Selects the case run by update(). States 11 and 15 are the two panels, and 16 is the
     * simulator.
     */
    public static int state=0;
    public static int screenType=1;

    /**
     * Point the intro camera follows in state 2, in world units with 8 fractional bits. It is
     * eased towards each route platform in turn and then back to the start point.
     */
    public static int worldX=0;
    public static int worldY=0;

    /**
     * 1 draws the world at half scale (world>>9 gives pixels), 2 at full scale (world>>8);
     * loadLevel sets it back to 1.
     */
    public static int viewMode=1;
    /**
     * The camera's top-left and the point it eases towards, both with 8 fractional bits in the
     * current view's scale. In viewMode 1 they are therefore half the world values.
     */
    public static int cameraX=0, cameraY=0;
    public static int targetX=0, targetY=0;

    public static String fuelLabel="";
    public static String statusMessage="";
    public static String scoreLabel="";


    /**
     * Wrapped unlock text, drawn in a box by paint while unlockShown is true.
     */
    public static String[] unlockLines;

    /**
     * While true, paint centres statusMessage at a quarter of the screen height. The message
     * states test it so that each looks up its text only on its first frame.
     */
    public static boolean messageShown=false;
    public static boolean unlockShown=false;

    public static Font font=Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,Font.SIZE_SMALL);

    /**
     * Half height of the pause panel: a title and three items (4 font lines) plus 12 px, halved
     * because the panel extends panelSlide above and below the centre. A 12 px font gives
     * (12+48)>>1 = 30.
     */
    private final static int menuHeight=(12+4*font.getHeight())>>1;

    /**
     * Current half height of whichever panel is showing. It moves 2 per frame, so it can stop 1 px
     * past an odd target, for example 0, 2, ..., 30, 32 for a target of 31.
     */
    private static int panelSlide=0;

    /**
     * Highlighted row, shared by the pause menu (0 to 2) and the exit prompt (0 to 1). It is reset
     * to 0 on every frame while a panel is opening.
     */
    private static int menuSelection=0;

    /**
     * Frames from menu.pak entry 4. paint draws frames 1, 2 and 3 at the bottom corners according
     * to hudFlags.
     */
    private static Sprite hudIcons;
    // bit 0: bouncing icon at the bottom left, bits 1 and 2: icons at the bottom right
    private static int hudFlags=0;

    /**
     * Vertical offset and speed of the bouncing frame 3 icon, in 1/256 px. The bounce step at the
     * end of update() changes them.
     */
    private static int bounceOffset=0;
    private static int bounceVelocity=-239;
    /**
     * Subtracted, after >>8, from the y of the two right-hand icons.
     */
    private static int iconOffset=0;

    /**
     * How many pixels the fuel label has slid down. drawStatusBar changes it by 1 on each paint
     * call.
     */
    private static int statusScroll=0;

    /**
     * Counts 0 to 15 in state 14 and keeps 15 through the tally in state 12. While it is positive,
     * drawStatusBar draws the landing panel.
     */
    private static int landingTimer=0;

    /**
     * Margin of the simulator panel, a fifteenth of the screen height, for example 13 px on a 208
     * px screen. borderFixed holds the same value with 8 fractional bits (3328 there).
     */
    public final static int borderSize=Display.height/15;
    public final static int borderFixed=borderSize<<8;

    /**
     * Guards each sound-playing state so its sound is started only once; it is cleared again when
     * the state is left.
     */
    public static boolean soundPlaying=false;
    /**
     * Intro step in state 2: phases 1 to 3 visit route platforms 0 to 2, and phase 4 returns to
     * the start point.
     */
    public static int introPhase=1;

    /**
     * Zeroes the load counters and sets loadTotal, then loads the HUD icons, the level data and
     * the tiles, and after that resets and initialises the lander. The labels and the wrapped
     * out-of-fuel text come last, and loadProgress is zeroed once more at the end.
     */
    private void loadLevel(int levelNumber, int terrain)
    {
        Display.loadProgress=0;
        Display.loadStep=0;
        Display.loadTotal=0;



        Display.loadTotal++;//hud icons count as 1

        // Tile packs are counted only when loadTiles will load them, which it decides by the same
        // cliffSmall[0]==null test: 7 for terrain 1, 5 otherwise.
        if (cliffSmall[0]==null)
        {
            if (terrain==1)
                Display.loadTotal+=7;
            else
                Display.loadTotal+=5;
        }

        // Lander images are counted on the same pattern, by whether Lander.image is still null.
        if (Lander.image==null)
            Display.loadTotal+=7;


        try
        {
            // The second argument is true only for level 0. Any exception is printed and loading
            // carries on, leaving hudIcons as it was.
            Display.pakReader.open("/menu.pak",levelNumber==0);
            hudIcons=new Sprite(Display.pakReader.read(4));
            Display.pakReader.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        levelData.load(levelNumber);
        loadTiles(terrain);
        // Runs after levelData.load, so the lander is reset once the new level's data is in place.
        lander.reset();
        // Gets screenType rather than terrain; state 1 passes screenType as the terrain, so the
        // two match on that path.
        Lander.init(screenType);


        viewMode=1;
        fuelLabel=Text.get("Lander_FUEL");
        scoreLabel=Text.get("Lander_Score");
        // Wrapped to 80% of the screen width, for example 176-35 = 141 px on a 176 px screen.
        // drawStatusBar shows these lines while fuel is 0 or below.
        outOfFuelLines=Display.get().wrapText(Text.get("OutOfFuel"),font,Display.width-Display.width*20/100);
        Display.loadProgress=0;
    }

    /**
     * Loads the tile set only while cliffSmall[0] is null, so tiles carry over between levels. A
     * call with a different terrain keeps the set already loaded until releaseResources clears the
     * arrays. An exception is printed and stops loading where it happened; if cliffSmall[0] was
     * already filled by then, later calls skip loading.
     */
    private void loadTiles(int terrain)
    {

        try
        {
            if (cliffSmall[0]==null)
            {
                if (terrain==1)
                {
                    // Sprite i of each array is read from pak entry i, and each pak is closed
                    // before the next one is opened.
                    Display.pakReader.open("/cliff_S.pak",true);
                    for (int sp=0;sp<cliffSmall.length;sp++)
                        cliffSmall[sp]=new Sprite(Display.pakReader.read(sp));
                    Display.pakReader.close();

                    Display.pakReader.open("/cliff_L.pak",true);
                    for (int sp=0;sp<cliffLarge.length;sp++)
                        cliffLarge[sp]=new Sprite(Display.pakReader.read(sp));
                    Display.pakReader.close();



                    Display.pakReader.open("/plates_S.pak",true);
                    for (int sp=0;sp<plateSmall.length;sp++)
                        plateSmall[sp]=new Sprite(Display.pakReader.read(sp));
                    Display.pakReader.close();

                    Display.pakReader.open("/plates_L.pak",true);
                    for (int sp=0;sp<plateLarge.length;sp++)
                        plateLarge[sp]=new Sprite(Display.pakReader.read(sp));
                    Display.pakReader.close();


                    Display.pakReader.open("/background_S.pak",true);
                    for (int sp=0;sp<backgroundSmall.length;sp++)
                        backgroundSmall[sp]=new Sprite(Display.pakReader.read(sp));
                    Display.pakReader.close();

                    Display.pakReader.open("/background_L.pak",true);
                    for (int sp=0;sp<backgroundLarge.length;sp++)
                        backgroundLarge[sp]=new Sprite(Display.pakReader.read(sp));
                    Display.pakReader.close();







                    Display.pakReader.open("/platform_S.pak",true);
                    for (int sp=0;sp<platformSmall.length;sp++)
                        platformSmall[sp]=new Sprite(Display.pakReader.read(sp));
                    Display.pakReader.close();

                    Display.pakReader.open("/platform_L.pak",true);
                    for (int sp=0;sp<platformLarge.length;sp++)
                        platformLarge[sp]=new Sprite(Display.pakReader.read(sp));
                    Display.pakReader.close();


                    // Needs background sprites 6 and 7, so it must stay after both background paks
                    // are read.
                    createStoneImages();
                }
                else
                {
                    // The second set fills the cliffs and platforms, only plate 11 and no
                    // backgrounds. For screenType 2, drawPlates draws every other plate with cliff
                    // sprite 24, and paint does not call drawBackground.
                    Display.pakReader.open("/cliff_C64_S.pak",true);
                    for (int sp=0;sp<cliffSmall.length;sp++)
                        cliffSmall[sp]=new Sprite(Display.pakReader.read(sp));
                    Display.pakReader.close();

                    Display.pakReader.open("/cliff_C64_L.pak",true);
                    for (int sp=0;sp<cliffLarge.length;sp++)
                        cliffLarge[sp]=new Sprite(Display.pakReader.read(sp));
                    Display.pakReader.close();




                    Display.pakReader.open("/plates_C64_S.pak",true);
                    // Only entry 11 is read; the other plate slots keep whatever they held.
                    plateSmall[11]=new Sprite(Display.pakReader.read(11));
                    Display.pakReader.close();

                    Display.pakReader.open("/plates_C64_L.pak",true);
                    plateLarge[11]=new Sprite(Display.pakReader.read(11));
                    Display.pakReader.close();


                    Display.pakReader.open("/platform_C64_S.pak",true);
                    for (int sp=0;sp<platformSmall.length;sp++)
                        platformSmall[sp]=new Sprite(Display.pakReader.read(sp));
                    Display.pakReader.close();

                    Display.pakReader.open("/platform_C64_L.pak",true);
                    for (int sp=0;sp<platformLarge.length;sp++)
                        platformLarge[sp]=new Sprite(Display.pakReader.read(sp));
                    Display.pakReader.close();

                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Tiles background sprites 7 and 6 across off-screen images, so drawBackground can scroll each
     * row with one drawImage call. Each image is wider than the screen by at least one tile, so
     * shifting it left by up to one tile still covers the width. Also sets Level.smallSkyStep and
     * largeSkyStep, which drawBackground uses as the modulo for the skyline shift.
     */
    private static void createStoneImages()
    {
        System.out.println("preRender small stone");

        int startX=0, startY=0;

        // Width+32 covers the 0-15 px shift drawBackground applies to the small stone row, giving
        // 208 px on a 176 px screen.
        smallStoneTile=Image.createImage(Display.width+32,16);
        Graphics g=smallStoneTile.getGraphics();
        for (startX=0;startX<smallStoneTile.getWidth();startX+=16)
        {
            backgroundSmall[7].draw(g,startX,startY,1,false);
        }

        System.out.println("preRender large stone");

        // Width rounded down to a multiple of 32 plus 64: 176/32*32+64 = 224, which covers a shift
        // of up to 31 px.
        largeStoneTile=Image.createImage(Display.width/32*32+64,32);
        g=largeStoneTile.getGraphics();
        for (startX=0;startX<largeStoneTile.getWidth();startX+=32)
        {
            backgroundLarge[7].draw(g,startX,startY,1,false);
        }

        System.out.println("preRender small skyline");
        Level.smallSkyStep=backgroundSmall[6].getWidth();
        // Same rounding with the skyline tile width: a 40 px tile on a 176 px screen gives 160+80
        // = 240 px, still 201 px wide after the largest shift of 39.
        smallSkyline=Image.createImage(Display.width/Level.smallSkyStep*Level.smallSkyStep+Level.smallSkyStep*2,backgroundSmall[6].getHeight());
        g=smallSkyline.getGraphics();
        for (startX=0;startX<smallSkyline.getWidth();startX+=backgroundSmall[6].getWidth())
        {
            backgroundSmall[6].draw(g,startX,startY,1,false);
        }



        System.out.println("preRender large skyline");
        Level.largeSkyStep=backgroundLarge[6].getWidth();
        largeSkyline=Image.createImage(Display.width/Level.largeSkyStep*Level.largeSkyStep+Level.largeSkyStep*2,backgroundLarge[6].getHeight());
        g=largeSkyline.getGraphics();
        for (startX=0;startX<largeSkyline.getWidth();startX+=backgroundLarge[6].getWidth())
        {
            backgroundLarge[6].draw(g,startX,startY,1,false);
        }

    }

    public GameScreen(){}

    /**
     * Wrapped intro text for state 16, drawn by drawOverlay.
     */
    public static String[] simulatorLines=new String[1];
    /**
     * Set by the pause menu's exit row. Once the pause panel has fully closed, state 11 opens the
     * exit prompt instead of resuming.
     */
    private static boolean exitRequested=false;
    /**
     * Answer from the exit prompt: true when row 1 was confirmed.
     */
    private static boolean quitChosen=false;

    /**
     * Title, resume, sound-on text, sound-off text and exit. drawPauseMenu draws only one of
     * entries 2 and 3, chosen by soundsEnabled.
     */
    public static String pauseMenuItems[]=new String[5];
    public static String exitChoices[]=new String[2];
    /**
     * State to return to when the pause panel closes without an exit request.
     */
    public static int previousState=0;

    /**
     * Rebuilds the pause texts from Text with the same strings update() sets when the pause key is
     * pressed.
     */
    public static void refreshPauseText()
    {
        pauseMenuItems[0]=Text.get("Cap_Paused");
        pauseMenuItems[1]=Text.get("MenuPaused_Resume");
        pauseMenuItems[2]=Text.get("Sounds")+": "+Text.get("On");
        pauseMenuItems[3]=Text.get("Sounds")+": "+Text.get("Off");
        pauseMenuItems[4]=Text.get("MenuPaused_Exit");

    }




    /**
     * Wrapped exit question; its line count sets exitPanelHeight.
     */
    public static String[] exitPromptLines=new String[1];
    /**
     * Eases the camera half way towards the target stored on the previous call, then recomputes
     * the target and clamps the camera to the world. Because the target is updated after the move,
     * the camera trails by a frame; from cameraX 0 and a fixed target of 1024 it goes 512, 768,
     * 896. introSequence centres on worldX/worldY, otherwise on Lander.position.
     */
    private static void updateCamera(boolean introSequence)
    {
        switch (viewMode)
        {
            case 1:
            {



                if (introSequence)
                {
                    cameraX+=((targetX-cameraX)>>1);
                    cameraY+=((targetY-cameraY)>>1);
                }

                else
                {
                    cameraX+=((targetX-cameraX)>>1);
                    cameraY+=((targetY-cameraY)>>1);
                }

                if (introSequence)
                {
                    // World values are halved for the half-scale view, and subtracting half the
                    // screen in fixed point puts the focus at the screen centre.
                    targetX=(worldX>>1)+(Lander.sizeSmall>>1)-(Display.width>>1<<8);
                    targetY=(worldY>>1)+(Lander.sizeSmall>>1)-(Display.height>>1<<8);
                }
                else
                {
                    targetX=(Lander.positionX>>1)+(Lander.sizeSmall>>1)-(Display.width>>1<<8);
                    targetY=(Lander.positionY>>1)+(Lander.sizeSmall>>1)-(Display.height>>1<<8);
                }




                // The right and bottom edges are clamped before the left and top, so a world
                // narrower than the view ends with the camera at 0.
                if (cameraX+Display.viewWidth>Level.worldWidth>>1)
                    cameraX=(Level.worldWidth>>1)-Display.viewWidth;

                if (cameraX<0) cameraX=0;

                if (cameraY+Display.viewHeight>Level.worldHeight>>1)
                    cameraY=(Level.worldHeight>>1)-Display.viewHeight;

                if (cameraY<0) cameraY=0;



            }
            break;

            // Full-scale view: the same steps without halving the world coordinates or the world
            // size.
            case 2:
            {
                if (introSequence)
                {
                    cameraX+=((targetX-cameraX)>>1);
                    cameraY+=((targetY-cameraY)>>1);
                }
                else
                {
                    cameraX+=((targetX-cameraX)>>1);
                    cameraY+=((targetY-cameraY)>>1);
                }




                if (introSequence)
                {
                    targetX=worldX+(Lander.sizeLarge>>1)-(Display.width>>1<<8);
                    targetY=worldY+(Lander.sizeLarge>>1)-(Display.height>>1<<8);
                }

                else
                {
                    targetX=Lander.positionX+(Lander.sizeLarge>>1)-(Display.width>>1<<8);
                    targetY=Lander.positionY+(Lander.sizeLarge>>1)-(Display.height>>1<<8);
                }



                if (cameraX+Display.viewWidth>Level.worldWidth)
                    cameraX=Level.worldWidth-Display.viewWidth;

                if (cameraX<0) cameraX=0;

                if (cameraY+Display.viewHeight>Level.worldHeight)
                    cameraY=Level.worldHeight-Display.viewHeight;

                if (cameraY<0) cameraY=0;
            }
        }
    }

    /**
     * Jumps the camera onto the lander instead of easing: each cameraX+=targetX-cameraX sets
     * cameraX to targetX. The target is set and snapped twice, so the camera ends on the current
     * lander target even when the stored target was stale. The final updateCamera(false) then
     * applies the world clamps.
     */
    private void snapCamera()
    {
        switch (viewMode)
        {
            case 1:
            {
                cameraX+=targetX-cameraX;
                cameraY+=targetY-cameraY;
                // Shifts bind more loosely than +, so here the sum positionX+sizeSmall is halved;
                // this can differ by one unit of rounding from the separately halved terms in
                // updateCamera.
                targetX=(Lander.positionX+Lander.sizeSmall>>1)-(Display.width>>1<<8);
                targetY=(Lander.positionY+Lander.sizeSmall>>1)-(Display.height>>1<<8);
                cameraX+=targetX-cameraX;
                cameraY+=targetY-cameraY;
                targetX=(Lander.positionX+Lander.sizeSmall>>1)-(Display.width>>1<<8);
                targetY=(Lander.positionY+Lander.sizeSmall>>1)-(Display.height>>1<<8);

            }
            break;

            case 2:
            {
                cameraX+=targetX-cameraX;
                cameraY+=targetY-cameraY;
                targetX=Lander.positionX+(Lander.sizeLarge>>1)-(Display.width>>1<<8);
                targetY=Lander.positionY+(Lander.sizeLarge>>1)-(Display.height>>1<<8);
                cameraX+=targetX-cameraX;
                cameraY+=targetY-cameraY;
                targetX=Lander.positionX+(Lander.sizeLarge>>1)-(Display.width>>1<<8);
                targetY=Lander.positionY+(Lander.sizeLarge>>1)-(Display.height>>1<<8);

            }
            break;
        }

        updateCamera(false);


    }

    /**
     * Runs one frame: checks the pause key, runs the current state's case, steps the bouncing icon
     * and counts the frame. Key tests use keysDown for presses and, only in state 2, keysHeld. The
     * pause check runs before the switch, so state 11 already runs in the frame the key is
     * pressed.
     */
    public final void update()
    {
        // the pound key opens the pause menu, except in these states
        if ((Display.get().keysDown&0x400)!=0)
        {
            // Pausing is therefore possible only in states 2, 3, 4 and 8.
            if (!(state==11||state==12||state==14||state==13
            ||state==16||state==10||state==5||state==6
            ||state==1||state==7||state==15))
            {

                pauseMenuItems[0]=Text.get("Cap_Paused");
                pauseMenuItems[1]=Text.get("MenuPaused_Resume");
                pauseMenuItems[2]=Text.get("Sounds")+": "+Text.get("On");
                pauseMenuItems[3]=Text.get("Sounds")+": "+Text.get("Off");
                pauseMenuItems[4]=Text.get("MenuPaused_Exit");

                // previousState lets state 11 return here when its panel closes without an exit
                // request.
                previousState=state;
                state=11;
                panelOpen=true;

            }
        }

        switch (state)
        {
            case 1:
            {
                // Loads everything for the level in one frame, then clears the key state before
                // the next state reads keys.
                loadLevel(level,screenType);
                Display.get().clearKeys();

                // Unless the option at miniIndex is 1, the level opens with the simulator in state
                // 16: Lander.mode is set to 8 and Lander's position to the screen size in fixed
                // point.
                if (SaveData.optionValues[SaveData.miniIndex]!=1)
                {
                    state=16;
                    Lander.mode=8;
                    simulatorLines=Display.get().wrapText(Text.get("capMinigame")+Text.get("minigameSkipSimulator"),font,Display.width-(borderSize<<1)-2);
                    Lander.positionX=Display.width<<8;
                    Lander.positionY=(Display.height<<8)+Display.height;
                }
                else
                {
                    state=2;
                    // The intro starts at the level start point with the camera on it; introPhase
                    // 1 then flies over the route platforms.
                    worldX=Level.startX;
                    worldY=Level.startY;
                    cameraX=worldX;
                    cameraY=worldY;

                    lander.placeStart();
                    startSoundPlayed=false;
                    messageShown=false;
                    lander.stop();
                    introPhase=1;
                }

                hudFlags=0;
            }
            break;






            case 2:
            {

                // In the intro the camera follows worldX/worldY rather than the lander.
                updateCamera(true);

                // Holding bit 0x100 or 0x200 skips the rest of the intro and goes straight to the
                // ready wait.
                if ((Display.get().keysHeld&0x100)!=0||(Display.get().keysHeld&0x200)!=0)
                {
                    lander.stop();
                    state=3;
                }

                switch (introPhase)
                {
                    case 1:
                    {
                        // Each frame worldX/Y moves a sixteenth of the remaining distance to route
                        // platform 0, so 32000 units away gives a first step of 2000. Within 8960
                        // units (35 px) on both axes, phase 2 starts.
                        worldX+=(Level.platforms[lander.route[0]][1]-worldX)>>4;
                        worldY+=(Level.platforms[lander.route[0]][2]-worldY)>>4;
                        if (worldX>=Level.platforms[lander.route[0]][1]-8960
                        &&worldX<=Level.platforms[lander.route[0]][1]+8960
                        &&worldY>=Level.platforms[lander.route[0]][2]-8960
                        &&worldY<=Level.platforms[lander.route[0]][2]+8960)
                        introPhase=2;


                    }
                    break;

                    case 2:
                    {
                    // Same easing and 35 px window for route platform 1.
                    worldX+=(Level.platforms[lander.route[1]][1]-worldX)>>4;
                    worldY+=(Level.platforms[lander.route[1]][2]-worldY)>>4;
                    if (worldX>=Level.platforms[lander.route[1]][1]-8960
                    &&worldX<=Level.platforms[lander.route[1]][1]+8960
                    &&worldY>=Level.platforms[lander.route[1]][2]-8960
                    &&worldY<=Level.platforms[lander.route[1]][2]+8960)
                    introPhase=3;
                    }
                    break;

                    case 3:
                    {
                    // Same easing and 35 px window for route platform 2.
                    worldX+=(Level.platforms[lander.route[2]][1]-worldX)>>4;
                    worldY+=(Level.platforms[lander.route[2]][2]-worldY)>>4;
                    if (worldX>=Level.platforms[lander.route[2]][1]-8960
                    &&worldX<=Level.platforms[lander.route[2]][1]+8960
                    &&worldY>=Level.platforms[lander.route[2]][2]-8960
                    &&worldY<=Level.platforms[lander.route[2]][2]+8960)
                    introPhase=4;
                    }
                    break;

                    case 4:
                    {
                    // The last phase eases by an eighth back to the start point and ends the intro
                    // within 1024 units (4 px) on both axes.
                    worldX+=(Level.startX-worldX)>>3;
                    worldY+=(Level.startY-worldY)>>3;
                    if (worldX>=Level.startX-1024
                    &&worldX<=Level.startX+1024
                    &&worldY>=Level.startY-1024
                    &&worldY<=Level.startY+1024)
                    state=3;
                    }
                    break;
                }



                // Bits 0 and 2: the bouncing icon and icon frame 2.
                hudFlags=5;
            }
            break;

            case 3:
            {

                // While waiting, the camera already follows the lander, not worldX/worldY.
                updateCamera(false);

                // Bit 0x100 or 0x200 starts flight at once, stopping any sound.
                if ((Display.get().keysDown&0x100)!=0||(Display.get().keysDown&0x200)!=0)
                {
                    SoundManager.stopAll();
                    System.out.println("startGame");
                    state=4;
                    soundPlaying=false;
                    // Flight has begun: the start sound is not started after all.
                    startSoundPlayed=true;
                }


                // The start sound is 7 for screenType 1 and 0 for screenType 2. With soundsEnabled
                // false nothing is played, and the move to state 4 depends only on what
                // isPlayingSound returns.
                switch (screenType)
                {
                    case 1:
                    // startSoundPlayed is cleared only when a level starts normally. After a crash
                    // returns to state 3, the start sound is not replayed, and the move to state 4
                    // depends only on isPlayingSound.
                    if (!soundPlaying&&!startSoundPlayed)
                    {
                        if (JupiterLander.soundsEnabled)SoundManager.play(7,false);
                        soundPlaying=true;
                        startSoundPlayed=true;
                        System.out.println("isplaying!!");
                    }
                    if (!SoundManager.isPlayingSound())
                    {
                      System.out.println("startGame");
                        state=4;
                        soundPlaying=false;
                    }
                    break;

                    case 2:
                    if (!soundPlaying&&!startSoundPlayed)
                    {
                        if (JupiterLander.soundsEnabled)SoundManager.play(0,false);
                        soundPlaying=true;
                        startSoundPlayed=true;
                        System.out.println("isplaying!!");
                    }
                    if (!SoundManager.isPlayingSound())
                    {
                        System.out.println("startGame");
                        state=4;
                        soundPlaying=false;
                    }
                    break;

                }

                hudFlags=1;
                hudFlags=2;



            }
            break;

            case 4:
            {
                // Flight: the lander updates itself and the camera follows. This case itself never
                // changes state.
                lander.tick();
                updateCamera(false);
                hudFlags=2;
            }
            break;


            case 5:
            {
                // Shows the crash text once and keeps ticking the lander. Once Lander.ready and a
                // key bit is pressed, it goes to game over (10) if fuel is gone, or back to the
                // ready wait (3) otherwise.
                hudFlags=1;
                if (!messageShown)
                {
                    statusMessage=Text.get("Lander_CRASHED");
                    messageShown=true;
                }
                lander.tick();
                updateCamera(false);

                if (Lander.fuel<=0) //OUT OF GAS
                {
                    if (Lander.ready&&((Display.get().keysDown&0x100)!=0||(Display.get().keysDown&0x200)!=0))
                    {
                        lander.stop();
                        state=10;
                        messageShown=false;
                    }
                }

                else
                if (Lander.ready&&((Display.get().keysDown&0x100)!=0||(Display.get().keysDown&0x200)!=0))
                {
                    lander.stop();
                    state=3;
                    messageShown=false;
                }
            }
            break;


            case 6:
            hudFlags=0;
            lander.tick();
            if (!messageShown)
            {
                statusMessage=Text.get("Landing_CRASH");
                messageShown=true;
            }

            // Only screenType 2 plays a sound here (number 2). soundPlaying keeps it from being
            // restarted every frame.
            if (screenType==2&&!soundPlaying)
            {
                if (JupiterLander.soundsEnabled)SoundManager.play(2,false);
                soundPlaying=true;
                System.out.println("isplaying!!");
            }
            if (!SoundManager.isPlayingSound())
            {
                Lander.soundDone=true;
            }

            // With no fuel, once the sound has ended and the lander is ready, a key press leads to
            // game over. With fuel left, the same wait leads back to state 3 for another try.
            if (Lander.fuel<=0&&!SoundManager.isPlayingSound()) //OUT OF GAS
            {
                if (Lander.ready)
                {

                    hudFlags=1;

                    if ((Display.get().keysDown&0x100)!=0||(Display.get().keysDown&0x200)!=0)
                    {

                        lander.stop();
                        state=10;
                        messageShown=false;
                        soundPlaying=false;
                    }
                }
            }

            else
            if (!SoundManager.isPlayingSound()&&Lander.ready)
            {
                hudFlags=1;
                if ((Display.get().keysDown&0x100)!=0||(Display.get().keysDown&0x200)!=0)
                {
                    lander.stop();
                    state=3;
                    messageShown=false;
                    soundPlaying=false;
                }
            }
            updateCamera(false);
            break;


            case 7:
            {
                // On the first frame the lander's landed, bonus and crash flags are cleared and
                // the success text is set.
                if (!messageShown)
                {
                    lander.landedFlag=false;
                    lander.bonusFlag=false;
                    lander.crashFlag=false;
                    statusMessage=Text.get("Landing_OK");
                    messageShown=true;
                }
                switch (screenType)
                {
                    case 1:

                    // The landing sound is 8 for screenType 1; once it has finished, the pause
                    // before the tally starts.
                    if (!soundPlaying)
                    {
                        if (JupiterLander.soundsEnabled)SoundManager.play(8,false);
                        soundPlaying=true;
                        System.out.println("isplaying!!");
                    }
                    if (!SoundManager.isPlayingSound())
                    {
                        state=14;
                        landingTimer=0;
                        System.out.println("lander.landingVelY: "+Lander.landingVelY);

                        // The subtraction lengthens the tally in state 12, which raises
                        // landingVelY by 5 per frame until it reaches 750. Taking off 35 adds 7
                        // frames and 100 adds 20, as long as the value stays above -750.
                        if (Lander.multiplier==5)
                        {
                            Lander.landingVelY-=35;
                        }
                        if (Lander.multiplier==10)
                        {
                           Lander.landingVelY-=100;
                        }


                       System.out.println("lander.landingVelY: "+Lander.landingVelY);
                    }
                    break;

                    case 2:

                    // Same as the branch above with landing sound 1 for screenType 2.
                    if (!soundPlaying)
                    {
                        if (JupiterLander.soundsEnabled)SoundManager.play(1,false);
                        soundPlaying=true;
                        System.out.println("isplaying!!");
                    }
                    if (!SoundManager.isPlayingSound())
                    {
                        state=14;
                        landingTimer=0;
                        if (Lander.multiplier==5)
                        {
                            Lander.landingVelY-=35;
                        }
                        if (Lander.multiplier==10)
                        {
                           Lander.landingVelY-=100;
                        }
                    }
                    break;

                }


                // This tick runs in the same frame that may have switched to state 14.
                hudFlags=0;
                lander.tick();
                updateCamera(false);
            }
            break;

            case 14:
            {

                // A 15-frame pause before the tally. Meanwhile drawStatusBar uses landingTimer to
                // grow the altimeter into the landing panel.
                landingTimer++;
                if (landingTimer>=15)state=12;
                hudFlags=0;
            }
            break;


            case 12:
            {
                hudFlags=5;
                // rem is positive while |landingVelY| is under 750. Each such frame pays fuel and
                // score and moves landingVelY 5 closer to 750.
                int rem=750-Math.abs(Lander.landingVelY);

                if (rem>0)
                {

                    // Fuel per frame depends on the multiplier: 2 gives 48, 5 gives 160 and 10
                    // gives 380, while any other multiplier gives none. The total is capped at
                    // 32000 after adding.
                    if (Lander.multiplier==2)Lander.fuel+=Lander.multiplier*24;
                    if (Lander.multiplier==5)Lander.fuel+=Lander.multiplier*32;
                    if (Lander.multiplier==10)Lander.fuel+=Lander.multiplier*38;
                    Lander.landingVelY+=5;
                    if (Lander.fuel>32000)Lander.fuel=32000;
                    // Score per frame is 14 times the multiplier, for example 70 at multiplier 5.
                    Lander.score+=7*Lander.multiplier*2;
                    hudFlags=0;
                }
                else
                {
                hudFlags=1;
                // Pinning landingVelY at 750 keeps rem at 0 and the panel marker at its end while
                // waiting for the key.
                Lander.landingVelY=750;
                if ((Display.get().keysDown&0x100)!=0||(Display.get().keysDown&0x200)!=0)
                {

                    // Counts the landing under its multiplier; saveProgress stores these three
                    // counters.
                    if (Lander.multiplier==2)Lander.landings2++;
                    if (Lander.multiplier==5)Lander.landings5++;
                    if (Lander.multiplier==10)Lander.landings10++;

                    // Offered only while the option at c64Index is still 0. It is stored right
                    // away through putInt and saveToStore, before state 8 saves progress.
                    if (Lander.landings10>0&&SaveData.optionValues[SaveData.c64Index]==0)
                    {
                        state=13;
                        SaveData.optionValues[SaveData.c64Index]=1;

                        unlockShown=true;

                        unlockLines=Display.get().wrapText(Text.get("Unlock_C64"),font,Display.width-25);
                        SaveData.putInt(SaveData.c64Key,1);
                        SaveData.saveToStore();
                    }
                    else
                    {
                    state=8;
                    // messageShown with the PleaseWait text keeps that message on screen while
                    // state 8 changes the level.
                    messageShown=true;
                    soundPlaying=false;
                    statusMessage=Text.get("PleaseWait");
                    }
                    // Resetting landingTimer stops drawStatusBar from drawing the landing panel.
                    landingTimer=0;
                }
                }


                lander.tick();
                updateCamera(false);
            }
            break;





            case 8:
            // Progress is saved with the new level number before the range check, so finishing
            // level 10 saves level 11 and then clears it.
            level++;
            saveProgress();

            // Past level 10 the run ends: saved progress is cleared and
            // JupiterLander.gotoHighscore is set, while state stays 8 here.
            if (level>10)
            {
                clearProgress();
                JupiterLander.gotoHighscore=true;
                paused=false;
            }
            else
            {
            state=1;

            hudFlags=0;
            updateCamera(false);

            }
            break;

            case 13:
            {

                // Waits on the unlock box, which paint shows while unlockShown is true, then
                // continues to state 8 like a normal landing.
                hudFlags=1;

                if ((Display.get().keysDown&0x100)!=0||(Display.get().keysDown&0x200)!=0)
                {
                    state=8;
                    messageShown=true;
                    soundPlaying=false;
                    unlockShown=false;
                    statusMessage=Text.get("PleaseWait");

                }
            }
            break;

            case 10:
            {
                // Sets the game-over text once, shows the bouncing icon and waits for a key bit.
                if (!messageShown)
                {
                    messageShown=true;
                    statusMessage=Text.get("GameOver");
                }
                hudFlags=1;
                if ((Display.get().keysDown&0x100)!=0||(Display.get().keysDown&0x200)!=0)
                {
                    // Sets up a new game: progress cleared, full fuel, level 1 and state 1, so the
                    // next update() reloads.
                    JupiterLander.gotoHighscore=true;
                    clearProgress();
                    Lander.fuel=32000;
                    level=1;
                    state=1;
                    messageShown=false;
                    paused=false;
                }
            }
            break;



            case 11:
            {
                hudFlags=1;
                // Sound is stopped on every frame the pause panel is up.
                SoundManager.stopAll();

                // menuSelection is reset to 0 on every opening frame, so keys pressed while the
                // panel grows have no lasting effect.
                if (panelOpen)
                {
                    if (panelSlide<menuHeight)
                    {
                        panelSlide+=2;
                        menuSelection=0;

                    }
                }
                else
                {
                    // Once the panel has fully closed, either the exit prompt opens in state 15 or
                    // play returns to previousState.
                    if (panelSlide>0)
                    {
                        panelSlide-=2;
                    }
                    else if (exitRequested)
                    {
                        panelOpen=true;
                        exitRequested=false;
                        exitChoices[0]=Text.get("No");
                        exitChoices[1]=Text.get("Yes");

                        exitPromptLines=Display.get().wrapText(Text.get("exitInGameQ"),font,Display.width-25);
                        // The prompt lines plus the two choices plus 12 px, halved like
                        // menuHeight.
                        exitPanelHeight=(12+(exitPromptLines.length+exitChoices.length)*font.getHeight())>>1;
                        state=15;
                    }
                    else
                    {
                        state=previousState;
                        exitRequested=false;
                    }
                }


                // Bit 2 moves the highlight up and bit 0x40 down, clamped to rows 0 to 2.
                if ((Display.get().keysDown&2)!=0)
                {
                    menuSelection--;
                    if (menuSelection<0)menuSelection=0;
                }

                if ((Display.get().keysDown&0x40)!=0)
                {
                    menuSelection++;
                    if (menuSelection>2)menuSelection=2;
                }

                if (((Display.get().keysDown&0x100)!=0||(Display.get().keysDown&0x200)!=0))
                {
                    // Row 0 resumes by closing the panel. Row 1 flips soundsEnabled without
                    // closing. Row 2 closes the panel and asks for the exit prompt.
                    switch (menuSelection)
                    {
                        case 0:
                            panelOpen=false;
                        break;

                        case 1:
                        if (JupiterLander.soundsEnabled) JupiterLander.soundsEnabled=false;
                        else JupiterLander.soundsEnabled=true;
                        break;


                        case 2:
                            panelOpen=false;
                            exitRequested=true;
                        break;
                    }
                }

            }
            break;



            case 15:
            {
                hudFlags=1;
                SoundManager.stopAll();
                // Opens and closes by the same sliding as the pause panel, but towards
                // exitPanelHeight.
                if (panelOpen)
                {

                    if (panelSlide<exitPanelHeight)
                    {
                        panelSlide+=2;
                        menuSelection=0;
                    }
                }
                else
                {
                    if (panelSlide>0)
                    {
                        panelSlide-=2;
                    }
                    else if (quitChosen)
                    {
                        saveProgress();
                        JupiterLander.gotoHighscore=false;
                        paused=false;
                    }
                    else
                    {
                        state=11;
                        panelOpen=true;

                    }
                }


                if ((Display.get().keysDown&2)!=0)
                {
                    menuSelection--;
                    if (menuSelection<0)menuSelection=0;
                }

                if ((Display.get().keysDown&0x40)!=0)
                {
                    menuSelection++;
                    if (menuSelection>1)menuSelection=1;
                }

                if (((Display.get().keysDown&0x100)!=0||(Display.get().keysDown&0x200)!=0))
                {
                    switch (menuSelection)
                    {
                        // Row 0 is the first choice (No) and row 1 the second (Yes), matching
                        // exitChoices.
                        case 0:
                            panelOpen=false;
                            quitChosen=false;
                        break;

                        case 1:
                            panelOpen=false;
                            quitChosen=true;
                        break;
                    }
                }
            }
            break;



            // Simulator: overlay.updateSimulator drives it, and the pound key sets Lander.mode 9.
            case 16:
            {
                hudFlags=2;

                if ((Display.get().keysDown&0x400)!=0)
                {
                    Lander.mode=9;
                }
                overlay.updateSimulator();
            }
            break;

        }

        // Bounce of the frame 3 icon in 1/256 px. From offset 0 and speed -239, adding 36 per
        // frame gives -203, -370 and down to -678 on frame 6 (3 px up after >>8). The offset comes
        // back to 169 on frame 13, where the speed is reset to -238.
        if ((hudFlags&1)==1)
        {
            bounceVelocity+=36;
            bounceOffset+=bounceVelocity;
            if (bounceOffset>=0)
                bounceVelocity=-238;
        }

        frameCount++;

    }


    /**
     * Draws back to front: background, lander, cliffs, plates, platforms and status bar, then the
     * message and unlock texts, the simulator and the panels, and finally the HUD icons on top.
     */
    public final void paint(Graphics g)
    {
        if (screenType==1)
        {
            drawBackground(g);
        }
        else
        {
            // screenType 2 has no background sprites, so it clears to black instead.
            g.setColor(0);
            g.fillRect(0,0,Display.width,Display.height);
        }

        // In the simulator the lander is not drawn here; drawOverlay and the overlay lander draw
        // that view instead.
        if (state!=16) lander.paint(g);


        drawCliffs(g);
        drawPlates(g);
        drawPlatforms(g);
        drawStatusBar(g);

        if (messageShown)
        {
            g.setFont(font);

            // Centres the message horizontally; it is drawn at a quarter of the screen height.
            int drawX=(Display.width-font.stringWidth(statusMessage))>>1;

            g.drawString(statusMessage,drawX,Display.height>>2,0);
        }

        if (unlockShown)
        {
            g.setColor(0);
            // Black rounded box, centred as if the text had one more row, with rows 6 px apart.
            // The text therefore starts about half a row plus 3 px below the box's top.
            g.fillRoundRect(8,((Display.height-((unlockLines.length+1)*(font.getHeight()+6)))>>1)-3,Display.width-18,(unlockLines.length+1)*(font.getHeight()+6),8,8);
            g.setColor(0xffffff);
            g.setFont(font);

            for (int row=0;row<unlockLines.length;row++)
            {
                g.drawString(unlockLines[row],10,((Display.height-(unlockLines.length*(font.getHeight()+6)))>>1)+row*(font.getHeight()+6),0);
            }
        }

        if (state==16)
        {
            drawOverlay(g);
        }


        // After drawOverlay has restored the full clip, the overlay lander is painted again
        // without that band clip.
        if (state==16) overlay.paintOverlay(g);

        if (state==11) drawPauseMenu(g);


        if (state==15) drawExitMenu(g);


        // The panel drawers narrow the clip and leave it set, so the full screen is restored
        // before the HUD icons are drawn.
        g.setClip(0,0,Display.width,Display.height);

        if ((hudFlags&1)!=0)
        {
            // Frame 3 at the bottom left, offset by the bounce; negative offsets move it up.
            hudIcons.draw(g,2,Display.height-3-hudIcons.getHeight(3)+(bounceOffset>>8),3,false);
        }

        if ((hudFlags&2)!=0)
        {
            // Frames 1 and 2 share the bottom-right corner, each aligned to its own width and
            // height.
            hudIcons.draw(g,Display.width-2-hudIcons.getWidth(1),Display.height-3-hudIcons.getHeight(1)-(iconOffset>>8),1,false);
        }

        if ((hudFlags&4)!=0)
        {
            hudIcons.draw(g,Display.width-2-hudIcons.getWidth(2),Display.height-3-hudIcons.getHeight(2)-(iconOffset>>8),2,false);
        }

    }

    /**
     * Draws the altimeter, fuel bar, fuel label, out-of-fuel text and score, plus the growing
     * landing panel while landingTimer is positive. It also moves statusScroll, so the label
     * slides once per paint call.
     */
    private static void drawStatusBar(Graphics g)
    {
        int labelOffset=font.stringWidth(fuelLabel)+3;
        int barHeight=font.getHeight()>>1;

        // The bar leaves room for the label on both sides. On a 176 px screen with a 25 px label,
        // labelOffset 28 gives a 120 px bar starting at x = 30.
        int barWidth=Display.width-(labelOffset<<1);
        int barOffset=((Display.width-barWidth)>>1)+2;

        // Filled width is in proportion to 32000, so fuel 16000 fills 60 of 120 px.
        int fuelLevel=(Lander.fuel)*(barWidth)/32000;

        // The altimeter is a twentieth of the screen wide and half the screen tall, starting a
        // quarter of the way down at the right edge.
        int ALTIMETER_MAXWIDTH=Display.width/20;
        int ALTIMETER_MAXHEIGHT=Display.height>>1;
        int ALTIMETER_X=Display.width-(ALTIMETER_MAXWIDTH+2);
        int ALTIMETER_Y=Display.height>>2;


        int hei=Display.height>>1;

        int altitude=hei;

        // During the landing states the marker follows landingVelY, otherwise velocityY; every 50
        // units move it 1 px from the centre, and it is clamped 2 px inside the gauge. On a 208 px
        // screen the marker range is 54-154, so velocityY 3000 gives 164 and is clamped to 154.
        if (state==7||state==6||state==14||state==12)
        {
            altitude=hei+Lander.landingVelY/50;

            if (altitude>ALTIMETER_Y+ALTIMETER_MAXHEIGHT-2)
                altitude=ALTIMETER_Y+ALTIMETER_MAXHEIGHT-2;
            else
            if (altitude<ALTIMETER_Y+2) altitude=ALTIMETER_Y+2;
        }
        else
        {
            altitude=hei+Lander.velocityY/50;

            if (altitude>ALTIMETER_Y+ALTIMETER_MAXHEIGHT-2)
                altitude=ALTIMETER_Y+ALTIMETER_MAXHEIGHT-2;
            else
            if (altitude<ALTIMETER_Y+2) altitude=ALTIMETER_Y+2;
        }

        g.setFont(font);
        g.setColor(0);
        g.fillRect(ALTIMETER_X-1,ALTIMETER_Y-1,ALTIMETER_MAXWIDTH+2,ALTIMETER_MAXHEIGHT+2);

        g.setColor(0x32375e);
        g.fillRect(ALTIMETER_X,ALTIMETER_Y,ALTIMETER_MAXWIDTH,ALTIMETER_MAXHEIGHT);

        g.setColor(0x36a400);
        // Green 15 px band from the gauge centre downwards; the landing panel grows out of this
        // band.
        g.fillRect(ALTIMETER_X,Display.height>>1,ALTIMETER_MAXWIDTH,15);

        g.setColor(0xffffff);
        // drawY starts one font height above the bottom and moves down by statusScroll. While bit
        // 0 of hudFlags is set the label slides down until it reaches the bottom edge, otherwise
        // it slides back.
        int drawY=Display.height-font.getHeight()+statusScroll;
        if ((hudFlags&1)!=0)
        {
            if (drawY<Display.height) statusScroll++;
        }
        else if (statusScroll>0) statusScroll--;

        g.setColor(0xff0000);
        // Below 6400 fuel the empty part of the bar blinks black on two of every four frames.
        if (Lander.fuel>0&&Lander.fuel<6400&&(frameCount%4==0||frameCount%4==1)) g.setColor(0);
        g.fillRect(barOffset,Display.height-barHeight-3,barWidth,barHeight);
        g.setColor(0xffffff);
        g.fillRect(barOffset,Display.height-barHeight-3,fuelLevel,barHeight);

        g.drawString(fuelLabel,2,drawY,0);

        // The out-of-fuel lines are centred and stacked from the screen's middle down.
        if (Lander.fuel<=0)
        {
            for (int row=0;row<outOfFuelLines.length;row++)
            {
                g.drawString(outOfFuelLines[row],(Display.width-font.stringWidth(outOfFuelLines[row]))>>1,(Display.height>>1)+(font.getHeight()*row),0);
            }

        }

        // In Lander.mode 7 the marker blinks, shown on frames 0-3 of every 8.
        if ((Lander.mode==7&&(frameCount%8)/4==0)||Lander.mode!=7)
        {
            g.setColor(0xffffff);
            g.fillRect(ALTIMETER_X,altitude,ALTIMETER_MAXWIDTH,1);
        }

        g.drawString(scoreLabel+" "+Lander.score,2,2,0);
        // The box and marker interpolate from the altimeter's green band to a panel six gauges
        // wide whose bottom sits 11 px plus the bar height above the screen bottom.
        if (landingTimer>0)
        {
            int w=ALTIMETER_MAXWIDTH;
            int x=ALTIMETER_X;
            int y=Display.height>>1;
            int nw=w*6;

            int nx=(Display.width-nw)/2;
           int ny=(Display.height-90)-barHeight-3-8;

            int ny1=altitude;

            // Marker depth is landingVelY*6/50, clamped to 2-88, so the pinned value 750 gives 90
            // and is drawn at 88.
            int nh=Lander.landingVelY*6/50;

            if (nh<2)nh=2;
            if (nh>88)nh=88;

            int ny2=nh+ny;

            // the altimeter grows into the landing panel over 15 frames, progress in 1/256 steps
            int progress=landingTimer*256/15;

            // At landingTimer 5 progress is 85, about a third of the way; at 15 it is 256 and the
            // panel is full size, 90 px tall.
            int boxX=x+(nx-x)*progress/256;
            int boxY=y+(ny-y)*progress/256;
            int boxW=w+(nw-w)*progress/256;
            int boxH=15+75*progress/256;
            int markY=ny1+(ny2-ny1)*progress/256;

            g.setColor(0x36a400);
            g.fillRect(boxX,boxY,boxW-1,boxH-1);
            g.setColor(0);
            g.drawRect(boxX,boxY,boxW-1,boxH-1);
            g.setColor(0xffffff);
            g.fillRect(boxX+1,markY,boxW-2,1);
        }
    }

    /**
     * Draws the pause panel as a black band 2*panelSlide tall, centred on the screen, with white
     * edges. It then clips to the inside so rows are revealed as the panel grows. The title, a
     * divider, then resume, the sound row and exit follow one font height apart, with the selected
     * row in yellow.
     */
    private static void drawPauseMenu(Graphics g)
    {

        g.setFont(font);
        g.setColor(0);
        g.fillRect(0,(Display.height>>1)-panelSlide,Display.width,panelSlide<<1);

        g.setColor(0xffffff);
        g.fillRect(0,(Display.height>>1)-panelSlide,Display.width,2);
        g.fillRect(0,(Display.height>>1)+panelSlide-1,Display.width,2);

        // The clip starts 1 px above the band and is 4 px shorter than it, so its height is 0 or
        // less until panelSlide exceeds 2.
        g.setClip(0,((Display.height>>1)-panelSlide)-1,Display.width,((panelSlide-2)<<1));

        g.drawString(pauseMenuItems[0],(Display.width-font.stringWidth(pauseMenuItems[0]))>>1,(Display.height>>1)-panelSlide+2,0);
        g.fillRect(0,(Display.height>>1)-panelSlide+font.getHeight()+3,Display.width,1);

        int menuYOffset=4+font.getHeight();

        if (menuSelection==0)
        {
            g.setColor(0xf4f632);
            g.drawString(pauseMenuItems[1],(Display.width-font.stringWidth(pauseMenuItems[1]))>>1,1+(Display.height>>1)-panelSlide+menuYOffset,0);
        }
        else
        {
            g.setColor(0xffffff);
            g.drawString(pauseMenuItems[1],(Display.width-font.stringWidth(pauseMenuItems[1]))>>1,1+(Display.height>>1)-panelSlide+menuYOffset,0);
        }

        menuYOffset+=font.getHeight();



        if (menuSelection==1)
        {
            g.setColor(0xf4f632);
            // The sound row shows entry 2 or 3 according to soundsEnabled, so a toggle in update()
            // shows on the next paint.
            if (JupiterLander.soundsEnabled)g.drawString(pauseMenuItems[2],(Display.width-font.stringWidth(pauseMenuItems[2]))>>1,1+(Display.height>>1)-panelSlide+menuYOffset,0);
            else g.drawString(pauseMenuItems[3],(Display.width-font.stringWidth(pauseMenuItems[3]))>>1,1+(Display.height>>1)-panelSlide+menuYOffset,0);

        }
        else
        {
            g.setColor(0xffffff);
            if (JupiterLander.soundsEnabled)g.drawString(pauseMenuItems[2],(Display.width-font.stringWidth(pauseMenuItems[2]))>>1,1+(Display.height>>1)-panelSlide+menuYOffset,0);
            else g.drawString(pauseMenuItems[3],(Display.width-font.stringWidth(pauseMenuItems[3]))>>1,1+(Display.height>>1)-panelSlide+menuYOffset,0);
        }

        menuYOffset+=font.getHeight();

        if (menuSelection==2)
        {

            g.setColor(0xf4f632);
            g.drawString(pauseMenuItems[4],(Display.width-font.stringWidth(pauseMenuItems[4]))>>1,1+(Display.height>>1)-panelSlide+menuYOffset,0);
        }
        else
        {
            g.setColor(0xffffff);
            g.drawString(pauseMenuItems[4],(Display.width-font.stringWidth(pauseMenuItems[4]))>>1,1+(Display.height>>1)-panelSlide+menuYOffset,0);
        }
         g.setColor(0xffffff);
    }

    private static void drawExitMenu(Graphics g)
    {
        g.setFont(font);
        g.setColor(0);
        g.fillRect(0,(Display.height>>1)-panelSlide-2,Display.width,panelSlide<<1);

        g.setColor(0xffffff);
        g.fillRect(0,(-2+(Display.height>>1))-panelSlide,Display.width,2);
        g.fillRect(0,(-2+(Display.height>>1))+panelSlide-1,Display.width,2);

        g.setClip(0,((Display.height>>1)-panelSlide)-1,Display.width,((panelSlide-2)<<1));

        for (int line=0;line<exitPromptLines.length;line++)
        {
        g.drawString(exitPromptLines[line],(Display.width-font.stringWidth(exitPromptLines[line]))>>1,1+(Display.height>>1)-panelSlide+1+(1+font.getHeight())*line,0);
        }
        // The choices start below all prompt lines, so a longer wrapped prompt pushes them down
        // and exitPanelHeight grows to match.
        int menuYOffset=4+exitPromptLines.length*font.getHeight();

        for (int menu=0;menu<exitChoices.length;menu++)
        {
            if (menuSelection==menu)
            {
                g.setColor(0xF4F632);
            }
            else
            {
                g.setColor(0xffffff);
            }
            g.drawString(exitChoices[menu],(Display.width-font.stringWidth(exitChoices[menu]))>>1,1+(Display.height>>1)-panelSlide+menuYOffset+(font.getHeight()*menu)+1,0);
        }

         g.setColor(0xffffff);
    }



    /**
     * Fills the sky colour, then draws the skyline and stone rows scrolling at half the camera
     * speed, then each background sprite that overlaps the view.
     */
    private static void drawBackground(Graphics g)
    {
        g.setColor(skyColor);
        g.fillRect(0,0,Display.width,Display.height);
        // cameraX>>8 is the camera in pixels, so >>9 scrolls the backdrop at half speed. The
        // modulo by the tile width keeps the shift within one tile: a 40 px skyline tile with the
        // camera at pixel 500 gives 250 % 40 = 10.
        int offsetX=cameraX>>9;

        switch (viewMode)
        {
            case 1:
            {

                offsetX%=Level.smallSkyStep;
                // Shifts bind more loosely than -, so the skyline y is ((horizon/2 - cameraY)/2)
                // in fixed point, and the horizon also scrolls at half the camera speed.
                g.drawImage(smallSkyline,-offsetX,((Level.horizon>>1)-cameraY>>1)>>8,0);

                offsetX=(cameraX>>9)%16;

                // Enough stone rows to reach the bottom plus one for the remainder: 108 px below
                // the skyline with 16 px tiles gives 108/16+1 = 7 rows. Once the skyline ends 16
                // px or more below the screen, the count is 0 or less and no rows are drawn.
                int lines=(Display.height-((((Level.horizon>>1)-cameraY>>1)>>8)+smallSkyline.getHeight()))/smallStoneTile.getHeight()+1;
                int startLine=(((Level.horizon>>1)-cameraY>>1)>>8)+smallSkyline.getHeight();

                for (int line=0;line<lines;line++)
                {
                    g.drawImage(smallStoneTile,-offsetX,startLine+((smallStoneTile.getHeight())*line),0);
                }

                for (int bac=0;bac<Level.backgrounds.length;bac++)
                {
                    // Background codes are offset by 30; items [1] and [2] are the world x and y
                    // with 8 fractional bits, halved by >>9 for this view.
                    if (overlapsView(1,1,Level.backgrounds[bac][0]-30,Level.backgrounds[bac][1],Level.backgrounds[bac][2]))
                    {
                    backgroundSmall[Level.backgrounds[bac][0]-30].draw(g,(Level.backgrounds[bac][1]>>9)-(cameraX>>8),(Level.backgrounds[bac][2]>>9)-(cameraY>>8),1,false);
                    }
                }


            }
            break;

            case 2:
            {
                offsetX%=Level.largeSkyStep;
                // In the full-scale view the horizon follows the camera 1:1 vertically, while
                // skyline and stone still shift horizontally at half speed.
                g.drawImage(largeSkyline,-offsetX,Level.horizon-cameraY>>8,0);
                offsetX=(cameraX>>9)%32;


                int lines=(Display.height-((Level.horizon-cameraY>>8)+largeSkyline.getHeight()))/largeStoneTile.getHeight()+1;
                int startLine=(Level.horizon-cameraY>>8)+largeSkyline.getHeight();

                for (int line=0;line<lines;line++)
                {
                    g.drawImage(largeStoneTile,-offsetX,startLine+((largeStoneTile.getHeight())*line),0);
                }

                for (int bac=0;bac<Level.backgrounds.length;bac++)
                {
                    if (overlapsView(2,1,Level.backgrounds[bac][0]-30,Level.backgrounds[bac][1],Level.backgrounds[bac][2]))
                    {
                    backgroundLarge[Level.backgrounds[bac][0]-30].draw(g,(Level.backgrounds[bac][1]>>8)-(cameraX>>8),(Level.backgrounds[bac][2]>>8)-(cameraY>>8),1,false);
                    }
                }


            }
            break;
        }
    }

    /**
     * Draws each cliff whose code is within the sprite array and whose box overlaps the view;
     * codes at or past the array length are skipped.
     */
    private static void drawCliffs(Graphics g)
    {
        switch (viewMode)
        {
            case 1:
            {
                for (int seg=0;seg<Level.cliffs.length;seg++)
                {
                    if (Level.cliffs[seg][0]<cliffSmall.length&&overlapsView(1,2,Level.cliffs[seg][0],Level.cliffs[seg][1],Level.cliffs[seg][2]))
                    {
                    cliffSmall[Level.cliffs[seg][0]].draw(g,(Level.cliffs[seg][1]>>9)-(cameraX>>8),(Level.cliffs[seg][2]>>9)-(cameraY>>8),1,false);
                    }

                }
            }
            break;

            case 2:
            {
                for (int seg=0;seg<Level.cliffs.length;seg++)
                {
                    if (Level.cliffs[seg][0]<cliffLarge.length&&overlapsView(2,2,Level.cliffs[seg][0],Level.cliffs[seg][1],Level.cliffs[seg][2]))
                    {
                    cliffLarge[Level.cliffs[seg][0]].draw(g,(Level.cliffs[seg][1]>>8)-(cameraX>>8),(Level.cliffs[seg][2]>>8)-(cameraY>>8),1,false);
                    }
                }
            }
            break;
        }

    }

    private static void drawPlates(Graphics g)
    {
        switch (screenType)
        {
            case 1:
            {
                switch (viewMode)
                {
                    case 1:
                    {
                        for (int seg=0;seg<Level.plates.length;seg++)
                        {
                            // Codes are offset by 40, and slots left null by loading are skipped.
                            if (plateSmall[Level.plates[seg][0]-40]!=null&&overlapsView(1,3,Level.plates[seg][0]-40,Level.plates[seg][1],Level.plates[seg][2]))
                            plateSmall[Level.plates[seg][0]-40].draw(g,(Level.plates[seg][1]>>9)-(cameraX>>8),(Level.plates[seg][2]>>9)-(cameraY>>8),1,false);
                        }
                    }
                    break;

                    case 2:
                    {
                        for (int seg=0;seg<Level.plates.length;seg++)
                        {
                            if (plateSmall[Level.plates[seg][0]-40]!=null&&overlapsView(2,3,Level.plates[seg][0]-40,Level.plates[seg][1],Level.plates[seg][2]))
                            plateLarge[Level.plates[seg][0]-40].draw(g,(Level.plates[seg][1]>>8)-(cameraX>>8),(Level.plates[seg][2]>>8)-(cameraY>>8),1,false);
                        }
                    }
                    break;
                }
            }
            break;

            case 2:
            {
                switch (viewMode)
                {
                    case 1:
                    {
                        for (int seg=0;seg<Level.plates.length;seg++)
                        {
                            // In screenType 2 each plate is drawn with cliff sprite 24 when that
                            // sprite's box overlaps the view. Code 51 is drawn with plate sprite
                            // 11 and skips the visibility test.
                            if (overlapsView(1,2,24,Level.plates[seg][1],Level.plates[seg][2])||Level.plates[seg][0]-40==11)
                            {
                                if (Level.plates[seg][0]!=51)
                                {
                                    cliffSmall[24].draw(g,(Level.plates[seg][1]>>9)-(cameraX>>8),(Level.plates[seg][2]>>9)-(cameraY>>8),1,false);
                                }
                                else
                                {
                                    plateSmall[11].draw(g,(Level.plates[seg][1]>>9)-(cameraX>>8),(Level.plates[seg][2]>>9)-(cameraY>>8),1,false);
                                }
                            }
                        }
                    }
                    break;

                    case 2:
                    {
                        for (int seg=0;seg<Level.plates.length;seg++)
                        {
                            if (overlapsView(2,2,24,Level.plates[seg][1],Level.plates[seg][2])||Level.plates[seg][0]-40==11)
                            if (Level.plates[seg][0]!=51)
                            cliffLarge[24].draw(g,(Level.plates[seg][1]>>8)-(cameraX>>8),(Level.plates[seg][2]>>8)-(cameraY>>8),1,false);
                            else
                            plateLarge[11].draw(g,(Level.plates[seg][1]>>8)-(cameraX>>8),(Level.plates[seg][2]>>8)-(cameraY>>8),1,false);
                        }
                    }
                    break;
                }
            }
        }
    }


    /**
     * Platform codes are offset by 60; each visible one is drawn at its world position scaled for
     * the view.
     */
    private static void drawPlatforms(Graphics g)
    {
        switch (viewMode)
        {
            case 1:
            {
                for (int seg=0;seg<Level.platforms.length;seg++)
                {
                    if (overlapsView(1,4,Level.platforms[seg][0]-60,Level.platforms[seg][1],Level.platforms[seg][2]))
                    {
                        platformSmall[Level.platforms[seg][0]-60].draw(g,(Level.platforms[seg][1]>>9)-(cameraX>>8),(Level.platforms[seg][2]>>9)-(cameraY>>8),1,false);
                    }
                }
            }
            break;

            case 2:
            {
                for (int seg=0;seg<Level.platforms.length;seg++)
                {
                    if (overlapsView(2,4,Level.platforms[seg][0]-60,Level.platforms[seg][1],Level.platforms[seg][2]))
                    platformLarge[Level.platforms[seg][0]-60].draw(g,(Level.platforms[seg][1]>>8)-(cameraX>>8),(Level.platforms[seg][2]>>8)-(cameraY>>8),1,false);
                }
            }
            break;
        }
    }


    /**
     * Axis-aligned box test in world units with 8 fractional bits. The item at (x,y), sized like
     * sprite itemNumber of the chosen set (type 1 backgrounds, 2 cliffs, 3 plates, 4 platforms),
     * is tested against the camera rectangle. Boxes that only touch at an edge do not count as
     * overlapping.
     */
    private static boolean overlapsView(int viewMode, int type, int itemNumber, int x, int y)
    {

        switch (viewMode)
        {
            case 1:

                // In the half-scale view the camera and view size are doubled and sprite sizes
                // scaled by 512, so everything is compared in world units. cameraX 25600 (100 px
                // at half scale) becomes 51200, which is 200 world px.
                int cx=cameraX<<1;
                int cy=cameraY<<1;

                switch (type)
                {
                    case 1:
                    if (cx<x+(backgroundSmall[itemNumber].getWidth()<<9)&&x<cx+(Display.viewWidth<<1)
                    &&cy<y+(backgroundSmall[itemNumber].getHeight()<<9)&&y<cy+(Display.viewHeight<<1))
                    {
                        return(true);
                    }
                    break;

                    case 2:
                    if (cx<x+(cliffSmall[itemNumber].getWidth()<<9)&&x<cx+(Display.viewWidth<<1)
                    &&cy<y+(cliffSmall[itemNumber].getHeight()<<9)&&y<cy+(Display.viewHeight<<1))
                    {
                        return(true);
                    }
                    break;

                    case 3:
                    if (cx<x+(plateSmall[itemNumber].getWidth()<<9)&&x<cx+(Display.viewWidth<<1)
                    &&cy<y+(plateSmall[itemNumber].getHeight()<<9)&&y<cy+(Display.viewHeight<<1))
                    {
                        return(true);
                    }
                    break;

                    case 4:
                    if (cx<x+(platformSmall[itemNumber].getWidth()<<9)&&x<cx+(Display.viewWidth<<1)
                    &&cy<y+(platformSmall[itemNumber].getHeight()<<9)&&y<cy+(Display.viewHeight<<1))
                    {
                        return(true);
                    }
                    break;
                }
            break;

            case 2:
            {
                // cx and cy come from the declaration under case 1, since the switch body is one
                // block; they are assigned here before use.
                cx=cameraX;
                cy=cameraY;

                switch (type)
                {

                    case 1:
                    if (cx<x+(backgroundLarge[itemNumber].getWidth()<<8)&&x<cx+Display.viewWidth
                    &&cy<y+(backgroundLarge[itemNumber].getHeight()<<8)&&y<cy+Display.viewHeight)
                        {
                            return(true);
                        }
                    break;

                    case 2:
                    if (cx<x+(cliffLarge[itemNumber].getWidth()<<8)&&x<cx+Display.viewWidth
                    &&cy<y+(cliffLarge[itemNumber].getHeight()<<8)&&y<cy+Display.viewHeight)
                        {
                            return(true);
                        }
                    break;

                    case 3:
                    if (cx<x+(plateLarge[itemNumber].getWidth()<<8)&&x<cx+Display.viewWidth
                    &&cy<y+(plateLarge[itemNumber].getHeight()<<8)&&y<cy+Display.viewHeight)
                        {
                            return(true);
                        }
                    break;

                    case 4:
                    if (cx<x+(platformLarge[itemNumber].getWidth()<<8)&&x<cx+Display.viewWidth
                    &&cy<y+(platformLarge[itemNumber].getHeight()<<8)&&y<cy+Display.viewHeight)
                        {
                            return(true);
                        }
                    break;
                }

            }
        }

        return(false);
    }

    /**
     * Static entry point that runs snapCamera on the GameScreen held in JupiterLander.game.
     */
    public static void snapView()
    {
        JupiterLander.game.snapCamera();
    }

    /**
     * Second Lander used in state 16: update() calls its updateSimulator, and paint and
     * drawOverlay call its paintOverlay.
     */
    public static Lander overlay=new Lander();


    public static String outOfFuelLines[];


    /**
     * Draws the simulator panel: it clips to a band 2*Lander.viewRange tall between the side
     * borders, fills a black box inside borderSize, and adds a white centre line and the centred
     * text. The overlay lander is painted only once viewRange equals viewLimit. In Lander modes 4
     * and 5 a 2 px red or green marker is drawn at markerA or markerB scaled by >>9, and the full
     * clip is restored at the end.
     */
    public static void drawOverlay(Graphics g)
    {
        g.setFont(font);
        g.setClip(borderSize,(Display.height/2-Lander.viewRange),(Display.width-borderSize*2),(Lander.viewRange*2));

        g.setColor(0);
        g.fillRect(borderSize,borderSize,Display.width-borderSize*2,Display.height-borderSize*2);
        g.setColor(0xffffff);
        g.fillRect(borderSize,Display.height>>1,(Display.width-borderSize*2),2);

        for (int line=0;line<simulatorLines.length;line++)
        {
            // Lines after the first are pushed down by an extra half line, which separates the
            // first line from the rest.
            g.drawString(simulatorLines[line],(Display.width-font.stringWidth(simulatorLines[line]))>>1,borderSize+2+(line>0?(font.getHeight())>>1:0)+line*font.getHeight(),0);
        }

        if (Lander.viewRange==Lander.viewLimit)overlay.paintOverlay(g);

        if (Lander.mode==4)
        {
            g.setColor(0xff0000);
            g.fillRect((Lander.markerA[0])>>9,(Lander.markerA[1])>>9,2,2);
        }

        if (Lander.mode==5)
        {
            g.setColor(0x00ff00);
            g.fillRect((Lander.markerB[0])>>9,(Lander.markerB[1])>>9,2,2);
        }


        g.setClip(0,0,Display.width,Display.height);
    }

    /**
     * Draws only the altimeter gauge and marker, with the same scale, clamps and mode 7 blinking
     * as drawStatusBar, clipped to the simulator band.
     */
    public static final void drawFuelGauge(Graphics g)
    {
        g.setClip(borderSize,(Display.height/2-Lander.viewRange),(Display.width-borderSize),(Lander.viewRange*2));

        int ALTIMETER_MAXWIDTH=Display.width/20;
        int ALTIMETER_MAXHEIGHT=Display.height>>1;
        int ALTIMETER_X=Display.width-(ALTIMETER_MAXWIDTH+2);
        int ALTIMETER_Y=Display.height>>2;


        int hei=Display.height>>1;

        int altitude=hei;

        if (state==7||state==6||state==14||state==12)
        {
            altitude=hei+Lander.landingVelY/50;

            if (altitude>ALTIMETER_Y+ALTIMETER_MAXHEIGHT-2)
                altitude=ALTIMETER_Y+ALTIMETER_MAXHEIGHT-2;
            else
            if (altitude<ALTIMETER_Y+2) altitude=ALTIMETER_Y+2;
        }
        else
        {
            altitude=hei+Lander.velocityY/50;

            if (altitude>ALTIMETER_Y+ALTIMETER_MAXHEIGHT-2)
                altitude=ALTIMETER_Y+ALTIMETER_MAXHEIGHT-2;
            else
            if (altitude<ALTIMETER_Y+2) altitude=ALTIMETER_Y+2;
        }

        g.setFont(font);
        g.setColor(0);
        g.fillRect(ALTIMETER_X-1,ALTIMETER_Y-1,ALTIMETER_MAXWIDTH+2,ALTIMETER_MAXHEIGHT+2);

        g.setColor(0x32375e);
        g.fillRect(ALTIMETER_X,ALTIMETER_Y,ALTIMETER_MAXWIDTH,ALTIMETER_MAXHEIGHT);

        g.setColor(0x36a400);
        g.fillRect(ALTIMETER_X,Display.height>>1,ALTIMETER_MAXWIDTH,15);

        if ((Lander.mode==7&&(frameCount%8)/4==0)||Lander.mode!=7)
        {
            g.setColor(0xffffff);
            g.fillRect(ALTIMETER_X,altitude,ALTIMETER_MAXWIDTH,1);
        }

    }

    /**
     * Drops every tile sprite and pre-rendered image and releases the lander images. Nulling
     * cliffSmall[0] makes the next loadTiles load a full set again, which is what lets a different
     * screenType's tiles be loaded.
     */
    public static void releaseResources()
    {
        // Each loop clears a small and a large array together, which works because every pair has
        // the same length (25, 12, 10 and 6).
        for (int sp=0;sp<cliffSmall.length;sp++)
        {
            cliffSmall[sp]=null;
            cliffLarge[sp]=null;
        }

        for (int sp=0;sp<plateSmall.length;sp++)
        {
            plateSmall[sp]=null;
            plateLarge[sp]=null;
        }

        for (int sp=0;sp<backgroundSmall.length;sp++)
        {
            backgroundSmall[sp]=null;
            backgroundLarge[sp]=null;
        }

        for (int sp=0;sp<platformSmall.length;sp++)
        {
            platformSmall[sp]=null;
            platformLarge[sp]=null;
        }

        smallStoneTile=null;
        largeStoneTile=null;
        smallSkyline=null;
        largeSkyline=null;

        Lander.release();
        System.gc();
    }

    /**
     * Copies the level, fuel, score, JupiterLander.GAME_GFX and the three landing counters into
     * SaveData.optionValues and saves. State 8 and a confirmed exit call it.
     */
    private static void saveProgress()
    {



        SaveData.optionValues[SaveData.levelIndex]=level;
        SaveData.optionValues[SaveData.fuelIndex]=Lander.fuel;
        SaveData.optionValues[SaveData.scoreIndex]=Lander.score;
        SaveData.optionValues[SaveData.gfxIndex]=JupiterLander.GAME_GFX;

        SaveData.optionValues[SaveData.x2Index]=Lander.landings2;
        SaveData.optionValues[SaveData.x5Index]=Lander.landings5;
        SaveData.optionValues[SaveData.x10Index]=Lander.landings10;

        SaveData.save(false);
    }

    /**
     * Writes -1 to the same seven slots saveProgress fills and saves, leaving the other options,
     * such as the unlock flag, as they are.
     */
    private static void clearProgress()
    {
        SaveData.optionValues[SaveData.levelIndex]=-1;
        SaveData.optionValues[SaveData.fuelIndex]=-1;
        SaveData.optionValues[SaveData.scoreIndex]=-1;
        SaveData.optionValues[SaveData.gfxIndex]=-1;

        SaveData.optionValues[SaveData.x2Index]=-1;
        SaveData.optionValues[SaveData.x5Index]=-1;
        SaveData.optionValues[SaveData.x10Index]=-1;

        SaveData.save(false);
    }

}
