import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The title: state 1 is the menu, 2 the high-score table, 3 help and 6 name entry. The constructor
 * registers itself as Game.inputHandler. A key it acts on is cleared, so a held key acts once.
 */
class InputHandler {
    String labelStart = "Start", labelPause = "Pause", labelResume = "Resume", labelRestart = "Restart";
    String[] labels = {"New game", "High scores", "Help", "Page"};
    String labelHint = "Loading...";
    int state = 1;
    int pendingAction = 1;
    int selected = 0;
    boolean resetRequested = false;
    ScoreStore scoreTable;
    StringBuffer canvasBuffer;
    int cursorRowIndex, cursorColIndex;
    int namePlace = 0;
    String[] scoreText = new String[5];
    Image titleImage;

    public InputHandler() {
        Game.inputHandler = this;
        scoreTable = new ScoreStore();
        try {
            titleImage = Image.createImage("/title/title.png");
        } catch (IOException e) { }
    }

    public void update() {
        final MainCanvas canvas = Game.gameCanvas;
        if (resetRequested) {
            Game.scrolling = false;
            Game.shaking = false;
            Game.briefing = false;
            Game.musicEnabled = false;
            Game.hasFocus = false;
            namePlace = 0;
            resetRequested = false;
        }
        if (state == 1) {
            if (Game.dead) {
                Game.dead = false;
                if (selected > 0)
                    selected--;
            }
            if (Game.flipped) {
                Game.flipped = false;
                if (selected < 2)
                    selected++;
            }
            if (Game.sliding) {
                Game.sliding = false;
                pendingAction = 1;
                if (selected > 0) {
                    state = selected + 1;
                } else {
                    canvas.removeCommand(canvas.cmdStart);
                    canvas.removeCommand(canvas.cmdToggleSpeed);
                    canvas.addCommand(canvas.cmdPause);
                    canvas.addCommand(canvas.cmdRestart);
                    Game.tileSize = 0;
                    Game.scrollDir = Game.lives;
                    Game.loadState = 0;
                    Game.lastScore = 0;
                    Game.audio.step = 0;
                    Game.scrolling = true;
                    return;
                }
            }
        } else if (state == 2 || state == 3) {
            // The page command sets pendingAction to the other page; otherwise fire returns to the menu.
            if (Game.sliding) {
                Game.sliding = false;
                state = pendingAction;
                pendingAction = 1;
            }
        } else if (state == 6) {
            if (Game.moving) {
                Game.moving = false;
                cursorColIndex = (cursorColIndex + 12) % 13;
            }
            if (Game.locked) {
                Game.locked = false;
                cursorColIndex = (cursorColIndex + 1) % 13;
            }
            if (Game.dead || Game.flipped) {
                Game.dead = false;
                Game.flipped = false;
                cursorRowIndex = 1 - cursorRowIndex;
            }
            canvasBuffer.setCharAt(namePlace, (char) ('A' + cursorRowIndex * 13 + cursorColIndex));
            if (Game.sliding) {
                Game.sliding = false;
                namePlace++;
                if (namePlace == 3) {
                    namePlace = 0;
                    scoreTable.insertName(canvasBuffer.toString());
                    scoreTable.rewriteRecord();
                    state = 2;
                }
            }
        }
        canvas.addCommand(canvas.cmdStart);
        if (state == 2 || state == 3)
            canvas.addCommand(canvas.cmdToggleSpeed);
        else
            canvas.removeCommand(canvas.cmdToggleSpeed);
    }

    public void draw(Graphics g) {
        final int width = Game.screenWidth;
        g.setColor(Game.colorBlack);
        g.fillRect(0, 0, width, Game.screenHeight);
        g.setColor(Game.whiteColor);
        if (state == 1) {
            if (titleImage != null)
                g.drawImage(titleImage, width / 2, 0, Graphics.TOP | Graphics.HCENTER);
            for (int i = 0; i < 3; i++) {
                g.setColor(i == selected ? Game.yellowColor : Game.whiteColor);
                g.drawString(labels[i], width / 2, Game.screenHeight - 54 + i * 16, Graphics.TOP | Graphics.HCENTER);
            }
        } else if (state == 2) {
            scoreTable.formatScores(scoreText);
            for (int i = 0; i < 5; i++) {
                g.drawString(scoreTable.names[i], 8, 8 + i * 16, Graphics.TOP | Graphics.LEFT);
                g.drawString(scoreText[i], width - 8, 8 + i * 16, Graphics.TOP | Graphics.RIGHT);
            }
        } else if (state == 3) {
            for (int i = 0; i < 5; i++)
                g.drawString(Game.audio.textLines[90 + i * 2], 2, 2 + i * 16, Graphics.TOP | Graphics.LEFT);
        } else if (state == 6) {
            g.drawString(canvasBuffer.toString(), width / 2, 8, Graphics.TOP | Graphics.HCENTER);
            for (int i = 0; i < 26; i++) {
                g.setColor(i == cursorRowIndex * 13 + cursorColIndex ? Game.yellowColor : Game.whiteColor);
                g.drawChar((char) ('A' + i), 10 + (i % 13) * 9, 48 + (i / 13) * 18, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }
}
