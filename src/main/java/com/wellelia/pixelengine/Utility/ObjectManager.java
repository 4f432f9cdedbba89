package com.wellelia.pixelengine.Utility;

import com.wellelia.pixelengine.BaseObject;

/**
 * Container of objects that are updated and scheduled for drawing each frame.
 */
public abstract class ObjectManager
{
	public abstract void update();

	public abstract void scheduleForDraw();

	/**
	 * Both calls return a boolean that the caller can check.
	 */
	public abstract boolean add(BaseObject object);

	public abstract boolean remove(BaseObject object);
}
