import static org.junit.Assert.*;

import org.junit.Test;

public class MapScreenTest {
    @Test
    public void keyZeroOpensAndClosesTheMapWhichHoldsPlay() throws Exception {
        Phone.setUp();
        Phone.startGame();
        Phone.canvas.keyPressed('0');
        Phone.paint();
        assertTrue(Game.musicEnabled);
        Phone.paint();
        assertTrue(Game.gameOver);
        int frame = Game.yOrigin;
        Phone.runLoop(300);
        assertEquals(frame, Game.yOrigin);
        Phone.canvas.keyPressed('0');
        Phone.runLoop(300);
        assertFalse(Game.musicEnabled);
        assertTrue(Game.yOrigin > frame);
    }
}
