/*
 * Checks the text level loader: a level file written here must come back with its coordinates
 * scaled into 8.8 fixed point and its items split into tables by type, and every shipped level
 * must have a three-leg route inside the platform table, an in-world start and one platform for
 * each multiplier.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class LevelTest
{
    @Test
    public void loadFillsTablesInFixedPointAndReplacesTheLastLevel() throws Exception
    {
        // The file is written into the root of the test classes, where the loader's classpath
        // lookup for level 99 finds it.
        File root = new File(LevelTest.class.getResource("/").toURI());
        FileWriter out = new FileWriter(new File(root, "level99.txt"));
        out.write("world 500 600\nstart 100 50\nhorizon 400\nroute 2 0 1\n5 10 20\n35 30 40\n45 50 60\n62 70 80\n");
        out.close();

        Level level = new Level();
        // Loading level 1 first fills the tables, so the later asserts show that loading 99
        // replaces them rather than adding to them.
        level.load(1);
        level.load(99);
        assertEquals(500 << 8, Level.worldWidth);
        assertEquals(600 << 8, Level.worldHeight);
        assertEquals(100 << 8, Level.startX);
        assertEquals(50 << 8, Level.startY);
        assertEquals(400 << 8, Level.horizon);
        assertArrayEquals(new int[] { 2, 0, 1 }, Level.route);
        // level 1's items are gone
        assertArrayEquals(new int[][] { { 5, 10 << 8, 20 << 8 } }, Level.cliffs);
        assertArrayEquals(new int[][] { { 35, 30 << 8, 40 << 8 } }, Level.backgrounds);
        assertArrayEquals(new int[][] { { 45, 50 << 8, 60 << 8 } }, Level.plates);
        assertArrayEquals(new int[][] { { 62, 70 << 8, 80 << 8 } }, Level.platforms);
    }

    @Test
    public void shippedLevelsHaveRouteStartAndEachMultiplier()
    {
        for (int n = 1; n <= 10; n++)
        {
            new Level().load(n);
            String at = "level " + n;
            assertEquals(at, 3, Level.route.length);
            for (int i = 0; i < 3; i++) assertTrue(at, Level.route[i] >= 0 && Level.route[i] < Level.platforms.length);
            assertTrue(at, Level.startX >= 0 && Level.startX < Level.worldWidth);
            assertTrue(at, Level.startY >= 0 && Level.startY < Level.worldHeight);
            int[] multipliers = new int[3];
            // Platform types start at 60; (type - 60) / 2 maps 60 and 61 to slot 0, 62 to slot 1
            // and 64 to slot 2.
            for (int i = 0; i < Level.platforms.length; i++) multipliers[(Level.platforms[i][0] - 60) / 2]++;
            assertArrayEquals(at, new int[] { 1, 1, 1 }, multipliers);
        }
    }
}
