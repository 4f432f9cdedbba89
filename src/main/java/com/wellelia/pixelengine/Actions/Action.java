/*
 * Base for timed actions held by an ActionManager: subclasses supply update, while this class
 * keeps the owning manager, an optional callback, a timer and an active flag. The manager calls
 * activate when it lists the action, and deactivate drops the links and runs the callback.
 */
package com.wellelia.pixelengine.Actions;

import com.wellelia.pixelengine.BaseObject;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Utility.Timer;

public abstract class Action extends BaseObject {
	
	public static byte Delay = 0;
	public static byte Repeat = 1;
	
	
	protected byte onDuplicateType;
	protected ActionManager manager;
	protected GenericCallback callback;
	protected Timer mTimer = new Timer(0);
	protected boolean mIsActive;
	protected long mTimeToFinish = 5000L;	
	
	public abstract void update();
	
	@Override
	public void reset()
	{
		mTimer.set(0);
		mTimer.reset();
		callback = null;
		manager = null;
	}
	
	public void removeFromParent()
	{
		if (manager != null)
		{
			manager.remove(this);
			manager = null;
		}
	}
	
	public void setOwner(ActionManager owner)
	{
		manager = owner;
	}
	
	public ActionManager getManager()
	{
		return manager;
	}
	public boolean isActive() 
	{
		return mIsActive;
	}	
	
	public Timer getTimer() {
		return mTimer;
	}	
	
	public void setTimeToFinish(long timeToFinish)
	{
		mTimeToFinish = timeToFinish;
		mTimer.set(mTimeToFinish);
	}
	
	public byte isExtendTimeOnDuplicate()
	{
		return onDuplicateType;
	}
	
	public void setCallback(GenericCallback callBack)
	{
		this.callback = callBack;
	}
	
	public void deactivate() 
	{
		if (mIsActive) 
		{
			// The flag is cleared before manager.remove because that method calls deactivate
			// again; the nested call then sees the flag false and returns, so the callback runs
			// once.
			mIsActive = false;
			
			if (manager != null)
			{
				manager.remove(this);
				manager = null;
			}
			if (callback != null)
			{
				callback.doCallback();
				callback = null;
			}
			this.recycle();	
		}
	}

	public void activate() 
	{
		mIsActive = true;
	}
}
