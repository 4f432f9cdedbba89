package com.wellelia.pixelengine.Input;

import com.wellelia.pixelengine.Utility.Vector2;

/**
 * One pointer event in view pixels: origin is where the press began, down the current point of a
 * down or move event, up the release point. mID is the input slot of the finger, the same from its
 * down to its up. Whoever handles it sets isValid false.
 */
public class InputEventPointer extends InputEvent
{
	public enum InputState
	{
		DownEvent, UpEvent, MoveEvent;
	}

	public InputState state;
	public int mID;
	public Vector2 origin = new Vector2();
	public Vector2 down = new Vector2();
	public Vector2 up = new Vector2();

	/**
	 * Type is fixed here, and reset() leaves it, so a pooled pointer event stays a Pointer.
	 */
	public InputEventPointer()
	{
		type = InputEventType.Pointer;
	}

	@Override
	public void reset()
	{
		super.reset();
		state = null;
		mID = 0;
		// The same Vector2 objects are kept for the event's whole pooled life and only set to
		// zero.
		origin.setVector(0, 0);
		down.setVector(0, 0);
		up.setVector(0, 0);
	}
}
