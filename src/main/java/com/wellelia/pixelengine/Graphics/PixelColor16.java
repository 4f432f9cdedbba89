package com.wellelia.pixelengine.Graphics;

/** One RGBA colour per quad corner (4 x 4 floats). */
public class PixelColor16 extends PixelColor
{
	public PixelColor16()
	{
		// drawQuad reads only the first group, indices 0 to 3.
		super(16);
	}
}
