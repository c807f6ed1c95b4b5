public class TileLoader {
  int row;
  int col;
  int scratch;


  // Bit mask for each level.
  // Levels above 7 are tested against levelsHigh, the others against levelsLow.
  int[] masks =  {0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40
  ,0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40};
  int mask;
  int maskedBits;

  boolean[] visible = new boolean[Game.maxFrameSets];
  boolean[] loaded = new boolean[Game.maxFrameSets];
  ImageHolder[][] images
   = new ImageHolder[Game.maxFrameSets][16];

  /**
   * Every slot starts unloaded, so the first loadFrameSets call reads the images for each frame set it
   * marks visible.
   */
  public TileLoader() {
    for (row=0; row<Game.maxFrameSets; row++) {
      loaded[row] = false;
      for (col=0; col<16; col++)
        images[row][col] = new ImageHolder();
    }
  }

  /**
   * level indexes masks, so it must be 0 to 13; above 7 the bit is tested against levelsHigh,
   * otherwise against levelsLow.
   */
  public void loadFrameSets(int level) {
    mask = masks[level];
    for (col=0; col<Game.maxFrameSets; col++) {
      visible[col] = false;
    }
    for (col=0; col<Game.maxObjects; col++) {
      if (Game.world.objectDefs[col]!=null) {
        if (level>7)
          maskedBits = Game.world.objectDefs[col].levelsHigh & mask;
        else
          maskedBits = Game.world.objectDefs[col].levelsLow & mask;
        if (maskedBits==mask) {
          // frameSet must be below Game.maxFrameSets, since it indexes visible.
          visible[Game.world.objectDefs[col].frameSet] = true;
        }
      }
    }
    for (col=0; col<Game.maxFrameSets; col++) {
      if (visible[col]) {
        // A set already in memory is not read again, so staying on the same level costs no image
        // loads.
        if (loaded[col]==false) {
          for (row=0; row<16; row++) {
            images[col][row].loadImage("/chars/img"+col+"a"+row+".png");
          }
          loaded[col] = true;
        }
      }
      else {
        // Images of sets no longer visible are dropped so the collector can free them before the
        // next sets load.
        if (loaded[col]==true) {
          for (row=0; row<16; row++) {
            images[col][row].image = null;
          }
          loaded[col] = false;
          System.gc();
        }
      }
    }
    System.gc();
  }
}
