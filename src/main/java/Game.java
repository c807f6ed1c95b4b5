/*
 * Holds the program's shared state as static fields. ampe.startApp overwrites many defaults from
 * /sets/game.ame. The slot counts size arrays in LevelData and TileLoader when those objects are
 * created. Constructors such as DirectionTable and FloatingText store themselves in the reference
 * fields, and other classes read them through Game.
 */
import javax.microedition.lcdui.Font;

class Game {
         static boolean  briefing = false, mapShown = false;
         static boolean  mapDrawn = false, mapKey = false, showHelp = false;
  final  static byte     stateIntro = 0x00;
         /**
          * FloatingText reads this width when it is constructed and again on each paint.
          */
         static int      screenWidth = 128, screenHeight = 128;
         static int      deviceWidth = 0;
    final static byte     noValue = -1;
         static int      deviceHeight = 0;
         /**
          * maxObjects and maxFrameSets set array sizes in TileLoader, so they must be set before it
          * is built.
          */
         static byte     triggerSlots = 16, animSlots = 16, maxObjects = 40, maxFrameSets = 40, maxScripts = 40;
         static byte     slotCount = 18;
         static byte     lives = 10;
         static byte     currentLevel = 0;
         static int      viewFollowsPlayer = 0;
         /**
          * Filled by ampe from four consecutive signed bytes of game.ame.
          */
         static int      viewBounds[] = {0, 0, 0, 0};
         static int      scrollStep = 0;
         static byte     speed = 0, levelCount = 0;
         /**
          * Defaults agree: 1000/20 gives 50 milliseconds. ampe sets fps from game.ame and
          * recomputes frameDelay from it.
          */
         static byte     fps = 20;
         static long     frameDelay = 50;
         static byte     rank = 0;
         static byte     cursor = 0, selected = 0;
         static boolean  redrawScreen = false;
         static int      timer = 0;
         static int      bonusLife = 0;
         static int      playerMove[] = new int[2];
         static boolean  playerFrozen = false;
         static byte     inputEnabled = 0, volleyEnabled = 0, vulnerable = 0, blinkTick = 0;
         /**
          * Like the walk animation numbers below and bossPhase, this is only a default that ampe
          * replaces from game.ame.
          */
         static byte     walkStep = 48;
         static byte     lastKey = 0;
     static byte     walkLeftAnim = 1;
     static byte     walkRightAnim = 2;
     static byte     walkUpAnim = 1;
     static byte     walkDownAnim = 2;
     static byte     bossPhase = 0;
     static byte     recovering = 0;
     static int      score = 0;
     static byte     livesLeft = 1;
    static byte     mode = 0;
    static byte     menuIndex = 0;
    static byte      pauseState = 0;
    static byte      volleyInterval = 0;
    static byte      fireHeldFrames = 0;
    static final byte DIR_UP=0, DIR_DOWN=1, DIR_LEFT=2;
    static byte      screen = 0;
    static byte     levelNumber = 0;
    static boolean  levelEnding = false;
         static int      levelEndFrame = 0, levelFrame = 0;
         static int      xOffset = 0, yOffset = 0;
         static boolean  allCleared = false;
         static boolean  shotFired = false, vibrate = false, running = true;
         static int      nextActorId = 0;
         static Font     font, smallFont;
         static int      fontBaseline = 0;
         static int      smallFontHeight = 0, fontHeight = 0;
         static boolean  upHeld = false;
         static boolean  downHeld = false;
         static boolean  leftHeld = false;
         static boolean  rightHeld = false;
         static boolean  fireHeld = false;
         static boolean  leftRepeat = false;
         static boolean  rightRepeat = false;

    /**
     * These are single shared instances. DirectionTable and FloatingText assign angles and
     * messenger from their own constructors, so each reference is null until its object has been
     * built.
     */
    static StoryScript story;
    static Viewport map;
    static BattleMap world;
    static ScriptManager scripts;
    static DirectionTable angles;
    static ViewController playerControl;
    static GameLogic spawner;
    static FloatingText messenger;
    static MainCanvas gameCanvas;
    static FadeTransition fade;
    static InputHandler inputHandler;

    /**
     * Values are 0xRRGGBB as passed to Graphics.setColor. FloatingText uses colorBlack and
     * whiteColor for its flashing kinds.
     */
    static int colorRed = 0xff0000,
  colorGreen = 0x00ff00,
  yellowColor = 0xffff00,
  colorBlue = 0x0000ff,
  whiteColor = 0xffffff,
  colorDarkGray = 0x646464,
  colorMaroon = 0x631919,
  colorDarkMaroon = 0x630c0c,
  colorDeepMaroon = 0x630606,
  colorBlack = 0,
  colorCycle = 0x0,
  colorCharcoal = 0x464646;

    /**
     * FloatingText draws kind 1 flashing black, kind 2 flashing white and kind 3 fireHeld in.
     */
    static final byte KIND_PLAIN=0, KIND_HIGHLIGHT=1, KIND_ALERT=2, KIND_SLIDE=3;

    static boolean loading = false, awaitingStart = false;

    static int loadProgress = 0;

    /**
     * This value uses the default slot counts; ampe recomputes it after loading triggerSlots and
     * animSlots.
     */
    static int objectRecordSize = triggerSlots*9 + animSlots*6 + 25;
  }
