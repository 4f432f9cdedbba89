/*
 * Turns Android touch callbacks into a per-frame queue of pooled pointer events. onTouchEvent
 * hands new pointer ids to free slots in pointers and passes every MotionEvent to all slots;
 * update, run once per frame, first ages and drops old events through incrementClear, then
 * compares each slot with its copy in pointersBuffer to queue Down, Up or Move events. queryEvent
 * returns the first queued event of a type. The block flag and touch-up flag are static, so all
 * instances share them.
 */
package com.wellelia.pixelengine.Input;

import android.os.Build;
import android.view.MotionEvent;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.LinkedList;
import com.wellelia.pixelengine.Utility.LinkedListNode;
import com.wellelia.pixelengine.Utility.TFixedSizeArray;

public class InputSystem
{

	/**
	 * Set by update on an unblocked release and cleared at the start of each incrementClear, so
	 * isScreenTouched reports only the latest update.
	 */
	private static boolean hasTouchUp;
	private static boolean isBlockInput;

	public static final int MAXPOINTERS = 2;
	/**
	 * Bounds the loop in update, which indexes both arrays up to it, so it must not exceed the
	 * pointer count given to init.
	 */
	private static int maxPointers = MAXPOINTERS;
	private int apiLevel;
	public AccelerometerInput accelerometerInput;
	private TFixedSizeArray<TouchInput> pointers;
	/**
	 * Holds each slot's down state as of the previous update, so a difference from pointers marks
	 * a press or a release.
	 */
	private TFixedSizeArray<TouchInput> pointersBuffer;
	public TouchInput mBallControl = new TouchInput();
	public LinkedList<InputEvent> inputEvents;
	/**
	 * An event queued in update during frame N gets updateCount 1 in frame N+1 and reaches 2 in
	 * frame N+2, where it is recycled, so it is visible for two frames.
	 */
	public static int CountToRemove = 2;

	public InputSystem()
	{
		// Build.VERSION.SDK is a string, so it is parsed to an int here.
		apiLevel = Integer.valueOf(Build.VERSION.SDK);

		init(MAXPOINTERS);

		isBlockInput = false;
	}

	public static void setBlockInput(boolean value)
	{
		isBlockInput = value;
	}

	public static boolean isBlockInput()
	{
		return isBlockInput;
	}

	public static void setMaxPointer(int maxPointer)
	{
		maxPointers = maxPointer;
	}

	public void init(int pointerCount)
	{
		pointers = new TFixedSizeArray<TouchInput>(pointerCount);
		pointersBuffer = new TFixedSizeArray<TouchInput>(pointerCount);

		for (int i = 0; i < pointers.getCapacity(); i++)
		{
			pointers.add(new TouchInput());
			pointersBuffer.add(new TouchInput());
		}

		accelerometerInput = new AccelerometerInput(ObjectRegistry.context);

		inputEvents = new LinkedList<InputEvent>(256);
	}

	/**
	 * The next node is saved before removal so the walk can continue; each event is returned to
	 * its pool, and the cast means only InputEventPointer entries are expected.
	 */
	public void clearEvents()
	{
		LinkedListNode<InputEvent> walker = ObjectRegistry.inputSystem.inputEvents.getRoot();
		LinkedListNode<InputEvent> toRemove;
		while (walker != null)
		{
			toRemove = walker;
			walker = walker.Next;

			((InputEventPointer) toRemove.object).recycle();
			inputEvents.remove(toRemove);
		}
	}

	public void incrementClear()
	{

		hasTouchUp = false;

		LinkedListNode<InputEvent> walker = ObjectRegistry.inputSystem.inputEvents.getRoot();
		LinkedListNode<InputEvent> toRemove;
		InputEvent key;
		while (walker != null)
		{
			toRemove = walker;
			walker = walker.Next;

			key = toRemove.object;
			key.updateCount++;

			if (key.updateCount >= CountToRemove)
			{
				((InputEventPointer) toRemove.object).recycle();
				inputEvents.remove(toRemove);
			}
		}
	}

	public InputEvent queryEvent(InputEvent.InputEventType type)
	{

		LinkedListNode<InputEvent> walker = ObjectRegistry.inputSystem.inputEvents.getRoot();
		InputEvent toRet = null;
		while (walker != null)
		{
			toRet = walker.object;
			walker = walker.Next;

			// toRet is reset to null on each miss, so the method returns null when no event
			// matches and otherwise the oldest match in list order.
			if (toRet.type == type)
			{
				break;
			}
			toRet = null;
		}
		return toRet;
	}

	public void update()
	{
		Object[] arry = pointers.getArray();
		Object[] arry2 = pointersBuffer.getArray();
		TouchInput input;
		TouchInput input2;

		incrementClear();
		InputEventPointer pEvent;

		for (int i = 0; i < maxPointers; i++)
		{
			input = (TouchInput) arry[i];
			input2 = (TouchInput) arry2[i];

			// True only when the slot changed state since the last update.
			if (input.isDown ^ input2.isDown)
			{
				input2.isDown = input.isDown;
				if (input.isDown)
				{
					// new touch event
					pEvent = (InputEventPointer) ObjectRegistry.superPool.get(InputEventPointer.class);
					pEvent.down.setVector(input);
					pEvent.origin.setVector(input);
					pEvent.state = InputEventPointer.InputState.DownEvent;
					pEvent.updateCount = 0;
					pEvent.mID = i;
					if (!isBlockInput)
					{
						inputEvents.add(pEvent);
					}
					else
					{
						pEvent.recycle();
					}
				}
				else
				{
					// new release event
					pEvent = (InputEventPointer) ObjectRegistry.superPool.get(InputEventPointer.class);
					pEvent.origin.setVector(input.originX, input.originY);
					pEvent.up.setVector(input);
					pEvent.state = InputEventPointer.InputState.UpEvent;
					pEvent.updateCount = 0;
					pEvent.mID = i;
					// Releases are queued even while blocked, so a press made before blocking
					// still gets its Up; only hasTouchUp is suppressed.
					inputEvents.add(pEvent);
					if (!isBlockInput)
					{
						hasTouchUp = true;
					}

				}

			}
			else if (input.isDown)
			{
				// A pointer still held produces a new MoveEvent every frame, carrying both its
				// origin and its current position.
				pEvent = (InputEventPointer) ObjectRegistry.superPool.get(InputEventPointer.class);
				pEvent.origin.setVector(input.originX, input.originY);
				pEvent.down.setVector(input);
				pEvent.state = InputEventPointer.InputState.MoveEvent;
				pEvent.updateCount = 0;
				pEvent.mID = i;
				if (!isBlockInput)
				{
					inputEvents.add(pEvent);
				}
				else
				{
					pEvent.recycle();
				}
			}
		}
	}

	public static boolean isScreenTouched()
	{
		return hasTouchUp;
	}

	public void resetPointers()
	{

		int count = pointers.getCapacity();

		Object[] arry = pointers.getArray();
		TouchInput input;
		for (int i = 0; i < count; i++)
		{
			input = (TouchInput) arry[i];
			input.reset();
		}

	}

	public boolean onTouchEvent(MotionEvent event)
	{
		int e = event.getAction();
		int action = e & MotionEvent.ACTION_MASK;

		Object[] arry = pointers.getArray();
		TouchInput pointer;
		int pid = 0;

		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN)
		{

			if (action == MotionEvent.ACTION_POINTER_DOWN)
			{
				if (apiLevel < 8)
					pid = e >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				else
					pid = e >> MotionEvent.ACTION_POINTER_ID_SHIFT;

			}
			else
			{
				pid = event.getPointerId(0);
			}

			// The first slot not down takes the id; if every slot is down, the new pointer is not
			// tracked.
			for (Object p : arry)
			{
				pointer = (TouchInput) p;

				if (!pointer.isDown)
				{
					pointer.setPointerID(pid);
					break;
				}
			}
		}

		// Every slot receives every event, whatever pointer it belongs to.
		for (Object p : arry)
		{
			pointer = (TouchInput) p;
			pointer.onTouchEvent(event);
		}

		return true;
	}

	public void setScreenRotation(int rotation)
	{
		accelerometerInput.setScreenRotation(rotation);
	}
}
