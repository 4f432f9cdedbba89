package com.wellelia.pixelengine.Graphics;

import android.graphics.Color;

import java.util.Arrays;

/**
 * RGBA colour as floats 0..1 in groups of four (index 3 of each group is alpha). Setters fill every
 * group, so PixelColor4 and PixelColor16 can be copied into one another.
 */
public abstract class PixelColor
{
	public float[] color;

	protected PixelColor(int size)
	{
		color = new float[size];
		// A new colour starts as opaque white.
		reset();
	}

	/** Opaque white. */
	public void reset()
	{
		Arrays.fill(color, 1f);
	}

	public void setColor(PixelColor other)
	{
		int n = other.color.length;
		for (int i = 0; i < color.length; i++)
		{
			// Example: a PixelColor16 set from a PixelColor4 repeats its four values at every
			// corner. A PixelColor4 set from a PixelColor16 takes the first corner.
			color[i] = other.color[i % n];
		}
	}

	public void setColor(float r, float g, float b, float a)
	{
		for (int i = 0; i < color.length; i += 4)
		{
			color[i] = r;
			color[i+1] = g;
			color[i+2] = b;
			color[i+3] = a;
		}
	}

	/** An android.graphics.Color int (ARGB). */
	public void setColor(int argb)
	{
		setColorByte(Color.red(argb), Color.green(argb), Color.blue(argb), Color.alpha(argb));
	}

	/** Components 0 to 255. */
	public void setColorByte(int r, int g, int b, int a)
	{
		// Example: 255 maps to 1.0 and 128 to about 0.5.
		setColor(r / 255f, g / 255f, b / 255f, a / 255f);
	}

	public void setOpacity(float alpha)
	{
		// Alpha sits at indices 3, 7, 11 and 15.
		for (int i = 3; i < color.length; i += 4)
		{
			color[i] = alpha;
		}
	}

	/** Component-wise multiply. */
	public void mult(PixelColor other)
	{
		int n = other.color.length;
		for (int i = 0; i < color.length; i++)
		{
			// Wraps like setColor(PixelColor), so a 4-float colour multiplies every corner.
			color[i] *= other.color[i % n];
		}
	}
}
