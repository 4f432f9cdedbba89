/*
 * Keeps an axis-aligned box around a parent drawable and answers overlap tests against it.
 * update() rebuilds the four cached edges and the radius from the parent's render element, or from
 * the parent itself when there is none. In screen space the half extents are also multiplied by
 * the global game scale. Every query reads those cached edges, so update() must run after the
 * parent moves and before any test. Edges start at zero. Any query returns false while no parent
 * is set.
 */
package com.wellelia.pixelengine.Physics;

import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Graphics.RenderElement;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.Vector3;

public class BoundingBox extends BoundingObject
{
	/**
	 * Radius is half the box width, rewritten by each update(); the height is not used for it.
	 */
	DrawableObject parent;
	float radius;
	
	/**
	 * Y grows upward here: mTop is centre Y plus half height and mBottom is centre Y minus it.
	 */
	float mLeft = 0;
	float mRight = 0;
	float mTop = 0;
	float mBottom = 0;

	/**
	 * Multiply the half extents on each axis, so 1.2 makes the box 20% wider or taller than the
	 * drawable and 1 keeps it exact.
	 */
	public float bufferMultX = 1;
	public float bufferMultY = 1;
	protected float scale;

	public BoundingBox()
	{
	}
	
	public void setParent(DrawableObject obj)
	{
		parent = obj;
	}
	
	public void update()
	{
		if(parent == null) return;
		
		RenderElement r = parent.getRElement();
		
		// A render element, when present, supplies both the centre and the half extents instead of
		// the parent's own values.
		if(r == null)
		{
			if(parent.isScreenSpace == true)
			{
				// Example: X = 100, scaled half width 10, gameScale 2, bufferMultX 1 gives mLeft
				// 80 and mRight 120.
				mLeft = parent.position.X - parent.getScaledHalfWidth() * ObjectRegistry.contextParameters.gameScale * bufferMultX;
				mRight = parent.position.X + parent.getScaledHalfWidth() * ObjectRegistry.contextParameters.gameScale * bufferMultX;
				mTop = parent.position.Y + parent.getScaledHalfHeight() * ObjectRegistry.contextParameters.gameScale * bufferMultY;
				mBottom = parent.position.Y - parent.getScaledHalfHeight() * ObjectRegistry.contextParameters.gameScale * bufferMultY;
			}
			else
			{
				mLeft = parent.position.X - parent.getScaledHalfWidth() * bufferMultX;
				mRight = parent.position.X + parent.getScaledHalfWidth() * bufferMultX;
				mTop = parent.position.Y + parent.getScaledHalfHeight() * bufferMultY;
				mBottom = parent.position.Y - parent.getScaledHalfHeight() * bufferMultY;
			}
		}
		else
		{
			if(parent.isScreenSpace == true)
			{
				mLeft = r.position.X - r.scaledHalfWidth * ObjectRegistry.contextParameters.gameScale * bufferMultX;
				mRight = r.position.X + r.scaledHalfWidth * ObjectRegistry.contextParameters.gameScale * bufferMultX;
				mTop = r.position.Y + r.scaledHalfHeight * ObjectRegistry.contextParameters.gameScale * bufferMultY;
				mBottom = r.position.Y - r.scaledHalfHeight * ObjectRegistry.contextParameters.gameScale * bufferMultY;
			}
			else
			{
				mLeft = r.position.X - r.scaledHalfWidth * bufferMultX;
				mRight = r.position.X + r.scaledHalfWidth * bufferMultX;
				mTop = r.position.Y + r.scaledHalfHeight * bufferMultY;
				mBottom = r.position.Y - r.scaledHalfHeight * bufferMultY;
			}
		}
		
		radius = (mRight - mLeft)/2;
	}
	
	public void reset() 
	{
	}

	@Override
	public boolean pointIntersection(float x, float y)
	{
		if(parent == null) return false;
		
		// Points lying exactly on an edge count as inside.
		if(x > mRight) return false;
		else if(x < mLeft) return false;
		else if(y > mTop) return false;
		else if(y < mBottom) return false;
		
		return true;
	}

	@Override
	public boolean pointIntersection(BoundingCircle obj)
	{
		if(parent == null) return false;
		
		// Tests the centre distance between this box and the circle against half the box width
		// plus the circle's radius times its scale, so the box is treated as a circle here.
		return arePointsWithinRange(privatePosition, obj.privatePosition, ((mRight - mLeft) / 2) + (obj.radius * obj.scale));
	}
	
	/**
	 * Compares squared lengths, which avoids a square root, and only X and Y take part. Example:
	 * (0,0) and (3,4) with distance 5 give 25 < 25, which is false, so touching exactly does not
	 * count.
	 */
	public static final boolean arePointsWithinRange(Vector3 v1, Vector3 v2, float distance)
	{
		float tempDifX = (v2.X - v1.X);
		float tempDifY = (v2.Y - v1.Y);
		
		return (tempDifX * tempDifX + tempDifY * tempDifY) < (distance * distance);
	}

	@Override
	public boolean pointIntersection(BoundingBox obj)
	{
		// Returns true as soon as one of obj's four corners falls inside this box; each corner is
		// tested with the inclusive point test.
		if(pointIntersection(obj.mRight, obj.mTop)) return true;
		if(pointIntersection(obj.mRight, obj.mBottom)) return true;
		if(pointIntersection(obj.mLeft, obj.mTop)) return true;
		if(pointIntersection(obj.mLeft, obj.mBottom)) return true;
		return false;
	}
}
