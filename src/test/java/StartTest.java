import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void startReadsTheSettingsBuildsTheGameAndEntersTheSplash() throws Exception {
        Phone.setUp();
        assertEquals(1, Game.difficulty);
        assertEquals(50, Game.frameDelay);
        assertEquals(32, Game.pressedKeys);
        assertEquals(-16, Game.keys[0]);
        assertEquals(265, Game.hudHeight);
        assertSame(Phone.canvas, Game.gameCanvas);
        assertSame(Phone.canvas.uiState, Game.map);
        assertSame(Phone.canvas.titleScreen, Game.inputHandler);
        assertEquals(6, Game.world.objectDefs[0].defaultFrameSet);
        assertNull(Game.world.objectDefs[9]);
        assertEquals(2, Game.nextState);
        assertTrue(Phone.commands().isEmpty());
    }
}
