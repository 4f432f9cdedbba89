/*
 * Waits mTimeToFinish (500 ms by default) of wall time from activation, then deactivates, which
 * runs any callback set through Effect. Affect.Multiple lets several of these delays run on one
 * owner at once.
 */
package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Affects.Affect;
import com.wellelia.pixelengine.Utility.TimeSystem;
import com.google.analytics.tracking.android.Log;

public class DelayCallbackEffect extends Effect
{
	private long count = 0;
	private long startTime = 0;
    /**
     * Hides Effect's field of the same name; when true, deactivate recycles the owner before the
     * base deactivation runs.
     */
    public boolean removeOnDeactivate;

	public DelayCallbackEffect()
	{
		reset();
		this.onDuplicateType = Affect.Multiple;
        removeOnDeactivate = false;
	}
	
	public void reset()
	{
		super.reset();
		mTimeToFinish = 500;
        removeOnDeactivate = false;
	}

	public void update()
	{
		long currentTime = TimeSystem.getCurrentTimeMilli();
		long elapse = currentTime - startTime;
		
		Log.e("Elapsed:"+elapse);
		if(elapse>=mTimeToFinish)
		{
			deactivate();	
		}
	}
	
	public void setTimeToFinish(long time)
	{
		mTimeToFinish = time;
	}
	
	public void deactivate()
	{
        if(removeOnDeactivate)
        {
            mOwner.recycle();
        }
		super.deactivate();
	}
	
	public void activate()
	{
		mIsActive = true;
		count = 0;
		startTime = TimeSystem.getCurrentTimeMilli();
	}
}
