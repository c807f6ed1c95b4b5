/*
 * Starts and resumes the MIDlet. Each startApp call reads 17 single-byte settings from
 * /sets/game.ame into Game. On the first start it then builds MainCanvas, makes it current and
 * runs it on a thread of maximum priority. After pauseApp it resumes the existing canvas instead.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class ampe extends MIDlet {

  MainCanvas canvas;
  Display    display;
  Thread     thread;
  boolean    paused = false;

  public ampe() {
  }

  public void startApp() {
    InputStream is = null;
    byte value[] = new byte[1];
    try {
      is = getClass().getResourceAsStream("/sets/game.ame");
      // Each value is a signed byte, so stored bytes of 0x80 and above arrive negative. At end of
      // stream read fills nothing and value keeps the previous byte.
      is.read(value, 0, 1);
      Game.levelCount = value[0];
      is.read(value, 0, 1);
      Game.fps = value[0];
      // An fps of 0 throws here, and the catch leaves every later setting at its default.
      Game.frameDelay = 1000/ Game.fps;
      is.read(value, 0, 1);
      Game.speed = value[0];
      is.read(value, 0, 1);
      Game.viewFollowsPlayer = value[0];
      is.read(value, 0, 1);
      Game.bossPhase = value[0];
      is.read(value, 0, 1);
      Game.walkLeftAnim = value[0];
      is.read(value, 0, 1);
      Game.walkRightAnim = value[0];
      is.read(value, 0, 1);
      Game.walkUpAnim = value[0];
      is.read(value, 0, 1);
      Game.walkDownAnim = value[0];
      is.read(value, 0, 1);
      Game.walkStep = value[0];
      is.read(value, 0, 1);
      Game.viewBounds[0] = value[0];
      is.read(value, 0, 1);
      Game.viewBounds[1] = value[0];
      is.read(value, 0, 1);
      Game.viewBounds[2] = value[0];
      is.read(value, 0, 1);
      Game.viewBounds[3] = value[0];
      is.read(value, 0, 1);
      Game.scrollStep = value[0];
      is.read(value, 0, 1);
      // These counts are set before the canvas is built, so LevelData objects created afterwards
      // size their arrays from them.
      Game.animSlots = value[0];
      is.read(value, 0, 1);
      Game.triggerSlots = value[0];
      is.close();
      // With the default 16 and 16 slots this gives 16*9 + 16*6 + 25 = 265.
      Game.objectRecordSize = Game.triggerSlots*9 + Game.animSlots*6 + 25;
    } catch (Exception e) {
      // If the resource is missing, is is null, so both the first read and this close throw, and
      // all defaults remain.
      try { is.close(); } catch (Exception closeError) { }
    }
    if (paused == false) {
      display = Display.getDisplay(this);
      canvas = new MainCanvas(this.display);
      display.setCurrent(this.canvas);
      canvas.setMidlet(this);
      thread = new Thread(this.canvas);
      canvas.setThread(this.thread);
      thread.setPriority(Thread.MAX_PRIORITY);
      thread.start();
    }
    else  {
      canvas.resume();
      paused = false;
    }
  }

  public void pauseApp() {
    canvas.pause();
    paused = true;
  }

  public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    // Only sets the canvas's stopped field; it does not join or interrupt the thread.
    canvas.stopped = true;
  }
}
