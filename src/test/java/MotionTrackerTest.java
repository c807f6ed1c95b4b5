/*
 * Drives MotionTracker.constrain and update on a started game with scroll and player coordinates
 * set by hand. It checks how far the view moves and whether the view-relative player is shifted
 * back to match.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MotionTrackerTest {
    @Test
    public void constrainScrollsPastTheBoundsAndClampsToTheMap() throws Exception {
        Phone.setUp();
        Phone.startGame();
        MotionTracker tracker = Game.map.tracker;
        int[] player = Phone.player().position;
        tracker.scroll[0] = 160;
        tracker.scroll[1] = 160;
        player[0] = 20 * 16;
        player[1] = 0;
        // From scroll 160 with the player at 320, the view steps one scrollStep of 32 to 192 and
        // the player drops to 288.
        tracker.constrain();
        assertEquals(192, tracker.scroll[0]);
        assertEquals(20 * 16 - 32, player[0]);
        assertEquals(160, tracker.scroll[1]);

        player[0] = -20 * 16;
        tracker.scroll[0] = 16;
        // Stepping 32 left from scroll 16 would go below zero, so the view clamps at 0 and the
        // player stays at -320.
        tracker.constrain();
        assertEquals(0, tracker.scroll[0]);
        assertEquals(-20 * 16, player[0]);

        player[1] = 20 * 16;
        tracker.scroll[1] = Game.map.mapHeight - 1;
        tracker.constrain();
        assertEquals(Game.map.mapHeight - 1, tracker.scroll[1]);
        assertEquals(20 * 16, player[1]);

        Game.viewBounds[3] = -99;
        player[0] = 50 * 16;
        tracker.scroll[0] = 160;
        tracker.constrain();
        assertEquals(160, tracker.scroll[0]);

        tracker.direction = 32;
        // A direction of 32 followed by a speed of 32 moves the scroll from 160 to 192 and leaves
        // offset[0] at -32.
        tracker.update();
        tracker.speed = 32;
        tracker.update();
        assertEquals(192, tracker.scroll[0]);
        assertEquals(192, Viewport.scrollX);
        assertEquals(-32, tracker.offset[0]);
        tracker.scroll[0] = Game.map.mapWidth - 10;
        tracker.update();
        assertEquals(Game.map.mapWidth - 1, tracker.scroll[0]);
        // With viewFollowsPlayer at 0, the next update moves 32 past mapWidth - 1 and does not
        // clamp.
        Game.viewFollowsPlayer = 0;
        tracker.update();
        assertEquals(Game.map.mapWidth + 31, tracker.scroll[0]);
    }
}
