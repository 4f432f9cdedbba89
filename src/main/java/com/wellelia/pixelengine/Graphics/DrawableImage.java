package com.wellelia.pixelengine.Graphics;

import android.graphics.Canvas;

/** One still image. */
public class DrawableImage extends Drawable
{
	public void setImage(PrimativeImage image)
	{
		// A null image leaves the previous crop in place.
		mImage = image;
		if (image != null)
		{
			setCrop(0, image.height, image.width, image.height);
		}
	}

	@Override
	public void setFlip(boolean horzFlip, boolean vertFlip)
	{
		if (mImage != null)
		{
			int w = mImage.width, h = mImage.height;
			// Example, horizontal flip: the crop is stored as (w, h, -w, -h), so s runs from 1 to
			// 0.
			setCrop(horzFlip ? w : 0, vertFlip ? 0 : h, horzFlip ? -w : w, vertFlip ? -h : h);
		}
	}

	@Override
	public void draw(RenderElement element)
	{
		if (mImage != null)
		{
			mImage.draw(element, mCrop);
		}
	}

	@Override
	public void draw(RenderElement element, Canvas canvas)
	{
		if (mImage != null)
		{
			mImage.draw(element, canvas);
		}
	}

	/**
	 * Keeps the image: one DrawableImage may be shown by many objects (Board's tiles), and each
	 * recycles it when it takes another image.
	 */
	@Override
	public void reset()
	{
	}
}
