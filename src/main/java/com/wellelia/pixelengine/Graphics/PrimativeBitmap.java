package com.wellelia.pixelengine.Graphics;

import android.graphics.Bitmap;

/** A Canvas-path primitive over an android Bitmap (LibraryPrimativeBitmap); it has no GL form. */
public class PrimativeBitmap extends PrimativeImage
{
	public void setBitmap(Bitmap b)
	{
		bitmap = b;
		// b must not be null.
		width = b.getWidth();
		height = b.getHeight();
	}

	/**
	 * Draws nothing on the GL path; this primitive only appears through the Canvas path.
	 */
	@Override
	public void draw(RenderElement element, int[] crop)
	{
	}
}
