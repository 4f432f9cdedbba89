/*
 * Pulses the owner's image scale toward mScaleFactor times its current effect value and back, each
 * half taking mTimeToFinish (450 ms) of counted time. With Affect.Return, EffectManager drops a
 * second one added to an owner that already has one. deactivate resets the owner's image scale.
 */
package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Affects.Affect;
import com.wellelia.pixelengine.Utility.TimeSystem;

public class BobbleScaleEffect extends Effect
{
	private long count = 0;
	private long prevTime = 0;
	private float mIncrementBy;
	public int repeatCount = 1;
	private int	playCount = 1;
	private float mScaleFactor;
	
	public BobbleScaleEffect()
	{
		mIncrementBy = 0f;
		mTimeToFinish = 450;
		this.mScaleFactor = 0.5f;
		onDuplicateType = Affect.Return;
	}
	
	public void setScaleFactor(float scale)
	{
		this.mScaleFactor = scale;
	}
	
	public void update()
	{
		if (count >= mTimeToFinish)
		{
			// playCount starts at 1, so the default repeatCount of 1 ends after one shrink and one
			// return; -1 repeats until deactivated.
			if (playCount >= repeatCount * 2 && repeatCount != -1)
			{
				deactivate();
				return;				
			}
			count = 0;
			playCount++;
			mIncrementBy = -1 * mIncrementBy;
		}

		long currentTime = TimeSystem.getCurrentTimeMilli();
		long elapse = currentTime - prevTime;
		long diff = mTimeToFinish - count;
		prevTime = currentTime;
		
		if ( elapse > 20L && diff > 20L )
		{
			elapse = 20L;
		}
		else if (elapse > diff)
		{
			elapse = diff;
		}
		else if (diff < 0)
		{
			elapse = 0;
		}
		
		mOwner.imageScale.addToAdditional(mIncrementBy * elapse);
		count += elapse;
	}
	
	public void deactivate()
	{
		mOwner.imageScale.reset();
		super.deactivate();
	}
	
	public void activate()
	{
		float currentSize = mOwner.imageScale.getEffectValue();
		// From a size of 1.0 and the 0.5 factor the total change is -0.5, spread as -0.5/450 per
		// millisecond.
		float toIncrementFactorBy = this.mScaleFactor * currentSize - currentSize;
		mIncrementBy = toIncrementFactorBy / mTimeToFinish;
		this.mIsActive = true;
	}
	
	public void reset()
	{
		super.reset();
		
		repeatCount = 1;
		playCount = 1;
		mIncrementBy = 0f;
		mTimeToFinish = 450;
		this.mScaleFactor = 0.5f;

		count = 0;
		prevTime = 0;
	}
}
