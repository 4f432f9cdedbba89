package com.wellelia.pixelengine.Callbacks;

/**
 * Callback that may carry a result (a screenshot Bitmap, a server answer ...).
 */
public abstract class GenericCallbackWithObj
{
	/**
	 * Called when there is no result to hand over.
	 */
	public abstract void doCallback();

	/**
	 * The caller decides the type of obj.
	 */
	public abstract void doCallback(Object obj);
}
