/*
 * Mutable three-float vector: setVector copies another vector or three values in, and reset()
 * zeroes all three.
 */
package com.wellelia.pixelengine.Utility;

public class Vector3
{
	public float X;
	public float Y;
	public float Z;

	public void setVector(Vector3 v)
	{
		X = v.X;
		Y = v.Y;
		Z = v.Z;
	}

	public void setVector(float x, float y, float z)
	{
		X = x;
		Y = y;
		Z = z;
	}

	public void reset()
	{
		X = 0;
		Y = 0;
		Z = 0;
	}
}
