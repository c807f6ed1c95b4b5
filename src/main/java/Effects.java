import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * A script: commands of four bytes, an operation and three arguments. The position is kept in
 * SlotTable.count and a wait in SlotTable.timers[0]. Operations:
 * 0 end (stays there), 1 wait a frames, 2 go to command a,
 * 3 move in direction a (0 to 127) at speed b, 4 aim at the player,
 * 5 animation slot a, 6 wait until the animation is done, 7 state a (runs objecta.ame),
 * 8 effect: the spawn that trigger slot a describes, 9 stage: StoryScript.runStageScript(a, b, c).
 * Operations 4 to 8 act on an actor; the level's script steers the view's tracker instead.
 */
class Effects {
    byte[] code = new byte[0];

    /**
     * A resource that does not exist leaves an empty script, which does nothing.
     */
    public void load(String path) {
        code = readAll(path);
    }

    static byte[] readAll(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // A missing resource gives a null stream, so the read throws; the catch keeps what was
            // read so far, which is nothing, and the script comes out empty.
            InputStream in = Effects.class.getResourceAsStream(path);
            int value;
            while ((value = in.read()) != -1)
                out.write(value);
            in.close();
        } catch (Exception e) { }
        return out.toByteArray();
    }

    public void apply(Actor actor) {
        run(actor.scriptState, actor, null);
    }

    public void play(SlotTable state, MotionTracker tracker) {
        run(state, null, tracker);
    }

    /**
     * Runs commands until one that waits; a script that never waits is cut off after 64 commands
     * in a frame.
     */
    void run(SlotTable state, Actor actor, MotionTracker tracker) {
        // Only whole four-byte commands run. With 11 bytes, position 2 stops, since 2 * 4 + 3 = 11
        // is not below 11. The 64 cap ends a goto loop that never waits.
        for (int steps = 0; steps < 64 && state.count * 4 + 3 < code.length; steps++) {
            int at = state.count * 4;
            // Bytes are signed, so arguments above 127 arrive negative.
            int a = code[at + 1], b = code[at + 2], c = code[at + 3];
            // The position moves on before the command runs; a command that holds steps back by
            // one so it runs again next frame.
            state.count++;
            switch (code[at]) {
                case 0:
                    // End steps back onto itself, so every later frame stops here too.
                    state.count--;
                    return;
                case 1:
                    // With a = 2 the first two calls only count (timer 1, then 2) and the third
                    // moves on. The command holds a frames and goes on in the next.
                    if (state.timers[0] < a) {
                        state.timers[0]++;
                        state.count--;
                        return;
                    }
                    // Cleared so the next wait counts from zero again.
                    state.timers[0] = 0;
                    break;
                case 2:
                    // The target is a command index, not a byte offset.
                    state.count = a;
                    break;
                case 3:
                    // A null actor marks the level's script, which steers the tracker.
                    if (actor == null) {
                        tracker.direction = a;
                        tracker.speed = b;
                    } else {
                        actor.facing = (byte) a;
                        actor.aim = (byte) a;
                        actor.speed = b;
                    }
                    break;
                case 4:
                    // The angle runs from the actor toward sprites[0][0].
                    actor.facing = (byte) DirectionTable.computeAngle(Game.world.sprites[0][0].position[0], Game.world.sprites[0][0].position[1], actor.position[0], actor.position[1]);
                    actor.aim = actor.facing;
                    break;
                case 5:
                    actor.setAnimSlot((byte) a);
                    break;
                case 6:
                    if (!actor.isAnimDone()) {
                        state.count--;
                        return;
                    }
                    break;
                case 7:
                    actor.setState(a);
                    // Returns without stepping back, so the run ends for this frame on the state
                    // change.
                    return;
                case 8:
                    actor.spawnEffect(a);
                    break;
                case 9:
                    Game.story.runStageScript(a, b, c, 0);
                    break;
            }
        }
    }
}
