/*
 * Checks level loading in two tests. The first enters loading from the title and sums six loadStep
 * results to 100, then lets a step taken with fire held start play with the player in place. The
 * second loads the object records twice, once through a class whose resource streams return at
 * most 100 bytes a read. It then compares the two record tables field by field. Both tests begin
 * from Phone.setUp.
 */
import static org.junit.Assert.*;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class LoadingTest {
    @Test
    public void levelLoadsInStepsAndFireStartsPlay() throws Exception {
        Phone.setUp();
        Game.screen = 0;
        // Fire held while the title handler updates on screen 0 starts a new game, and the loading
        // steps below then build it.
        Game.fireHeld = true;
        Game.inputHandler.update();
        int progress = 0;
        // Six steps must add up to exactly 100; once awaitingStart is set, a further step returns
        // 0 and a paint still leaves screen 0 in place.
        for (int i = 0; i < 6; i++)
            progress += Game.story.loadStep(Game.levelNumber);
        assertEquals(100, progress);
        assertTrue(Game.awaitingStart);
        assertEquals(64, Game.map.cols);
        assertEquals(0, Game.story.loadStep(Game.levelNumber));
        Phone.paint();
        assertEquals(0, Game.screen);

        // A step taken with fire held moves the game to screen 1 and clears loading.
        Game.fireHeld = true;
        Game.story.loadStep(Game.levelNumber);
        assertEquals(1, Game.screen);
        assertFalse(Game.loading);
        assertEquals(1, Phone.player().active);
        assertEquals(6, Phone.player().hitPoints);
        assertNotNull(Phone.find(4));
        Phone.paint();
    }

    /** Loaded by a class loader whose streams hand out at most 100 bytes a read. */
    public static class PiecemealMap extends BattleMap { }

    @Test
    public void objectRecordsReadInPiecesMatchRecordsReadWhole() throws Exception {
        Phone.setUp();
        BattleMap whole = Game.world;
        whole.loadObjectDefs();
        // Only PiecemealMap is defined again by this loader from its own class bytes, so resource
        // reads through its defining loader get the capped streams; every other name goes to the
        // parent.
        ClassLoader piecemeal = new ClassLoader(LoadingTest.class.getClassLoader()) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.equals(PiecemealMap.class.getName()))
                    return super.loadClass(name, resolve);
                try {
                    byte[] code = getParent().getResourceAsStream(name + ".class").readAllBytes();
                    return defineClass(name, code, 0, code.length);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }

            public InputStream getResourceAsStream(String name) {
                return new FilterInputStream(getParent().getResourceAsStream(name)) {
                    public int read(byte[] b, int off, int len) throws IOException {
                        // Each bulk read returns at most 100 bytes, so the records match the whole
                        // read only if the loading code keeps reading until each buffer is full.
                        return super.read(b, off, Math.min(len, 100));
                    }
                };
            }
        };
        BattleMap pieces = (BattleMap) piecemeal.loadClass(PiecemealMap.class.getName()).newInstance();
        // Game.world is set back to the map loaded whole after the second map has been built.
        Game.world = whole;
        pieces.loadObjectDefs();
        for (int i = 0; i < Game.maxObjects; i++) {
            assertEquals("record " + i, whole.objectDefs[i] == null, pieces.objectDefs[i] == null);
            if (whole.objectDefs[i] != null) {
                assertEquals("record " + i, whole.objectDefs[i].scoreValue, pieces.objectDefs[i].scoreValue);
                assertEquals("record " + i, whole.objectDefs[i].flags, pieces.objectDefs[i].flags);
                assertArrayEquals("record " + i, whole.objectDefs[i].animDiv, pieces.objectDefs[i].animDiv);
            }
        }
    }
}
