import static org.junit.Assert.*;

import org.junit.Test;

public class CommandsTest {
    @Test
    public void pauseResumeAndRestart() throws Exception {
        Phone.setUp();
        MainCanvas canvas = Phone.canvas;
        Phone.startGame();
        canvas.commandAction(canvas.cmdPause, canvas);
        assertTrue(canvas.paused);
        assertTrue(Phone.commands().contains(canvas.cmdResume));
        assertFalse(Phone.commands().contains(canvas.cmdPause));
        canvas.commandAction(canvas.cmdResume, canvas);
        assertFalse(canvas.paused);
        assertTrue(Phone.commands().contains(canvas.cmdPause));

        Game.briefing = true;
        canvas.commandAction(canvas.cmdRestart, canvas);
        assertEquals(0, Game.nextState);
        assertEquals(1, Game.inputHandler.state);
        Game.inputHandler.update();
        assertFalse(Game.briefing);
        assertFalse(Game.inputHandler.resetRequested);
        assertTrue(Phone.commands().contains(canvas.cmdStart));
        assertFalse(Phone.commands().contains(canvas.cmdRestart));
    }
}
