/*
 * Gives subclasses a triangle-wave percentage through getPercentage. The value rises from 0 to 1
 * over the first half of each mTimeToFinish period and falls back to 0 over the second half. The
 * effect deactivates after the period has played replayTotal extra times, and mHalfTime is set
 * only by setTimeToFinish.
 */
package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Utility.TimeSystem;

public abstract class EffectReplay extends Effect
{
	private int replayTotal;
	private int replayTrack;
	
	private float mPercentage;
	private long prevTime;
	private long totalElapse;
	private float mHalfTime;
	
	public void setTimeToFinish(long timeToFinish)
	{
		super.setTimeToFinish(timeToFinish);
		mHalfTime = timeToFinish/2;
	}
	
	public void reset()
	{
		super.reset();
		
		replayTotal = 0;
	}
	
	public void update()
	{
		long currentTime = TimeSystem.getCurrentTimeMilli();
		long elapse = currentTime - prevTime;
		
		if(totalElapse>=mTimeToFinish)
		{
			 totalElapse = 0;
			 if(replayTotal==replayTrack)
			 {
			 	deactivate();
			 	return;
			 }
			 replayTrack++;
		}
		
		if(totalElapse>mHalfTime)
		{
			// With 1000 ms, mHalfTime is 500, and both 250 and 750 ms elapsed give 0.5.
			mPercentage = (mHalfTime-(totalElapse-mHalfTime))/mHalfTime;
		}
		else
		{
			mPercentage = totalElapse/mHalfTime;
		}
		
		prevTime = currentTime;
		totalElapse+=elapse;
	}
	
	public void setNumReplay(int replayCount)
	{
		replayTotal = replayCount;
	}
	
	public void activate()
	{
		mIsActive = true;
		replayTrack = 0;
		prevTime = TimeSystem.getCurrentTimeMilli();
	}
	
	protected float getPercentage()
	{
		return mPercentage;
	}
}
