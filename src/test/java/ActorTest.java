/*
 * Each test starts a game through Phone, puts the view at the map's top-left corner and places
 * actors on map points with at. The first test checks collisionType against the tile under a
 * point. Others check how move handles walls and hazard tiles, the animation kinds, and the
 * delays, kinds and flags of triggers. enemy spawns type 2 with state 3 on the player; enemyDef is
 * the definition of that type, and the tests edit it in place.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Actor's tile collisions, animation kinds and trigger kinds and flags. */
public class ActorTest {
    Actor player;
    LevelData enemyDef;

    @Before
    public void play() throws Exception {
        Phone.setUp();
        Phone.startGame();
        player = Phone.player();
        enemyDef = Game.world.objectDefs[2];
        // Both the tracker's scroll and the static scroll of Viewport are zeroed, so at can treat
        // positions as map points.
        Game.map.tracker.scroll[0] = Game.map.tracker.scroll[1] = Viewport.scrollX = Viewport.scrollY = 0;
    }

    /** Puts the actor on a map point, given in pixels, while the view is at the map's corner. */
    void at(Actor actor, int x, int y) {
        // Positions are sixteenths of a pixel measured from the view's centre, so a point left of
        // the centre gets a negative x.
        actor.position[0] = (x - Game.map.width / 2) * 16;
        actor.position[1] = (y - Game.map.height / 2) * 16;
    }

    Actor enemy() {
        return Phone.spawnOn(player, 2, 3);
    }

    @Test
    public void collisionTypeReadsTheQuarterOfTheTile() {
        at(player, 24, 8);
        // With 32-pixel tiles, (24, 8) lies in the upper-right quarter of the first tile and (8,
        // 8) in its upper-left quarter.
        assertEquals(2, player.collisionType());
        Game.map.tileProps[1] = 1;
        // The same point now reads 0, so the result goes through the property byte of the tile id.
        assertEquals(0, player.collisionType());
        at(player, 8, 8);
        assertEquals(1, player.collisionType());
        at(player, 40, 40);
        assertEquals(0, player.collisionType());
        Game.map.tileProps[0] = 8;
        // With tileProps[0] set to 8, (40, 40) still reads 0, while (56, 56) in the lower-right
        // quarter reads 1.
        assertEquals(0, player.collisionType());
        at(player, 56, 56);
        assertEquals(1, player.collisionType());
        at(player, -40, 56);
        // A point left of the map reads 0.
        assertEquals(0, player.collisionType());
    }

    @Test
    public void aWallBlocksOneAxisAndAHazardRemovesAnEnemy() {
        Actor enemy = enemy();
        at(enemy, 40, 40);
        // Facing 112 lies between 95 (left) and 0 (down). The enemy is expected to keep x at 40
        // while y moves past 50, so only the horizontal step is blocked.
        enemy.facing = 112;
        enemy.speed = 320;
        enemy.move();
        assertEquals(40, enemy.position[0] / 16 + Game.map.width / 2);
        assertTrue(enemy.position[1] / 16 + Game.map.height / 2 > 50);

        // Property 15 on the tile id turns the ground into a hazard: the enemy is removed and a
        // type 5 actor appears.
        Game.map.tileProps[0] = 15;
        enemy.move();
        assertEquals(0, enemy.active);
        assertNotNull(Phone.find(5));
    }

    @Test
    public void animationKinds() {
        Actor enemy = enemy();
        enemyDef.animMin[0] = 2;
        enemyDef.animMax[0] = 4;
        enemyDef.animDelay[0] = 1;
        int[] kinds = {1, 2, 3, 4};
        // Frames run over animMin 2 to animMax 4 with delay 1. Kind 1 loops (3, 4, 2, 3), kind 2
        // holds the last frame (3, 4, 4, 4), kind 3 loops like kind 1, and kind 4 goes back and
        // forth (3, 4, 3, 2).
        int[][] frames = {{3, 4, 2, 3}, {3, 4, 4, 4}, {3, 4, 2, 3}, {3, 4, 3, 2}};
        for (int k = 0; k < kinds.length; k++) {
            enemyDef.animKinds[0] = (byte) kinds[k];
            enemy.active = 1;
            enemy.setAnimSlot((byte) 0);
            for (int i = 0; i < 4; i++) {
                enemy.updateAnim();
                assertEquals("kind " + kinds[k] + " step " + i, frames[k][i], enemy.frame);
            }
            // Only kind 3 leaves the actor inactive after its run.
            assertEquals(kinds[k] == 3 ? 0 : 1, enemy.active);
        }
        enemyDef.animKinds[0] = 5;
        enemyDef.animMax[0] = 9;
        // Kind 5 picks the frame from aim, animStart and animDiv rather than from time.
        enemyDef.animStart[0] = 120;
        enemyDef.animDiv[0] = 16;
        enemy.aim = 10;
        enemy.updateAnim();
        assertEquals(3, enemy.frame);

        enemyDef.animKinds[0] = 1;
        enemy.frame = 4;
        assertFalse(enemyDef.animMin[0] == enemy.frame);
        // Kind 1 counts as done at frame 4 even though that is not animMin; kind 2 is done only
        // after two more updates.
        assertTrue(enemy.isAnimDone());
        enemyDef.animKinds[0] = 2;
        assertFalse(enemy.isAnimDone());
        enemy.updateAnim();
        enemy.updateAnim();
        assertTrue(enemy.isAnimDone());
    }

    @Test
    public void triggerKindsDelaysAndFlags() {
        WeaponDef shot = enemyDef.triggers[1];
        Actor enemy = enemy();
        // The delay counts calls to triggerActions, so delay - 1 calls spawn nothing.
        int delay = shot.triggerDelay;
        for (int i = 1; i < delay; i++)
            enemy.triggerActions(1);
        assertNull(Phone.find(3));
        enemy.triggerActions(1);
        Actor bullet = Phone.find(3);
        // The delay-th call spawns a type 3 bullet with state 4 and speed 40.
        assertEquals(4, bullet.stateIndex);
        assertEquals(40, bullet.speed);

        bullet.active = 0;
        // The enemy is 20 pixels (320 units) right of the player.
        enemy.position[0] = player.position[0] + 320;
        enemy.position[1] = player.position[1];
        Game.selected = 1;
        shot.triggerFlags = 0x10 | 0x40 | 2;
        // With these flags and Game.selected at 1, half the delay is enough. The bullet faces 95,
        // the angle pointing left toward the player, and moves in mode 1.
        for (int i = 0; i < delay / 2; i++)
            enemy.triggerActions(1);
        bullet = Phone.find(3);
        assertEquals(95, bullet.facing);
        assertEquals(1, bullet.moveMode);
        Game.selected = 0;

        bullet.active = 0;
        shot.kind = 2;
        shot.triggerDelay = 1;
        shot.triggerFlags = 8;
        enemy.hitPoints = 10;
        // With kind 2 and flag 8, 10 hit points fire nothing; at 9 points the shot follows the aim
        // of 20.
        enemy.update();
        assertNull(Phone.find(3));
        enemy.hitPoints = 9;
        enemy.aim = 20;
        enemy.triggerActions(2);
        assertEquals(20, Phone.find(3).facing);

        Phone.find(3).active = 0;
        shot.kind = 6;
        enemy.triggerActions(6);
        Phone.find(3).active = 0;
        enemy.triggerActions(6);
        // Kind 6 fires once; a second call spawns nothing.
        assertNull(Phone.find(3));

        shot.kind = 5;
        enemyDef.triggers[15] = shot;
        // A kind 5 trigger fires when the actor is created; slots 1 and 15 share the definition,
        // so two bullets appear.
        enemy();
        int bullets = 0;
        for (bullet = Phone.find(3); bullet != null; bullet = Phone.find(3), bullets++)
            bullet.active = 0;
        assertEquals("one spawn for each kind-5 slot", 2, bullets);
        // Flag 0x20 stops the spawn on creation, and triggerActions(3) brings a type 5 actor
        // instead.
        shot.triggerFlags = 0x20;
        Actor spawned = enemy();
        assertNull(Phone.find(3));
        spawned.triggerActions(3);
        assertNotNull(Phone.find(5));
    }
}
