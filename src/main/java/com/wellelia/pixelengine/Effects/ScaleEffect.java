/*
 * Tweens the owner's image scale base linearly to an end size over mTimeToFinish milliseconds, 500
 * by default. activate() works out the per-millisecond step from the current base. update() moves
 * in steps of at most 20 ms, and deactivate snaps the base to the exact end size once the time is
 * up.
 */
package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Affects.Affect;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Utility.TimeSystem;

public class ScaleEffect extends Effect
{
  private float mEndSize;
  private float mSizeToIncrement;
  private long count = 0L;
  private long prevTime = 0L;

  public ScaleEffect()
  {
    // reset() supplies the default duration and clears the counters before the duplicate policy is
    // set.
    reset();
    onDuplicateType = Affect.Multiple;
  }

  public void setOwner(DrawableObject entity)
  {
    mOwner = entity;
  }
  public void reset()
  {
    super.reset();
    mEndSize = 0;
    mTimeToFinish = 500;
    count = 0;
    prevTime = 0;
  }
  public void update()
  {
    if(count >= mTimeToFinish)
    {
      deactivate();
      return;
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
      // Cutting elapse to the remaining diff makes count land on mTimeToFinish, so the next update
      // ends the effect.
      elapse = diff;
    }
    
    prevTime = currentTime;
    
    mOwner.imageScale.setBaseValue(mOwner.imageScale.getBase() + (mSizeToIncrement * elapse));
    count += elapse;
  }
  /**
   * Call this before activate, because the step is worked out there; for example, going from 1 to
   * 2 over 500 ms gives 0.002 per ms.
   */
  public void setEndSize(float endSize)
  {
    mEndSize = endSize;
  }
  public void deactivate()
  {
    // The final size is set directly instead of relying on the summed float steps.
    mOwner.imageScale.setBaseValue(mEndSize);
    super.deactivate();
  }
  public void activate()
  {
    mIsActive = true;
    mSizeToIncrement = (mEndSize - mOwner.imageScale.getBase()) / ((float)mTimeToFinish);
    count = 0;
    prevTime = TimeSystem.getCurrentTimeMilli();
  }
}
