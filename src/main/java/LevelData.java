class LevelData {        // The class containing the properties describing a level.
  byte rowCount, colCount;
  /**
   * Array lengths are fixed from gridCols when the object is created, so a later change to the
   * grid size does not resize them.
   */
  byte[] tileIds = new byte[Game.gridCols], flags = new byte[Game.gridCols], heights = new byte[Game.gridCols], palette = new byte[Game.gridCols];
  byte[] attributes = new byte[Game.gridCols], extra = new byte[Game.gridCols];
  WeaponDef[] cells = new WeaponDef[Game.gridRows];
  byte mode, startX, startY, tries, pos[] = new byte[3], dirs[][] = new byte[3][2], vel[][] = new byte[3][2], hp, speed, aim, flag;

  /**
   * Every cell gets its own WeaponDef, so no entry is left null.
   */
  public LevelData() {
    for (int i=0; i<Game.gridRows; i++)
      cells[i] = new WeaponDef();
  }
}
