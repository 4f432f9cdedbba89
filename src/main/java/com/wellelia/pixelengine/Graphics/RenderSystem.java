package com.wellelia.pixelengine.Graphics;

import android.graphics.Canvas;

import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Entity.CameraEntity;
import com.wellelia.pixelengine.Utility.TFixedSizeArray;

/**
 * Builds each frame's queue of RenderElements and hands it to a Renderer. For the Canvas path the
 * system is its own Renderer: swap(this, camera), then doDraw(canvas).
 */
public abstract class RenderSystem implements Renderer
{
	/**
	 * Set through setDrawQueue. Both methods are synchronized, so the queue is never replaced
	 * during doDraw.
	 */
	private TFixedSizeArray mCanvasQueue;

	public abstract RenderElement getRenderElement(DrawableObject drawableObj);

	public abstract RenderElement processElementWithParent(RenderElement element, RenderElement parent);

	public abstract boolean scheduleForDraw(RenderElement element);

	public abstract void swap(Renderer renderer, CameraEntity cam);

	public synchronized void setDrawQueue(TFixedSizeArray queue)
	{
		mCanvasQueue = queue;
	}

	/** Draws the handed-over queue on the canvas, in queue order. */
	public synchronized void doDraw(Canvas c)
	{
		// Nothing has been handed over yet.
		if (mCanvasQueue == null) return;
		int count = mCanvasQueue.getCount();
		Object[] array = mCanvasQueue.getArray();
		for (int i = 0; i < count; i++)
		{
			RenderElement element = (RenderElement) array[i];
			// DrawableNumber moves the element while drawing; the queue may be drawn again.
			float x = element.position.X;
			element.image.draw(element, c);
			element.position.X = x;
		}
	}
}
