/*
 * Runs the game's frame loop on a full-screen canvas and draws whichever screen the shared Game
 * state selects. The constructor builds the per-game subsystems, centres a fixed-size play area on
 * larger displays, loads fonts, menu commands and up to two splash images. run() on the game
 * thread and paint() take turns through the volatile frameDrawn flag: run advances logic once,
 * clears the flag and repaints, and paint draws that frame and sets it again. Key and command
 * callbacks only set Game flags or input-handler state, which the next run or paint step reads.
 * Once stop() ends the loop, run clears the display, drops the world and viewport, and asks the
 * midlet to end.
 */
import com.hellomoto.fullscreen.FullCn;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that owns the game loop: run() advances state and requests repaints, paint()
 * draws whichever screen Game.screen and the Game mode flags select.
 */
public class MainCanvas extends FullCn implements Runnable, CommandListener {
    /**
     * Handshake between run() and paint(): paint sets it after a frame, run clears it before the
     * next repaint; volatile because the two may run on different threads.
     */
    volatile boolean frameDrawn;
   
    Command cmdStart;
    Command cmdPage;
    Command cmdPause;
    Command cmdResume;
    Command cmdRestart;
    /**
     * The first paint only blacks out the clip and records clip bounds; it draws no screen.
     */
    boolean firstFrame = true;

  
    /**
     * Millisecond timestamps used to pace frames; fps is 1000 divided by the elapsed milliseconds,
     * so 40 ms gives 25.
     */
    long frameNow;
    long frameLast;
    long fps;

   
    /**
     * Read by run() on each pass; once true the loop ends and teardown follows.
     */
    volatile boolean stopped;
    volatile boolean paused;
    /**
     * While paused, run() leaves the pause only when this and Game.leftHeld are both true.
     */
    boolean skipFrame;

    
    Image[] splashImages;
    /**
     * Frames the current splash image has been shown; splashIndex picks image 0 or 1.
     */
    int splashTicks;
    int splashIndex;

   
    /**
     * Clip bounds recorded on the first frame; in scaled mode they are replaced by the play area
     * at the origin.
     */
    int clipWidth;
    int clipHeight;
    int clipX;
    int clipY;
    /**
     * Device size capped to Game.screenWidth/screenHeight; offsetX/offsetY centre the play area
     * when the device is larger.
     */
    int screenWidth;
    int screenHeight;
    boolean scaled;
    int offsetX;
    int offsetY;

   
    Viewport viewport;
    BattleMap world;
    DirectionTable directions;
    ScriptManager scripts;
    GameLogic spawner;
    ViewController playerControl;
    FloatingText messenger;
    StoryScript story;
    FadeTransition fade;
    InputHandler title;

    
    Display display;
    Thread gameThread;
    ampe midlet;

   
    /**
     * Per-direction counters cycling 0..2 that turn a held left or right key into a repeat every
     * third frame.
     */
    int leftRepeatTick;
    int rightRepeatTick;

    /**
     * Game.inputHandler must already be non-null here, since the command labels are read from it.
     */
    public MainCanvas(Display display) {
        leftRepeatTick = 0;
        rightRepeatTick = 0;
        frameDrawn = true;
        stopped = false;
        paused = false;
        skipFrame = false;
        splashImages = new Image[2];
        splashTicks = 0;
        splashIndex = 0;
        scaled = false;
        offsetX = 0;
        offsetY = 0;
        viewport = new Viewport();
        world = new BattleMap();
        directions = new DirectionTable();
        scripts = new ScriptManager();
        spawner = new GameLogic();
        playerControl = new ViewController();
        messenger = new FloatingText();
        story = new StoryScript();
        fade = new FadeTransition();
        title = new InputHandler();
        Game.gameCanvas = this;
        this.display = display;
        this.display.setCurrent(this);
        screenWidth = getWidth();
        screenHeight = getHeight();
        Game.deviceWidth = screenWidth;
        Game.deviceHeight = screenHeight;
        // Example: a 240-pixel-wide device with a 176-pixel play area gives offsetX (240-176)/2 =
        // 32, so the area sits centred.
        if (screenWidth > Game.screenWidth) {
            offsetX = (screenWidth - Game.screenWidth) / 2;
            scaled = true;
            screenWidth = Game.screenWidth;
        }
        if (screenHeight > Game.screenHeight) {
            offsetY = (screenHeight - Game.screenHeight) / 2;
            scaled = true;
            screenHeight = Game.screenHeight;
        }
        Game.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        Game.smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        Game.fontBaseline = Game.font.getBaselinePosition();
        Game.smallFontHeight = Game.smallFont.getHeight();
        Game.fontHeight = Game.font.getHeight();
        // The commands are only created here; commandAction adds and removes them as the player
        // moves between pause, resume and restart.
        cmdStart = new Command(Game.inputHandler.labelStart, Command.SCREEN, 5);
        cmdPage = new Command(Game.inputHandler.labels[3], Command.SCREEN, 5);
        cmdPause = new Command(Game.inputHandler.labelPause, Command.SCREEN, 5);
        cmdResume = new Command(Game.inputHandler.labelResume, Command.SCREEN, 5);
        cmdRestart = new Command(Game.inputHandler.labelRestart, Command.SCREEN, 5);
        setCommandListener(this);
        splashIndex = 0;
        // A missing splash resource leaves its slot null, which the splash screen in paint treats
        // as the end of the sequence.
        try {
            splashImages[0] = Image.createImage("/title/splash1.png");
        } catch (IOException e1) {
            splashImages[0] = null;
        }
        try {
            splashImages[1] = Image.createImage("/title/splash2.png");
        } catch (IOException e2) {
            splashImages[1] = null;
        }
        // The splash state (2) is entered only when the first image loaded; otherwise screen
        // keeps its prior value.
        if (splashImages[0] != null) {
            Game.screen = 2;
        }
    }

    /**
     * Directional game actions and the numeric keys 2/4/6/8 set the same flags, so both input
     * styles drive identical movement. Key 1 toggles Game.story.volley only from stage 6 on; key 0
     * sets mapKey.
     */
    public void keyPressed(int keyCode) {
        // Keys with a game action map through the switch; keys without one report 0 and fall to
        // the numeric branch, which also drives movement.
        switch (getGameAction(keyCode)) {
            case UP: {
                Game.upHeld = true;
                break;
            }
            case LEFT: {
                Game.leftHeld = true;
                break;
            }
            case DOWN: {
                Game.downHeld = true;
                break;
            }
            case RIGHT: {
                Game.rightHeld = true;
                break;
            }
            case FIRE: {
                Game.fireHeld = true;
                // Fire reaches the story script only in play state (screen 1); elsewhere it only
                // sets fireHeld for the title or briefing code to read.
                if (Game.screen == 1) {
                    Game.story.fire();
                    break;
                }
                break;
            }
            // MicroEmulator gives key 1 the game action GAME_A (9).
            case GAME_A:
            case 0: {
                switch (keyCode) {
                    case KEY_NUM1: {
                        // Before stage 6 the key is ignored; from then on each press flips volley,
                        // so two presses restore the old value.
                        if (Game.story.stage >= 6) {
                            if (Game.story.volley) {
                                Game.story.volley = false;
                            } else {
                                Game.story.volley = true;
                            }
                        }
                        break;
                    }
                    case KEY_NUM2: {
                        Game.upHeld = true;
                        break;
                    }
                    case KEY_NUM4: {
                        Game.leftHeld = true;
                        break;
                    }
                    case KEY_NUM6: {
                        Game.rightHeld = true;
                        break;
                    }
                    case KEY_NUM8: {
                        Game.downHeld = true;
                        break;
                    }
                    case KEY_NUM0: {
                        Game.mapKey = true;
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Key 1 and key 0 have no release branch: volley is a toggle and mapKey is cleared by
     * paint once consumed.
     */
    public void keyReleased(int keyCode) {
        // Only release cases are handled, so a key whose game action is GAME_A (such as key 1 on
        // that emulator) has no effect here.
        switch (getGameAction(keyCode)) {
            case UP: {
                Game.upHeld = false;
                break;
            }
            case LEFT: {
                Game.leftHeld = false;
                break;
            }
            case DOWN: {
                Game.downHeld = false;
                break;
            }
            case RIGHT: {
                Game.rightHeld = false;
                break;
            }
            // Fire release passes the hold length counted in paint (fireHeldFrames) to onStop while
            // in play state, then always resets the count.
            case FIRE: {
                Game.fireHeld = false;
                if (Game.screen == 1) {
                    Game.story.onStop(Game.fireHeldFrames);
                }
                Game.fireHeldFrames = 0;
                break;
            }
            // Numeric keys 2/4/6/8 clear the same flags they set in keyPressed, so a release stops
            // movement whichever input style was used.
            case 0: {
                switch (keyCode) {
                    case KEY_NUM2: {
                        Game.upHeld = false;
                        break;
                    }
                    case KEY_NUM4: {
                        Game.leftHeld = false;
                        break;
                    }
                    case KEY_NUM6: {
                        Game.rightHeld = false;
                        break;
                    }
                    case KEY_NUM8: {
                        Game.downHeld = false;
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Only sets the flag; the loop in run() notices it on its next pass and then tears down.
     */
    public void stop() {
        stopped = true;
    }

    public void setMidlet(ampe midlet) {
        this.midlet = midlet;
    }

    public void setThread(Thread gameThread) {
        this.gameThread = gameThread;
    }

    /**
     * Repeat counters and the fire-hold count are updated before the pause check, so they still
     * advance while paused; nothing is drawn then, and frameDrawn stays as it was.
     */
    protected void paint(Graphics g) {
        if (Game.screen == 1 && Game.fireHeld) {
            // Counts painted frames while fire is held in play; keyReleased passes the total to
            // Game.story.onStop and then zeroes it.
            ++Game.fireHeldFrames;
        }
        // While held, leftRepeat is true one frame in three (leftRepeatTick cycles 0,1,2), giving a
        // repeat rate instead of continuous movement; release clears it immediately. The
        // rightHeld/rightRepeat pair below works the same way.
        if (Game.leftHeld) {
            if (leftRepeatTick == 0) {
                Game.leftRepeat = true;
            } else {
                Game.leftRepeat = false;
            }
            ++leftRepeatTick;
            if (leftRepeatTick == 3) {
                leftRepeatTick = 0;
            }
        } else {
            Game.leftRepeat = false;
            leftRepeatTick = 0;
        }
        if (Game.rightHeld) {
            if (rightRepeatTick == 0) {
                Game.rightRepeat = true;
            } else {
                Game.rightRepeat = false;
            }
            ++rightRepeatTick;
            if (rightRepeatTick == 3) {
                rightRepeatTick = 0;
            }
        } else {
            Game.rightRepeat = false;
            rightRepeatTick = 0;
        }
        if (paused) {
            return;
        }
        g.setFont(Game.font);
        // Game.colorCycle grows by a fixed step each frame and jumps back to its start value once
        // it passes the limit, giving a repeating colour sweep.
        if (Game.colorCycle > 16711680) {
            Game.colorCycle = 6316128;
        } else {
            Game.colorCycle += 1052688;
        }
        if (firstFrame) {
            // In scaled mode the whole device area is blacked out once, then drawing is shifted
            // and clipped to the centred play area so later frames never paint the side borders.
            if (scaled) {
                clipX = g.getClipX();
                clipY = g.getClipY();
                clipWidth = g.getClipWidth();
                clipHeight = g.getClipHeight();
                g.setColor(Game.colorBlack);
                g.fillRect(0, 0, clipWidth, clipHeight);
                g.translate(offsetX, offsetY);
                g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                clipX = 0;
                clipY = 0;
                clipWidth = Game.screenWidth;
                clipHeight = Game.screenHeight;
            } else {
                clipX = g.getClipX();
                clipY = g.getClipY();
                clipWidth = g.getClipWidth();
                clipHeight = g.getClipHeight();
                g.setColor(Game.colorBlack);
                g.fillRect(0, 0, clipWidth, clipHeight);
            }
            firstFrame = false;
            // Seeding frameLast here keeps the first paced frame from measuring against zero.
            frameLast = System.currentTimeMillis();
            frameDrawn = true;
        } else {
            // Every later frame shifts and clips again to the centred area, except the splash
            // screen, which draws from the device origin.
            if (scaled && Game.screen != 2) {
                g.translate(offsetX, offsetY);
                g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            }
            // Loading screen: the bar's top is screenHeight-34, e.g. 208-34 = 174, and the two
            // darker bands are drawn around it.
            if (Game.loading) {
                final int width = Game.screenWidth;
                final int height = Game.screenHeight - 34;
                g.setColor(Game.colorMaroon);
                g.fillRect(0, 0, width, height + 34);
                g.setColor(Game.colorDarkMaroon);
                g.fillRect(0, height - 16, width, 32);
                g.setColor(Game.colorDeepMaroon);
                g.fillRect(0, height - 14, width, 28);
                g.setColor(Game.colorBlack);
                // One block per ten units of loadProgress, so a value of 100 fills all ten slots
                // across the bar.
                for (int i = 0; i < Game.loadProgress / 10; ++i) {
                    // Blocks sit width/10 apart and are width/12 wide; for width 176 that is 17
                    // and 14 pixels, and a loadProgress of 47 draws 4 blocks.
                    g.fillRect(i * (width / 10), height - 12, width / 12, 24);
                }
                g.setColor(Game.colorMaroon);
                if (Game.awaitingStart) {
                    g.drawString("Press Fire", width / 2, height - 8, Graphics.TOP | Graphics.HCENTER);
                } else {
                    g.drawString(Game.inputHandler.labelHint, width / 2, height - 8, Graphics.TOP | Graphics.HCENTER);
                }
                Game.story.drawLoadingPage(g, Game.levelNumber);
            } else if (Game.briefing) {
                final int width = Game.screenWidth;
                final int height = Game.screenHeight - 18;
                g.setColor(Game.colorMaroon);
                g.fillRect(0, 0, width, height + 18);
                g.setColor(Game.whiteColor);
                g.drawString("Press Fire", width / 2, height - 8, Graphics.TOP | Graphics.HCENTER);
                if (Game.fireHeld) {
                    Game.spawner.loadScript("adder0.ame");
                    Game.fireHeld = false;
                    Game.briefing = false;
                }
                Game.story.drawStageText(g);
            } else if (Game.mapShown) {
                // mapDrawn acts as a draw-once latch so this screen is painted a single time until
                // key 0 clears mapShown.
                if (!Game.mapDrawn) {
                    // The map is drawn only once; later frames leave the painted map as it was
                    // until key 0 is pressed again.
                    Game.mapDrawn = true;
                    final int width = Game.screenWidth;
                    final int height = Game.screenHeight - 18;
                    g.setColor(Game.colorCharcoal);
                    g.fillRect(0, 0, width, height + 18);
                    g.setColor(Game.whiteColor);
                    g.drawString("Press [0]", width / 2, height - 8, Graphics.TOP | Graphics.HCENTER);
                    Game.map.draw(g);
                }
                if (Game.mapKey) {
                    // Clearing fireHeld too drops any fire press made while the map was shown.
                    Game.fireHeld = false;
                    Game.mapKey = false;
                    Game.mapShown = false;
                }
            } else {
                // Key 0 in normal play switches to the map screen; mapDrawn is reset so
                // that screen draws once.
                if (Game.mapKey) {
                    Game.mapKey = false;
                    Game.mapDrawn = false;
                    Game.mapShown = true;
                }
                // Frame pacing: if less than Game.frameDelay ms passed since the last frame, sleep
                // the rest, e.g. delay 50 and 20 elapsed gives a 30 ms sleep.
                frameNow = System.currentTimeMillis();
                final long diff = frameNow - frameLast;
                if (diff < Game.frameDelay) {
                    try {
                        Thread.sleep(Game.frameDelay - diff);
                    } catch (Exception ex) {}
                    frameNow = System.currentTimeMillis();
                }
                frameNow = System.currentTimeMillis();
                // The zero check guards the division when two readings fall in the same
                // millisecond.
                if (frameNow - frameLast != 0L) {
                    fps = 1000 / (int) (frameNow - frameLast);
                }
                frameLast = frameNow;
                if (Game.screen == 2) {
                    // Each splash image stays for Game.fps*3 frames; after the second, or when the
                    // next image is null, the title screen (0) follows and the images are
                    // released.
                    g.drawImage(splashImages[splashIndex], 0, 0, Graphics.TOP | Graphics.LEFT);
                    ++splashTicks;
                    if (splashTicks == Game.fps * 3) {
                        splashTicks = 0;
                        ++splashIndex;
                        if (splashIndex == 2) {
                            Game.screen = 0;
                            splashImages[0] = null;
                            splashImages[1] = null;
                            System.gc();
                            g.setColor(Game.colorBlack);
                            // Clears the whole device area, since the splash was drawn
                            // untranslated and may have covered the borders.
                            g.fillRect(0, 0, Game.deviceWidth, Game.deviceHeight);
                        } else if (splashImages[splashIndex] == null) {
                            Game.screen = 0;
                            splashImages[0] = null;
                            splashImages[1] = null;
                            System.gc();
                            g.setColor(Game.colorBlack);
                            g.fillRect(0, 0, Game.deviceWidth, Game.deviceHeight);
                        }
                    }
                } else if (Game.screen == 1) {
                    // Draw order: background view, sprites, floating text, HUD, then the fade
                    // overlays on top; when a level is ending and fadeOut returns true, the next
                    // level starts.
                    viewport.drawViewport(g);
                    world.paintSprites(g);
                    messenger.paint(g);
                    story.drawHud(g);
                    Game.fade.fadeIn(g, Game.levelFrame, 0);
                    if (Game.levelEnding && Game.fade.fadeOut(g, Game.levelFrame, Game.levelEndFrame)) {
                        Game.story.nextLevel();
                    }
                } else if (Game.screen == 0) {
                    title.draw(g);
                }
            }
            // Releases run() to compute the next frame; the loading, briefing and map screens also
            // set it, so the handshake never stalls on them.
            frameDrawn = true;
        }
    }

    /**
     * Updates run only after paint has consumed the previous frame (frameDrawn), keeping one logic
     * step per drawn frame. The loop spins without sleeping while waiting.
     */
    public void run() {
        // The loop never sleeps: loading repaints every pass, pause spins, and normal play spins
        // until paint sets frameDrawn.
        while (!stopped) {
            if (Game.loading) {
                // Loading progress grows by whatever loadStep returns for the level, and each step
                // is painted at once so the bar moves.
                Game.loadProgress += story.loadStep(Game.levelNumber);
                repaint();
                serviceRepaints();
            } else if (paused) {
                if (skipFrame && Game.leftHeld) {
                    frameDrawn = true;
                    paused = false;
                }
            } else {
                if (!frameDrawn) {
                    continue;
                }
                // Order matters: input and logic first, then the main script moves the view, then
                // sprites update against the new view.
                // The map screen and a briefing hold play: their paints take no frame time.
                if (Game.screen == 1 && !Game.briefing && !Game.mapShown) {
                    playerControl.tick();
                    playerControl.handleInput();
                    playerControl.update();
                    scripts.mainScript.play(viewport.scriptState, viewport.tracker);
                    viewport.tracker.update();
                    world.updateSprites();
                    if (Game.running) {
                        spawner.advance(Game.levelFrame);
                        ++Game.levelFrame;
                    }
                } else if (Game.screen == 0) {
                    title.update();
                }
                // Clearing before repaint makes the next pass wait until paint has drawn this
                // frame; serviceRepaints makes the paint happen before run continues.
                frameDrawn = false;
                repaint();
                serviceRepaints();
            }
        }
        try {
            // Teardown order: hide the canvas, drop the large objects, then end the midlet; errors
            // are swallowed so teardown always reaches notifyDestroyed if it can.
            display.setCurrent(null);
            releaseResources();
            midlet.notifyDestroyed();
        } catch (Exception ex2) {}
    }

    /**
     * frameDrawn is forced true because paint returns early while paused without setting it, which
     * would otherwise leave run() waiting forever.
     */
    public void resume() {
        frameDrawn = true;
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    /**
     * Drops the world and viewport references and requests garbage collection; the canvas must not
     * paint play state after this.
     */
    public void releaseResources() {
        world = null;
        viewport = null;
        System.gc();
    }

    /**
     * Start acts as a fire press by setting fireHeld; Page does the same after queuing a switch
     * between input states 2 and 3.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == cmdStart) {
            Game.fireHeld = true;
        } else if (c == cmdPage) {
            // Page swaps input states 2 and 3 via pendingAction; states 4 and 5 ignore it.
            if (Game.inputHandler.state != 4 && Game.inputHandler.state != 5) {
                if (Game.inputHandler.state == 2) {
                    Game.inputHandler.pendingAction = 3;
                } else if (Game.inputHandler.state == 3) {
                    Game.inputHandler.pendingAction = 2;
                }
            }
            Game.fireHeld = true;
        } else if (c == cmdPause) {
            // The Pause and Resume commands swap each other so only one is offered at a time;
            // exceptions from the midlet calls are ignored.
            removeCommand(cmdPause);
            addCommand(cmdResume);
            try {
                midlet.pauseApp();
            } catch (Exception ex) {}
        } else if (c == cmdResume) {
            removeCommand(cmdResume);
            addCommand(cmdPause);
            try {
                midlet.startApp();
            } catch (Exception ex2) {}
        } else if (c == cmdRestart) {
            // Restart removes the play commands, offers Start again, puts the input handler back
            // to state 1 with a reset request, and returns to the title; a paused game is
            // restarted through startApp so the loop runs again.
            removeCommand(cmdRestart);
            removeCommand(cmdPause);
            removeCommand(cmdResume);
            addCommand(cmdStart);
            Game.inputHandler.pendingAction = 0;
            Game.inputHandler.selected = 0;
            Game.inputHandler.state = 1;
            Game.inputHandler.resetRequested = true;
            Game.screen = 0;
            if (paused) {
                try {
                    midlet.startApp();
                } catch (Exception ex3) {}
            }
        }
    }
}
