class LevelData {        // The class containing the properties describing a level.
  byte row, cullMode;
  /**
   * Array lengths are fixed from animSlots when the object is created, so a later change to the
   * slot count does not resize them.
   */
  byte[] animKinds = new byte[Game.animSlots], animMin = new byte[Game.animSlots], animMax = new byte[Game.animSlots], animDelay = new byte[Game.animSlots];
  byte[] animStart = new byte[Game.animSlots], animDiv = new byte[Game.animSlots];
  WeaponDef[] triggers = new WeaponDef[Game.triggerSlots];
  byte levelsLow, frameSet, combatClass, ridable, hasBox[] = new byte[3], boxOffset[][] = new byte[3][2], boxHalfSize[][] = new byte[3][2], scoreValue, levelsHigh, hitPoints, flags;

  /**
   * Every cell gets its own WeaponDef, so no entry is left null.
   */
  public LevelData() {
    for (int i=0; i<Game.triggerSlots; i++)
      triggers[i] = new WeaponDef();
  }
}
