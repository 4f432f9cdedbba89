/*
 * Mutable two-float vector whose setVector copies another vector's components or two given values.
 */
package com.wellelia.pixelengine.Utility;

public class Vector2
{
	public float X;
	public float Y;

	public Vector2()
	{
	}

	public Vector2(float x, float y)
	{
		X = x;
		Y = y;
	}

	public void setVector(Vector2 v)
	{
		X = v.X;
		Y = v.Y;
	}

	public void setVector(float x, float y)
	{
		X = x;
		Y = y;
	}
}
