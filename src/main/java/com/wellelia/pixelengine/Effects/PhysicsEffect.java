/*
 * Hands movement of the owner to PhysicsSystem.applyPhysics, which receives this effect and can
 * read its public velocity, force, friction and gravity fields. After each physics step, an
 * optional ground check stops the motion. The effect never ends on a timer in this class; it stops
 * either on the ground check or when deactivate is called from outside. Settings must be put in
 * place before activate, which only marks the effect active.
 */
package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Affects.Affect;
import com.wellelia.pixelengine.Physics.PhysicsSystem;
import com.wellelia.pixelengine.Utility.GrowPercentFloat;
import com.wellelia.pixelengine.Utility.Vector2;
import com.wellelia.pixelengine.Utility.Vector3;

public class PhysicsEffect extends Effect
{ 
  // When useGround is set, the effect stops once the owner passes ground
  // in the direction given by the sign of gravity
  public float gravity = 0;
  public float ground;
  protected boolean useGround;
  public Vector3 velocity, force, nextPosition;
  public GrowPercentFloat minForce, maxForce, frictionX, frictionY, frictionZ;
  public PhysicsEffect()
  {
    velocity = new Vector3();
    force = new Vector3();
    nextPosition = new Vector3();
    minForce = new GrowPercentFloat();
    maxForce = new GrowPercentFloat();
    frictionX = new GrowPercentFloat();
    frictionY = new GrowPercentFloat();
    frictionZ = new GrowPercentFloat();
    mTimeToFinish = 450;
    onDuplicateType = Affect.Return;
  }
  public void useGround(boolean useGround)
  {
    this.useGround = useGround;
  }
  public void setForce(float x, float y, float z)
  {
    force.setVector(x, y, z);
  }
  public void setForce(Vector3 f)
  {
    force.setVector(f);
  }
  public void setForce(Vector2 f)
  {
    setForce(f.X, f.Y, 0);
  }
  public void setVelocity(float x, float y, float z)
  {
    velocity.setVector(x, y, z);
  }
  public void setVelocity(Vector3 v)
  {
    velocity.setVector(v);
  }
  public void setVelocity(Vector2 v)
  {
    setVelocity(v.X, v.Y, 0);
  }
  public void setFriction(float x, float y, float z)
  {
    frictionX.setBaseValue(x);
    frictionY.setBaseValue(y);
    frictionZ.setBaseValue(z);
  }

  public void update()
  {
    PhysicsSystem.applyPhysics(this);
    if(useGround)
    {
      // With negative gravity the ground is below: once Y drops under ground, for example to -3
      // with ground 0, Y is clamped to 0, velocity is zeroed and the effect stops.
      if(gravity < 0 && mOwner.position.Y < ground)
      {
        velocity.reset();
        mOwner.position.Y = ground;
        deactivate();
      }
      else if(gravity > 0 && mOwner.position.Y > ground)
      {
        velocity.reset();
        mOwner.position.Y = ground;
        deactivate();
      }
    }
  }
  @Override
  public void deactivate()
  {
    super.deactivate();
  }
  public void activate()
  {
    mIsActive = true;
  }
  public void reset()
  {
    // gravity goes back to 0, so the ground check cannot stop a reset effect until gravity is set
    // again.
    gravity = 0;
    velocity.reset();
    force.reset();
    nextPosition.reset();
    minForce.reset();
    maxForce.reset();
    super.reset();
  }
}
