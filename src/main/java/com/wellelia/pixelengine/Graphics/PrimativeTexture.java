package com.wellelia.pixelengine.Graphics;

/**
 * A GL texture. textureID is valid once loaded is set (on the GL thread); until then it draws
 * nothing. For image textures the source bitmap is kept for reloads and the Canvas path.
 */
public class PrimativeTexture extends PrimativeImage
{
	public int textureID;
	public boolean loaded;

	@Override
	public void draw(RenderElement element, int[] crop)
	{
		// A texture flagged for deletion stops drawing right away, before its GL name is deleted.
		if (loaded && !markForDelete)
		{
			drawQuad(element, textureID, crop);
		}
	}
}
