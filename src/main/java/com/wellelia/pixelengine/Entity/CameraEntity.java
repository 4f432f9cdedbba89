package com.wellelia.pixelengine.Entity;

import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Graphics.ContextParameters;
import com.wellelia.pixelengine.Graphics.RenderElement;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.Vector2;

/**
 * The camera (ObjectRegistry.camera); position is the world point shown at the view's centre.
 * Camera space is view pixels with the origin at the bottom left and y up, and so are the
 * positions of screen-space objects. World space is game units, y up.
 */
public class CameraEntity extends DrawableObject
{
	/** Pixels per game unit; ContextParameters.setViewSize keeps it current. */
	public float GameScale = 1;

	public CameraEntity()
	{
		// Takes the scale current at construction. ContextParameters.setViewSize updates it later
		// only while ObjectRegistry.camera is set, so a camera built before the first setViewSize
		// still gets the new scale.
		GameScale = ObjectRegistry.contextParameters.gameScale;
	}

	/** Converts a point in camera space to world space, in place. */
	public void getCamToWorld(Vector2 p)
	{
		ContextParameters cp = ObjectRegistry.contextParameters;
		// Inverse of processForDrawGame with scrollFactor 1. Example: view 480 px wide, GameScale
		// 1.5, camera X 100: p.X 240 becomes 100 and p.X 390 becomes 200.
		p.X = (p.X - cp.halfViewWidth) / GameScale + position.X;
		p.Y = (p.Y - cp.halfViewHeight) / GameScale + position.Y;
	}

	/**
	 * Moves a queued element into GL view pixels (origin bottom left, y up), scaling its sizes by
	 * GameScale, and returns false when it lies wholly outside the view.
	 */
	public boolean processForDrawGame(RenderElement e)
	{
		ContextParameters cp = ObjectRegistry.contextParameters;
		// Screen-space elements are in view pixels already.
		if (!e.isScreenSpace)
		{
			// A scrollFactor below 1 makes the element follow the camera more slowly. With 0 it
			// stays pinned at the view centre.
			e.position.X = (e.position.X - position.X) * e.scrollFactor * GameScale + cp.halfViewWidth;
			e.position.Y = (e.position.Y - position.Y) * e.scrollFactor * GameScale + cp.halfViewHeight;
		}
		e.scaledHalfWidth *= GameScale;
		e.scaledHalfHeight *= GameScale;
		e.scaleX *= GameScale;
		e.scaleY *= GameScale;

		float r = Math.max(Math.abs(e.scaledHalfWidth), Math.abs(e.scaledHalfHeight));
		// The 1.415 factor, about √2, covers a rotated square whose corners reach r·√2 from its
		// centre.
		if (e.rotation != 0) r *= 1.415f;
		// Edges are inclusive, so an element just touching the view is still drawn.
		return e.position.X + r >= 0 && e.position.X - r <= cp.viewWidth
				&& e.position.Y + r >= 0 && e.position.Y - r <= cp.viewHeight;
	}
}
