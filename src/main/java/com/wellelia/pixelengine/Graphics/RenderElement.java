package com.wellelia.pixelengine.Graphics;

import com.wellelia.pixelengine.BaseObject;
import com.wellelia.pixelengine.Utility.Vector2;
import com.wellelia.pixelengine.Utility.Vector3;

public class RenderElement extends BaseObject
{
	// Texture to use
	public Drawable image;

	// Position to render at
	public Vector3 position = new Vector3();

	// Color to use when useColor is set
	public PixelColor color = new PixelColor16();

	// Scale to render relative to image size
	public float scaleX = 1.0f;
	public float scaleY = 1.0f;

	// 0.0f to 1.0f allows render background at % of speed
	public float scrollFactor = 1.0f;
	
	// Horizontal flip the texture
	public boolean horzFlip = false;
	
	// Vertical flip the texture
	public boolean vertFlip = false;
	
	public boolean isScreenSpace = false;

	public float rotation = 0.0f;
	
	/**
	 * Half of the image extent after scaling. It is kept alongside scaleX/scaleY and copied as-is,
	 * not recomputed.
	 */
	public float scaledHalfWidth;
	public float scaledHalfHeight;
	
	public boolean useColor = false;
	public boolean isColorChild = false;

	// Pivot for rotation, defaults to the center
	public Vector2 rotationPoint = new Vector2(0.5f, 0.5f);
	
	public int renderCount;

	/**
	 * Overwrites this element's fields from toCopy. position, color and rotationPoint are copied
	 * into the existing objects, while image is shared by reference. isColorChild and renderCount
	 * are not copied.
	 */
	public void copy(RenderElement toCopy)
	{
		image = toCopy.image;
		position.setVector(toCopy.position);
		color.setColor(toCopy.color);
		scaleX = toCopy.scaleX;
		scaleY = toCopy.scaleY;
		scrollFactor = toCopy.scrollFactor;
		horzFlip = toCopy.horzFlip;
		vertFlip = toCopy.vertFlip;
		isScreenSpace = toCopy.isScreenSpace;
		rotation = toCopy.rotation;
		useColor = toCopy.useColor;
		scaledHalfWidth = toCopy.scaledHalfWidth;
		scaledHalfHeight = toCopy.scaledHalfHeight;
		rotationPoint.setVector(toCopy.rotationPoint);
	}

	/**
	 * Only clears the image and marks the element invalid. Position, color, scale and flags keep
	 * their old values until copy or direct assignment sets them.
	 */
	public void reset()
	{
		image = null;
		isValid = false;
	}
}
