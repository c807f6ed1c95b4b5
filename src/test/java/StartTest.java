import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void startBuildsTheGameAndEntersTheSplash() throws Exception {
        Phone.setUp();
        assertEquals(20, Game.fps);
        assertEquals(2, Game.nextState);
    }
}
