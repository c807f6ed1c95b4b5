/*
 * Steps the title InputHandler by setting Game's key flags and calling update. It covers menu
 * selection, the pages opened from item 1 and turned by the page command, starting a new game, and
 * the three-letter name entry. The test checks that update clears a held down and a repeated
 * right, so one set gives one move.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class TitleTest {
    @Test
    public void menuPagesAndNewGame() throws Exception {
        Phone.setUp();
        MainCanvas canvas = Phone.canvas;
        InputHandler title = Game.inputHandler;
        Game.screen = 0;
        title.update();
        assertTrue(Phone.commands().contains(canvas.cmdStart));
        // Three downs from item 0 end at 2, so the selection does not go past the last item.
        for (int i = 0; i < 3; i++) {
            Game.downHeld = true;
            title.update();
        }
        assertEquals(2, title.selected);
        assertFalse(Game.downHeld);
        Game.upHeld = true;
        title.update();
        assertEquals(1, title.selected);
        Phone.paint();

        Game.fireHeld = true;
        title.update();
        assertEquals(2, title.state);
        assertTrue(Phone.commands().contains(canvas.cmdPage));
        canvas.commandAction(canvas.cmdPage, canvas);
        title.update();
        assertEquals(3, title.state);
        Phone.paint();
        canvas.commandAction(canvas.cmdPage, canvas);
        title.update();
        assertEquals(2, title.state);
        Phone.paint();
        Game.fireHeld = true;
        title.update();
        assertEquals(1, title.state);
        assertFalse(Phone.commands().contains(canvas.cmdPage));

        // A non-zero score, lives and level show that starting a new game resets each of them.
        Game.score = 70;
        Game.livesLeft = 2;
        Game.levelNumber = 3;
        Game.upHeld = true;
        title.update();
        Game.fireHeld = true;
        title.update();
        assertTrue(Game.loading);
        assertEquals(0, Game.score);
        assertEquals(Game.lives, Game.livesLeft);
        assertEquals(0, Game.levelNumber);
        assertFalse(Phone.commands().contains(canvas.cmdStart));
        assertTrue(Phone.commands().contains(canvas.cmdPause));
        assertTrue(Phone.commands().contains(canvas.cmdRestart));
    }

    @Test
    public void nameEntryWrapsTheColumnsAndSwapsTheRows() throws Exception {
        Phone.setUp();
        InputHandler title = Game.inputHandler;
        // Letters sit in two rows of 13: left from A at column 0 wraps to M at column 12, up moves
        // to Z in the other row, down returns to M, and right wraps back to A.
        title.state = 6;
        title.nameBuffer = new StringBuffer("A--");
        Game.leftRepeat = true;
        title.update();
        assertEquals("M--", title.nameBuffer.toString());
        Game.upHeld = true;
        title.update();
        assertEquals("Z--", title.nameBuffer.toString());
        Game.downHeld = true;
        title.update();
        assertEquals("M--", title.nameBuffer.toString());
        Game.rightRepeat = true;
        title.update();
        assertEquals("A--", title.nameBuffer.toString());
        assertFalse(Game.rightRepeat);
    }
}
