/*
 * Plain drawable adding nothing beyond a constructor.
 */
package com.wellelia.pixelengine.Entity;

import com.wellelia.pixelengine.DrawableObject;

public class UIObject extends DrawableObject 
{
	public UIObject()
	{
		super();
	}
}
