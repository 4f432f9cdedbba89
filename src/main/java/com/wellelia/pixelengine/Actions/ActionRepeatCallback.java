/*
 * Action that calls its callback each time its timer runs out and then resets the timer, so the
 * callback repeats until the action is deactivated.
 */
package com.wellelia.pixelengine.Actions;

import com.wellelia.pixelengine.Callbacks.GenericCallback;

public class ActionRepeatCallback extends Action {

	public ActionRepeatCallback(long timeInterval, GenericCallback callBack)
	{
		mTimeToFinish = timeInterval;
		setTimeToFinish(timeInterval);
		this.callback = callBack;
	}
	
	@Override
	public void update() {

		mTimer.update();

		if (mTimer.isTimeUp())
		{
			mTimer.reset();
			if (callback != null){
				callback.doCallback();
			}
		}
	}

}
