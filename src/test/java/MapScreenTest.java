/*
 * Checks that key '0' toggles the map: paints show and draw it, and 300 ms of the real loop leave
 * levelFrame unchanged; a second press hides it and frames advance again.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MapScreenTest {
    @Test
    public void keyZeroOpensAndClosesTheMapWhichHoldsPlay() throws Exception {
        Phone.setUp();
        Phone.startGame();
        Phone.canvas.keyPressed('0');
        Phone.paint();
        assertTrue(Game.mapShown);
        Phone.paint();
        assertTrue(Game.mapDrawn);
        int frame = Game.levelFrame;
        Phone.runLoop(300);
        assertEquals(frame, Game.levelFrame);
        Phone.canvas.keyPressed('0');
        Phone.runLoop(300);
        assertFalse(Game.mapShown);
        assertTrue(Game.levelFrame > frame);
    }
}
