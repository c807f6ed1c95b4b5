/*
 * One play test: the spawn list brings its first enemy on frame 61, the enemy closes in on the
 * player, and two shots kill it for 10 points and leave a type 5 actor.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class EnemiesTest {
    static int distance(Actor a, Actor b) {
        return Math.abs(a.position[0] - b.position[0]) + Math.abs(a.position[1] - b.position[1]);
    }

    @Test
    public void spawnListBringsEnemiesThatChaseAndShotsKillThem() throws Exception {
        Phone.setUp();
        Phone.startGame();
        Phone.frames(60);
        assertNull(Phone.find(2));
        Phone.frame();
        Actor enemy = Phone.find(2);
        assertNotNull(enemy);
        int before = distance(enemy, Phone.player());
        Phone.frames(20);
        // Distance is in sixteenths of a pixel on both axes, so 100 is just over 6 pixels.
        assertTrue(distance(enemy, Phone.player()) < before - 100);

        Actor shot = Phone.spawnOn(enemy, 1, 2);
        Game.world.updateSprites();
        assertEquals(0, shot.active);
        // The first shot leaves the enemy with 1 point and scores nothing.
        assertEquals(1, enemy.hitPoints);
        assertEquals(0, Game.score);
        Phone.spawnOn(enemy, 1, 2);
        Game.world.updateSprites();
        assertEquals(0, enemy.active);
        assertEquals(10, Game.score);
        assertNotNull(Phone.find(5));
    }
}
