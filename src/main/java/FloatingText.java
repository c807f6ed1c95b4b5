/*
 * Shows up to five timed text lines at once. show claims the first free slot, and paint, called
 * once per frame, counts frames for each slot, draws it between its delay and delay plus duration,
 * and then frees it and empties its text.
 */
import javax.microedition.lcdui.Graphics;

class FloatingText {
  int[] elapsed = new int[5];
  int[] delay = new int[5];
  int[] duration = new int[5];
  int[] yPos = new int[5];
  int[] textColor = new int[5];
  int[] background = new int[5];
  int[] kind = new int[5];
  StringBuffer[] text = new StringBuffer[5];
  int index;
  int flashPhase = 0;
  int offsetX = 0;
  int scrollStep;

  public FloatingText () {
    Game.messenger = this;
    // Computed once from the width at construction, so a later change to Game.screenWidth does not
    // alter the slide speed.
    scrollStep = Game.screenWidth/10;
    for (index = 0; index<5; index++) {
      elapsed[index] = 0;
      delay[index] = -1;
      text[index] = new StringBuffer(0);
      textColor[index] = 0x3fc00000;
      background[index] = -1;
    }
  }
  /**
   * A delay of -1 marks a free slot. When all five are busy, the message is dropped without
   * notice.
   */
  public void show(int messageDelay, int messageTime, String messageText, int messageYPos, int messageTextColor, int messageBackground, int messageKind) {
    for (index = 0; index<5; index++) {
      if (delay[index] == -1) {
        kind[index] = messageKind;
        yPos[index] = messageYPos;
        textColor[index] = messageTextColor;
        background[index] = messageBackground;
        text[index].append(messageText);
        duration[index] = messageTime;
        delay[index] = messageDelay;
        elapsed[index] = 0;
        return;
      }
    }
  }
  /**
   * flashPhase alternates 0 and 1, so the flash colours of kinds 1 and 2 replace textColor on
   * every second frame.
   */
  public void paint(Graphics g) {
    flashPhase++;
    if (flashPhase == 2) {
      flashPhase = 0;
    }
      for (index = 0; index<5; index++) {
        if (delay[index] != -1) {
          // Counting comes before the checks, so with delay 3 and duration 10 the text is drawn on
          // the 3rd through 12th calls and freed on the 13th.
          elapsed[index]++;
          if (elapsed[index] >= delay[index]) {
            if (elapsed[index] - delay[index] >= duration[index]) {
              delay[index] = -1;
              text[index].delete(0, text[index].length());
            }
            else {
              offsetX = Game.screenWidth/2;
              if (kind[index] == Game.KIND_SLIDE) {
                // With width 128, scrollStep is 12, so offsetX runs -64, -52, and so on, and is
                // clamped to the centre 64 from the 11th frame on. The 16-pixel band, placed at
                // -offsetX + width/2, moves from x=128 to 0 over the same frames.
                offsetX = -Game.screenWidth/2 + (elapsed[index] - delay[index])*scrollStep;
                if (offsetX > Game.screenWidth/2) {
                  offsetX = Game.screenWidth/2;
                }
              }
              if (background[index] != -1) {
                g.setColor(background[index]);
                g.fillRect(-offsetX + Game.screenWidth/2, yPos[index], Game.screenWidth, 16);
              }
              if (kind[index] == Game.KIND_HIGHLIGHT && flashPhase == 0) {
                g.setColor(Game.colorBlack);
              }
              else if (kind[index] == Game.KIND_ALERT && flashPhase == 0) {
                g.setColor(Game.whiteColor);
              }
              else {
                g.setColor(textColor[index]);
              }
              g.drawString(text[index].toString(), offsetX, yPos[index], Graphics.HCENTER|Graphics.TOP);
            }
          }
        }
      }
  }
}
