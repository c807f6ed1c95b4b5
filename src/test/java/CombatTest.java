/*
 * The tests call BattleMap.resolveCombat with a combat class and a slot index for each side. In
 * these calls class 0 is the player in slot 0, 1 an enemy, 2 a shot and 5 a marker. Further tests
 * drive checkHitboxes and overlaps.
 */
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
        Game.score = 0;
    }

    Actor spawn(int type, int state) {
        return Phone.spawnOn(player, type, state);
    }

    @Test
    public void shotDamagesByItsHitPointsAndAKillScores() {
        // Type 28 with state 23 is the enemy whose kill leaves a type 4 marker.
        Actor enemy = spawn(28, 23);
        Actor shot = spawn(1, 2);
        enemy.hitPoints = 3;
        shot.hitPoints = 2;
        world.resolveCombat(1, enemy.slotIndex, 2, shot.slotIndex);
        assertEquals(1, enemy.hitPoints);
        assertEquals(0, shot.active);
        // A shot with 2 hit points takes 2 from the enemy's 3 and is removed; nothing is scored
        // while the enemy lives.
        assertEquals(0, Game.score);
        shot = spawn(1, 2);
        // Swapping the sides still resolves the hit; the kill scores 100.
        world.resolveCombat(2, shot.slotIndex, 1, enemy.slotIndex);
        assertEquals(0, enemy.active);
        assertEquals(0, shot.active);
        assertEquals(100, Game.score);
        assertNotNull(Phone.find(4));
    }

    @Test
    public void touchingAnEnemyCostsBothOnePointOnlyWhileThePlayerIsVulnerable() {
        Actor enemy = spawn(2, 3);
        Game.vulnerable = 0;
        // At vulnerable 0 neither side loses a point.
        world.resolveCombat(0, 0, 1, enemy.slotIndex);
        assertEquals(6, player.hitPoints);
        assertEquals(2, enemy.hitPoints);
        Game.vulnerable = 1;
        world.resolveCombat(0, 0, 1, enemy.slotIndex);
        assertEquals(5, player.hitPoints);
        assertEquals(1, enemy.hitPoints);
        assertEquals(0, Game.vulnerable);
        // A touch while vulnerable costs each side one point, clears vulnerable and sets
        // recovering.
        assertEquals(1, Game.recovering);
    }

    @Test
    public void rammingABossToDeathStillBringsTheMarker() {
        world.clearSprites();
        player.active = 1;
        Actor boss = spawn(28, 23);
        boss.hitPoints = 1;
        Game.vulnerable = 1;
        world.resolveCombat(0, 0, 1, boss.slotIndex);
        assertEquals(0, boss.active);
        assertEquals(100, Game.score);
        assertNotNull(Phone.find(4));

        Phone.find(4).active = 0;
        boss = spawn(28, 23);
        boss.hitPoints = 1;
        // Even with type 1 given combat class 1, killing the boss still brings the marker.
        world.objectDefs[1].combatClass = 1;
        world.resolveCombat(1, boss.slotIndex, 2, spawn(1, 2).slotIndex);
        assertEquals(0, boss.active);
        assertNotNull(Phone.find(4));
    }

    @Test
    public void markersAreTouchedEvenWhileThePlayerFlashes() {
        Actor marker = Phone.find(4);
        Game.vulnerable = 0;
        world.resolveCombat(0, 0, 5, marker.slotIndex);
        assertEquals(0, marker.active);
        // Taking the marker scores 5 and costs no hit points, even at vulnerable 0.
        assertEquals(5, Game.score);
        assertEquals(6, player.hitPoints);
    }

    @Test
    public void hitBoxesOverlapInclusivelyOnBothAxesAndPosZeroDisablesABox() {
        assertTrue(world.overlaps(0, 0, 5, 5, 10, 0, 5, 5));
        // The results fit boxes given by centre and half-size: centres 10 apart with half-sizes of
        // 5 and 5 still touch, and centres 11 apart do not.
        assertFalse(world.overlaps(0, 0, 5, 5, 11, 0, 5, 5));
        assertFalse(world.overlaps(0, 0, 5, 5, 0, 11, 5, 5));
        assertTrue(world.overlaps(0, 0, 1, 1, 0, 0, 9, 9));

        Actor enemy = spawn(2, 3);
        enemy.position[0] += 10 * 16;
        Game.vulnerable = 1;
        world.checkHitboxes(0, 0, 1, enemy.slotIndex);
        assertEquals(5, player.hitPoints);
        enemy.position[0] += 16;
        world.checkHitboxes(0, 0, 1, enemy.slotIndex);
        assertEquals(5, player.hitPoints);
        enemy.position[0] -= 16;
        // A zero in hasBox turns off that box, so no hit lands even with vulnerable set again.
        world.objectDefs[2].hasBox[0] = 0;
        Game.vulnerable = 1;
        world.checkHitboxes(0, 0, 1, enemy.slotIndex);
        assertEquals(5, player.hitPoints);
    }
}
