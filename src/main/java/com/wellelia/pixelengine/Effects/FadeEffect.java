/*
 * Fades the owner's opacity linearly from its value at activation to mEndOpacity over
 * mTimeToFinish (500 ms by default), optionally after a wait set with setWaitTime. With
 * Affect.Replace, a new fade on the same owner replaces the running one. deactivate sets the
 * opacity to the end value when setOpacityOnDeactivate is true.
 */
package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Affects.Affect;
import com.wellelia.pixelengine.Utility.TimeSystem;
import com.wellelia.pixelengine.Utility.Timer;

public class FadeEffect extends Effect
{
	private float mStartOpacity;
	private float mEndOpacity;
	private float mToIncrementBy;
	private long count = 0;
	private long prevTime = 0;
	private Timer mWaitTime;
	public boolean setOpacityOnDeactivate;

	public FadeEffect()
	{
		reset();
		mWaitTime = new Timer();
		onDuplicateType = Affect.Replace;
		removeOnDeactivate = false;
		setOpacityOnDeactivate = true;
	}
	
	public void reset()
	{
		super.reset();
		mStartOpacity = 0;
		mEndOpacity = 0;
		mTimeToFinish = 500;
		mToIncrementBy = 0f;
		removeOnDeactivate = false;
		count = 0;
		prevTime = 0;
		// The constructor calls reset before mWaitTime has been created.
		if (mWaitTime !=null)
		{
			mWaitTime.set(0);
			mWaitTime.reset();
		}
	}

	public void update()
	{
		// if we are waiting
		mWaitTime.update();
		if (mWaitTime.isTimeUp())
		{		
			if (count >= mTimeToFinish)
			{
				deactivate();
			}
			else
			{
				long currentTime = TimeSystem.getCurrentTimeMilli();
				long elapse = currentTime - prevTime;
				long diff = mTimeToFinish - count;
				prevTime = currentTime;
				
				// A frame counts at most 20 ms and never more than the time that remains, so slow
				// frames stretch the fade in real time: 35 ms elapsed with 500 left counts 20, and
				// 15 elapsed with 8 left counts 8.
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
				
				mOwner.color.setOpacity(mOwner.color.color[3]+mToIncrementBy*elapse);
				count += elapse;
			}
		}
		else
		{
			// Keeps the clock current during the wait, so the first fade step does not include
			// waiting time.
			prevTime = TimeSystem.getCurrentTimeMilli();			
		}
	}
	
	public void setWaitTime(long time)
	{
		mWaitTime.set(time);
		mWaitTime.reset();
	}
	
	public void setTimeToFinish(long time)
	{
		mTimeToFinish = time;
	}
	
	public void setEndOpacity(float endOpacity)
	{
		this.mEndOpacity = endOpacity;
	}
	
	public void deactivate()
	{
		if (setOpacityOnDeactivate)
		{
			mOwner.color.setOpacity(mEndOpacity);		
		}
		super.deactivate();
	}
	
	public void activate()
	{
		mIsActive = true;
		count = 0;
		
		mStartOpacity = mOwner.color.color[3];
		// Fading from 1.0 to 0 over 500 ms gives -0.002 per millisecond.
		mToIncrementBy = (mEndOpacity-mStartOpacity)/mTimeToFinish;
		
		mWaitTime.reset();
		prevTime = TimeSystem.getCurrentTimeMilli();
	}
}
