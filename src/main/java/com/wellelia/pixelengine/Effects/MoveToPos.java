/*
 * Slides the owner in a straight line to a target point over mTimeToFinish milliseconds,
 * optionally after a delay set through a Timer. activate() sets the per-millisecond step from the
 * owner's current position to the target, so the target must be set before activation. update()
 * waits for the timer, moves in clamped steps, and deactivates once the full time has passed.
 */
package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Affects.Affect;
import com.wellelia.pixelengine.Utility.TimeSystem;
import com.wellelia.pixelengine.Utility.Timer;
import com.wellelia.pixelengine.Utility.Vector3;

public class MoveToPos extends Effect
{
  private float x;
  private float y;
  private float incrementX;
  private float incrementY;
  private Timer mWaitTime;
  /**
   * When true, deactivate snaps the owner exactly onto (x, y) instead of leaving it where the
   * summed float steps ended.
   */
  private boolean setPositionOnDeactivate;
  private long count = 0;
  private long prevTime = 0;
  
  
  public MoveToPos()
  {
    super.deactivate();
    mWaitTime = new Timer();
    onDuplicateType = Affect.Replace;
    mTimeToFinish = 300;
  }
  
  
  @Override
  public void reset()
  {
    super.reset();
    x = y = incrementX = incrementY = 0;
    count = prevTime = 0;
    mWaitTime.reset();
    mWaitTime.set(0);
    setPositionOnDeactivate = false;
    mTimeToFinish = 300;
  }
  public void setFinalPosition(Vector3 pos)
  {
    setFinalPosition(pos.X, pos.Y);
  }
  public void setFinalPosition(float x, float y)
  {
    this.x = x;
    this.y = y;
  }
  public void setWaitTime(long time)
  {
    // The delay is stored first and the timer reset afterwards, so the wait starts from this call.
    mWaitTime.set(time);
    mWaitTime.reset();
  }
  public void update()
  {
    mWaitTime.update();
    if(mWaitTime.isTimeUp())
    {
      if(count >= mTimeToFinish)
      {
        deactivate();
        return;
      }
      // prevTime is not advanced while waiting, so the first move step can see a large elapse; the
      // 20 ms cap below limits that step.
      long currentTime = TimeSystem.getCurrentTimeMilli();
      long elapse = currentTime - prevTime;
      
      long diff = mTimeToFinish - count;
      
      prevTime = currentTime;
      
      // Don't advance the effect by more than 20ms per update
      if (elapse > 20 && diff > 20)
      {
        elapse = 20;
      }
      else if (elapse > diff)
      {
        elapse = diff;
      }
      else if (diff < 0)
      {
        elapse = 0;
      }
      mOwner.setPosition(mOwner.position.X + (incrementX * elapse), mOwner.position.Y + (incrementY * elapse));
      count += elapse;
    }
  }
  public void activate()
  {
    mIsActive = true;
    count = 0;
    // For example, moving from X 0 to X 150 over 300 ms gives incrementX 0.5 per ms.
    incrementX = (x - mOwner.position.X) / ((float)mTimeToFinish);
    incrementY = (y - mOwner.position.Y) / ((float)mTimeToFinish);
    prevTime = TimeSystem.getCurrentTimeMilli();
  }
  public void setPositionOnDeactivate(boolean toggle)
  {
    setPositionOnDeactivate = toggle;
  }
  public void deactivate()
  {
    if(setPositionOnDeactivate)
      mOwner.setPosition(x, y);
    super.deactivate();
  }
}
