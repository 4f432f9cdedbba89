package com.wellelia.pixelengine.Graphics;

/** Hands out a new DrawableImage for a primitive or for a texture name. */
public class LibraryDrawableImage
{
	public DrawableImage getNewImage(PrimativeImage image)
	{
		// A new object on every call, so crop and flip are never shared between callers.
		DrawableImage toRet = new DrawableImage();
		toRet.setImage(image);
		return toRet;
	}

	/** Allocates (loads on the fly) the named texture; a missing one gives a solid quad. */
	public DrawableImage getNewImage(String textureName)
	{
		return getNewImage(LibraryDrawableAnimation.getQuad(textureName));
	}
}
