/*
 * Animates an entity's base image scale in a straight line from its value at activation to a
 * target, the same on both axes. Each update advances at most 20 ms of progress, and deactivation
 * snaps the scale to the target.
 */
package com.wellelia.objects;

import com.wellelia.pixelengine.Affects.Affect;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Effects.Effect;
import com.wellelia.pixelengine.Utility.TimeSystem;

public class ScaleEffect extends Effect {
	private float mEndSize;
	private float mSizeToIncrement;
	private long count = 0;
	private long prevTime = 0;

	public ScaleEffect() {
		super();
		reset();
		onDuplicateType = Affect.Multiple;
	}

	@Override
	public void setOwner(DrawableObject entity) {
		mOwner = entity;
	}

	@Override
	public void reset() {
		super.reset();
		mEndSize = 0;
		mTimeToFinish = 500;
	}

	@Override
	public void update() {

		if (count >= mTimeToFinish) {
			deactivate();
		} else {
			long currentTime = TimeSystem.getCurrentTimeMilli();
			long elapse = currentTime - prevTime;
			long diff = mTimeToFinish - count;
			//Change in time cannot be more then 20 ms
			if (elapse > 20 && diff > 20) {
				elapse = 20;
			} 
			else {
				// A 100 ms frame with 300 ms left advances only 20 ms. Near the end the step is
				// capped at what remains, so count never passes mTimeToFinish.
				if (elapse > diff) {
					elapse = diff;
				}
			}
			prevTime = currentTime;
			mOwner.imageScale.setBaseValueX(mOwner.imageScale.getBaseX() + (mSizeToIncrement * elapse));
			mOwner.imageScale.setBaseValueY(mOwner.imageScale.getBaseY() + (mSizeToIncrement * elapse));
			count += elapse;
		}
	}

	public void setEndSize(float endSize) {
		mEndSize = endSize;
	}

	@Override
	public void deactivate() {
		mOwner.imageScale.setBaseValue(mEndSize);
		super.deactivate();
	}

	@Override
	public void activate() {
		mIsActive = true;
		// Step per millisecond: going from 1 to 2 over 500 ms gives 0.002. The end size and time
		// must be set before activating.
		mSizeToIncrement = (mEndSize - mOwner.imageScale.getBase())/(mTimeToFinish);
		count = 0;
		prevTime = TimeSystem.getCurrentTimeMilli();
	}

}
