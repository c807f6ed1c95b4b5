/*
 * Scripts are built from raw bytes and run through apply on an enemy 20 pixels right of the
 * player, or through play on a tracker. The last test checks the spawn list of GameLogic and the
 * empty list left by a missing file.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The script operations of Effects and the spawn list of GameLogic. */
public class EffectsTest {
    Actor player, enemy;

    @Before
    public void play() throws Exception {
        Phone.setUp();
        Phone.startGame();
        player = Phone.player();
        enemy = Phone.spawnOn(player, 2, 3);
        enemy.position[0] += 320;
    }

    static Effects script(int... bytes) {
        Effects script = new Effects();
        script.code = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++)
            script.code[i] = (byte) bytes[i];
        return script;
    }

    @Test
    public void actorOperations() {
        // The commands are: move 32 at 24, wait 2, animation 1, wait for the animation, effect 1,
        // go to 7, stage (skipped), aim, state 3, end. The wait holds the first two applies at
        // count 1; the third passes it and runs on to the state change.
        Effects script = script(3, 32, 24, 0, 1, 2, 0, 0, 5, 1, 0, 0, 6, 0, 0, 0, 8, 1, 0, 0, 2, 7, 0, 0,
                9, 5, 0, 0, 4, 0, 0, 0, 7, 3, 0, 0, 0, 0, 0, 0);
        script.apply(enemy);
        assertEquals(32, enemy.facing);
        assertEquals(32, enemy.aim);
        assertEquals(24, enemy.speed);
        assertEquals(1, enemy.scriptState.count);
        script.apply(enemy);
        assertEquals(1, enemy.scriptState.count);
        assertNull(Phone.find(3));
        player.hitPoints = 2;
        script.apply(enemy);
        assertEquals(1, enemy.animSlot);
        assertNotNull(Phone.find(3));
        assertEquals(2, player.hitPoints);
        // Aiming from 20 pixels right of the player gives 95, pointing left.
        assertEquals(95, enemy.facing);
        assertEquals(3, enemy.stateIndex);
        assertEquals(0, enemy.scriptState.count);
    }

    @Test
    public void waitsEndAndLoops() {
        Game.world.objectDefs[2].animKinds[0] = 2;
        enemy.frame = 1;
        Effects script = script(6, 0, 0, 0, 0, 0, 0, 0);
        script.apply(enemy);
        // At frame 1 with kind 2 the animation is not done, so the count stays at 0; after six
        // updates it passes.
        assertEquals(0, enemy.scriptState.count);
        for (int i = 0; i < 6; i++)
            enemy.updateAnim();
        script.apply(enemy);
        assertEquals(1, enemy.scriptState.count);

        // A jump to itself never waits, so this apply returns only because of the 64-step limit.
        script(2, 0, 0, 0).apply(enemy);
        script = new Effects();
        script.load("/scripts/object39.ame");
        script.apply(enemy);
        assertEquals(0, script.code.length);
    }

    @Test
    public void levelScriptSteersTheViewAndAdvancesTheStory() {
        SlotTable state = new SlotTable();
        MotionTracker tracker = new MotionTracker();
        // Op 3 steers the tracker, op 9 runs stage 4 and op 0 stops at 2; a second play doesn't
        // run the stage again.
        Effects script = script(3, 64, 16, 0, 9, 4, 0, 0, 0, 0, 0, 0);
        script.play(state, tracker);
        assertEquals(64, tracker.direction);
        assertEquals(16, tracker.speed);
        assertEquals(1, StoryScript.stage);
        assertEquals(2, state.count);
        script.play(state, tracker);
        assertEquals(1, StoryScript.stage);
    }

    @Test
    public void spawnListSpawnsOnItsFrameAndAMissingListIsEmpty() {
        Game.world.clearSprites();
        Game.spawner.advance(59);
        assertNull(Phone.find(2));
        Game.spawner.advance(60);
        Actor spawned = Phone.find(2);
        assertEquals(3, spawned.stateIndex);
        // The frame 60 entry spawns type 2 with state 3, 48 pixels right of the view's centre.
        assertEquals(48 * 16, spawned.position[0]);
        Game.spawner.loadScript("adder9.ame");
        assertEquals(0, Game.spawner.entries.length);
    }
}
