package com.wellelia.pixelengine.UI;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Entity.TouchableObject;
import com.wellelia.pixelengine.Input.InputEventPointer;
import com.wellelia.pixelengine.ObjectRegistry;

/**
 * A tappable image: a press plays its sound, if it has one, and runs its callback. The press is
 * the touch down, or the completed tap when mActivateOnOnlyUp is set.
 */
public class TouchButton extends TouchableObject
{
	protected GenericCallback callback;

	public void setCallback(GenericCallback callback)
	{
		this.callback = callback;
	}

	protected void press()
	{
		if (sound != null)
		{
			ObjectRegistry.soundSystem.play(sound, false, 1f, 1f);
		}
		if (callback != null)
		{
			callback.doCallback();
		}
	}

	/**
	 * Every state change passes here, so a subclass can follow it, as ButtonCallback swaps images.
	 */
	protected void setState(ButtonState state)
	{
		mCurrentState = state;
	}

	@Override
	public void onDown(InputEventPointer pointer)
	{
		setState(ButtonState.Down);
		// Without mActivateOnOnlyUp the press fires on touch down, and onPressed then leaves it
		// alone.
		if (!mActivateOnOnlyUp)
		{
			press();
		}
	}

	@Override
	public void onUp(InputEventPointer pointer)
	{
		// Lifting returns to DefaultState whether or not the press fired.
		setState(DefaultState);
	}

	@Override
	public void onPressed(InputEventPointer pointer)
	{
		if (mActivateOnOnlyUp)
		{
			press();
		}
	}

	@Override
	public void onMove(InputEventPointer pointer)
	{
	}

	@Override
	public void onTouch(InputEventPointer pointer)
	{
	}

	@Override
	public void resetTouch()
	{
		super.resetTouch();
		setState(DefaultState);
	}
}
