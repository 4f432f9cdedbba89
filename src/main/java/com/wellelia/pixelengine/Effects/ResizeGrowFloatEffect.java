/*
 * Tweens the base value of a given ObjScale linearly to an end size over mTimeToFinish
 * milliseconds, 500 by default. setEndSize must supply the target before activate, which works out
 * the per-millisecond step from the target's current base. update() advances in steps of at most
 * 20 ms. When the time is up, deactivate snaps the base to the exact end size.
 */
package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Affects.Affect;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Utility.ObjScale;
import com.wellelia.pixelengine.Utility.TimeSystem;

public class ResizeGrowFloatEffect extends Effect
{
  private ObjScale mTarget;
  private float mEndSize;
  private float mSizeToIncrement;
  
  private long count = 0L;
  private long prevTime = 0L;

  public ResizeGrowFloatEffect()
  {
    // reset() supplies the default duration and zeroed counters; the duplicate policy is set
    // afterwards because reset leaves it alone.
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
      // Capping elapse at the remaining diff makes count reach mTimeToFinish exactly, so the next
      // update finishes the effect.
      elapse = diff;
    }
    
    prevTime = currentTime;

    mTarget.setBaseValue(mTarget.getBase() + (mSizeToIncrement * elapse));
    count += elapse;
  }
  public void setEndSize(float endSize, ObjScale target)
  {
    mEndSize = endSize;
    mTarget = target;
  }
  public void deactivate()
  {
    // Setting mEndSize directly removes any float error left by the accumulated steps.
    mTarget.setBaseValue(mEndSize);
    super.deactivate();
  }
  public void activate()
  {
    mIsActive = true;
    mSizeToIncrement = (mEndSize - mTarget.getBase()) / ((float)mTimeToFinish);
    count = 0;
    prevTime = TimeSystem.getCurrentTimeMilli();
  }
}
