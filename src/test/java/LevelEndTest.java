/*
 * The last spawn entry has type 40, an event. Running its frame starts the level ending, and
 * paint-and-frame rounds until the screen leaves 1 must end on the title with Start offered.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LevelEndTest {
    @Test
    public void lastSpawnEntryFadesOutAndEndsTheGameAfterTheLastLevel() throws Exception {
        Phone.setUp();
        Phone.startGame();
        int[] entries = Game.spawner.entries;
        // Entries are seven ints each, so length - 7 is the last entry's frame and length - 6 its
        // type.
        assertEquals(40, entries[entries.length - 6]);
        Game.levelFrame = entries[entries.length - 7];
        Phone.frame();
        assertTrue(Game.levelEnding);
        for (int i = 0; i < 30 && Game.screen == 1; i++) {
            Phone.paint();
            Phone.frame();
        }
        assertEquals(0, Game.screen);
        assertFalse(Game.loading);
        assertEquals(0, Game.levelNumber);
        assertTrue(Phone.commands().contains(Phone.canvas.cmdStart));
    }
}
