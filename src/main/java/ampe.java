import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class ampe extends MIDlet {

  MainCanvas game;
  Display    display;
  Thread     thread;
  boolean    paused = false;

  public ampe() {
  }

  /**
   * startApp runs both on first launch and after a pause; the paused flag picks between building
   * the canvas and resuming it.
   */
  public void startApp() {
    InputStream is = null;
    byte dummyByte[] = new byte[1];
    // game.ame is read one byte per field in a fixed order, so adding or moving a field shifts
    // every field after it.
    try {
      is = getClass().getResourceAsStream("/sets/game.ame");
      is.read(dummyByte, 0, 1);
      Game.difficulty = dummyByte[0];
      is.read(dummyByte, 0, 1);
      Game.fps = dummyByte[0];
      // With fps at 20 this gives 50 ms per frame; a zero byte throws here, which skips the
      // remaining reads and keeps their defaults.
      Game.frameDelay = 1000/ Game.fps;
      is.read(dummyByte, 0, 1);
      Game.speed = dummyByte[0];
      is.read(dummyByte, 0, 1);
      Game.score = dummyByte[0];
      is.read(dummyByte, 0, 1);
      Game.bossPhase = dummyByte[0];
      is.read(dummyByte, 0, 1);
      Game.playerSpeed = dummyByte[0];
      is.read(dummyByte, 0, 1);
      Game.enemyType = dummyByte[0];
      is.read(dummyByte, 0, 1);
      Game.shotType = dummyByte[0];
      is.read(dummyByte, 0, 1);
      Game.bulletCount = dummyByte[0];
      is.read(dummyByte, 0, 1);
      Game.startRow = dummyByte[0];
      is.read(dummyByte, 0, 1);
      Game.keys[0] = dummyByte[0];
      is.read(dummyByte, 0, 1);
      Game.keys[1] = dummyByte[0];
      is.read(dummyByte, 0, 1);
      Game.keys[2] = dummyByte[0];
      is.read(dummyByte, 0, 1);
      Game.keys[3] = dummyByte[0];
      is.read(dummyByte, 0, 1);
      Game.pressedKeys = dummyByte[0];
      is.read(dummyByte, 0, 1);
      Game.gridCols = dummyByte[0];
      is.read(dummyByte, 0, 1);
      Game.gridRows = dummyByte[0];
      is.close();
      // With 16 rows and 16 columns this gives 16*9 + 16*6 + 25 = 265.
      Game.hudHeight = Game.gridRows*9 + Game.gridCols*6 + 25;
    } catch (Exception e) {
      try { is.close(); } catch (Exception closeError) { }
    }
    if (paused == false) {
      display = Display.getDisplay(this);
      game = new MainCanvas(this.display);
      display.setCurrent(this.game);
      game.setMidlet(this);
      thread = new Thread(this.game);
      game.setThread(this.thread);
      thread.setPriority(Thread.MAX_PRIORITY);
      thread.start();
    }
    else  {
      game.resume();
      paused = false;
    }
  }

  public void pauseApp() {
    // pauseApp assumes startApp already created game.
    game.pause();
    paused = true;
  }

  public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    game.stopped = true;
  }
}
