/*
 * Walks the level story by touching marker actors. touch puts the player on the first actor of a
 * type and runs one sprite update, and the tests expect StoryScript.stage to advance. The first
 * test covers a briefing that holds frames until fire, a detour that moves the view and brings in
 * type 28, and the return after it dies. The second test kills type 27 at stage 4.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StoryTest {
    static void touch(int type) {
        // find returns null when no active actor has this type, so touch then throws.
        Actor marker = Phone.find(type);
        Phone.player().position[0] = marker.position[0];
        Phone.player().position[1] = marker.position[1];
        Game.world.updateSprites();
    }

    @Test
    public void markersBriefingsAndTheDetour() throws Exception {
        Phone.setUp();
        Phone.startGame();
        Phone.frames(20);
        assertEquals(18176 / 16, PlayTest.mapX(Phone.find(4)));
        assertEquals(15616 / 16, PlayTest.mapY(Phone.find(4)));
        touch(4);
        assertEquals(1, StoryScript.stage);
        assertTrue(Game.briefing);
        int frame = Game.levelFrame;
        Phone.runLoop(200);
        assertEquals(frame, Game.levelFrame);
        Game.fireHeld = true;
        Phone.paint();
        assertFalse(Game.briefing);

        int[] view = {Viewport.scrollX, Viewport.scrollY};
        touch(4);
        assertEquals(2, StoryScript.stage);
        assertEquals(27648, Viewport.scrollX);
        assertEquals(1024, Game.map.tracker.scroll[1]);
        Actor boss = Phone.find(28);
        assertNotNull(boss);
        assertNull(Phone.find(4));
        // With one hit point left, a type 1 actor in state 2 placed on it makes the boss inactive
        // after one update.
        boss.hitPoints = 1;
        Phone.spawnOn(boss, 1, 2);
        Game.world.updateSprites();
        assertEquals(0, boss.active);

        touch(4);
        assertEquals(3, StoryScript.stage);
        // Clearing stage 3 returns the view to where it was before the detour.
        assertEquals(view[0], Viewport.scrollX);
        assertEquals(view[1], Viewport.scrollY);
        assertEquals("Mission Clear", Game.messenger.text[0].toString());
        assertNotNull(Phone.find(4));
        Phone.frames(3);
        Phone.paint();
    }

    @Test
    public void killingTheGuardAdvancesTheStage() throws Exception {
        Phone.setUp();
        Phone.startGame();
        StoryScript.stage = 3;
        touch(4);
        assertEquals(4, StoryScript.stage);
        Actor guard = Phone.find(27);
        guard.hitPoints = 1;
        Phone.spawnOn(guard, 1, 2);
        Game.world.updateSprites();
        assertEquals(5, StoryScript.stage);
        assertNotNull(Phone.find(4));
    }
}
