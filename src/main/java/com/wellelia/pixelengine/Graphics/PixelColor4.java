package com.wellelia.pixelengine.Graphics;

/** One RGBA colour. */
public class PixelColor4 extends PixelColor
{
	public PixelColor4()
	{
		// Set from a PixelColor16, this takes the first corner's colour.
		super(4);
	}
}
