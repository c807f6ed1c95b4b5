/*
 * computeAngle returns 0 to 127 for the way from the second point to the first: 0 points down, 31
 * right, 63 up and 95 left. angleTable holds an x, y pair for each angle.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class DirectionTableTest {
    @Test
    public void computeAngleGivesTheWayFromTheSecondPointToTheFirst() {
        assertEquals(0, DirectionTable.computeAngle(0, 0, 0, -50));
        assertEquals(63, DirectionTable.computeAngle(0, 0, 0, 50));
        assertEquals(31, DirectionTable.computeAngle(0, 0, -50, 0));
        assertEquals(95, DirectionTable.computeAngle(0, 0, 50, 0));
        assertEquals(15, DirectionTable.computeAngle(0, 0, -50, -50));
        assertEquals(79, DirectionTable.computeAngle(0, 0, 50, 50));
        assertEquals(7, DirectionTable.computeAngle(0, 0, -10, -20));
        assertEquals(24, DirectionTable.computeAngle(0, 0, -20, -10));
        assertEquals(39, DirectionTable.computeAngle(0, 0, -20, 10));
        assertEquals(56, DirectionTable.computeAngle(0, 0, -10, 20));
        assertEquals(71, DirectionTable.computeAngle(0, 0, 10, 20));
        assertEquals(88, DirectionTable.computeAngle(0, 0, 20, 10));
        assertEquals(103, DirectionTable.computeAngle(0, 0, 20, -10));
        assertEquals(120, DirectionTable.computeAngle(0, 0, 10, -20));
        assertEquals(63, DirectionTable.computeAngle(0, 0, 0, 50));
    }

    @Test
    public void theTablePointsDownRightUpLeftAndRotateVectorScalesIt() {
        new DirectionTable();
        byte[] table = DirectionTable.angleTable;
        // Pairs at 0, 64, 128 and 192 are angles 0, 32, 64 and 96: down, right, up and left, each
        // of length 16.
        assertArrayEquals(new byte[] {0, 16, 16, 0, 0, -16, -16, 0},
                new byte[] {table[0], table[1], table[64], table[65], table[128], table[129], table[192], table[193]});
        DirectionTable.rotateVector(32, 32);
        // Angle 32 with length 32 gives (32, 0), twice the table entry.
        assertArrayEquals(new int[] {32, 0}, DirectionTable.vector);
    }
}
