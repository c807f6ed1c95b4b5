/*
 * Draws a wipe one step per call: a strip of 16-wide pattern tiles at fadeY, with the area above
 * it filled in fadeColor. fadeOut starts at -16 on the call where currentY equals minY and moves
 * down 8 pixels per call. It returns true once fadeY passes the screen height, which for a height
 * of 320 is on the 43rd call. fadeIn restarts from the bottom when currentY equals minY and moves
 * up until fadeY goes negative.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class FadeTransition
{
	Image fadeImage;
	int active;
	int fadeY;
	int column;
	int tilesX;
	int tilesY;
	int fadeColor;
	
	public FadeTransition()
	{
		active = 0;
		fadeY = 0;
		fadeColor = Globals.colorMaroon;
		
		Globals.fade = this;
		
		tilesX = Globals.screenWidth/16;
		tilesY = Globals.screenHeight/16;
		
		try
		{
			fadeImage = Image.createImage("/title/fade.png");
		}
		catch (IOException ioe) {}
	}

	public boolean fadeOut(Graphics g, int currentY, int minY)
	{
		if (currentY < minY)
			return false;
		
		if (currentY == minY)
		{
			fadeY = -16;
			active = 1;	
		}
		
		if (active == 0)
			return false;
		
		column = 0;
		while (column < tilesX)
		{
			g.drawImage(fadeImage, column * 16, fadeY, Graphics.TOP | Graphics.LEFT);
			column++;
		}

		g.setColor(fadeColor);
		g.fillRect(0, 0, Globals.screenWidth, fadeY);
		
		fadeY += 8;
		
		if (fadeY > Globals.screenHeight)
			return true;
		else
			return false;
	}

	public void fadeIn(Graphics g, int currentY, int minY) 
	{		
		if (currentY == minY)
		{
			fadeY = Globals.screenHeight;
			active = 0;
		}
		
		// fadeIn draws nothing while active is still 1 from fadeOut; only its restart at currentY
		// == minY clears active.
		if (fadeY < 0 || active == 1)
			return;

		// Draw pattern
		column = 0;
		while (column < tilesX)
		{
			g.drawImage(fadeImage, column * 16, fadeY, Graphics.TOP | Graphics.LEFT);
			column++;
		}
		
		g.setColor(fadeColor);
		g.fillRect(0, 0, Globals.screenWidth, fadeY);
		
		fadeY-= 8;
		
		return;
	}
}
