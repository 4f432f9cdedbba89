package com.wellelia.pixelengine.Graphics;

import com.wellelia.pixelengine.Utility.TFixedSizeArray;

/** Receives the filled queue of RenderElements from RenderSystem.swap (null clears it). */
public interface Renderer
{
	/**
	 * Implementations keep the queue until the next call and draw from it.
	 */
	void setDrawQueue(TFixedSizeArray queue);
}
