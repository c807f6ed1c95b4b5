import static org.junit.Assert.*;

import org.junit.Test;

public class LevelEndTest {
    @Test
    public void lastSpawnEntryFadesOutAndEndsTheGameAfterTheLastLevel() throws Exception {
        Phone.setUp();
        Phone.startGame();
        int[] entries = Game.spawner.entries;
        assertEquals(40, entries[entries.length - 6]);
        Game.yOrigin = entries[entries.length - 7];
        Phone.frame();
        assertTrue(Game.hasFocus);
        for (int i = 0; i < 30 && Game.nextState == 1; i++) {
            Phone.paint();
            Phone.frame();
        }
        assertEquals(0, Game.nextState);
        assertFalse(Game.scrolling);
        assertEquals(0, Game.loadState);
        assertTrue(Phone.commands().contains(Phone.canvas.cmdStart));
    }
}
