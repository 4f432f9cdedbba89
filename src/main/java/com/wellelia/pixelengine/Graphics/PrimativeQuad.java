package com.wellelia.pixelengine.Graphics;

import android.graphics.Canvas;

/**
 * A quad showing a texture at the texture's size or, with a null texture, a 1x1 solid quad
 * drawn in the element's colour (scaled by the caller).
 */
public class PrimativeQuad extends PrimativeImage
{
	public PrimativeTexture texture;

	public PrimativeQuad(PrimativeTexture texture)
	{
		this.texture = texture;
		if (texture != null)
		{
			// The sizes are copied at construction; a later change to the texture's base size is
			// not seen.
			width = texture.width;
			height = texture.height;
			baseWidth = texture.baseWidth;
			baseHeight = texture.baseHeight;
			baseScale = texture.baseScale;
		}
		else
		{
			// A 1x1 size lets the caller's scale set the drawn size directly.
			width = 1;
			height = 1;
		}
	}

	@Override
	public void draw(RenderElement element, int[] crop)
	{
		// A textured quad draws nothing until its texture is uploaded.
		if (texture != null) texture.draw(element, crop);
		else drawQuad(element, 0, crop);
	}

	@Override
	public void draw(RenderElement element, Canvas canvas)
	{
		if (texture != null) texture.draw(element, canvas);
		else drawOnCanvas(element, canvas, null);
	}
}
