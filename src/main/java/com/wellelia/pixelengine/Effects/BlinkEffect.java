/*
 * Makes the owner blink by ramping its alpha, color[3], from its value at activation down to zero
 * and back up. Each half takes mTimeToFinish (300 ms) of counted time, with each frame counting at
 * most 20 ms. A blinkCount above zero ends it after that many full blinks; the default -1, or 0
 * after reset, keeps it blinking until deactivated, which restores the original alpha.
 */
package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Affects.Affect;
import com.wellelia.pixelengine.Utility.TimeSystem;

public class BlinkEffect extends Effect
{
	private float origOpacity;
	private float incrementBy;
	private long count = 0;
	private long prevTime = 0;
	private int blinkCount;
	private int blinkCounter;

	public BlinkEffect()
	{
		super.deactivate();
		blinkCount = -1;
		onDuplicateType = Affect.Replace;
		mTimeToFinish = 300;
	}

	public void setBlinkCount(int value)
	{
		blinkCount = value;
	}

	public void update()
	{
		if (count >= mTimeToFinish)
		{
			count = 0;
			incrementBy = -incrementBy;
			blinkCounter++;
			// Each blink is two halves, so a blinkCount of 3 stops after 6 direction flips.
			if (blinkCount > 0 && blinkCounter >= blinkCount * 2)
			{
				deactivate();
				return;
			}
		}
		long currentTime = TimeSystem.getCurrentTimeMilli();
		long elapse = currentTime - prevTime;
		long diff = mTimeToFinish - count;
		prevTime = currentTime;

		if (elapse > 20L && diff > 20L)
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

		mOwner.color.color[3] += incrementBy * elapse;
		count += elapse;

	}

	public void activate()
	{
		blinkCounter = 0;
		this.mIsActive = true;
		origOpacity = mOwner.color.color[3];
		count = 0;
		// From an alpha of 1.0 over 300 ms the step is -1/300 per millisecond, reaching zero at
		// the end of the first half.
		incrementBy = -origOpacity / mTimeToFinish;
		prevTime = TimeSystem.getCurrentTimeMilli();
	}

	public void reset()
	{
		origOpacity = 0f;
		incrementBy = 0f;
		count = 0;
		prevTime = 0;
		blinkCount = 0;
		blinkCounter = 0;

	}

	public void deactivate()
	{
		mOwner.color.color[3] = origOpacity;
		super.deactivate();
	}

}
