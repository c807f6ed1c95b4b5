/*
 * Checks what setUp leaves: settings read at start, canvas parts wired into Game, object record 0
 * with 6 hit points and none at index 9, and screen 2 with no commands.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void startReadsTheSettingsBuildsTheGameAndEntersTheSplash() throws Exception {
        Phone.setUp();
        assertEquals(1, Game.levelCount);
        assertEquals(50, Game.frameDelay);
        assertEquals(32, Game.scrollStep);
        assertEquals(-16, Game.viewBounds[0]);
        assertEquals(265, Game.objectRecordSize);
        assertSame(Phone.canvas, Game.gameCanvas);
        assertSame(Phone.canvas.viewport, Game.map);
        assertSame(Phone.canvas.title, Game.inputHandler);
        assertEquals(6, Game.world.objectDefs[0].hitPoints);
        assertNull(Game.world.objectDefs[9]);
        assertEquals(2, Game.screen);
        assertTrue(Phone.commands().isEmpty());
    }
}
