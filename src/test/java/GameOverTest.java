import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import org.microemu.MIDletBridge;

/**
 * Game over with a score that makes the table: the name is asked, stored in its sorted place,
 * and the table is shown until Exit.
 */
public class GameOverTest
{
    @Test
    public void qualifyingScoreAsksTheNameAndShowsTheTable() throws Exception
    {
        // A saved game on level 1 with no fuel left and a score for sixth place.
        Phone.saved(new int[] { SaveData.miniIndex, 1, SaveData.levelIndex, 1, SaveData.fuelIndex, 0, SaveData.scoreIndex, 55000 });
        Phone.start();
        synchronized (Display.get())
        {
            assertEquals(55000, Lander.score);
            Phone.tap(-5);
            assertTrue(Phone.until(() -> GameScreen.state == 6 || GameScreen.state == 5, 400));
            assertTrue(Phone.until(() -> Lander.ready, 40));
            Phone.tap(-5);
            assertEquals(10, GameScreen.state);
            Phone.tap(-5);
        }
        JupiterLander midlet = (JupiterLander) MIDletBridge.getCurrentMIDlet();
        TextBox nameBox = (TextBox) Phone.shown(TextBox.class);
        nameBox.setString("Zed");
        midlet.commandAction(midlet.okCommand, nameBox);

        assertEquals("Zed", SaveData.highNames[5]);
        assertEquals(55000, SaveData.highScores[5]);
        assertEquals(60000, SaveData.highScores[4]);
        assertEquals(10000, SaveData.highScores[9]);
        Form table = (Form) Phone.shown(Form.class);
        assertEquals(10, table.size());
        // Stored: a fresh read of the record store has it too.
        SaveData.load();
        assertEquals("Zed", SaveData.highNames[5]);

        midlet.commandAction(midlet.exitCommand, table);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
