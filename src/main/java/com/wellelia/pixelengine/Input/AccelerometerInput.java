package com.wellelia.pixelengine.Input;

import android.content.Context;

/**
 * Accelerometer state for InputSystem. Nothing in the game reads tilt, so no sensor is listened
 * to; it only keeps the screen rotation that readings would be turned by.
 */
public class AccelerometerInput
{
	public int screenRotation;

	public AccelerometerInput(Context ctx)
	{
	}

	public void setScreenRotation(int rotation)
	{
		screenRotation = rotation;
	}
}
