class LevelData {        // The class containing the properties describing a level.
  byte typeRef, shapeType;
  /**
   * Array lengths are fixed from gridCols when the object is created, so a later change to the
   * grid size does not resize them.
   */
  byte[] frameKinds = new byte[Game.gridCols], animMin = new byte[Game.gridCols], animMax = new byte[Game.gridCols], animDelay = new byte[Game.gridCols];
  byte[] animStart = new byte[Game.gridCols], animDiv = new byte[Game.gridCols];
  WeaponDef[] triggers = new WeaponDef[Game.gridRows];
  byte halfHeight, frameSet, startY, ridable, pos[] = new byte[3], dirs[][] = new byte[3][2], vel[][] = new byte[3][2], hp, ridingFlag, defaultFrameSet, flags;

  /**
   * Every cell gets its own WeaponDef, so no entry is left null.
   */
  public LevelData() {
    for (int i=0; i<Game.gridRows; i++)
      triggers[i] = new WeaponDef();
  }
}
