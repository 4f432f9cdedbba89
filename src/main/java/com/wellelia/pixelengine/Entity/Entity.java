/*
 * Adds three-axis motion state to a DrawableObject: velocity, force, a next position, and a
 * separate friction value for each axis.
 */
package com.wellelia.pixelengine.Entity;

import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Utility.GrowPercentFloat;
import com.wellelia.pixelengine.Utility.Vector3;

/**
 * World object moved by PhysicsSystem from its force, friction and velocity.
 */
public class Entity extends DrawableObject
{
	public Vector3 velocity = new Vector3();
	public Vector3 force = new Vector3();
	public Vector3 nextPosition = new Vector3();
	/**
	 * Each axis has its own friction object, so X, Y and Z can be set to different values.
	 */
	public GrowPercentFloat frictionX = new GrowPercentFloat();
	public GrowPercentFloat frictionY = new GrowPercentFloat();
	public GrowPercentFloat frictionZ = new GrowPercentFloat();
}
