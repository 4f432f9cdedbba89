/*
 * Makes the owner's image scale pulse without end. The base scale ramps toward a target scale over
 * mTimeToFinish milliseconds, then back again, and keeps reversing direction at the end of each
 * ramp. It only stops when deactivate is called, which restores the scale saved at activation.
 */
package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Affects.Affect;
import com.wellelia.pixelengine.Utility.TimeSystem;

public class PulseEffect extends Effect
{
  private float originalSize;
  private float mEndSize;
  private float mSizeToIncrement;
  
  private long count = 0L;
  private long prevTime = 0L;

  public PulseEffect()
  {
    mTimeToFinish = 450;
    onDuplicateType = Affect.Return;
  }

  /**
   * The scale is an absolute target size, not a multiplier; activate reads the current base to
   * work out the step.
   */
  public void setScaleFactor(float scale)
  {
    mEndSize = scale;
  }

  public void update()
  {
    if(count >= mTimeToFinish)
    {
      count = 0;
      // Reversing the step makes each ramp retrace the previous one, so the scale moves between
      // its start value and mEndSize.
      mSizeToIncrement = -mSizeToIncrement;
    }
    
    long currentTime = TimeSystem.getCurrentTimeMilli();
    long elapse = currentTime - prevTime;
    
    long diff = mTimeToFinish - count;
    
    // Don't advance the effect by more than 20ms per update
    if (elapse > 20 && diff > 20)
    {
      elapse = 20;
    }
    else if (elapse > diff)
    {
      elapse = diff;
    }
    
    prevTime = currentTime;

    mOwner.imageScale.setBaseValue(mOwner.imageScale.getBase() + (mSizeToIncrement * elapse));
    count += elapse;
  }
  public void deactivate()
  {
    mOwner.imageScale.setBaseValue(originalSize);
    super.deactivate();
  }
  public void activate()
  {
    mIsActive = true;
    prevTime = TimeSystem.getCurrentTimeMilli();
    // For example, going from base 1 to scale 1.5 over 450 ms gives about 0.0011 per ms, or about
    // 0.022 per 20 ms step.
    mSizeToIncrement = (mEndSize - mOwner.imageScale.getBase()) / ((float)mTimeToFinish);
    // The base is saved and put back on deactivate.
    originalSize = mOwner.imageScale.getBase();
  }
  public void reset()
  {
    mTimeToFinish = 450;
    super.reset();
    count = 0;
    prevTime = 0;
  }
}
