/*
 * Holds a single float base value, set and read back unchanged.
 */
package com.wellelia.pixelengine.Utility;

public class GrowAdditiveFloat
{
	private float mBase;

	public void setBaseValue(float value)
	{
		mBase = value;
	}

	public float getBase()
	{
		return mBase;
	}
}
