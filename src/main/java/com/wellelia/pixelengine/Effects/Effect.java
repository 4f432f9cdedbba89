/*
 * Base for timed effects attached to a DrawableObject and pooled through BaseObject recycling.
 * Subclasses implement update and usually override activate to capture starting values.
 * EffectManager.add reads onDuplicateType to decide what happens when the owner already has an
 * effect of the same class. deactivate does its work only while active and ends by recycling the
 * effect, and reset restores the defaults a reused instance starts from.
 */
package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.BaseObject;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Utility.Timer;

public abstract class Effect extends BaseObject
{
	protected boolean mIsActive;
	protected Timer mTimer = new Timer(0);
	protected DrawableObject mOwner;
	protected long mTimeToFinish = 5000;
	protected GenericCallback callback;
	protected byte onDuplicateType;
	public boolean removeOnDeactivate;
    public int id;

	abstract public void update();

	public void reset()
	{
        id = -1;
        mTimeToFinish = 5000;
		mTimer.set(0);
		mTimer.reset();
		callback = null;
		mOwner = null;
		removeOnDeactivate = false;
		mIsActive = false;
		this.callback = null;
	}

	public void setOwner(DrawableObject entity)
	{
		mOwner = entity;
	}

	public DrawableObject getOwner()
	{
		return mOwner;
	}

	public boolean isActive()
	{
		return mIsActive;
	}

	public void setTimeToFinish(long timeToFinish)
	{
		mTimeToFinish = timeToFinish;
	}

	public byte isExtendTimeOnDuplicate()
	{
		return onDuplicateType;
	}

	public void setCallback(GenericCallback callback)
	{
		this.callback = callback;
	}
		
	public void deactivate()
	{
		if (mIsActive)
		{
            // Counts this effect down in EffectManager's table when its id is above zero; after
            // reset the id is -1, so it is skipped.
            EffectManager.checkInEffect(this);

            // Kept because mOwner is cleared below while the owner may still need recycling
            // afterwards.
            DrawableObject toRecycle = mOwner;

			// Cleared first so a nested deactivate made while detaching or while running the
			// callback stops at the guard.
			mIsActive = false;

			if (mOwner != null)
			{
				mOwner.removeEffect(this);
				mOwner = null;
			}
			if (callback != null)
			{
				callback.doCallback();
				callback = null;
			}
			
			if(removeOnDeactivate && toRecycle.isValid)
			{
				toRecycle.recycle();
			}
			
			this.recycle();
		}
	}

	public void setRecycleOnDeactivate(boolean toggle)
	{
		this.removeOnDeactivate = toggle;
	}
	
	public void activate()
	{
		this.mIsActive = true;
	}
}
