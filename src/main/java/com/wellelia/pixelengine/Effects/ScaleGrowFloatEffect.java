/*
 * Tweens the base of a GrowAdditiveFloat linearly to an end value over mTimeToFinish milliseconds,
 * 500 by default. setEndSize must give the target before activate, which works out the
 * per-millisecond step from the target's current base. Each update() either advances by a step of
 * at most 20 ms or, once the time is up, deactivates and snaps the base to the exact end value.
 */
package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Affects.Affect;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Utility.GrowAdditiveFloat;
import com.wellelia.pixelengine.Utility.TimeSystem;

public class ScaleGrowFloatEffect extends Effect
{
  private GrowAdditiveFloat mTarget;
  private float mEndSize;
  private float mSizeToIncrement;
  
  private long count = 0L;
  private long prevTime = 0L;

  public ScaleGrowFloatEffect()
  {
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
    // The else branch means the update that ends the effect moves nothing further; it only sets
    // the final value.
    if(count >= mTimeToFinish)
    {
      deactivate();
    }
    else
    {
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
        // The remaining diff caps the last step, so count reaches mTimeToFinish exactly.
        elapse = diff;
      }
      
      prevTime = currentTime;
  
      mTarget.setBaseValue(mTarget.getBase() + (mSizeToIncrement * elapse));
      count += elapse;
    }
  }
  public void setEndSize(float endSize, GrowAdditiveFloat target)
  {
    mEndSize = endSize;
    mTarget = target;
  }
  public void deactivate()
  {
    mTarget.setBaseValue(mEndSize);
    super.deactivate();
  }
  public void activate()
  {
    mIsActive = true;
    // For example, a base of 0 going to 10 over 500 ms gives 0.02 per ms, or 0.4 per 20 ms step.
    mSizeToIncrement = (mEndSize - mTarget.getBase()) / ((float)mTimeToFinish);
    count = 0;
    prevTime = TimeSystem.getCurrentTimeMilli();
  }
}
