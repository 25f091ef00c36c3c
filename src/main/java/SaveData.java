/*
 * Keeps the game's high-score table and option values in memory and stores them in one MIDP record
 * store as alternating key and value records. Values live in two parallel Vectors under lowercase
 * keys: putInt and putString fill them, readInt and readString look them up, and loadFromStore and
 * saveToStore copy them between the Vectors and the store. load must run first. It fills the
 * Vectors from the store, or writes defaults when nothing is found, then copies them into
 * highNames, highScores, optionValues and JupiterLander's flags. save and addHighScore go the
 * other way and rewrite the store.
 */
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class SaveData {
// <editor-fold defaultstate="collapsed" desc="Variables">
    private static String recordStoreName = "juland";
    
    public static String[] slotNames = new String[5];
    public static String[] slotTexts = new String[5];
    public static int selectedSlot = 0;
    
    /**
     * Parallel with recordValues: the key at index i names the value at index i, and this order
     * matches the order of the record pairs in the store.
     */
    private static Vector recordKeys = new Vector();
    private static Vector recordValues = new Vector();
    
    /**
     * Number of table rows that are read, written and checked; the score and name arrays are sized
     * from defaultNames, which also has ten entries.
     */
    public static int highScoreCount = 10;
    /**
     * Sorted highest first, which rankOf relies on when it derives a rank from the first entry a
     * score beats.
     */
    private final static int[] defaultScores = { 100000, 90000, 80000, 70000, 60000, 50000, 30000, 20000, 10000, 5000 };
    private final static String[] defaultNames = { "Anna", "Bruno", "Cleo", "Dora", "Emil", "Frida", "Gus", "Hanne", "Ivo", "Jens" };
    public static String[] storedNames = new String[defaultNames.length];
    public static int[] storedScores = new int[defaultNames.length];
    /**
     * highNames and highScores start as the very same arrays as storedNames and storedScores, so
     * writes through one pair show in the other; resetScores points them back there.
     */
    public static String[] highNames = storedNames;
    public static int[] highScores = storedScores;
    public static int lastRank = 0;
        
    /**
     * Keys are lowercased before they are stored or looked up, so "SCORE" and "score" refer to the
     * same entry.
     */
    public static String vibraKey = "Vib", soundKey = "Sou", c64Key = "C64", lvlKey = "LVL", fuelKey = "FUEL", scoreKey = "SCORE", gfxKey = "GFX", x2Key = "X2", x5Key = "X5", x10Key = "X10", miniKey= "MINI";
    /**
     * Positions in optionValues, matching optionKeys; position 1 is the sound flag, which save
     * uses directly by number.
     */
    public static int vibraIndex = 0;
    public static int c64Index = 2;
    public static int levelIndex = 3;
    public static int fuelIndex = 4;
    public static int scoreIndex = 5;
    public static int gfxIndex = 6;
    public static int x2Index = 7;
    public static int x5Index = 8;
    public static int x10Index = 9;
    public static int miniIndex = 10;
    
    private static final String[] optionKeys = { vibraKey, soundKey, c64Key, lvlKey, fuelKey, scoreKey, gfxKey, x2Key, x5Key, x10Key, miniKey };
    /**
     * Default per option, in optionKeys order; the lvl through x10 slots start at -1 and the
     * others at 0.
     */
    private static final int[] optionDefaults = { 0, 0, 0, -1, -1, -1, -1, -1, -1, -1, 0 };
    public static int[] optionValues = { 0, 0, 0, -1, -1, -1, -1, -1, -1, -1, 0 };
// </editor-fold>    
    
    public static void load() {
        // found is false when the store is absent or opening or reading it throws; defaults are
        // then put in the Vectors and written out, so readOptions finds every key.
        boolean found = loadFromStore();
        if (!found) {
            System.out.println("Load RMS failed!");
            
            writeDefaults();
            saveToStore();
        }
        readOptions();
    }
    
    private static void writeDefaults() {
        for (int i = 0; i < defaultNames.length; i++) {
            for (int j = 0; j < highScoreCount; j++) {
                // Names go under "high0" to "high9" and scores under "highi0" to "highi9".
                putString("high" + j, defaultNames[j]);
                putInt("highi" + j, defaultScores[j]);
            }
        }
        for (int i = 0; i < optionKeys.length; i++) {
            putInt(optionKeys[i], optionDefaults[i]);
        }
    }
    
    private static void readOptions() {
        // A key that is absent gives a null name or a 0 value, because readString and readInt
        // return those for missing records.
        for (int i = 0; i < highScoreCount; i++) {
            highNames[i] = readString("high" + i );
            highScores[i] = readInt("highi" +i);
        }
        for (int i = 0; i < optionValues.length; i++) {
            optionValues[i] = readInt(optionKeys[i]);
        }
        
        // Any nonzero stored value turns vibration on.
        if (optionValues[vibraIndex] == 0) {
            JupiterLander.vibraEnabled = false;
            System.out.println("vibra: off");
        } else {
            System.out.println("vibra: on");
            JupiterLander.vibraEnabled = true;
        }
// <editor-fold defaultstate="collapsed" desc="logging">
        System.out.println("savegame data: ");
        System.out.println("level: " + optionValues[levelIndex]);
        System.out.println("fuel: " + optionValues[fuelIndex]);
        System.out.println("score:" + optionValues[scoreIndex]);
        System.out.println("gfx:" + optionValues[gfxIndex]);
        System.out.println("x2:" + optionValues[x2Index]);
        System.out.println("x5:" + optionValues[x5Index]);
        System.out.println("x10:" + optionValues[x10Index]);
// </editor-fold>                
        JupiterLander.c64Unlocked = optionValues[c64Index];
    }
    
    /**
     * true writes only the score table and false only the options; either way saveToStore then
     * writes every entry in the Vectors.
     */
    public static void save(boolean highscores) {
        if (highscores) {
            for (int i = 0; i < highScoreCount; i++) {
                putString("high"+i, highNames[i]);
                putInt("highi"+i, highScores[i]);
            }
        } else {
            // The live vibration and sound flags are copied into slots 0 and 1 first, so the
            // stored options match the current settings.
            if (JupiterLander.vibraEnabled) optionValues[vibraIndex] = 1; else optionValues[vibraIndex] = 0;
            if (JupiterLander.soundsEnabled) optionValues[1] = 1; else optionValues[1] = 0;
            
            for (int i = 0; i < optionValues.length; i++) {
                putInt(optionKeys[i], optionValues[i]);
            }
        }
        saveToStore();
    }

    /**
     * True when the score is strictly above at least one of the first highScoreCount entries;
     * tying the lowest score does not qualify.
     */
    public static boolean qualifiesForHighScore(int score) {
        for (int i = 0; i < highScoreCount; i++) {
            if(score > highScores[i]) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Because the table is sorted highest first, the first entry beaten gives the 1-based rank:
     * against the defaults, 95000 first beats 90000 at index 1 and ranks 2. When nothing is beaten
     * it returns 0 and leaves lastRank unchanged.
     */
    private static int rankOf(int score) {
        for (int i = 0; i < highScores.length; i++) {
            if(score > highScores[i]) {
                lastRank = 1 + i;
                return lastRank;
            }
        }
        return 0;
    }
    
    public static void resetScores() {
        highNames = storedNames;
        highScores = storedScores;
    }

    public static boolean addHighScore(String name, int score) {
        int rank = rankOf(score);
        
        if (rank > 0) {
            // Finds the first lowest entry and overwrites it with the new score, then the sort
            // moves it into place; for example, 95000 replaces 5000 at index 9 and ends at index
            // 1.
            int smallestScore = 999999999;
            int argMin = 0;
            for (int i = 0; i < highScores.length; i++) {
                if(smallestScore > highScores[i]) {
                    smallestScore = highScores[i];
                    argMin = i;
                }
            }
            highScores[argMin] = score;
            highNames[argMin] = name;
            
            // Insertion sort
            for (int i = 1; i < highScores.length; i++) {
                int t0 = highScores[i];
                String t1 = highNames[i];
        
                int j = i;
                
                // The strict > keeps earlier entries ahead of equal ones, so a new score tied with
                // an existing one stays after it.
                while((j > 0) && (t0 > highScores[j-1])) {
                    highScores[j] = highScores[j-1];
                    highNames[j] = highNames[j-1];
                    j--;
                }
                
                highScores[j] = t0;
                highNames[j] = t1;
            }
            
// <editor-fold defaultstate="collapsed" desc="debug sorted scores">
                for (int i = 0; i < highScores.length; i++) {
                    System.out.println("" + highScores[i] + " <-> " + highNames[i]);
                }
// </editor-fold>                
                
            save(true);

            return true;
        } else {
            return false;
        }
    }
    
// <editor-fold defaultstate="collapsed" desc="Store stuff">
    private static boolean recordStoreExists() {
        // A null list or no matching name makes load treat the data as missing.
        String [] recordStores = RecordStore.listRecordStores();
        if( recordStores == null )
            return false;
        for( int i = 0; i < recordStores.length; i++ ) {
            if (recordStoreName.equals(recordStores[i]))
                return true;
        }
        return false;
    }

    private static boolean loadFromStore() {
        // Nothing to load if the record store does not exist
        if( !recordStoreExists() )
            return false;

        RecordStore rs;
        try {
            rs = RecordStore.openRecordStore(recordStoreName, true );
            int records = rs.getNumRecords();
            // Records come in pairs with ids starting at 1: id 2i+1 holds the key bytes and id
            // 2i+2 the value; an odd trailing record is ignored.
            for( int i = 0; i < (records>>1); i++ ) {
                byte[] key = rs.getRecord((2*i+0) + 1);
                byte[] val = rs.getRecord((2*i+1) + 1);
                putRecord(new String(key), val);
            }
            rs.closeRecordStore();
            return true;
        }
        catch( Exception e ) {
            return false;
        }
    }
    
    public static void saveToStore() {
        RecordStore rs = null;
        try {            
            rs = RecordStore.openRecordStore(recordStoreName, true );
            int records = rs.getNumRecords();
            
            // Pairs already in the store are overwritten in place, in Vector order; Vector entries
            // beyond them are appended below as new key and value records.
            for( int i = 0; i < records/2; i++ ) {                
                byte[] key = ((String) recordKeys.elementAt(i)).getBytes();
                byte[] val = (byte[]) recordValues.elementAt(i);
                rs.setRecord((2*i+0) + 1, key, 0, key.length);
                rs.setRecord((2*i+1) + 1, val, 0, val.length);
            }
            // With 4 records (2 pairs) and 22 keys, keys 0 and 1 are overwritten above and keys 2
            // to 21 are appended here.
            for( int i = 0; i < recordKeys.size() - records/2; i++ ) {
                byte[] key = ((String) recordKeys.elementAt(i + records/2)).getBytes();
                byte[] val = (byte[]) recordValues.elementAt(i + records/2);
                rs.addRecord(key, 0, key.length);
                rs.addRecord(val, 0, val.length);
            }
            rs.closeRecordStore();
        }
        catch( Exception e ) {
            System.out.println(e);
            try {
                if (rs != null) rs.closeRecordStore();
            } catch( Exception ce ) {
            }
        }
    }
    
    private static byte[] findRecord(String key) {       
        // Lowercased the same way putRecord stores keys.
        key = key.toLowerCase();
        for (int i = 0; i < recordKeys.size(); i++) {
            String t = (String) recordKeys.elementAt(i);
            if(t.equals(key)) {
                return (byte[]) recordValues.elementAt(i);
            }            
        }
        return null;
    }    
    
    private static String readString(String key) {
        byte[] value = findRecord(key);
        if (value != null) {
            return new String(value);
        } else {
            return null;
        }
    }
    
    private static int readInt(String key) {
        byte[] value = findRecord(key);
        if (value != null) {
            // Int values are five bytes: four big-endian bytes of the value followed by a check
            // byte. Each byte is made unsigned, the check value is recomputed from the low four
            // bits of the first four and compared with the fifth; a mismatch or a missing key
            // gives 0.
            int p0 = value[0] < 0 ? value[0] + 256 : value[0],
                p1 = value[1] < 0 ? value[1] + 256 : value[1],
                p2 = value[2] < 0 ? value[2] + 256 : value[2],
                p3 = value[3] < 0 ? value[3] + 256 : value[3],
                p4 = value[4] < 0 ? value[4] + 256 : value[4],
                test = 15 - (p0 & 15) + 64 - (p1 & 15) + 32 - (p2 & 15) + 15 - (p3 & 15);
            if (test != p4) {
                System.out.println("CRC-fail in variable '" + key + "'");
                return 0;
            } else {
                // Shift-and-add wraps in int arithmetic, so negative values survive the round
                // trip: four 0xFF bytes give -1.
                return ((p0 << 24) + (p1 << 16) + (p2 << 8) + (p3 << 0));
            }
        } else {
            return (0);
        }
    }
    
    private static void putString(String key, String val) {
        putRecord(key, val.getBytes());
    }
    
    public static void putInt(String key, int val) {
         // Example: putInt(5) makes bytes 0, 0, 0, 5 and check 15+64+32+15-5 = 121; readInt
         // recomputes 121 and returns 5. The check always lies between 66 and 126, so it fits one
         // byte.
         int p0 = ((val>>24) & 255),
             p1 = ((val>>16) & 255),
             p2 = ((val>>8) & 255),
             p3 = ((val>>0) & 255),
             test = (15 - (p0 & 15) + 64 - (p1 & 15) + 32 - (p2 & 15) + 15 - (p3 & 15));
         byte[] barr = new byte[5];
         barr[0] = (byte) p0;
         barr[1] = (byte) p1;
         barr[2] = (byte) p2;
         barr[3] = (byte) p3;
         barr[4] = (byte) (test & 255);
         putRecord(key, barr);
    }
    
    /**
     * An existing key keeps its position and only its value changes; a new key is appended to the
     * end of both Vectors, so indexes stay aligned.
     */
    private static void putRecord(String key, byte[] val) {
        
        key = key.toLowerCase();
        for (int i = 0; i < recordKeys.size(); i++) {
            String t = (String) recordKeys.elementAt(i);
           
            if(t.equals(key)) {
                recordValues.setElementAt(val, i);
                return;
            }
        }
        
        recordKeys.addElement(key);
        recordValues.addElement(val);
    }  

    /**
     * Resets all ten high scores, but only the options from c64Index on. The vibration and
     * sound flags in slots 0 and 1 are then taken from the game by save(false).
     */
    public static final void resetToDefaults() {
        for (int i = 0; i < defaultScores.length; i++) {
            highNames[i] = defaultNames[i];
            highScores[i] = defaultScores[i];
        }
        // Scores are written first and then the options, and each save call rewrites the store.
        save(true);

        for (int i = c64Index; i < optionValues.length; i++) {
            optionValues[i] = optionDefaults[i];
        }
        save(false);
    }
// </editor-fold>
}
