/*
 * Each hit volume answers a point test and a test against each concrete shape, so any two volumes
 * can be checked.
 */
package com.wellelia.pixelengine.Physics;

import com.wellelia.pixelengine.Utility.Vector3;

/**
 * Base of hit volumes.
 */
public abstract class BoundingObject
{
	public Vector3 privatePosition = new Vector3();

	public abstract boolean pointIntersection(float x, float y);

	public abstract boolean pointIntersection(BoundingBox box);

	public abstract boolean pointIntersection(BoundingCircle circle);
}
