/*
 * Runs one game session's story layer. It loads a level in numbered steps, draws the loading, HUD
 * and briefing text, and steps a static stage counter through briefings, detours and returns. It
 * also spawns the hero's shots. The constructor must run first: it registers the instance in
 * Game.story and fills textLines, which drawLoadingPage and drawStageText later read. The static
 * stage value and the saved scroll and hero snapshots link runStageScript, drawStageText, onKill
 * and fireVolleyShot. volleyShot links fire, tick and resetStage: fire starts a volley and tick
 * spends it one shot per call.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StoryScript
{
  /**
   * Filled only at even indices by the constructor. drawLoadingPage reads 0 to 8 and drawStageText
   * reads 10 to 88, both in steps of two, so odd entries stay null.
   */
  String[] textLines = new String[100];
  int[] slots = new int[6];
  boolean finished = false;
  int lastByte;
  int spare;
  /**
   * Counts loadStep calls since the last reset. The constructor and nextLevel set it to 0, so the
   * next loadStep call runs step 1.
   */
  int step = 0;
  /**
   * Entry 0 is drawn before volley is set and entry 1 after. An image that failed to load leaves
   * its entry null.
   */
  Image[] cornerImages = new Image[2];
  String prefix = "1p";
  String labelPrefix = "L:";
  int counter = 0;
  /**
   * Shared vertical offset for both text drawers. Each drawer sets it to 0 before its first line,
   * so a value left by one drawer never shifts the other.
   */
  int lineOffset = 0;
  int index;
  int frameTimer;
  /**
   * Top of the HUD strip, recomputed on every drawHud call as 17 pixels above the bottom of the
   * screen.
   */
  int baseY;
  int imageIndex = 0;
  /**
   * Static story position. Scripts 4 and 6 in runStageScript increment it, and resetStage sets it
   * back to 0. drawStageText, onKill and fireVolleyShot all branch on its value.
   */
  static int stage = 0;

  /**
   * Scroll snapshot taken on each detour stage (2, 7, 10, 13, 16, 19, 21). The matching return
   * stage copies it back.
   */
  int[] savedScroll = new int[2];
  /**
   * Hero position snapshot, taken and restored on the same stages as savedScroll.
   */
  int[] savedHeroPos = new int[2];

  /**
   * Where resetStage and every return stage spawn type 4, variant 5.
   */
  static int[] markerPos = { 18176, 15616 };
  /**
   * Values 0 to 2 mean a volley is running and give the number of the next shot; 3 or more means
   * idle. The starting value 4 keeps tick idle until fire sets it to 0.
   */
  int volleyShot = 4;
  /**
   * Chooses between fire's single shot and a three-shot volley run by tick, and picks the HUD
   * corner image.
   */
  boolean volley = false;
  /**
   * Recomputed on every fireVolleyShot call from the current stage.
   */
  int shotSpeed;

  /**
   * Registers this instance as Game.story before anything else, so code reached from the calls
   * below already sees it.
   */
  public StoryScript()
  {
    Game.story = this;
    Game.scripts.loadObjectScripts();
    Game.world.loadObjectDefs();

    // loadImages catches its own failures, so a missing image never stops the text load below.
    loadImages();

    // Progress and step start at 0, so the first loadStep call after construction runs step 1.
    Game.loadProgress = 0;
    step = 0;
    try
    {
      // Entries are read one after another with readUTF. If the resource is shorter than expected,
      // the exception is caught here and every entry not yet read stays null.
      DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/sets/text.ame"));
      // only the even entries are read
      for (int m = 0; m < 100; m += 2)
        textLines[m] = in.readUTF();
      in.close();
    }
    catch (Exception e)
    {
    }
  }

  // Loads the level in steps; each step returns the progress it adds
  public int loadStep(int level)
  {
    // The increment comes first, so a freshly reset loader runs step 1 on its first call. Summed,
    // the returns give 5 + 40 + 10 + 15 + 25 = 95, and step 6 adds the last 5 for a total of 100.
    this.step += 1;

    if (this.step == 1)
    {
      Game.world.clearSprites();
      return 5;
    }
    if (this.step == 2)
    {
      Game.world.frameSets.loadFrameSets(level);
      return 40;
    }
    if (this.step == 3)
    {
      // File names are built from the level number. For level 2, steps 3 to 5 load level2.ame,
      // level2.map and adder2.ame.
      Game.scripts.loadScript("level" + level + ".ame");
      return 10;
    }
    if (this.step == 4)
    {
      Game.map.load("level" + level + ".map");
      return 15;
    }
    if (this.step == 5)
    {
      Game.spawner.loadScript("adder" + level + ".ame");
      return 25;
    }
    // From step 6 on, each call sets awaitingStart and waits for fireHeld. Only the step 6 call
    // returns 5; later calls return 0, so the summed progress stays at 100 while waiting.
    if (this.step > 5)
    {
      Game.awaitingStart = true;
      if (Game.fireHeld)
      {
        // fireHeld and awaitingStart are both cleared here, in the same call that starts play.
        Game.fireHeld = false;
        Game.awaitingStart = false;
        // levelNumber must be cleared before resetStage reads it.
        Game.levelNumber = 0;
        // resetStage spawns the marker object, sets stage to 0 and resets the volley state before
        // the main script starts.
        resetStage(Game.levelNumber);
        // Asks the VM to run garbage collection after the load steps and before play begins.
        System.gc();
        // The map scene has to be attached before tracker.update and prepareLevel run against it.
        Game.scripts.mainScript.play(Game.map.scriptState, Game.map.tracker);
        Game.map.tracker.update();
        // prepareLevel has an empty body in this class, so this call changes nothing here.
        prepareLevel(level);
        // These lines switch from the loading screen to play: screen 1 with the level frame
        // counter restarted at 0.
        Game.loading = false;
        Game.screen = 1;
        Game.levelFrame = 0;
        Game.playerControl.start(false);
      }
      if (this.step == 6)
        return 5;
    }
    return 0;
  }

  /**
   * The level ends one frame past the current one: the fade out starts at levelEndFrame.
   */
  public void markLevelEnd()
  {
    Game.levelEnding = true;
    // Example: a call during frame 250 sets levelEndFrame to 251.
    Game.levelEndFrame = (Game.levelFrame + 1);
  }

  /**
   * Clears the loader so loadStep starts again at step 1. The game ends only when the counter
   * reaches levelCount exactly; a counter that is already past the limit never triggers endGame.
   */
  public void nextLevel()
  {
    Game.loading = true;
    Game.loadProgress = 0;
    this.step = 0;
    // Example with levelCount 3: levelNumber goes 0, 1, 2, and the third call makes it 3. That
    // triggers endGame, which sets levelNumber back to 0 and loading back to false.
    Game.levelNumber += 1;
    Game.levelEnding = false;
    if (Game.levelNumber == Game.levelCount)
      endGame();
  }

  public void endGame()
  {
    // Swaps the in-game commands for the start command, so the canvas offers only a new game.
    Game.gameCanvas.removeCommand(Game.gameCanvas.cmdRestart);
    Game.gameCanvas.removeCommand(Game.gameCanvas.cmdPause);
    Game.gameCanvas.removeCommand(Game.gameCanvas.cmdResume);

    Game.gameCanvas.addCommand(Game.gameCanvas.cmdStart);

    // The table is checked with the score times 150; a score of 7 is ranked as 1050. A qualifying
    // score puts the input handler into state 6 with the name "A--" and the cursor at row 0,
    // column 0.
    if (Game.inputHandler.scoreTable.findRank(Game.score * 150))
    {
      Game.inputHandler.state = 6;
      Game.inputHandler.nameBuffer = new StringBuffer(3);
      // The buffer is new and empty, so this delete removes nothing and the buffer holds exactly
      // "A--" after the append.
      Game.inputHandler.nameBuffer.delete(0, 2);
      Game.inputHandler.nameBuffer.append("A--");
      Game.inputHandler.cursorRowIndex = 0;
      Game.inputHandler.cursorColIndex = 0;
    }
    // Resets the session flags to the title screen state (screen 0) with map, freeze and fire
    // flags cleared.
    Game.levelNumber = 0;
    Game.loading = false;
    Game.screen = 0;
    Game.mapShown = false;
    Game.mapKey = false;
    Game.mapDrawn = false;
    Game.playerFrozen = false;
    Game.fireHeld = false;
    // The title image is loaded only when it is absent. An IOException leaves it null.
    if (Game.inputHandler.titleImage == null)
      try
      {
        Game.inputHandler.titleImage = Image.createImage("/title/title.png");
      }
      catch (IOException e)
      {
      }
  }

  public void loadImages()
  {
    // Both loads share one try block, so if the first image fails the second is never attempted.
    try
    {
      this.cornerImages[0] = Image.createImage("/title/pd.png");
      this.cornerImages[1] = Image.createImage("/title/tg.png");
    }
    catch (Exception e)
    {
    }
  }
  public void drawLoadingPage(Graphics g, int step)
  {
    g.setColor(Game.yellowColor);
    this.lineOffset = 0;
    // The five lines land at y = 2, 18, 34, 60 and 76. The last two use a base of 12 instead of 2,
    // which opens a 10 pixel gap after the third line.
    g.drawString(this.textLines[0], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    g.drawString(this.textLines[2], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    g.drawString(this.textLines[4], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    g.drawString(this.textLines[6], 2, 12 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    g.drawString(this.textLines[8], 2, 12 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
  }

  public void drawHud(Graphics graphics)
  {
    this.baseY = (Game.screenHeight - 17);
    graphics.setColor(Game.colorGreen);
    // Draws one 5 by 7 block per hit point, 6 pixels apart, starting 40 pixels left of the right
    // edge. With the 6 points that script 5 sets, the last block starts at width minus 10 and ends
    // at width minus 5.
    for (this.index = 0; this.index < Game.world.sprites[0][0].hitPoints; this.index += 1)
    {
      graphics.fillRect(Game.screenWidth - 40 + this.index * 6, this.baseY + 5, 5, 7);// Life
    }
    // cornerImages[1] is shown once volley is set, and cornerImages[0] before that.
    if (this.volley)
      this.imageIndex = 1;
    else
      this.imageIndex = 0;
    // MIDP treats an anchor of 0 as TOP | LEFT, so the image's top-left corner sits at (2, baseY -
    // 1).
    graphics.drawImage(this.cornerImages[this.imageIndex], 2, this.baseY - 1, 0);
  }

  public void onKill(int code, int first, int second)
  {
    // Only kill codes 28 and 29 react. During stages 10 and 13 they spawn type 6 at a different
    // point; at every other stage they spawn type 4, variant 5.
    if ((code == 28) || (code == 29))
    {
      if (stage != 10 && stage != 13)
        Game.world.spawnAtScreen(4, 5, 0, 29056, 3840, 0);
      else
        Game.world.spawnAtScreen(6, 0, 0, 29568, 3328, 0);
    }
  }

  /**
   * Each listed type turns toward the player by comparing x positions. An actor to the player's
   * right gets aim 96, slot 0 or frame 0; otherwise it gets aim 32, slot 1 or frame 1.
   * Other types are left unchanged.
   */
  public void updateSprite(Graphics graphics, Actor actor, int clipX, int clipY)
  {
    // For type 24 only aim changes; its animSlot and frame are left as they were.
    if (actor.typeIndex == 24)
    {
      if (actor.position[0] > Game.world.sprites[0][0].position[0])
      {
        actor.aim = 96;
      }
      else
      {
        actor.aim = 32;
      }
    }
     
   // For these two types the side is stored in the frame, not in the slot.
   if ((actor.typeIndex == 10) || (actor.typeIndex==11))
   {
     if (actor.position[0] > Game.world.sprites[0][0].position[0])
     {
       actor.frame = 0;
     }
     else
     {
       actor.frame = 1;
     }
   }
   
    
    // Type 18 switches animSlot only and keeps its aim.
    if (actor.typeIndex ==18)
    {
      if(actor.position[0] > Game.world.sprites[0][0].position[0]){
        if(actor.animSlot!=0)
          actor.animSlot = 0;
      } else
      {
        if(actor.animSlot!=1)
          actor.animSlot = 1;
      }
    }
    
     // Types 20, 21 and 22 run the same logic and set both animSlot and aim. Aim 96 is the value
     // fire uses for a left shot, and 32 the value for a right shot.
     if (actor.typeIndex ==20)
    {
      if(actor.position[0] > Game.world.sprites[0][0].position[0]){
                if(actor.animSlot!=0)
          actor.animSlot = 0;
        
        actor.aim = 96;
      } else
      {
                if(actor.animSlot!=1)
          actor.animSlot = 1;
        actor.aim = 32;
      }
    }
     
     if (actor.typeIndex ==21)
    {
      if(actor.position[0] > Game.world.sprites[0][0].position[0]){
                if(actor.animSlot!=0)
          actor.animSlot = 0;
        
        actor.aim = 96;
      } else
      {
                if(actor.animSlot!=1)
          actor.animSlot = 1;
        actor.aim = 32;
      }
    }
     
     if (actor.typeIndex ==22)
    {
      if(actor.position[0] > Game.world.sprites[0][0].position[0]){
                if(actor.animSlot!=0)
          actor.animSlot = 0;
        
        actor.aim = 96;
      } else
      {
                if(actor.animSlot!=1)
          actor.animSlot = 1;
        actor.aim = 32;
      }
    }
  }

  public void onEvent(int event)
  {
    switch (event)
    {
    // Event 0 starts the level end; every other event value is ignored.
    case 0:
      markLevelEnd();
      return;
    }
  }

  public void prepareLevel(int level)
  {
  }

  public void onFocus(int id, boolean focused)
  {
  }

  public void killPlayer(int id)
  {
    // Clears active on the hero for any id; the argument is not consulted.
    Game.world.sprites[0][0].active = 0;
  }
  
  public  void runStageScript(int script, int p1, int p2, int p3){

    if (script == 5)
    {
      // Refills the hero to 6 hit points, which drawHud shows as six blocks.
      Game.world.sprites[0][0].hitPoints = 6;
    }
    else if (script == 6)
    {
      // Script 6 advances stage just like script 4. It reacts only on reaching 5 (a respawn and
      // message, no view change) or 11 and 14 (a full return that matches script 4's own stages 11
      // and 14).
      stage++;
      if (stage == 5){
        Game.world.spawnAtScreen(4, 5, 0, markerPos[0], markerPos[1], 0);
         Game.messenger.show(0, 40, "Mission Clear", 2, Game.whiteColor, 0,  Game.KIND_SLIDE); 
          Game.messenger.show(2, 38, "Return to", 18, Game.whiteColor, 0, Game.KIND_SLIDE);
          Game.messenger.show(4, 36, "Vincenzo", 34, Game.whiteColor, 0, Game.KIND_SLIDE);
      } else if(stage == 11 || stage == 14){
        
        // This restores the view saved before the detour. It relies on an earlier save-stage
        // having filled savedScroll and savedHeroPos.
        Game.map.tracker.scroll[0] = savedScroll[0];
        Game.map.tracker.scroll[1] = savedScroll[1];
    
        // Viewport copies the scroll values, so it must be set after tracker.scroll is restored.
        Viewport.scrollX = Game.map.tracker.scroll[0];
        Viewport.scrollY = Game.map.tracker.scroll[1];
        
        Game.world.sprites[0][0].position[0] = savedHeroPos[0];
        Game.world.sprites[0][0].position[1] = savedHeroPos[1];
        
        // Every return stage respawns the marker object and reloads adder0.ame whatever the
        // current level is, then zeroes the tracker offset.
        Game.world.spawnAtScreen(4, 5, 0, markerPos[0], markerPos[1], 0);
        Game.spawner.loadScript("adder0.ame");
        Game.map.tracker.offset[0] = 0;
        Game.map.tracker.offset[1] = 0  ;
        
     
          Game.messenger.show(0, 40, "Mission Clear", 2, Game.whiteColor, 0,  Game.KIND_SLIDE); 
          Game.messenger.show(2, 38, "Return to", 18, Game.whiteColor, 0, Game.KIND_SLIDE);
          Game.messenger.show(4, 36, "Vincenzo", 34, Game.whiteColor, 0, Game.KIND_SLIDE);
       
      } 
    }
    else if (script == 4)
    {
      // Each call advances stage by exactly one and nothing inside changes it again, so at most
      // one of the following if blocks runs per call. Stage 5 has no block and does nothing here.
      stage++;
       if (stage == 1)
      {
        // Briefing stages (1, 4, 6, 9, 12, 15, 18, 21) are exactly the stages drawStageText draws
        // text for.
        Game.briefing = true;
        Game.world.spawnAtScreen(4, 5, 0, 3840, 9984, 0);
      }
      
      if (stage == 2)
      {        
        // The snapshot has to come before scroll and hero position are overwritten below, or the
        // return stage would restore the detour view.
        savedScroll[0] = Game.map.tracker.scroll[0];
        savedScroll[1] = Game.map.tracker.scroll[1];        
      
        savedHeroPos[0] = Game.world.sprites[0][0].position[0];
        savedHeroPos[1] = Game.world.sprites[0][0].position[1];
        
        // Every detour uses the same fixed scroll and hero position; only the spawned objects
        // differ between detours.
        Game.map.tracker.scroll[0] = 27648;
        Game.map.tracker.scroll[1] = 1024;
    
        Viewport.scrollX = Game.map.tracker.scroll[0];
        Viewport.scrollY = Game.map.tracker.scroll[1];
        
        Game.world.sprites[0][0].position[0] = 0;
        Game.world.sprites[0][0].position[1] = 256;
       
      
        // This first detour spawns one type 28 object and one type 18 object.
        Game.world.spawnAtScreen(28, 23, 0, 29056, 1024, 0);
        Game.world.spawnAtScreen(18, 12, 0, 28544, 2816, 0);
         
      }
      if(stage == 3)
      {
        // Undoes stage 2 from the saved snapshot. Viewport is again updated after tracker.scroll.
        Game.map.tracker.scroll[0] = savedScroll[0];
        Game.map.tracker.scroll[1] = savedScroll[1];
    
        Viewport.scrollX = Game.map.tracker.scroll[0];
        Viewport.scrollY = Game.map.tracker.scroll[1];
        
        Game.world.sprites[0][0].position[0] = savedHeroPos[0];
        Game.world.sprites[0][0].position[1] = savedHeroPos[1];
        
        Game.world.spawnAtScreen(4, 5, 0, markerPos[0], markerPos[1], 0);
        Game.spawner.loadScript("adder0.ame");
        Game.map.tracker.offset[0] = 0;
        Game.map.tracker.offset[1] = 0  ;
        
        
          Game.messenger.show(0, 40, "Mission Clear", 2, Game.whiteColor, 0,  Game.KIND_SLIDE); 
          Game.messenger.show(2, 38, "Return to", 18, Game.whiteColor, 0, Game.KIND_SLIDE);
          Game.messenger.show(4, 36, "Vincenzo", 34, Game.whiteColor, 0, Game.KIND_SLIDE);
       
      }
       
       if (stage == 4)
        {
          Game.briefing = true;
          // This briefing spawns type 27 instead of the type 4 object the other briefings use.
          Game.world.spawnAtScreen(27, 22, 0, 7040, 17152, 0);
        }
       
       if (stage == 6)
        {
          Game.briefing = true;
          Game.world.spawnAtScreen(4, 5, 0, 23296, 1792, 0);
        }
      
      // Second detour, with one type 28 object and two type 18 objects.
      if (stage == 7)
      {        
        savedScroll[0] = Game.map.tracker.scroll[0];
        savedScroll[1] = Game.map.tracker.scroll[1];
                
        savedHeroPos[0] = Game.world.sprites[0][0].position[0];
        savedHeroPos[1] = Game.world.sprites[0][0].position[1];
        
        Game.map.tracker.scroll[0] = 27648;
        Game.map.tracker.scroll[1] = 1024;
    
        Viewport.scrollX = Game.map.tracker.scroll[0];
        Viewport.scrollY = Game.map.tracker.scroll[1];
        
        Game.world.sprites[0][0].position[0] = 0;
        Game.world.sprites[0][0].position[1] = 256;
      
       
        Game.world.spawnAtScreen(28, 24, 0, 29056, 1024, 0);
        Game.world.spawnAtScreen(18, 12, 0, 28544, 2816, 0);
        Game.world.spawnAtScreen(18, 12, 0, 29568, 2560, 0);
       
      }
      
      if(stage == 8)
      {
        // Restores the snapshot taken at stage 7.
        Game.map.tracker.scroll[0] = savedScroll[0];
        Game.map.tracker.scroll[1] = savedScroll[1];
    
        Viewport.scrollX = Game.map.tracker.scroll[0];
        Viewport.scrollY = Game.map.tracker.scroll[1];
        
        Game.world.sprites[0][0].position[0] = savedHeroPos[0];
        Game.world.sprites[0][0].position[1] = savedHeroPos[1];

        Game.world.spawnAtScreen(4, 5, 0, markerPos[0], markerPos[1], 0);
        Game.spawner.loadScript("adder0.ame");
        Game.map.tracker.offset[0] = 0;
        Game.map.tracker.offset[1] = 0  ;
        
        
          Game.messenger.show(0, 40, "Mission Clear!", 2, Game.whiteColor, 0,  Game.KIND_SLIDE); 
          Game.messenger.show(2, 38, "Return to", 18, Game.whiteColor, 0, Game.KIND_SLIDE);
          Game.messenger.show(4, 36, "Vincenzo", 34, Game.whiteColor, 0, Game.KIND_SLIDE);
      }
       
       if (stage == 9)
        {
          Game.briefing = true;
          Game.world.spawnAtScreen(4, 5, 0, 12032, 26624, 0);
        }

       // While stage is 10, onKill spawns type 6 instead of type 4.
       if (stage == 10)
      {        
        savedScroll[0] = Game.map.tracker.scroll[0];
        savedScroll[1] = Game.map.tracker.scroll[1];
                
        savedHeroPos[0] = Game.world.sprites[0][0].position[0];
        savedHeroPos[1] = Game.world.sprites[0][0].position[1];
        
        Game.map.tracker.scroll[0] = 27648;
        Game.map.tracker.scroll[1] = 1024;
    
        Viewport.scrollX = Game.map.tracker.scroll[0];
        Viewport.scrollY = Game.map.tracker.scroll[1];
        
        Game.world.sprites[0][0].position[0] = 0;
        Game.world.sprites[0][0].position[1] = 256;
             
        Game.world.spawnAtScreen(21, 16, 0, 28544, 2816, 0);
        Game.world.spawnAtScreen(28, 25, 0, 29056, 1024, 0);
       
      }
      // Restores the snapshot from stage 10. Script 6 can also reach 11 and runs its own copy of
      // these steps.
      if(stage == 11)
      {
        
        Game.map.tracker.scroll[0] = savedScroll[0];
        Game.map.tracker.scroll[1] = savedScroll[1];
    
        Viewport.scrollX = Game.map.tracker.scroll[0];
        Viewport.scrollY = Game.map.tracker.scroll[1];
        
        Game.world.sprites[0][0].position[0] = savedHeroPos[0];
        Game.world.sprites[0][0].position[1] = savedHeroPos[1];

        Game.world.spawnAtScreen(4, 5, 0, markerPos[0], markerPos[1], 0);
        Game.spawner.loadScript("adder0.ame");
        Game.map.tracker.offset[0] = 0;
        Game.map.tracker.offset[1] = 0  ;
        
        
          Game.messenger.show(0, 40, "Mission Clear", 2, Game.whiteColor, 0,  Game.KIND_SLIDE); 
          Game.messenger.show(2, 38, "Return to", 18, Game.whiteColor, 0, Game.KIND_SLIDE);
          Game.messenger.show(4, 36, "Vincenzo", 34, Game.whiteColor, 0, Game.KIND_SLIDE);
      }
       if (stage == 12)
        {
          Game.briefing = true;
          Game.world.spawnAtScreen(4, 5, 0, 21248, 28416, 0);
        }
       
       // Like stage 10, this detour changes what onKill spawns.
       if (stage == 13)
      {        
        savedScroll[0] = Game.map.tracker.scroll[0];
        savedScroll[1] = Game.map.tracker.scroll[1];
               
        savedHeroPos[0] = Game.world.sprites[0][0].position[0];
        savedHeroPos[1] = Game.world.sprites[0][0].position[1];
        
        Game.map.tracker.scroll[0] = 27648;
        Game.map.tracker.scroll[1] = 1024;
    
        Viewport.scrollX = Game.map.tracker.scroll[0];
        Viewport.scrollY = Game.map.tracker.scroll[1];
        
        Game.world.sprites[0][0].position[0] = 0;
        Game.world.sprites[0][0].position[1] = 256;
      
       
        Game.world.spawnAtScreen(29, 26, 0, 29056, 1024, 0);
        Game.world.spawnAtScreen(22, 17, 0, 28544, 2816, 0);
        Game.world.spawnAtScreen(22, 17, 0, 29568, 2560, 0);
       
      }
      // Restores the snapshot from stage 13. Script 6 can also reach 14 and runs its own copy of
      // these steps.
      if(stage == 14)
      {
        
        Game.map.tracker.scroll[0] = savedScroll[0];
        Game.map.tracker.scroll[1] = savedScroll[1];
    
        Viewport.scrollX = Game.map.tracker.scroll[0];
        Viewport.scrollY = Game.map.tracker.scroll[1];
        
        Game.world.sprites[0][0].position[0] = savedHeroPos[0];
        Game.world.sprites[0][0].position[1] = savedHeroPos[1];

        Game.world.spawnAtScreen(4, 5, 0, markerPos[0], markerPos[1], 0);
        Game.spawner.loadScript("adder0.ame");
        Game.map.tracker.offset[0] = 0;
        Game.map.tracker.offset[1] = 0  ;
        
        
          Game.messenger.show(0, 40, "Mission Clear", 2, Game.whiteColor, 0,  Game.KIND_SLIDE); 
          Game.messenger.show(2, 38, "Return to", 18, Game.whiteColor, 0, Game.KIND_SLIDE);
          Game.messenger.show(4, 36, "Vincenzo", 34, Game.whiteColor, 0, Game.KIND_SLIDE);
      } 
       
       if (stage == 15)
      {
          Game.briefing = true;
          Game.world.spawnAtScreen(4, 5, 0, 24832, 14592, 0);
      }
       
       // Detour using type 21 helpers, restored at stage 17.
       if (stage == 16)
       {        
         savedScroll[0] = Game.map.tracker.scroll[0];
         savedScroll[1] = Game.map.tracker.scroll[1];

         savedHeroPos[0] = Game.world.sprites[0][0].position[0];
         savedHeroPos[1] = Game.world.sprites[0][0].position[1];

         Game.map.tracker.scroll[0] = 27648;
         Game.map.tracker.scroll[1] = 1024;

         Viewport.scrollX = Game.map.tracker.scroll[0];
         Viewport.scrollY = Game.map.tracker.scroll[1];

         Game.world.sprites[0][0].position[0] = 0;
         Game.world.sprites[0][0].position[1] = 256;

         Game.world.spawnAtScreen(28, 26, 0, 29056, 1024, 0);
         Game.world.spawnAtScreen(21, 16, 0, 28544, 2816, 0);
         Game.world.spawnAtScreen(21, 16, 0, 29568, 2560, 0);
       }

       if (stage == 17)
       {

         Game.map.tracker.scroll[0] = savedScroll[0];
         Game.map.tracker.scroll[1] = savedScroll[1];

         Viewport.scrollX = Game.map.tracker.scroll[0];
         Viewport.scrollY = Game.map.tracker.scroll[1];

         Game.world.sprites[0][0].position[0] = savedHeroPos[0];
         Game.world.sprites[0][0].position[1] = savedHeroPos[1];

         Game.world.spawnAtScreen(4, 5, 0, markerPos[0], markerPos[1], 0);
         Game.spawner.loadScript("adder0.ame");
         Game.map.tracker.offset[0] = 0;
         Game.map.tracker.offset[1] = 0;
         

          Game.messenger.show(0, 40, "Mission Clear", 2, Game.whiteColor, 0,  Game.KIND_SLIDE); 
          Game.messenger.show(2, 38, "Return to", 18, Game.whiteColor, 0, Game.KIND_SLIDE);
          Game.messenger.show(4, 36, "Vincenzo", 34, Game.whiteColor, 0, Game.KIND_SLIDE);
       }
       
        // From this stage on, fireVolleyShot uses speed 127 instead of 96.
        if (stage == 18)
       {
         Game.briefing = true;
         Game.world.spawnAtScreen(4, 5, 0, 6912, 1280, 0);
            }
         
         // Detour restored at stage 20.
         if (stage ==19)
         {        
           savedScroll[0] = Game.map.tracker.scroll[0];
           savedScroll[1] = Game.map.tracker.scroll[1];
           
           savedHeroPos[0] = Game.world.sprites[0][0].position[0];
           savedHeroPos[1] = Game.world.sprites[0][0].position[1];

           Game.map.tracker.scroll[0] = 27648;
           Game.map.tracker.scroll[1] = 1024;
    
           Viewport.scrollX = Game.map.tracker.scroll[0];
           Viewport.scrollY = Game.map.tracker.scroll[1];
   
           Game.world.sprites[0][0].position[0] = 0;
           Game.world.sprites[0][0].position[1] = 256;
           
           Game.world.spawnAtScreen(28, 27, 0, 29056, 1024, 0);       
           Game.world.spawnAtScreen(21, 16, 0, 28544, 2816, 0);
           Game.world.spawnAtScreen(21, 16, 0, 29568, 2560, 0);
         }
         
         if (stage == 20)
         {

           Game.map.tracker.scroll[0] = savedScroll[0];
           Game.map.tracker.scroll[1] = savedScroll[1];
           
           Viewport.scrollX = Game.map.tracker.scroll[0];
           Viewport.scrollY = Game.map.tracker.scroll[1];
           
           Game.world.sprites[0][0].position[0] = savedHeroPos[0];
           Game.world.sprites[0][0].position[1] = savedHeroPos[1];
           
           Game.world.spawnAtScreen(4, 5, 0, markerPos[0], markerPos[1], 0);
           Game.spawner.loadScript("adder0.ame");
           Game.map.tracker.offset[0] = 0;
           Game.map.tracker.offset[1] = 0  ;
           
           Game.messenger.show(0, 40, "Mission Clear", 2, Game.whiteColor, 0,  Game.KIND_SLIDE); 
           Game.messenger.show(2, 38, "Return to", 18, Game.whiteColor, 0, Game.KIND_SLIDE);
           Game.messenger.show(4, 36, "Vincenzo", 34, Game.whiteColor, 0, Game.KIND_SLIDE);
         }  
         
       // Stage 21 sets briefing and enters a detour in the same call. No later stage in this
       // method restores its snapshot.
       if (stage == 21)
      {        
      Game.briefing = true;  
      savedScroll[0] = Game.map.tracker.scroll[0];
        savedScroll[1] = Game.map.tracker.scroll[1];
                
        savedHeroPos[0] = Game.world.sprites[0][0].position[0];
        savedHeroPos[1] = Game.world.sprites[0][0].position[1];
        
        Game.map.tracker.scroll[0] = 27648;
        Game.map.tracker.scroll[1] = 1024;
    
        Viewport.scrollX = Game.map.tracker.scroll[0];
        Viewport.scrollY = Game.map.tracker.scroll[1];
        
        Game.world.sprites[0][0].position[0] = 0;
        Game.world.sprites[0][0].position[1] = 256;
      
       
        Game.world.spawnAtScreen(28, 27, 0, 29056, 1024, 0);
        
      }
       // After stage 22 sets allCleared, further script 4 calls only raise stage without effect.
       if (stage == 22)
      {        
       Game.allCleared = true;
      
      }
    }
  }
  
  /**
   * Only briefing stages draw anything; every other stage just sets the colour. Each briefing
   * draws five lines at y = 2, 18, 34, 50 and 66, starting at textLines[10 + 10 * k] for the k-th
   * briefing: stage 1 starts at 10 and stage 21 at 80.
   */
  public void drawStageText(Graphics graphics){
  
    graphics.setColor(Game.yellowColor);
    
    if (stage == 1){
        this.lineOffset = 0;
    graphics.drawString(this.textLines[10], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[12], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[14], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[16], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[18], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    }
    
    else if (stage == 4){
        this.lineOffset = 0;
    graphics.drawString(this.textLines[20], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[22], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[24], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[26], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[28], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    }
    
   
    else if (stage == 6){
        this.lineOffset = 0;
    graphics.drawString(this.textLines[30], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[32], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[34], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[36], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[38], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    }
    
     else if (stage == 9){
        this.lineOffset = 0;
    graphics.drawString(this.textLines[40], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[42], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[44], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[46], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[48], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    }
     else if (stage == 12){
         this.lineOffset = 0;
    graphics.drawString(this.textLines[50], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[52], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[54], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[56], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[58], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
     }
     else if (stage == 15){
         this.lineOffset = 0;
    graphics.drawString(this.textLines[60], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[62], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[64], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[66], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[68], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
     }
     else if (stage == 18){
         this.lineOffset = 0;
    graphics.drawString(this.textLines[70], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[72], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[74], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[76], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[78], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
     }
     
     else if (stage == 21){
         this.lineOffset = 0;
    graphics.drawString(this.textLines[80], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[82], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[84], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[86], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
    this.lineOffset += 16;
    graphics.drawString(this.textLines[88], 2, 2 + this.lineOffset, Graphics.TOP | Graphics.LEFT);
     }
        
      
  }
  /**
   * Values of volleyShot below 3 mean a timed volley is in progress, so this call does nothing. If volley
   * is set, it sets volleyShot to 0, which lets tick fire three timed shots (volleyShot 0, 1, 2). Otherwise
   * it fires one shot of speed 120 in the hero's facing direction.
   */
  public void fire()
  {
    // A fire call made during a volley is ignored, so a volley cannot be restarted until tick has
    // brought volleyShot to 3.
    if (volleyShot < 3) 
      return;
    
    if (volley)
    {
      volleyShot = 0;
      return;
    }
    
    // shotFired is set before the direction check. If animSlot matches none of the four walk
    // animations, no missile spawns but the flag and frame reset still happen.
    Game.shotFired = true;

    // The spawn offset, aim and frame come from the hero's current walk animation: left uses aim
    // 96 and frame 13, right 32 and 12, up 64 and 15, down 0 and 14.
    if (Game.world.sprites[0][0].animSlot == Game.walkLeftAnim)
    {
      Game.world.sprites[0][0].frame = 13;
      Game.world.spawnMissile(1, 2,   -4,    -7,  96,   120);

    } else
    if (Game.world.sprites[0][0].animSlot == Game.walkRightAnim)
    {
      Game.world.sprites[0][0].frame = 12;
      Game.world.spawnMissile(1, 2,    4,    -7,  32,   120);

    } else
        if (Game.world.sprites[0][0].animSlot == Game.walkUpAnim)
    {
      Game.world.sprites[0][0].frame = 15;
      Game.world.spawnMissile(1, 2,    6,    -7,  64,   120);

    } else
        if (Game.world.sprites[0][0].animSlot == Game.walkDownAnim)
    {
      Game.world.sprites[0][0].frame = 14;
      Game.world.spawnMissile(1, 2,    -8,    3,  0,   120);

    }
   
    // Clears reversing and zeroes frameTick on the hero after any shot.
    Game.world.sprites[0][0].reversing = false;
    Game.world.sprites[0][0].frameTick = 0;
   
  }
  
  /**
   * Works like fire but has no volleyShot guard. The speed is 96, or 127 from stage 18 on.
   */
  public void fireVolleyShot()
  {
       // Example: at stage 17 shots move at 96, and from stage 18 on at 127.
       shotSpeed = 96;
       if(stage >=18)
          shotSpeed =127;
       
        Game.shotFired = true;


    if (Game.world.sprites[0][0].animSlot == Game.walkLeftAnim)
    {
      Game.world.sprites[0][0].frame = 13;
      Game.world.spawnMissile(1, 2,   -4,    -7,  96,   shotSpeed);

    } else
    if (Game.world.sprites[0][0].animSlot == Game.walkRightAnim)
    {
      Game.world.sprites[0][0].frame = 12;
      Game.world.spawnMissile(1, 2,    4,    -7,  32,   shotSpeed);

    } else

    if (Game.world.sprites[0][0].animSlot == Game.walkUpAnim)
    {
      Game.world.sprites[0][0].frame = 15;
      Game.world.spawnMissile(1, 2,    6,    -7,  64,   shotSpeed);

    } else

    if (Game.world.sprites[0][0].animSlot == Game.walkDownAnim)
    {
      Game.world.sprites[0][0].frame = 14;
      Game.world.spawnMissile(1, 2,    -8,    3,  0,   shotSpeed);

    }

    Game.world.sprites[0][0].reversing = false;
    Game.world.sprites[0][0].frameTick = 0;
  }

  public void onPause()
  {
  }

  public void onStop(int id)
  {
  }

  /**
   * Spawns the starting object at markerPos and returns the stage sequence to 0. volleyShot 4 keeps
   * tick idle until fire sets it to 0.
   */
  public void resetStage(int counter)
  {
    // Called from loadStep with levelNumber already 0; the counter argument is not used in the
    // body.
    Game.world.spawnAtScreen(4, 5, 0, markerPos[0], markerPos[1], 0);
    stage = 0;
    Game.volleyInterval = 3;
    Game.shotFired = false;
    // The respawn point is set to (0, 24) on every reset.
    ViewController.respawnPos[0] = 0;
    ViewController.respawnPos[1] = 24;
    volleyShot = 4;
  }

  /**
   * Advances a volley by one shot per call. It stops once volleyShot reaches 3, so a volley started at
   * 0 fires exactly three times.
   */
  public void tick(int first, int second)
  {
   // Example: after fire sets volleyShot to 0, three ticks fire shots 0, 1 and 2, leaving it at 3.
   // Later ticks do nothing until fire starts another volley.
   if(volleyShot <3)
   {
     fireVolleyShot();
     volleyShot++;
   }
  }
}
