/*
 * Advances bodies by one frame using the time system's elapsed seconds. Each step subtracts a
 * friction term that grows with the square of the velocity. It then adds the accumulated force,
 * which is applied directly as an acceleration with no mass. The result is integrated into
 * velocity, and position moves by the average of the old and new velocity. Force is cleared at the
 * end of every step, so callers must add force again each frame before calling. The effect variant
 * also adds gravity to Y and moves its owner; the 3D variant adds Z and a projected next position.
 */
package com.wellelia.pixelengine.Physics;

import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Effects.PhysicsEffect;
import com.wellelia.pixelengine.Entity.CameraEntity;
import com.wellelia.pixelengine.Entity.Entity;
import com.wellelia.pixelengine.ObjectRegistry;

public final class PhysicsSystem {

	public static void applyPhysics(PhysicsEffect entity)
	{
		float elapsed = ObjectRegistry.timeSystem.mElapsedTimeInSec;
		// The effect holds velocity and force, but the position that moves belongs to its owner.
		DrawableObject owner = entity.getOwner();

		//Friction calculations
		float vfx = entity.velocity.X;
		float vfy = entity.velocity.Y;
		
		float xSign = Math.signum(vfx);
		float ySign = Math.signum(vfy);
		
		// Friction is -sign(v)·v²·coefficient, so it always opposes motion. Example: v = -3 and
		// coefficient 0.5 give +4.5.
		float ffx = -xSign * vfx * vfx * entity.frictionX.getEffectValue();
		float ffy = -ySign * vfy * vfy * entity.frictionY.getEffectValue();
		//End friction calculations
		
		//Convert forces into accelerations
		float ax = ffx + entity.force.X;
		// Gravity is folded into the Y acceleration before the stop check below, so that check
		// compares against force plus gravity.
		float ay = ffy + entity.force.Y + entity.gravity;

		//Apply acceleration to velocity
		vfx = vfx + ax * elapsed;
		vfy = vfy + ay * elapsed;
		
		// When friction has turned the acceleration against the applied force and the velocity
		// changed sign, velocity is set to 0 so friction halts the body instead of reversing it.
		// Example: v = 1, no force, coefficient 2, elapsed 1 give ax = -2 and new v = -1; both
		// signs differ, so v becomes 0.
		if(Math.signum(entity.force.X) != Math.signum(ax)
				&& xSign != Math.signum(vfx))
		{
			vfx = 0;
		}
		if(Math.signum(entity.force.Y + entity.gravity) != Math.signum(ay)
				&& ySign != Math.signum(vfy))
		{
			vfy = 0;
		}
		
		//Apply velocity to positions
		float vx = (entity.velocity.X + vfx) / 2;
		float vy = (entity.velocity.Y + vfy) / 2;
		
		owner.position.X = owner.position.X + vx * elapsed;
		owner.position.Y = owner.position.Y + vy * elapsed;
		
		//Assign variables
		entity.velocity.X = vfx;
		entity.velocity.Y = vfy;
		
		// Force lasts for a single step only.
		entity.force.X = 0;
		entity.force.Y = 0;
		
	}

	public static void applyPhysics(Entity entity)
	{
		float elapsed = ObjectRegistry.timeSystem.mElapsedTimeInSec;
		
		//Friction calculations
		float vfx = entity.velocity.X;
		float vfy = entity.velocity.Y;
		
		float xSign = Math.signum(vfx);
		float ySign = Math.signum(vfy);
		
		float ffx = -xSign * vfx * vfx * entity.frictionX.getEffectValue();
		float ffy = -ySign * vfy * vfy * entity.frictionY.getEffectValue();
		//End friction calculations
		
		//Convert forces into accelerations
		float ax = ffx + entity.force.X;
		// Unlike the effect variant, no gravity term is added here.
		float ay = ffy + entity.force.Y;

		//Apply acceleration to velocity
		vfx = vfx + ax * elapsed;
		vfy = vfy + ay * elapsed;
		
		if(Math.signum(entity.force.X) != Math.signum(ax)
				&& xSign != Math.signum(vfx))
		{
			vfx = 0;
		}
		if(Math.signum(entity.force.Y) != Math.signum(ay)
				&& ySign != Math.signum(vfy))
		{
			vfy = 0;
		}
		
		//Apply velocity to positions
		float vx = (entity.velocity.X + vfx) / 2;
		float vy = (entity.velocity.Y + vfy) / 2;
		
		entity.position.X = entity.position.X + vx * elapsed;
		entity.position.Y = entity.position.Y + vy * elapsed;
		
		//Assign variables
		entity.velocity.X = vfx;
		entity.velocity.Y = vfy;
		
		entity.force.X = 0;
		entity.force.Y = 0;
	}
	
	public void applyPhysics3D(Entity entity)
	{

		float elapsed = ObjectRegistry.timeSystem.mElapsedTimeInSec;
		
		//Friction calculations
		float vfx = entity.velocity.X;
		float vfy = entity.velocity.Y;
		float vfz = entity.velocity.Z;
		
		float xSign = Math.signum(vfx);
		float ySign = Math.signum(vfy);
		float zSign = Math.signum(vfz);
		
		float ffx = -xSign * vfx * vfx * entity.frictionX.getEffectValue();
		float ffy = -ySign * vfy * vfy * entity.frictionY.getEffectValue();
		float ffz = -zSign * vfz * vfz * entity.frictionZ.getEffectValue();
		//End friction calculations
		
		//Convert forces into accelerations
		float ax = ffx + entity.force.X;
		float ay = ffy + entity.force.Y;
		float az = ffz + entity.force.Z;

		//Apply acceleration to velocity
		vfx = vfx + ax * elapsed;
		vfy = vfy + ay * elapsed;
		vfz = vfz + az * elapsed;
		
		if(Math.signum(entity.force.X) != Math.signum(ax)
				&& xSign != Math.signum(vfx))
		{
			vfx = 0;
		}
		if(Math.signum(entity.force.Y) != Math.signum(ay)
				&& ySign != Math.signum(vfy))
		{
			vfy = 0;
		}
		if(Math.signum(entity.force.Z) != Math.signum(az)
				&& zSign != Math.signum(vfz))
		{
			vfz = 0;
		}
		
		//Apply velocity to positions
		float vx = (entity.velocity.X + vfx) / 2;
		float vy = (entity.velocity.Y + vfy) / 2;
		float vz = (entity.velocity.Z + vfz) / 2;
		
		float dx = vx * elapsed;
		float dy = vy * elapsed;
		float dz = vz * elapsed;
		
		entity.position.X = entity.position.X + dx;
		entity.position.Y = entity.position.Y + dy;
		entity.position.Z = entity.position.Z + dz;
		
		// The next position repeats this step's displacement once more from the updated position,
		// assuming motion stays the same.
		entity.nextPosition.X = entity.position.X + dx;
		entity.nextPosition.Y = entity.position.Y + dy;
		entity.nextPosition.Z = entity.position.Z + dz;
		
		//Assign variables
		entity.velocity.X = vfx;
		entity.velocity.Y = vfy;
		entity.velocity.Z = vfz;
		
		entity.force.X = 0;
		entity.force.Y = 0;
		entity.force.Z = 0;
	
	}
	
	public void enforceBoundary(Entity entity, int[] screenExtents)
	{
		CameraEntity cam = ObjectRegistry.camera;
		
		float checkX = entity.position.X;
		float checkY = entity.position.Y;
		
		//apply scroll Factor;
		
		checkX = ((checkX - cam.position.X) * entity.scrollFactor) + cam.position.X;
		checkY = ((checkY - cam.position.Y) * entity.scrollFactor) + cam.position.Y;
	}
}
