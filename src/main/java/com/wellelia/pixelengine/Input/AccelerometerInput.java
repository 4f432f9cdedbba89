package com.wellelia.pixelengine.Input;

import android.content.Context;

/**
 * Accelerometer input for InputSystem. Nothing in the game reads tilt, so no sensor is listened
 * to and the screen rotation readings would be turned by is not kept.
 */
public class AccelerometerInput
{
	/**
	 * Nothing is registered or kept, so the context and rotation go unused.
	 */
	public AccelerometerInput(Context ctx)
	{
	}

	public void setScreenRotation(int rotation)
	{
	}
}
