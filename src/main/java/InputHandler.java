/*
 * The title screen runs as a state machine driven by the key flags in Game. update reads and
 * clears those flags, moves the menu selection, switches between the menu, the score table, help
 * and name entry, and rebuilds the canvas commands; draw paints whichever state is current.
 * Choosing the first menu row resets score, lives, level and story step, sets Game.loading and
 * returns at once. A pending reset is handled at the top of the next update. In name entry,
 * nameBuffer is edited one letter at a time, and after the third letter it goes to scoreTable and
 * the score table is shown.
 */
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
    /**
     * The state that fire leads to from the score table or help; 1 means back to the menu.
     */
    int pendingAction = 1;
    /**
     * Runs from 0 to 2 over the three menu rows that draw paints; labels[3] is not one of them.
     */
    int selected = 0;
    boolean resetRequested = false;
    ScoreStore scoreTable;
    /**
     * Must hold at least three characters while state is 6, because nameIndex runs from 0 to 2 and
     * both update and draw read it.
     */
    StringBuffer nameBuffer;
    /**
     * Row 0 or 1 and column 0 to 12 pick the letter 'A' + row * 13 + column, so row 1, column 1
     * gives 'O'.
     */
    int cursorRowIndex, cursorColIndex;
    int nameIndex = 0;
    /**
     * Filled again by formatScores each time the score table is drawn.
     */
    String[] scoreText = new String[5];
    Image titleImage;

    public InputHandler() {
        Game.inputHandler = this;
        scoreTable = new ScoreStore();
        try {
            // If the image can't be read, titleImage stays null and draw skips it.
            titleImage = Image.createImage("/title/title.png");
        } catch (IOException e) { }
    }

    public void update() {
        final MainCanvas canvas = Game.gameCanvas;
        // The reset clears every phase flag and restarts name entry at the first letter, so the
        // title starts from a known state.
        if (resetRequested) {
            Game.loading = false;
            Game.awaitingStart = false;
            Game.briefing = false;
            Game.mapShown = false;
            Game.levelEnding = false;
            nameIndex = 0;
            resetRequested = false;
        }
        if (state == 1) {
            // Each flag is cleared as it is read, so a key held across frames moves the selection
            // only once.
            if (Game.upHeld) {
                Game.upHeld = false;
                if (selected > 0)
                    selected--;
            }
            if (Game.downHeld) {
                Game.downHeld = false;
                if (selected < 2)
                    selected++;
            }
            if (Game.fireHeld) {
                Game.fireHeld = false;
                pendingAction = 1;
                if (selected > 0) {
                    // Row 1 leads to state 2 (scores) and row 2 to state 3 (help).
                    state = selected + 1;
                } else {
                    // The in-game commands replace Start and Page before loading begins.
                    canvas.removeCommand(canvas.cmdStart);
                    canvas.removeCommand(canvas.cmdPage);
                    canvas.addCommand(canvas.cmdPause);
                    canvas.addCommand(canvas.cmdRestart);
                    Game.score = 0;
                    Game.livesLeft = Game.lives;
                    Game.levelNumber = 0;
                    Game.loadProgress = 0;
                    Game.story.step = 0;
                    Game.loading = true;
                    // Returning here skips the command rebuild at the end, which would otherwise
                    // add Start back.
                    return;
                }
            }
        } else if (state == 2 || state == 3) {
            // The page command sets pendingAction to the other page; otherwise fire returns to the menu.
            if (Game.fireHeld) {
                Game.fireHeld = false;
                state = pendingAction;
                pendingAction = 1;
            }
        } else if (state == 6) {
            if (Game.leftRepeat) {
                Game.leftRepeat = false;
                // Adding 12 and taking the remainder by 13 steps left with wrap-around: column 0
                // goes to 12.
                cursorColIndex = (cursorColIndex + 12) % 13;
            }
            if (Game.rightRepeat) {
                Game.rightRepeat = false;
                cursorColIndex = (cursorColIndex + 1) % 13;
            }
            if (Game.upHeld || Game.downHeld) {
                Game.upHeld = false;
                Game.downHeld = false;
                // Up and down both toggle between the two rows of letters.
                cursorRowIndex = 1 - cursorRowIndex;
            }
            // The current letter follows the cursor on every update, before fire confirms it.
            nameBuffer.setCharAt(nameIndex, (char) ('A' + cursorRowIndex * 13 + cursorColIndex));
            if (Game.fireHeld) {
                Game.fireHeld = false;
                nameIndex++;
                // After the third letter, the name is inserted and the record is written, then the
                // score table is shown.
                if (nameIndex == 3) {
                    nameIndex = 0;
                    scoreTable.insertName(nameBuffer.toString());
                    scoreTable.rewriteRecord();
                    state = 2;
                }
            }
        }
        // Start is offered on every title state; Page is offered only on the score table and help.
        canvas.addCommand(canvas.cmdStart);
        if (state == 2 || state == 3)
            canvas.addCommand(canvas.cmdPage);
        else
            canvas.removeCommand(canvas.cmdPage);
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
                // The three rows sit 16 pixels apart, starting 54 pixels above the bottom edge.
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
                g.drawString(Game.story.textLines[90 + i * 2], 2, 2 + i * 16, Graphics.TOP | Graphics.LEFT);
        } else if (state == 6) {
            g.drawString(nameBuffer.toString(), width / 2, 8, Graphics.TOP | Graphics.HCENTER);
            for (int i = 0; i < 26; i++) {
                g.setColor(i == cursorRowIndex * 13 + cursorColIndex ? Game.yellowColor : Game.whiteColor);
                // The 26 letters sit in two rows of 13, 9 pixels apart, with the rows 18 pixels
                // apart.
                g.drawChar((char) ('A' + i), 10 + (i % 13) * 9, 48 + (i / 13) * 18, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }
}
