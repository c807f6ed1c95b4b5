/**
 * The spawn list of a level, entries of seven ints: frame, object type, script (state), move mode,
 * x and y in pixels from the view's centre, and facing. The constructor registers itself as
 * Game.spawner.
 */
class GameLogic {
    int[] entries = new int[0];
    IntCodec codec = new IntCodec();

    public GameLogic() {
        Game.spawner = this;
    }

    /**
     * A missing file leaves an empty list.
     */
    public void loadScript(String name) {
        byte[] data = Effects.readAll("/scripts/" + name);
        // Four bytes per int; a trailing part under four bytes is dropped, so 30 bytes give 7
        // ints.
        entries = new int[data.length / 4];
        for (int i = 0; i < entries.length; i++)
            entries[i] = codec.readBigEndianInt(data, i * 4);
    }

    /**
     * Spawns every entry of this frame; types of 40 and over are events for StoryScript.onEvent.
     */
    public void advance(int frame) {
        // Every entry is scanned, so entries need no order and several may share a frame. A last
        // entry of fewer than seven ints is skipped.
        for (int i = 0; i + 6 < entries.length; i += 7)
            if (entries[i] == frame)
                Game.world.spawnUnit(entries[i + 1], entries[i + 2], entries[i + 3], entries[i + 4], entries[i + 5], entries[i + 6]);
    }
}
