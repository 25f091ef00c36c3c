/*
 * Exercises the record store behind SaveData: the default table, key and value records stored in
 * pairs, sorted insertion of a qualifying score, regrowth of a store holding too few records,
 * reset to defaults, and the check byte that guards each stored number.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class SaveDataTest
{
    private static final String[] NAMES = { "Anna", "Bruno", "Cleo", "Dora", "Emil", "Frida", "Gus", "Hanne", "Ivo", "Jens" };
    private static final int[] SCORES = { 100000, 90000, 80000, 70000, 60000, 50000, 30000, 20000, 10000, 5000 };

    @BeforeClass
    public static void boot()
    {
        Phone.boot();
    }

    /**
     * Deletes the store, so load() writes the defaults; map entry i is in records 2i+1 and 2i+2:
     * the 20 high-score keys, then the options.
     */
    private static void loadEmpty()
    {
        try
        {
            // Deleting fails when no store exists yet; that is ignored, since either way the next
            // load starts from an empty store.
            RecordStore.deleteRecordStore("juland");
        }
        catch (Exception e)
        {
        }
        SaveData.load();
    }

    private static byte[] record(int id) throws Exception
    {
        RecordStore rs = RecordStore.openRecordStore("juland", false);
        byte[] b = rs.getRecord(id);
        rs.closeRecordStore();
        return b;
    }

    private static void setRecord(int id, byte[] b) throws Exception
    {
        RecordStore rs = RecordStore.openRecordStore("juland", false);
        rs.setRecord(id, b, 0, b.length);
        rs.closeRecordStore();
    }

    /**
     * Four big-endian bytes and the check byte plus wrong.
     */
    private static byte[] number(int v, int wrong)
    {
        byte[] b = { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v, 0 };
        // Each byte's low nibble is subtracted from 15, 64, 32 and 15 in turn. For 7 the bytes are
        // 0, 0, 0, 7, giving 15 + 64 + 32 + 8 = 119; wrong = 1 makes it 120.
        b[4] = (byte) (15 - (b[0] & 15) + 64 - (b[1] & 15) + 32 - (b[2] & 15) + 15 - (b[3] & 15) + wrong);
        return b;
    }

    @Test
    public void highScoresQualifyAndStaySorted() throws Exception
    {
        loadEmpty();
        assertArrayEquals(NAMES, SaveData.highNames);
        assertArrayEquals(SCORES, SaveData.highScores);
        RecordStore rs = RecordStore.openRecordStore("juland", false);
        // 31 entries, each a key record followed by a value record: 20 high-score keys, then 11
        // options.
        assertEquals(62, rs.getNumRecords());
        rs.closeRecordStore();
        assertEquals("high0", new String(record(1)));
        assertEquals("Anna", new String(record(2)));
        assertEquals("vib", new String(record(41)));

        assertTrue(SaveData.qualifiesForHighScore(5001));
        // A score equal to the lowest one, 5000, does not qualify; one point more does.
        assertFalse(SaveData.qualifiesForHighScore(5000));
        assertTrue(SaveData.addHighScore("Zed", 55000));
        // lastRank counts from 1: sixth place is index 5 in the arrays, and the old last entry,
        // 5000, drops off the end.
        assertEquals(6, SaveData.lastRank);
        assertArrayEquals(new int[] { 100000, 90000, 80000, 70000, 60000, 55000, 50000, 30000, 20000, 10000 }, SaveData.highScores);
        assertArrayEquals(new String[] { "Anna", "Bruno", "Cleo", "Dora", "Emil", "Zed", "Frida", "Gus", "Hanne", "Ivo" },
            SaveData.highNames);
        // high5 and highi5 are entries 10 and 11
        assertEquals("Zed", new String(record(22)));
        assertArrayEquals(number(55000, 0), record(24));
        SaveData.load();
        assertEquals("Zed", SaveData.highNames[5]);

        int[] scores = (int[]) SaveData.highScores.clone();
        String[] names = (String[]) SaveData.highNames.clone();
        // After the insert the lowest score is 10000, so an equal score is refused and both arrays
        // stay unchanged.
        assertFalse(SaveData.addHighScore("Low", 10000));
        assertArrayEquals(scores, SaveData.highScores);
        assertArrayEquals(names, SaveData.highNames);
    }

    @Test
    public void savingOverAShorterStoreKeepsEveryEntry() throws Exception
    {
        loadEmpty();
        // a store of one pair, as a run that knew fewer keys left it
        RecordStore.deleteRecordStore("juland");
        RecordStore rs = RecordStore.openRecordStore("juland", true);
        rs.addRecord("high0".getBytes(), 0, 5);
        rs.addRecord("Anna".getBytes(), 0, 4);
        rs.closeRecordStore();
        // Saving over the one-pair store adds the missing records, so every entry gets its key and
        // its value back.
        SaveData.save(true);
        rs = RecordStore.openRecordStore("juland", false);
        assertEquals(62, rs.getNumRecords());
        rs.closeRecordStore();
        // Entry 1 is the first score key, so name keys and score keys alternate.
        assertEquals("highi0", new String(record(3)));
        assertEquals("mini", new String(record(61)));
    }

    @Test
    public void resetKeepsOnlyTheGameFlags() throws Exception
    {
        loadEmpty();
        SaveData.addHighScore("Zed", 95000);
        int[] options = { 0, 0, 1, 4, 500, 900, 1, 2, 3, 4, 1 };
        System.arraycopy(options, 0, SaveData.optionValues, 0, options.length);
        JupiterLander.vibraEnabled = true;
        JupiterLander.soundsEnabled = true;
        SaveData.resetToDefaults();
        // Slot 3, the level, and the six slots after it become -1 and the last slot 0, whatever
        // was copied in; the high-score table goes back to the defaults, which drops Zed.
        int[] want = { 1, 1, 0, -1, -1, -1, -1, -1, -1, -1, 0 };
        assertArrayEquals(want, SaveData.optionValues);
        assertArrayEquals(NAMES, SaveData.highNames);
        assertArrayEquals(SCORES, SaveData.highScores);
        // the map and the store hold them too: "vib" is entry 20, "lvl" entry 23
        SaveData.optionValues[SaveData.levelIndex] = 9;
        SaveData.load();
        assertArrayEquals(want, SaveData.optionValues);
        assertArrayEquals(number(1, 0), record(42));
        assertArrayEquals(number(-1, 0), record(48));
    }

    @Test
    public void numbersFailingTheirCheckReadAsZero() throws Exception
    {
        loadEmpty();
        assertEquals("lvl", new String(record(47)));
        // Record 48 is the level's value; a check byte one too high makes load read 0 instead of
        // 7.
        setRecord(48, number(7, 1));
        SaveData.load();
        assertEquals(0, SaveData.optionValues[SaveData.levelIndex]);
        setRecord(48, number(7, 0));
        SaveData.load();
        assertEquals(7, SaveData.optionValues[SaveData.levelIndex]);
        // All four bytes of -1 are 0xFF and still pass the check, so negative values survive a
        // load.
        setRecord(48, number(-1, 0));
        SaveData.load();
        assertEquals(-1, SaveData.optionValues[SaveData.levelIndex]);
    }
}
