import static org.junit.Assert.*;

import org.junit.Test;

public class DeathTest {
    static void hitPlayer() {
        Game.flashCount = 1;
        Phone.player().frameSetIndex = 1;
        Phone.spawnOn(Phone.player(), 3, 4);
        Game.world.updateSprites();
    }

    @Test
    public void deathCostsALifeAndTheLastEndsTheGameWithANameEntry() throws Exception {
        Phone.setUp();
        Phone.startGame();
        Game.tileSize = 40;
        hitPlayer();
        assertEquals(9, Game.scrollDir);
        assertEquals(1, Phone.player().active);
        assertEquals(6, Phone.player().frameSetIndex);
        assertEquals(1, Game.nextState);

        Game.scrollDir = 1;
        hitPlayer();
        assertEquals(0, Game.nextState);
        InputHandler title = Game.inputHandler;
        assertEquals(6, title.state);
        assertTrue(Phone.commands().contains(Phone.canvas.cmdStart));
        assertFalse(Phone.commands().contains(Phone.canvas.cmdPause));

        Game.locked = true;
        title.update();
        Game.sliding = true;
        title.update();
        Game.flipped = true;
        title.update();
        Phone.paint();
        Game.sliding = true;
        title.update();
        Game.dead = true;
        title.update();
        Game.sliding = true;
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
        for (int x = 0; x < Game.map.mapWidth; x += 32 * 16)
            for (int y = 0; y < Game.map.mapHeight; y += 32 * 16) {
                Game.map.dc.scroll[0] = x;
                Game.map.dc.scroll[1] = y;
                Game.scrollDir = 9;
                hitPlayer();
                assertEquals("view " + x / 16 + "," + y / 16, 0, Phone.player().collisionType());
            }
        int position = Phone.player().position[0];
        Phone.canvas.keyPressed(Phone.LEFT);
        Phone.frames(4);
        Phone.canvas.keyReleased(Phone.LEFT);
        assertTrue(Phone.player().position[0] < position);
    }
}
