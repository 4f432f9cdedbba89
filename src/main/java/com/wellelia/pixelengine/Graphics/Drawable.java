package com.wellelia.pixelengine.Graphics;

import android.graphics.Canvas;

import com.wellelia.pixelengine.BaseObject;

/**
 * Something a DrawableObject shows: the current primitive (mImage) and a crop rect. Its size is
 * the primitive's size.
 */
public abstract class Drawable extends BaseObject
{
	public PrimativeImage mImage;
	protected int[] mCrop = new int[4];
	protected boolean mIsDoneAnimation;
	protected PixelColor color;

	public abstract void draw(RenderElement element);

	public abstract void draw(RenderElement element, Canvas canvas);

	public abstract void setFlip(boolean horzFlip, boolean vertFlip);

	public void update()
	{
	}

	/**
	 * left, bottom, width, height in texels; the height is stored negated so that (0, h, w, h)
	 * shows the bitmap upright. A negative width or height flips the image.
	 */
	public void setCrop(int left, int bottom, int width, int height)
	{
		mCrop[0] = left;
		mCrop[1] = bottom;
		mCrop[2] = width;
		// Example: setCrop(0, h, w, h) stores (0, h, w, -h), which drawQuad maps to t0 = 1 and t1
		// = 0.
		mCrop[3] = -height;
	}

	public int getWidth()
	{
		// Without a primitive the size is 0. Otherwise it is the primitive's base size when one is
		// set.
		return mImage != null ? mImage.getWidth() : 0;
	}

	public int getHeight()
	{
		return mImage != null ? mImage.getHeight() : 0;
	}
}
