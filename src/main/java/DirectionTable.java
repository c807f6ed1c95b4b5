/*
 * Converts between angle codes 0 to 127 and x/y steps. The constructor loads 128 signed x,y byte
 * pairs from /sets/rot.set and registers itself as Game.angles. rotateVector scales one pair into
 * the shared vector field, and computeAngle codes the direction between two points.
 */
import java.io.DataInputStream;
import java.io.InputStream;

class DirectionTable {
  static byte[] angleTable = new byte[256];
  static int dx, absDx, dy, absDy, octant, angleCode;
  static int[] vector = new int[2];

  public DirectionTable () {
    Game.angles = this;
    try {
      InputStream is;
      is = getClass().getResourceAsStream("/sets/rot.set");
      new DataInputStream(is).readFully(angleTable, 0, 2);   // skip the first two bytes
      new DataInputStream(is).readFully(angleTable, 0, 256);
      is.close();
    } catch (Exception E) { }
  }

  /**
   * Folds angle into 0 to 127 for inputs from -128 to 255, so -10 becomes 118 and 200 becomes 72.
   * It then multiplies the pair at angle*2 by length and divides by 16, so a table entry of 16
   * yields the full length.
   */
  public static void rotateVector(int length, int angle) {
    if (angle<128)
      angle += 128;
    if (angle>=128)
      angle -= 128;
    vector[0] = angleTable[angle*2]*length/16;
    vector[1] = angleTable[angle*2 + 1]*length/16;
  }

  /**
   * Picks one of eight 16-step sectors from the signs of dx and dy and from which magnitude is
   * larger, then adds 15 times the smaller-over-larger ratio, counted from one end or the other.
   * For example dx=-1, dy=-2 gives 1*1024/2=512, then 512*15/1024=7, in sector 0, so the result is
   * 7. Zero dx with negative dy gives 0; equal points give 63.
   */
  public static int computeAngle(int x1, int y1, int x2, int y2) {
    dx = x2-x1; dy = y2-y1;
    absDx = dx; absDy = dy;
    if (absDx<0) absDx = -absDx;
    if (absDy<0) absDy = -absDy;
    if (dx<0) {
      if (dy<0) {
        if (absDy>absDx) {
          octant = absDx*1024/absDy*15/1024; angleCode = 0;
        }
        else if (absDy<absDx) {
          octant = 15-absDy*1024/absDx*15/1024; angleCode = 1;
        }
        else {
          octant = 15; angleCode = 0;
        }
      }
      else if (dy>0) {
        if (absDy>absDx) {
          octant = 15-absDx*1024/absDy*15/1024; angleCode = 3;
        }
        else if (absDy<absDx) {
          octant = absDy*1024/absDx*15/1024; angleCode = 2;
        }
        else {
          octant = 47; angleCode = 0;
        }
      }
      else {
        angleCode = 0; octant = 31;
      }
    }
    else if (dx>0) {
      if (dy<0) {
        if (absDy>absDx) {
          octant = 15-absDx*1024/absDy*15/1024; angleCode = 7;
        }
        else if (absDy<absDx) {
          octant = absDy*1024/absDx*15/1024; angleCode = 6;
        }
        else {
          octant = 111; angleCode = 0;
        }
      }
      else if (dy>0) {
        if (absDy>absDx) {
          octant = absDx*1024/absDy*15/1024; angleCode = 4;
        }
        else if (absDy<absDx) {
          octant = 15-absDy*1024/absDx*15/1024; angleCode = 5;
        }
        else {
          octant = 79; angleCode = 0;
        }
      }
      else {
        angleCode = 0; octant = 95;
      }
    }
    else {
      angleCode = 0;
      if (dy<0) {
        octant = 0;
      }
      else {
        octant = 63;
      }
    }
    angleCode *= 16;
    angleCode += octant;
    if (angleCode<0) angleCode += 128;
    if (angleCode>=128) angleCode -= 128;
    return angleCode;
  }
}
