/*
 * Point and overlap tests for a circle centred on privatePosition, its size always the radius
 * times scale.
 */
package com.wellelia.pixelengine.Physics;

/**
 * Circle of radius * scale around privatePosition.
 */
public class BoundingCircle extends BoundingObject
{
	public float radius;
	public float scale = 1;

	@Override
	public boolean pointIntersection(float x, float y)
	{
		float dx = x - privatePosition.X;
		float dy = y - privatePosition.Y;
		float r = radius * scale;
		// Squared lengths are compared, so no root is taken; the test is strict, so with radius 2
		// and scale 1.5 (r 3) a point (3,0) off the centre misses, as 9 < 9 is false.
		return dx * dx + dy * dy < r * r;
	}

	@Override
	public boolean pointIntersection(BoundingBox box)
	{
		return box.pointIntersection(this);
	}

	@Override
	public boolean pointIntersection(BoundingCircle circle)
	{
		return BoundingBox.arePointsWithinRange(privatePosition, circle.privatePosition, radius * scale + circle.radius * circle.scale);
	}
}
