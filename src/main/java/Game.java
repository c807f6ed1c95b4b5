import javax.microedition.lcdui.Font;

/**
 * Shared static state that all classes read and write directly; ampe overwrites several defaults
 * from game.ame at startup.
 */
class Game {
         static boolean  briefing = false, musicEnabled = false;
         static boolean  gameOver = false, levelComplete = false, showHelp = false;
  final  static byte     stateIntro = 0x00;
         static int      screenWidth = 128, screenHeight = 128;
         static int      frameCounter = 0;
    final static byte     noValue = -1;
         static int      tick = 0;
         /**
          * maxObjects and maxEnemies set array sizes in TileLoader, so they must be set before it
          * is built.
          */
         static byte     gridRows = 16, gridCols = 16, maxObjects = 40, maxEnemies = 40, maxBullets = 40;
         static byte     slotCount = 18;
         static byte     lives = 10;
         static byte     currentLevel = 0;
         static int      score = 0;
         static int      keys[] = {0, 0, 0, 0};
         static int      pressedKeys = 0;
         static byte     speed = 0, difficulty = 0;
         static byte     fps = 20;
         /**
          * Must stay equal to 1000 / fps; ampe recomputes it whenever fps is read.
          */
         static long     frameDelay = 50;
         static byte     rank = 0;
         static byte     cursor = 0, selected = 0;
         static boolean  redrawScreen = false;
         static int      timer = 0;
         static int      bonusLife = 0;
         static int      pointBuffer[] = new int[2];
         static boolean  soundPlaying = false;
         static byte     animFrame = 0, phase = 0, flashCount = 0, page = 0;
         /**
          * Kept as a byte, so values read from game.ame range from -128 to 127.
          */
         static byte     startRow = 48;
         static byte     lastKey = 0;
     static byte     playerSpeed = 1;
     static byte     enemyType = 2;
     static byte     shotType = 1;
     static byte     bulletCount = 2;
     static byte     bossPhase = 0;
     static byte     resumed = 0;
     static int      tileSize = 0;
     static byte     scrollDir = 1;
    static byte     mode = 0;
    static byte     menuIndex = 0;
    static byte      pauseState = 0;
    static byte      gameState = 0;
    static byte      wrapX = 0;
    static final byte DIR_UP=0, DIR_DOWN=1, DIR_LEFT=2;
    static byte      nextState = 0;
    static byte     loadState = 0;
    static boolean  hasFocus = false;
         static int      xOrigin = 0, yOrigin = 0;
         static int      xOffset = 0, yOffset = 0;
         static boolean  allCleared = false;
         static boolean  muted = false, vibrate = false, running = true;
         static int      retry = 0;
         static Font     smallFont, largeFont;
         static int      errorCode = 0;
         static int      counter = 0, delayCounter = 0;
         static boolean  dead = false;
         static boolean  flipped = false;
         static boolean  loaded = false;
         static boolean  hovered = false;
         static boolean  sliding = false;
         static boolean  moving = false;
         static boolean  locked = false;

    /**
     * Each of these is set by its own constructor, as FloatingText and DirectionTable do.
     */
    static StoryScript audio;
    static Viewport map;
    static BattleMap world;
    static ScriptManager level;
    static DirectionTable angles;
    static ViewController hudRenderer;
    static GameLogic spawner;
    static FloatingText messenger;
    static MainCanvas gameCanvas;
    static FadeTransition options;
    static InputHandler inputHandler;

    static int colorRed = 0xff0000,
  colorGreen = 0x00ff00,
  yellowColor = 0xffff00,
  colorBlue = 0x0000ff,
  whiteColor = 0xffffff,
  colorDarkGray = 0x646464,
  colorGray = 0x631919,
  colorSilver = 0x630c0c,
  colorLightGray = 0x630606,
  colorBlack = 0,
  colorTransparent = 0x0,
  colorBrown = 0x464646;

    /**
     * FloatingText draws kind 1 flashing black, kind 2 flashing white and kind 3 sliding in.
     */
    static final byte KIND_PLAIN=0, KIND_HIGHLIGHT=1, KIND_ALERT=2, KIND_SLIDE=3;

    static boolean scrolling = false, shaking = false;

    static int lastScore = 0;

    /**
     * This value uses the default grid size; ampe recomputes it after loading gridRows and
     * gridCols.
     */
    static int hudHeight = gridRows*9 + gridCols*6 + 25;
  }
