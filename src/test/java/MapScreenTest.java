import static org.junit.Assert.*;

import org.junit.Test;

public class MapScreenTest {
    @Test
    public void keyZeroOpensAndClosesTheMap() throws Exception {
        Phone.setUp();
        Phone.startGame();
        Phone.canvas.keyPressed('0');
        Phone.paint();
        assertTrue(Game.musicEnabled);
        Phone.paint();
        assertTrue(Game.gameOver);
        Phone.canvas.keyPressed('0');
        Phone.paint();
        assertFalse(Game.musicEnabled);
    }
}
