/*
 * Moves the owner back and forth along a fixed offset, so it jumps out and returns, and puts it
 * back at its starting position when the effect ends. activate() saves the start and turns the
 * offset into a per-millisecond step. Each update() moves the owner by that step times the clamped
 * elapsed time. At the end of each leg the direction flips, and the effect stops after the
 * requested number of round trips.
 */
package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Affects.Affect;
import com.wellelia.pixelengine.Utility.TimeSystem;
import com.wellelia.pixelengine.Utility.Vector3;

public class JumpEffect extends Effect
{
  private float diffX;
  private float diffY;
  private float incrementX;
  private float incrementY;
  private float origX,origY;
  private long count = 0L;
  private long prevTime = 0L;
  /**
   * jumpCount is the number of round trips, and any value of zero or below means no limit;
   * jumpCounter counts finished legs, two per jump.
   */
  private int jumpCount, jumpCounter;
  
  public JumpEffect()
  {
    super.deactivate();
    jumpCount = -1;
    onDuplicateType = Affect.Replace;
    mTimeToFinish = 300;
  }
  public void setJumpBy(Vector3 pos)
  {
    setJumpBy(pos.X, pos.Y);
  }
  public void setJumpBy(float x, float y)
  {
    diffX = x;
    diffY = y;
  }
  public void setJumpCount(int jumpCount)
  {
    this.jumpCount = jumpCount;
  }
  public void update()
  {
    // A leg ends when count reaches mTimeToFinish; the step is negated so the next leg retraces
    // the same path.
    if(count >= mTimeToFinish)
    {
      count = 0;
      incrementX = -incrementX;
      incrementY = -incrementY;
      jumpCounter++;
      // Each jump is an out leg plus a back leg, so with jumpCount 3 the effect deactivates once
      // jumpCounter reaches 6.
      if(jumpCount > 0 && jumpCounter >= jumpCount * 2)
      {
        deactivate();
        return;
      }
    }
    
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
      // When under 20 ms of the leg remain, elapse is cut to diff, so count lands exactly on
      // mTimeToFinish instead of overshooting it.
      elapse = diff;
    }
    else if (diff < 0)
    {
      elapse = 0;
    }
    
    mOwner.setPosition(mOwner.position.X + (incrementX * elapse), mOwner.position.Y + (incrementY * elapse));
    count += elapse;
  }

  public void activate()
  {
    jumpCounter = 0;
    mIsActive = true;
    origX = mOwner.position.X;
    origY = mOwner.position.Y;
    count = 0;
    // For example, setJumpBy(0, 30) with the default 300 ms gives incrementY 0.1 per ms, so a 20
    // ms step moves the owner up by 2.
    incrementX = diffX / ((float)mTimeToFinish);
    incrementY = diffY / ((float)mTimeToFinish);
    prevTime = TimeSystem.getCurrentTimeMilli();
  }
  @Override
  public void deactivate()
  {
    // Restoring origX and origY undoes any drift left by the float steps.
    if(mOwner != null)
      mOwner.setPosition(origX, origY);
    super.deactivate();
  }
  @Override
  public void reset()
  {
    count = 0;
    prevTime = 0;
    // A jumpCount of 0 fails the > 0 test, so after reset the jumping repeats until deactivate is
    // called from outside.
    jumpCount = 0;
    jumpCounter = 0;
  }
}
