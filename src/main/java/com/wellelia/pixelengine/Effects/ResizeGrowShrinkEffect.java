/*
 * Grows an ObjScale target's base from its current value up to a peak, then shrinks it to a final
 * size, at one constant speed over mTimeToFinish milliseconds. activate() works out the speed from
 * the total distance travelled and the apex time from the share of that distance taken by growing.
 * update() flips direction once count passes the apex, and deactivate snaps the base to the shrink
 * size. setSize must be called before activate.
 */
package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Affects.Affect;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Utility.ObjScale;
import com.wellelia.pixelengine.Utility.TimeSystem;

public class ResizeGrowShrinkEffect extends Effect
{
  private ObjScale mTarget;
  private float mGrowSize,mShrinkSize;
  private float mSizeToIncrement;
  /**
   * This is the elapsed time, in ms, at which growth turns into shrinking.
   */
  private long mApexTime;
  private long count = 0L;
  private long prevTime = 0L;
  /**
   * The flag lets the direction flip happen only once per activation.
   */
  private boolean isShrink;
  public ResizeGrowShrinkEffect()
  {
    mApexTime = 0;
    isShrink = false;
    reset();
    onDuplicateType = Affect.Replace;
  }

  public void setOwner(DrawableObject entity)
  {
    mOwner = entity;
  }
  public void reset()
  {
    super.reset();
    mGrowSize = 0;
    mTimeToFinish = 500;
    isShrink = false;
    count = 0;
    prevTime = 0;
  }
  public void update()
  {
    // Past the apex, start shrinking towards mShrinkSize
    if(count > mApexTime && !isShrink)
    {
      mSizeToIncrement *= -1;
      isShrink = true;
    }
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
      elapse = diff;
    }
    
    prevTime = currentTime;

    mTarget.setBaseValue(mTarget.getBase() + (mSizeToIncrement * elapse));
    count += elapse;
  }
  public void setSize(float shrinkSize, float growSize, ObjScale target)
  {
    mGrowSize = growSize;
    mShrinkSize = shrinkSize;
    mTarget = target;
  }
  public void deactivate()
  {
    mTarget.setBaseValue(mShrinkSize);
    super.deactivate();
  }
  public void activate()
  {
    mIsActive = true;
    // The total path is the rise from base to mGrowSize plus the drop from mGrowSize to
    // mShrinkSize; for example, base 1, grow 2 and shrink 1.5 give 1 + 0.5 = 1.5, or 0.003 per ms
    // over 500 ms.
    mSizeToIncrement = ((mGrowSize - mTarget.getBase()) + mGrowSize - mShrinkSize) / ((float)mTimeToFinish);
    // Using the same numbers, the apex is (1 / 1.5) * 500 ≈ 333 ms, and the remaining 167 ms at
    // 0.003 per ms take the base down by 0.5, to 1.5.
    mApexTime = (long)(((mGrowSize - mTarget.getBase())/(float)((mGrowSize - mTarget.getBase()) + mGrowSize - mShrinkSize)) * mTimeToFinish);
    count = 0;
    prevTime = TimeSystem.getCurrentTimeMilli();
  }
}
