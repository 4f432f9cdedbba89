/*
 * Turns a DrawableObject's rotation linearly toward an end angle over mTimeToFinish milliseconds.
 * The target is the owner unless setEndRotation names another object. activate() works out the
 * per-millisecond step. update() applies it in clamped steps, then deactivates, or, when
 * isInfinite is set, starts another cycle with the same step.
 */
package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Affects.Affect;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Utility.TimeSystem;

public class RotateEffect extends Effect
{
  private DrawableObject mTarget;
  private float mEndRotation;
  private float mRotationToIncrement;
  
  private long count = 0L;
  private long prevTime = 0L;
  /**
   * When true, count wraps to 0 at the end of each cycle, so the target keeps turning by the same
   * angle every cycle and the effect never deactivates itself.
   */
  public boolean isInfinite;
  public RotateEffect()
  {
    reset();
    onDuplicateType = Affect.Multiple;
    isInfinite = false;
  }

  public void setOwner(DrawableObject entity)
  {
    mOwner = entity;
  }
  public void reset()
  {
    super.reset();
    mEndRotation = 0;
    mTimeToFinish = 500;
    count = 0;
    prevTime = 0;
    // Clearing the target makes the next activate fall back to the owner unless a target is set
    // again.
    mTarget = null;
  }
  public void update()
  {
    if(count >= mTimeToFinish)
    {
      if(!isInfinite)
      {
        deactivate();
        return;
      }
      else
      {
        // Only count restarts; the step is not recomputed, so rotation going from 0 to 360
        // continues to 720, then 1080, and so on.
        count = 0;
      }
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

    mTarget.rotation = mTarget.rotation + (mRotationToIncrement * elapse);
    count += elapse;
  }
  public void setEndRotation(float endRotation, DrawableObject target)
  {
    mEndRotation = endRotation;
    mTarget = target;
  }
  public void setEndRotation(float endRotation)
  {
    // This overload keeps whatever target is already set.
    mEndRotation = endRotation;
  }
  public void deactivate()
  {
    mTarget.rotation = mEndRotation;
    super.deactivate();
  }
  public void activate()
  {
    if(mTarget == null)
      mTarget = mOwner;
    mIsActive = true;
    // For example, going from 0 to 360 over 500 ms gives 0.72 per ms, or 14.4 per 20 ms step.
    mRotationToIncrement = (mEndRotation - mTarget.rotation) / ((float)mTimeToFinish);
    count = 0;
    prevTime = TimeSystem.getCurrentTimeMilli();
  }
}
