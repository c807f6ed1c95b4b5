/*
 * Checks the five-entry high score table: findRank reports whether a score places, and insertName
 * puts a name at that rank and shifts the lower entries down. rewriteRecord stores the table so
 * that a new ScoreStore reads it back. The second test makes every record store open fail.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;
import org.microemu.util.MemoryRecordStoreManager;

public class ScoreStoreTest {
    @Test
    public void rankTiesGoAboveAndInsertDropsTheLowest() throws Exception {
        Phone.setUp();
        ScoreStore table = new ScoreStore();
        int[] scores = {500, 400, 300, 200, 100};
        for (int i = 0; i < 5; i++) {
            table.scores[i] = scores[i];
            table.names[i] = "N" + i;
        }
        // 99 is below the last score of 100, so it does not rank; 300 ties the third entry and
        // ranks above it at index 2.
        assertFalse(table.findRank(99));
        assertTrue(table.findRank(300));
        // Entries from the rank down move one place and the last score, 100, drops off.
        table.insertName("NEW");
        assertArrayEquals(new int[] {500, 400, 300, 300, 200}, table.scores);
        assertArrayEquals(new String[] {"N0", "N1", "NEW", "N2", "N3"}, table.names);
        assertTrue(table.findRank(1000));
        table.insertName("TOP");
        assertEquals("TOP", table.names[0]);
        assertEquals("N2", table.names[4]);
        table.rewriteRecord();
        assertEquals("TOP", new ScoreStore().names[0]);
    }

    @Test
    public void withoutStorageTheTableStartsEmptyAndKeepsItsScoresInPlay() throws Exception {
        Phone.setUp();
        MemoryRecordStoreManager records = Phone.records;
        // Phone's MicroEmulator reads Phone.records on every call, so every open now throws until
        // the finally block restores the manager.
        Phone.records = new MemoryRecordStoreManager() {
            public RecordStore openRecordStore(String name, boolean create) throws RecordStoreNotFoundException {
                throw new RecordStoreNotFoundException("no storage");
            }
        };
        try {
            ScoreStore table = new ScoreStore();
            assertEquals("---", table.names[0]);
            assertTrue(table.findRank(10));
            table.insertName("ABC");
            table.rewriteRecord();
            assertEquals("ABC", table.names[0]);
        } finally {
            Phone.records = records;
        }
    }
}
