package com.wellelia.pixelengine.Utility;

/**
 * Counts frame time up to a target: update() adds the last frame's time, isTimeUp() once the
 * target is reached. A target of 0 is up at once.
 */
public class Timer
{
	private long mTarget;
	private long mElapsed;

	public Timer()
	{
	}

	public Timer(long targetMs)
	{
		mTarget = targetMs;
	}

	public void set(long targetMs)
	{
		mTarget = targetMs;
	}

	public void reset()
	{
		mElapsed = 0;
	}

	public void update()
	{
		// This adds TimeSystem.ElapsedTime, so it counts the last frame once for each call.
		mElapsed += TimeSystem.ElapsedTime;
	}

	public boolean isTimeUp()
	{
		// For example, a target of 50 with 16 ms frames is up after the fourth update, at 64 ms.
		return mElapsed >= mTarget;
	}

	public long getElapsed()
	{
		return mElapsed;
	}

	public long getTargetTime()
	{
		return mTarget;
	}
}
