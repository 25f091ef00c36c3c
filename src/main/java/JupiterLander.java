import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: loads the settings and the saved game, runs the GameScreen and, when it ends, asks
 * for a high-score name and shows the table, or ends.
 */
public final class JupiterLander extends MIDlet implements CommandListener, Runnable
{
    public static boolean vibraEnabled = false;
    public static boolean soundsEnabled = false;
    public static boolean gotoHighscore = false;
    /**
     * 1 once the C64 terrain is unlocked.
     */
    public static int c64Unlocked = 0;
    /**
     * The screen type: 1 the normal terrain, 2 the C64 one.
     */
    public static int GAME_GFX = 1;
    public static GameScreen game = null;
    public static javax.microedition.lcdui.Display lcdDisplay = null;

    private TextBox nameBox = null;
    Command okCommand = null;
    Command exitCommand = null;

    protected void startApp()
    {
        lcdDisplay = javax.microedition.lcdui.Display.getDisplay(this);
        // A start after pauseApp goes on with the game that runs.
        if (game != null) return;

        // The screen size is known before GameScreen is touched: its statics read it.
        lcdDisplay.setCurrent(new Display());
        SaveData.load();
        soundsEnabled = SaveData.optionValues[1] != 0;
        try
        {
            new SoundManager();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        GAME_GFX = c64Unlocked == 1 ? 2 : 1;
        GameScreen.setScreenType(GAME_GFX);

        if (SaveData.optionValues[SaveData.levelIndex] > 0)
        {
            GameScreen.level = SaveData.optionValues[SaveData.levelIndex];
            Lander.fuel = SaveData.optionValues[SaveData.fuelIndex];
            Lander.score = SaveData.optionValues[SaveData.scoreIndex];
            Lander.landings2 = SaveData.optionValues[SaveData.x2Index];
            Lander.landings5 = SaveData.optionValues[SaveData.x5Index];
            Lander.landings10 = SaveData.optionValues[SaveData.x10Index];
        }
        game = new GameScreen();
        // State 1 loads the level; GameScreen clears paused to leave.
        GameScreen.state = 1;
        game.paused = true;
        new Thread(this).start();
    }

    /**
     * Runs the game until it clears paused, then goes on as gotoHighscore says.
     */
    public void run()
    {
        Display.get().run(game);
        SoundManager.stopAll();
        if (!gotoHighscore)
        {
            quit();
        }
        else if (SaveData.qualifiesForHighScore(Lander.score))
        {
            nameBox = new TextBox(Text.get("EnterName"), "", 12, TextField.ANY);
            okCommand = new Command(Text.get("Ok"), Command.OK, 1);
            nameBox.addCommand(okCommand);
            nameBox.setCommandListener(this);
            lcdDisplay.setCurrent(nameBox);
        }
        else
        {
            showHighScores();
        }
    }

    private void showHighScores()
    {
        Form table = new Form(Text.get("Highscores"));
        for (int i = 0; i < SaveData.highScoreCount; i++)
        {
            table.append((i + 1) + ". " + SaveData.highNames[i] + "  " + SaveData.highScores[i] + "\n");
        }
        exitCommand = new Command(Text.get("MenuPaused_Exit"), Command.EXIT, 1);
        table.addCommand(exitCommand);
        table.setCommandListener(this);
        lcdDisplay.setCurrent(table);
    }

    public void commandAction(Command c, Displayable d)
    {
        if (c == okCommand)
        {
            SaveData.addHighScore(nameBox.getString(), Lander.score);
            showHighScores();
        }
        else if (c == exitCommand)
        {
            quit();
        }
    }

    private void quit()
    {
        destroyApp(true);
        notifyDestroyed();
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
        SoundManager.stopAll();
    }
}
