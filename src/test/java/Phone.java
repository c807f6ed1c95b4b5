/*
 * Builds a headless MicroEmulator device and an in-memory record store once per JVM. Each setUp
 * then starts a fresh ampe, stops its loop thread and joins it, so tests step frames and paints on
 * their own thread. runLoop lets the game's loop run for a while, and its repaint requests are
 * painted into a 176 by 176 image only while looping is set. The static fields hold the record
 * manager, MIDlet and canvas that every test in the run shares.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.MutableImage;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Test helper: MicroEmulator's default device and an in-memory record store without a window,
 * then the MIDlet started as the emulator starts it, with its game loop stopped so that tests
 * step the game themselves.
 */
class Phone {
    /**
     * Null marks the first call; the MicroEmulator below reads this field on every call, so a test
     * may replace it and restore it afterwards.
     */
    static MemoryRecordStoreManager records;
    static ampe midlet;
    static MainCanvas canvas;
    /**
     * Volatile because the loop thread's repaint requests read it while the test thread sets and
     * clears it.
     */
    static volatile boolean looping;

    static void setUp() throws Exception {
        System.setProperty("java.awt.headless", "true");
        if (records == null) {
            records = new MemoryRecordStoreManager();
            final InputMethod input = new J2SEInputMethod();
            final FontManager fonts = new J2SEFontManager();
            // A one-element holder lets the context, which is built first, return the display that
            // is made from it afterwards.
            final DeviceDisplay[] display = new DeviceDisplay[1];
            final DisplayComponent screen = new DisplayComponent() {
                public void addDisplayRepaintListener(DisplayRepaintListener l) { }
                public void removeDisplayRepaintListener(DisplayRepaintListener l) { }
                public MutableImage getDisplayImage() { return null; }
                public void repaintRequest(int x, int y, int width, int height) {
                    // Repaint requests come from the game's own thread; they are drawn only while
                    // a loop started by startLoop is running and are dropped otherwise.
                    if (looping)
                        paint();
                }
            };
            EmulatorContext context = new EmulatorContext() {
                public DisplayComponent getDisplayComponent() { return screen; }
                public InputMethod getDeviceInputMethod() { return input; }
                public DeviceDisplay getDeviceDisplay() { return display[0]; }
                public FontManager getDeviceFontManager() { return fonts; }
                public InputStream getResourceAsStream(String name) { return Phone.class.getResourceAsStream(name); }
                public boolean platformRequest(String url) { return false; }
            };
            display[0] = new J2SEDeviceDisplay(context);
            DeviceFactory.setDevice(DeviceImpl.create(context, Phone.class.getClassLoader(), DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
            MIDletBridge.setMicroEmulator(new MicroEmulator() {
                public RecordStoreManager getRecordStoreManager() { return records; }
                public Launcher getLauncher() { return null; }
                public String getAppProperty(String key) { return null; }
                public InputStream getResourceAsStream(String name) { return Phone.class.getResourceAsStream(name); }
                public void notifyDestroyed(MIDletContext c) { }
                public void destroyMIDletContext(MIDletContext c) { }
                public int checkPermission(String permission) { return 0; }
                public boolean platformRequest(String url) { return false; }
            });
        }
        // Each setUp gives the new MIDlet its own context.
        MIDletBridge.setThreadMIDletContext(new MIDletContext());
        midlet = new ampe();
        midlet.startApp();
        // Setting stopped and joining the thread ensures the game loop has exited before any test
        // steps the game.
        midlet.canvas.stopped = true;
        midlet.thread.join();
        canvas = midlet.canvas;
        // What the stopped loop released on its way out.
        canvas.viewport = Game.map;
        canvas.world = Game.world;
        paint();
    }

    /**
     * Negative key codes that the tests pass to keyPressed and keyReleased.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    static Image screen;

    static void paint() {
        if (screen == null)
            screen = Image.createImage(176, 176);
        canvas.paint(screen.getGraphics());
    }

    /** One frame of play, as MainCanvas.run steps it. */
    static void frame() {
        canvas.playerControl.tick();
        canvas.playerControl.handleInput();
        canvas.playerControl.update();
        canvas.scripts.mainScript.play(canvas.viewport.scriptState, canvas.viewport.tracker);
        canvas.viewport.tracker.update();
        canvas.world.updateSprites();
        // The spawner and levelFrame advance only while Game.running is set, so a halted game
        // keeps the same frame count.
        if (Game.running) {
            canvas.spawner.advance(Game.levelFrame);
            ++Game.levelFrame;
        }
    }

    /** Starts the game's own loop, painted here. */
    static Thread startLoop() {
        looping = true;
        canvas.stopped = false;
        Thread loop = new Thread(canvas);
        loop.start();
        return loop;
    }

    static void stopLoop(Thread loop) throws Exception {
        canvas.stopped = true;
        // Waits at most two seconds for the loop to end, then restores viewport and world as setUp
        // does after the first stop.
        loop.join(2000);
        looping = false;
        canvas.viewport = Game.map;
        canvas.world = Game.world;
    }

    static void runLoop(long millis) throws Exception {
        Thread loop = startLoop();
        // The loop runs in real time, so the number of frames that pass during the sleep is not
        // fixed.
        Thread.sleep(millis);
        stopLoop(loop);
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++)
            frame();
    }

    /** New game from the title menu, through the loading steps, to the first frame of play. */
    static void startGame() {
        Game.screen = 0;
        // State 1 with item 0 selected is the menu entry that starts a new game, as TitleTest
        // checks.
        Game.inputHandler.state = 1;
        Game.inputHandler.selected = 0;
        Game.fireHeld = true;
        Game.inputHandler.update();
        // Progress is summed until awaitingStart is set; one more step with fire held then begins
        // play.
        while (!Game.awaitingStart)
            Game.loadProgress += Game.story.loadStep(Game.levelNumber);
        Game.fireHeld = true;
        Game.story.loadStep(Game.levelNumber);
    }

    static Actor player() {
        // Row 0, slot 0 of the sprite table is the player.
        return Game.world.sprites[0][0];
    }

    /** The first active actor of this type, or null. */
    static Actor find(int type) {
        // Scans all six rows in order and every slot in each, skipping empty and inactive entries.
        for (int row = 0; row < 6; row++)
            for (int i = 0; i < Game.slotCount; i++)
                if (Game.world.sprites[row][i] != null && Game.world.sprites[row][i].active != 0
                        && Game.world.sprites[row][i].typeIndex == type)
                    return Game.world.sprites[row][i];
        return null;
    }

    /** Puts a fresh actor of this type, in its row, at another actor's place. */
    static Actor spawnOn(Actor target, int type, int state) {
        // The free slot is taken in the row that the type's object record names.
        Actor actor = Game.world.findFreeSprite(Game.world.objectDefs[type].row, 0);
        actor.init(target.position[0] / 16, target.position[1] / 16, (byte) 0, (byte) 0, (byte) 0, (byte) type, state, 0, (byte) -1, (byte) -1, Game.world.getLastSlot());
        return actor;
    }

    static java.util.Vector commands() throws Exception {
        // Canvas commands are not public in MIDP, so Displayable's declared getCommands is called
        // by reflection and its result is cast to a Vector.
        java.lang.reflect.Method method = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommands");
        method.setAccessible(true);
        return (java.util.Vector) method.invoke(canvas);
    }
}
