/**
 * Ten parallel slots, each holding a value, a flag byte and a timer; the constructor and reset()
 * zero them all and clear count, and index ends at 10.
 */
class SlotTable {
    int count;
    int[] values;
    byte[] flags;
    int[] timers;
    int index;

    public SlotTable() {
        count = 0;
        values = new int[10];
        flags = new byte[10];
        timers = new int[10];
        count = 0;
        index = 0;
        while (index < 10) {
            values[index] = 0;
            flags[index] = 0;
            timers[index] = 0;
            ++index;
        }
    }

    public void reset() {
        count = 0;
        index = 0;
        while (index < 10) {
            values[index] = 0;
            flags[index] = 0;
            timers[index] = 0;
            ++index;
        }
    }
}
