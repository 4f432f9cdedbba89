package com.wellelia.pixelengine.Utility;

import android.os.SystemClock;

/**
 * Frame clock: update() once per frame measures the time since the last frame and ticks the
 * shared timers, which are each up for one frame per period.
 */
public class TimeSystem
{
	// Last frame's time in ms
	public static long ElapsedTime;
	public float mElapsedTimeInSec;
	public Timer timer50 = new Timer(50);
	public Timer timer275 = new Timer(275);

	private long mLastTime;

	public TimeSystem()
	{
		mLastTime = SystemClock.uptimeMillis();
	}

	public void update()
	{
		long now = SystemClock.uptimeMillis();
		// ElapsedTime is static so that every Timer's update() reads this same frame time.
		ElapsedTime = now - mLastTime;
		mLastTime = now;
		mElapsedTimeInSec = ElapsedTime / 1000f;

		tick(timer50);
		tick(timer275);
	}

	private void tick(Timer timer)
	{
		// The timer is reset before it is updated. A timer that came up last frame is therefore up
		// for just that frame and counts again from this frame's time.
		if (timer.isTimeUp()) timer.reset();
		timer.update();
	}

	public static long getCurrentTimeMilli()
	{
		return SystemClock.uptimeMillis();
	}
}
