package com.wellelia.pixelengine.Utility;

/**
 * Scale with a base per axis plus an additional amount that effects add to both axes.
 */
public class ObjScale
{
	private float mBaseX = 1;
	private float mBaseY = 1;
	private float mAdditional;

	public void setBaseValue(float value)
	{
		mBaseX = value;
		mBaseY = value;
	}

	public void setBaseValueX(float value)
	{
		mBaseX = value;
	}

	public void setBaseValueY(float value)
	{
		mBaseY = value;
	}

	/**
	 * The X base; effects that scale evenly read this one.
	 */
	public float getBase()
	{
		return mBaseX;
	}

	public float getBaseX()
	{
		return mBaseX;
	}

	public float getBaseY()
	{
		return mBaseY;
	}

	public void addToAdditional(float value)
	{
		mAdditional += value;
	}

	/**
	 * This is the same as getEffectValueX, so a Y base that differs from X is ignored here.
	 */
	public float getEffectValue()
	{
		return getEffectValueX();
	}

	public float getEffectValueX()
	{
		// For example, a base of 1 and two effects that each add .25 give 1.5.
		return mBaseX + mAdditional;
	}

	public float getEffectValueY()
	{
		return mBaseY + mAdditional;
	}

	/**
	 * Drops what effects added; the base stays.
	 */
	public void reset()
	{
		mAdditional = 0;
	}
}
