package com.hellomoto.fullscreen;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the handset maker's full-screen canvas, which no registry serves. MainCanvas calls
 * only Canvas members, so this is a plain Canvas; it stays out of full-screen mode so that the
 * emulator keeps the game's commands on the soft keys.
 */
public abstract class FullCn extends Canvas {
}
