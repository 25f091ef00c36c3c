import java.util.Vector;

/**
 * One level, read from /level<n>.txt: lines "world W H", "start X Y", "horizon Y", "route A B C",
 * then one "id x y" line per item, in pixels at full scale. Ids 0-24 are cliffs, 30-39
 * backgrounds, 40-51 plates and 60-65 platforms. Positions are kept in 8.8 fixed point.
 */
public final class Level
{
    public static int startX, startY, horizon, worldWidth, worldHeight;

    /**
     * Rows of id, x, y.
     */
    public static int[][] cliffs = new int[0][];
    public static int[][] plates = new int[0][];
    public static int[][] backgrounds = new int[0][];
    public static int[][] platforms = new int[0][];

    /**
     * Three indices into platforms: the legs of the intro flyover.
     */
    public static int[] route = new int[3];

    /**
     * Skyline tile widths, set by GameScreen.
     */
    public static int smallSkyStep, largeSkyStep;

    public void load(int n)
    {
        String[] lines = Text.readLines("/level" + n + ".txt");
        Vector cliffRows = new Vector(), plateRows = new Vector(), backgroundRows = new Vector(), platformRows = new Vector();

        for (int i = 0; i < lines.length; i++)
        {
            Vector words = new Vector();
            int start = 0;
            String line = lines[i].trim() + " ";
            for (int end = line.indexOf(' '); end >= 0; end = line.indexOf(' ', start))
            {
                if (end > start) words.addElement(line.substring(start, end));
                start = end + 1;
            }
            String name = (String) words.elementAt(0);
            int a = Integer.parseInt((String) words.elementAt(1));
            int b = words.size() > 2 ? Integer.parseInt((String) words.elementAt(2)) : 0;

            if (name.equals("world"))
            {
                worldWidth = a << 8;
                worldHeight = b << 8;
            }
            else if (name.equals("start"))
            {
                startX = a << 8;
                startY = b << 8;
            }
            else if (name.equals("horizon"))
            {
                horizon = a << 8;
            }
            else if (name.equals("route"))
            {
                route = new int[] { a, b, Integer.parseInt((String) words.elementAt(3)) };
            }
            else
            {
                int id = Integer.parseInt(name);
                int[] row = { id, a << 8, b << 8 };
                if (id < 30) cliffRows.addElement(row);
                else if (id < 40) backgroundRows.addElement(row);
                else if (id < 60) plateRows.addElement(row);
                else platformRows.addElement(row);
            }
        }
        cliffs = toTable(cliffRows);
        plates = toTable(plateRows);
        backgrounds = toTable(backgroundRows);
        platforms = toTable(platformRows);
    }

    private static int[][] toTable(Vector rows)
    {
        int[][] table = new int[rows.size()][];
        rows.copyInto(table);
        return table;
    }
}
