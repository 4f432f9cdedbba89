/*
 * Holds one float; getEffectValue returns it as set, and reset makes it zero.
 */
package com.wellelia.pixelengine.Utility;

public class GrowPercentFloat
{
	private float mBase;

	public void setBaseValue(float value)
	{
		mBase = value;
	}

	public float getEffectValue()
	{
		return mBase;
	}

	public void reset()
	{
		mBase = 0;
	}
}
