/*
 * A drawable that reacts to pointer input: each update it scans the input system's pending events
 * and hit-tests pointer events against its bounding box. It then calls the subclass hooks for
 * down, up, press, move and touch. isDown records that a press began on this object, so an up
 * event only counts after a down here. Consumed events are marked invalid, and the position and
 * parent setters refresh the box.
 */
package com.wellelia.pixelengine.Entity;

import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Graphics.RenderElement;
import com.wellelia.pixelengine.Input.InputEventPointer;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Physics.BoundingBox;
import com.wellelia.pixelengine.Sound.Sound;
import com.wellelia.pixelengine.Utility.LinkedListNode;
import com.wellelia.pixelengine.Utility.Vector2;
import com.wellelia.pixelengine.Utility.Vector3;

public abstract class TouchableObject extends DrawableObject
{
	protected boolean isDown;
	protected boolean isDirty = false;
	public boolean isSelected;
	protected boolean isMoveLock;
	public Sound sound;
	float mLeft, mRight, mTop, mBottom;
	
	public enum ButtonState
	{
		UP, Down, Inactive;
	}
	
	public boolean mActivateOnOnlyUp = false; // you only active on the up event... no on down.
	protected ButtonState mCurrentState = ButtonState.UP;
	public ButtonState DefaultState = ButtonState.UP;
	
	Vector2 point = new Vector2();
	public boolean isPressable = true;
	public BoundingBox boundingBox = new BoundingBox();

	public TouchableObject()
	{
		super();
		boundingBox.setParent(this);
	}
	
	@Override
	public void setPosition(float x, float y)
	{
		super.setPosition(x, y);
		boundingBox.update();
	}
	
	@Override
	public void setPosition(float x, float y, float z)
	{
		super.setPosition(x, y, z);
		boundingBox.update();
	}
	
	@Override
	public void setPosition(Vector3 pos)
	{
		super.setPosition(pos);
		boundingBox.update();
	}
	
	@Override
	public void setParent(DrawableObject parent)
	{
		this.parent = parent;
		boundingBox.update();
	}
	

	@Override
	public void update()
	{
		super.update();
		
		// The bounding box is refreshed once per update, and only when events are pending.
		LinkedListNode walker = ObjectRegistry.inputSystem.inputEvents.getRoot();
		if (walker != null) 
		{
			boundingBox.update();
		}
		
		while (walker != null) 
		{
			LinkedListNode toRemove = walker;
			walker = walker.Next;
			if(toRemove.object instanceof InputEventPointer)
			{
				InputEventPointer pointer = (InputEventPointer)toRemove.object;
				
				RenderElement element = getRElement();
				// Objects whose alpha is zero or below ignore all pointer events.
				if (element.color.color[3] > 0)
				{
					if (isPressable)
					{
						if (pointer.isValid && pointIntersection(pointer.origin.X, pointer.origin.Y))
						{
							// Marking the pointer invalid consumes it, so objects checked later
							// skip it through the isValid test.
							pointer.isValid = false;

							if (pointer.state == InputEventPointer.InputState.DownEvent)
							{
								isDown = true;
								onDown(pointer);
								// Returning here stops this object's scan, so later events in the
								// list are not examined by it this update.
								return;
							}
							else if (pointer.state == InputEventPointer.InputState.UpEvent && isDown == true) // only if it was pressed down on this object
							{
								isDown = false;
								onUp(pointer);
								// A press needs both the origin and the up point inside the box;
								// releasing outside gives onUp without onPressed.
								if (pointIntersection(pointer.up.X, pointer.up.Y))
								{
									onPressed(pointer);
								}
								return;
							}
							else if (pointer.state == InputEventPointer.InputState.MoveEvent)
							{
								onMove(pointer);
							}		
						}
						else if (isMoveLock)//if you started on the item and still down then lock.
						{
							// With move lock, a pointer that has left the box still ends the
							// press: its up event is consumed, recycled and unlinked from the
							// input list.
							if (pointer.state == InputEventPointer.InputState.UpEvent)
							{
								isDown = false;

								this.onUp(pointer);

								pointer.isValid = false;
								pointer.recycle();
								ObjectRegistry.inputSystem.inputEvents.remove(toRemove);
								return;
							}
							else if (pointer.state == InputEventPointer.InputState.MoveEvent)
							{
								this.onMove(pointer);
							}
						}

						
						// Runs after either branch, so a move inside the box may give both onMove
						// and onTouch when its down point lies in the box.
						if (pointer.state == InputEventPointer.InputState.MoveEvent) //if you move out of your start
						{
							if (pointIntersection(pointer.down.X, pointer.down.Y))
							{
								pointer.isValid = false;
								onTouch(pointer);
							}
						}
					}
				}
			}
		}	
	}
	/**
	 * Hit-tests in world space unless the object is in screen space, reusing the point field
	 * instead of allocating.
	 */
	public boolean pointIntersection(float x, float y)
	{
		point.X = x;
		point.Y = y;
		
		if (!isScreenSpace)
		{
			ObjectRegistry.camera.getCamToWorld(point); 
		}
		return boundingBox.pointIntersection(point.X, point.Y);
	}
	public abstract void onDown(InputEventPointer pointer);
	public abstract void onUp(InputEventPointer pointer);
	public abstract void onPressed(InputEventPointer pointer);
	public abstract void onMove(InputEventPointer pointer);
	public abstract void onTouch(InputEventPointer pointer);
	
	/**
	 * Clears isDown so a later up event on this object does not count as a press.
	 */
	public void resetTouch()
	{
		isDown = false;
	}

}
