package com.wellelia.pixelengine.Actions;

/**
 * Runs run() once, mTimeToFinish ms after being added to an ActionManager, then ends.
 */
public abstract class DelayCode extends Action
{
	public DelayCode()
	{
		setTimeToFinish(mTimeToFinish);
	}

	public abstract void run();

	@Override
	public void update()
	{
		mTimer.update();
		if (mTimer.isTimeUp())
		{
			// run() is called once, on the frame where the timer runs out, before the action ends.
			run();
			deactivate();
		}
	}
}
