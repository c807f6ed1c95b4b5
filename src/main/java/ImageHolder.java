/*
 * Loads one image and keeps its width and height. The byte casts turn sizes of 128 or more into
 * negative numbers; on a load error image is null.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

class ImageHolder
{
	int index;
	
	byte width;
	byte height;
	Image image;
	
	public ImageHolder()
	{
		
	}
	
	public void loadImage(String fileName)
	{
		try
		{
			image = Image.createImage(fileName);

			width = (byte) image.getWidth();
			height = (byte) image.getHeight();

		} catch (IOException ioe) { image = null; }
	}
}
