import static org.junit.Assert.*;

import org.junit.Test;

public class LoadingTest {
    @Test
    public void levelLoadsInStepsAndFireStartsPlay() throws Exception {
        Phone.setUp();
        Game.nextState = 0;
        Game.sliding = true;
        Game.inputHandler.update();
        int progress = 0;
        for (int i = 0; i < 6; i++)
            progress += Game.audio.nextStage(Game.loadState);
        assertEquals(100, progress);
        assertTrue(Game.shaking);
        assertEquals(64, Game.map.cols);
        assertEquals(0, Game.audio.nextStage(Game.loadState));
        Phone.paint();
        assertEquals(0, Game.nextState);

        Game.sliding = true;
        Game.audio.nextStage(Game.loadState);
        assertEquals(1, Game.nextState);
        assertFalse(Game.scrolling);
        assertEquals(1, Phone.player().active);
        assertEquals(6, Phone.player().frameSetIndex);
        assertNotNull(Phone.find(4));
        Phone.paint();
    }
}
