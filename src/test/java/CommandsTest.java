/*
 * Pause stops levelFrame from advancing on the loop thread, and resume starts it again. Restart
 * returns to screen 0 with the title in state 1, and the next title update clears the phase flags
 * and offers Start in place of Restart.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class CommandsTest {
    @Test
    public void pauseResumeAndRestart() throws Exception {
        Phone.setUp();
        MainCanvas canvas = Phone.canvas;
        Phone.startGame();
        Thread loop = Phone.startLoop();
        canvas.commandAction(canvas.cmdPause, canvas);
        assertTrue(canvas.paused);
        assertTrue(Phone.commands().contains(canvas.cmdResume));
        assertFalse(Phone.commands().contains(canvas.cmdPause));
        // The wait lets the loop settle on pause before the frame count is read.
        Thread.sleep(500);
        int frame = Game.levelFrame;
        Thread.sleep(100);
        assertEquals(frame, Game.levelFrame);
        canvas.commandAction(canvas.cmdResume, canvas);
        assertFalse(canvas.paused);
        assertTrue(Phone.commands().contains(canvas.cmdPause));
        Thread.sleep(300);
        assertTrue(Game.levelFrame > frame);
        Phone.stopLoop(loop);
        assertFalse(loop.isAlive());

        Game.briefing = true;
        canvas.commandAction(canvas.cmdRestart, canvas);
        assertEquals(0, Game.screen);
        assertEquals(1, Game.inputHandler.state);
        // The reset itself happens in the title's update, not in the command.
        Game.inputHandler.update();
        assertFalse(Game.briefing);
        assertFalse(Game.inputHandler.resetRequested);
        assertTrue(Phone.commands().contains(canvas.cmdStart));
        assertFalse(Phone.commands().contains(canvas.cmdRestart));
    }
}
