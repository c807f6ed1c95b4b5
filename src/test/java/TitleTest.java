import static org.junit.Assert.*;

import org.junit.Test;

public class TitleTest {
    @Test
    public void menuPagesAndNewGame() throws Exception {
        Phone.setUp();
        MainCanvas canvas = Phone.canvas;
        InputHandler title = Game.inputHandler;
        Game.nextState = 0;
        title.update();
        assertTrue(Phone.commands().contains(canvas.cmdStart));
        for (int i = 0; i < 3; i++) {
            Game.flipped = true;
            title.update();
        }
        assertEquals(2, title.selected);
        assertFalse(Game.flipped);
        Game.dead = true;
        title.update();
        assertEquals(1, title.selected);
        Phone.paint();

        Game.sliding = true;
        title.update();
        assertEquals(2, title.state);
        assertTrue(Phone.commands().contains(canvas.cmdToggleSpeed));
        canvas.commandAction(canvas.cmdToggleSpeed, canvas);
        title.update();
        assertEquals(3, title.state);
        Phone.paint();
        canvas.commandAction(canvas.cmdToggleSpeed, canvas);
        title.update();
        assertEquals(2, title.state);
        Phone.paint();
        Game.sliding = true;
        title.update();
        assertEquals(1, title.state);
        assertFalse(Phone.commands().contains(canvas.cmdToggleSpeed));

        Game.tileSize = 70;
        Game.scrollDir = 2;
        Game.loadState = 3;
        Game.dead = true;
        title.update();
        Game.sliding = true;
        title.update();
        assertTrue(Game.scrolling);
        assertEquals(0, Game.tileSize);
        assertEquals(Game.lives, Game.scrollDir);
        assertEquals(0, Game.loadState);
        assertFalse(Phone.commands().contains(canvas.cmdStart));
        assertTrue(Phone.commands().contains(canvas.cmdPause));
        assertTrue(Phone.commands().contains(canvas.cmdRestart));
    }

    @Test
    public void nameEntryWrapsTheColumnsAndSwapsTheRows() throws Exception {
        Phone.setUp();
        InputHandler title = Game.inputHandler;
        title.state = 6;
        title.canvasBuffer = new StringBuffer("A--");
        Game.moving = true;
        title.update();
        assertEquals("M--", title.canvasBuffer.toString());
        Game.dead = true;
        title.update();
        assertEquals("Z--", title.canvasBuffer.toString());
        Game.flipped = true;
        title.update();
        assertEquals("M--", title.canvasBuffer.toString());
        Game.locked = true;
        title.update();
        assertEquals("A--", title.canvasBuffer.toString());
        assertFalse(Game.locked);
    }
}
