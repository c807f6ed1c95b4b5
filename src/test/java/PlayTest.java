/*
 * Plays a started game frame by frame with key presses. Moving right and then up checks player
 * travel, view scrolling and a stop before the top edge. Firing after facing left checks the
 * shot's direction, and key 1 at a later stage checks a three-shot volley.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest {
    /**
     * Map column: scroll and position are each divided by 16 and added to half the view width; for
     * example scrollX 32, width 11 and position 48 give 2 + 5 + 3 = 10.
     */
    static int mapX(Actor actor) {
        return Viewport.scrollX / 16 + Game.map.width / 2 + actor.position[0] / 16;
    }

    static int mapY(Actor actor) {
        return Viewport.scrollY / 16 + Game.map.height / 2 + actor.position[1] / 16;
    }

    @Test
    public void playerMovesTheViewFollowsAndWallsBlock() throws Exception {
        Phone.setUp();
        Phone.startGame();
        Actor player = Phone.player();
        int x = mapX(player);
        Phone.canvas.keyPressed(Phone.RIGHT);
        Phone.frames(40);
        Phone.canvas.keyReleased(Phone.RIGHT);
        // Forty frames of right move the player 80 columns, and the tracker scroll and
        // Viewport.scrollX agree.
        assertEquals(x + 80, mapX(player));
        assertTrue(Game.map.tracker.scroll[0] > 0);
        assertEquals(Game.map.tracker.scroll[0], Viewport.scrollX);
        assertTrue(player.position[0] / 16 <= Game.viewBounds[3] + 2);

        Phone.canvas.keyPressed(Phone.UP);
        Phone.frames(60);
        Phone.canvas.keyReleased(Phone.UP);
        // After sixty frames up the player stops at row 32 while scrollY stays 0 and the player is
        // still active.
        assertEquals(0, Viewport.scrollY);
        assertEquals(32, mapY(player));
        assertEquals(1, player.active);
        Phone.paint();
    }

    @Test
    public void fireShootsTheFacingWayAndKeyOneSwitchesTheVolley() throws Exception {
        Phone.setUp();
        Phone.startGame();
        Phone.canvas.keyPressed(Phone.LEFT);
        Phone.frame();
        Phone.canvas.keyReleased(Phone.LEFT);
        Phone.canvas.keyPressed(Phone.FIRE);
        Phone.canvas.keyReleased(Phone.FIRE);
        // Row 2 holds shots; slot 0 takes this one, and its facing of 96 follows from the player
        // having faced left.
        Actor shot = Game.world.sprites[2][0];
        assertEquals(1, shot.active);
        assertEquals(96, shot.facing);
        int x = shot.position[0];
        Phone.frame();
        assertTrue(shot.position[0] < x);

        // Stage 6 is set directly; key 1 then turns the volley on, and nine frames leave three
        // active shots in row 2.
        StoryScript.stage = 6;
        Phone.frames(20);
        Phone.canvas.keyPressed('1');
        assertTrue(Game.story.volley);
        Phone.canvas.keyPressed(Phone.FIRE);
        Phone.canvas.keyReleased(Phone.FIRE);
        Phone.frames(9);
        assertEquals(3, Game.story.volleyShot);
        int shots = 0;
        for (int slot = 0; slot < Game.slotCount; slot++)
            shots += Game.world.sprites[2][slot].active;
        assertEquals(3, shots);
    }
}
