package com.wellelia.pixelengine.Input;

import android.view.MotionEvent;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.Vector2;

/**
 * The live state of one pointer slot, fed every MotionEvent by InputSystem.onTouchEvent. X/Y is
 * the pointer's current point in view pixels (origin bottom left, y up, as screen space is) and
 * originX/originY where its press began. The slot
 * follows only the pointer id given to setPointerID, until that pointer is released.
 */
public class TouchInput extends Vector2
{
	public boolean isDown;
	public float originX;
	public float originY;
	private int pointerID = -1;

	public void setPointerID(int id)
	{
		pointerID = id;
	}

	public void onTouchEvent(MotionEvent event)
	{
		// An unassigned slot (-1) and a pointer missing from this event are both ignored.
		if (pointerID < 0) return;
		int index = event.findPointerIndex(pointerID);
		if (index < 0) return;

		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the pointer that went down in this event starts a press; a second down while
			// pressed is ignored.
			if (event.getActionIndex() == index && !isDown)
			{
				X = originX = event.getX(index);
				Y = originY = viewY(event, index);
				isDown = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isDown)
			{
				X = event.getX(index);
				Y = viewY(event, index);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Releasing the slot's own pointer frees the slot; another pointer lifting changes
			// nothing.
			if (event.getActionIndex() == index)
			{
				X = event.getX(index);
				Y = viewY(event, index);
				isDown = false;
				pointerID = -1;
			}
			break;
		// Cancel ends the press whatever the action index, as long as the pointer is in the event.
		case MotionEvent.ACTION_CANCEL:
			isDown = false;
			pointerID = -1;
			break;
		}
	}

	/**
	 * Flips y to bottom-up: with viewHeight 800, getY 100 gives 700.
	 */
	private static float viewY(MotionEvent event, int index)
	{
		return ObjectRegistry.contextParameters.viewHeight - event.getY(index);
	}

	public void reset()
	{
		isDown = false;
		pointerID = -1;
		X = Y = originX = originY = 0;
	}
}
