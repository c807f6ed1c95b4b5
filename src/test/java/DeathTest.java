/*
 * hitPlayer makes the player vulnerable with 1 hit point, spawns a type 3 actor on it and runs one
 * sprite update, so the hit lands. The first test checks that a death costs a life and respawns
 * the player with 6 points, and that the last life leads to name entry. The second test respawns
 * the player at many view positions and checks that it can still walk.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class DeathTest {
    static void hitPlayer() {
        Game.vulnerable = 1;
        Phone.player().hitPoints = 1;
        Phone.spawnOn(Phone.player(), 3, 4);
        Game.world.updateSprites();
    }

    @Test
    public void deathCostsALifeAndTheLastEndsTheGameWithANameEntry() throws Exception {
        Phone.setUp();
        Phone.startGame();
        Game.score = 40;
        hitPlayer();
        assertEquals(9, Game.livesLeft);
        assertEquals(1, Phone.player().active);
        assertEquals(6, Phone.player().hitPoints);
        assertEquals(1, Game.screen);

        Game.livesLeft = 1;
        hitPlayer();
        assertEquals(0, Game.screen);
        InputHandler title = Game.inputHandler;
        assertEquals(6, title.state);
        assertTrue(Phone.commands().contains(Phone.canvas.cmdStart));
        assertFalse(Phone.commands().contains(Phone.canvas.cmdPause));

        Game.rightRepeat = true;
        // Starting from A, right gives B and fire keeps it. Down moves to row 1, which gives O,
        // and fire keeps it. Up returns to B, and the third fire stores "BOB" and shows the score
        // table.
        title.update();
        Game.fireHeld = true;
        title.update();
        Game.downHeld = true;
        title.update();
        Phone.paint();
        Game.fireHeld = true;
        title.update();
        Game.upHeld = true;
        title.update();
        Game.fireHeld = true;
        title.update();
        assertEquals(2, title.state);
        assertEquals("BOB", title.scoreTable.names[0]);
        ScoreStore stored = new ScoreStore();
        assertEquals("BOB", stored.names[0]);
        assertEquals(6000, stored.scores[0]);
    }

    @Test
    public void aRespawnAnywhereTheViewCanBeLeavesThePlayerFreeToWalk() throws Exception {
        Phone.setUp();
        Phone.startGame();
        // Steps one 32-pixel tile at a time over the view's scroll range on both axes.
        for (int x = 0; x < Game.map.mapWidth; x += 32 * 16)
            for (int y = 0; y < Game.map.mapHeight; y += 32 * 16) {
                Game.map.tracker.scroll[0] = x;
                Game.map.tracker.scroll[1] = y;
                // Lives are refilled so that each hit is a respawn and never a game over.
                Game.livesLeft = 9;
                hitPlayer();
                assertEquals("view " + x / 16 + "," + y / 16, 0, Phone.player().collisionType());
            }
        int position = Phone.player().position[0];
        // Holding left for four frames has to move the player left.
        Phone.canvas.keyPressed(Phone.LEFT);
        Phone.frames(4);
        Phone.canvas.keyReleased(Phone.LEFT);
        assertTrue(Phone.player().position[0] < position);
    }
}
