import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** BattleMap's combat classes and hit boxes. */
public class CombatTest {
    BattleMap world;
    Actor player;

    @Before
    public void play() throws Exception {
        Phone.setUp();
        Phone.startGame();
        world = Game.world;
        player = Phone.player();
        Game.tileSize = 0;
    }

    Actor spawn(int type, int state) {
        return Phone.spawnOn(player, type, state);
    }

    @Test
    public void shotDamagesByItsHitPointsAndAKillScores() {
        Actor enemy = spawn(28, 23);
        Actor shot = spawn(1, 2);
        enemy.frameSetIndex = 3;
        shot.frameSetIndex = 2;
        world.resolveCombat(1, enemy.layer, 2, shot.layer);
        assertEquals(1, enemy.frameSetIndex);
        assertEquals(0, shot.active);
        assertEquals(0, Game.tileSize);
        shot = spawn(1, 2);
        world.resolveCombat(2, shot.layer, 1, enemy.layer);
        assertEquals(0, enemy.active);
        assertEquals(0, shot.active);
        assertEquals(100, Game.tileSize);
        assertNotNull(Phone.find(4));
    }

    @Test
    public void touchingAnEnemyCostsBothOnePointOnlyWhileThePlayerIsVulnerable() {
        Actor enemy = spawn(2, 3);
        Game.flashCount = 0;
        world.resolveCombat(0, 0, 1, enemy.layer);
        assertEquals(6, player.frameSetIndex);
        assertEquals(2, enemy.frameSetIndex);
        Game.flashCount = 1;
        world.resolveCombat(0, 0, 1, enemy.layer);
        assertEquals(5, player.frameSetIndex);
        assertEquals(1, enemy.frameSetIndex);
        assertEquals(0, Game.flashCount);
        assertEquals(1, Game.resumed);
    }

    @Test
    public void rammingABossToDeathStillBringsTheMarker() {
        world.clearSprites();
        player.active = 1;
        Actor boss = spawn(28, 23);
        boss.frameSetIndex = 1;
        Game.flashCount = 1;
        world.resolveCombat(0, 0, 1, boss.layer);
        assertEquals(0, boss.active);
        assertEquals(100, Game.tileSize);
        assertNotNull(Phone.find(4));

        Phone.find(4).active = 0;
        boss = spawn(28, 23);
        boss.frameSetIndex = 1;
        world.objectDefs[1].startY = 1;
        world.resolveCombat(1, boss.layer, 2, spawn(1, 2).layer);
        assertEquals(0, boss.active);
        assertNotNull(Phone.find(4));
    }

    @Test
    public void markersAreTouchedEvenWhileThePlayerFlashes() {
        Actor marker = Phone.find(4);
        Game.flashCount = 0;
        world.resolveCombat(0, 0, 5, marker.layer);
        assertEquals(0, marker.active);
        assertEquals(5, Game.tileSize);
        assertEquals(6, player.frameSetIndex);
    }

    @Test
    public void hitBoxesOverlapInclusivelyOnBothAxesAndPosZeroDisablesABox() {
        assertTrue(world.overlaps(0, 0, 5, 5, 10, 0, 5, 5));
        assertFalse(world.overlaps(0, 0, 5, 5, 11, 0, 5, 5));
        assertFalse(world.overlaps(0, 0, 5, 5, 0, 11, 5, 5));
        assertTrue(world.overlaps(0, 0, 1, 1, 0, 0, 9, 9));

        Actor enemy = spawn(2, 3);
        enemy.position[0] += 10 * 16;
        Game.flashCount = 1;
        world.checkHitboxes(0, 0, 1, enemy.layer);
        assertEquals(5, player.frameSetIndex);
        enemy.position[0] += 16;
        world.checkHitboxes(0, 0, 1, enemy.layer);
        assertEquals(5, player.frameSetIndex);
        enemy.position[0] -= 16;
        world.objectDefs[2].pos[0] = 0;
        Game.flashCount = 1;
        world.checkHitboxes(0, 0, 1, enemy.layer);
        assertEquals(5, player.frameSetIndex);
    }
}
