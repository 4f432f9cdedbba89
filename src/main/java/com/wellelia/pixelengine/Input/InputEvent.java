package com.wellelia.pixelengine.Input;

import com.wellelia.pixelengine.BaseObject;

/**
 * A queued, pooled input event. InputSystem ages it by updateCount and recycles it once it has
 * lived InputSystem.CountToRemove updates.
 */
public class InputEvent extends BaseObject
{
	public enum InputEventType
	{
		Pointer;
	}

	public InputEventType type;
	public int updateCount;

	@Override
	public void reset()
	{
		// Only the age is cleared; type is set once by the subclass constructor and kept.
		updateCount = 0;
	}
}
