/*
 * A UI panel built from two child UIObjects: a background quad tinted and stretched to the panel's
 * size, and a content node. Every add and clearChildren call made on the panel goes to the content
 * node, so clearing the panel keeps the background. Scaled size queries report the background's
 * size.
 */
package com.wellelia.pixelengine.UI;

import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.Drawable;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PixelColor;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.ObjectRegistry;

public class PanelUI extends UIObject
{
	public UIObject bgPanel;
	private UIObject content;
	
	public PanelUI()
	{
		onCreate(100, 100, 1, 1, 1, 1);
	}
	
	/**
	 * The color's first three components are passed through as floats, and alpha is fixed at 1.
	 */
	public PanelUI(float width, float height, PixelColor color)
	{
		onCreate(width, height, color.color[0], color.color[1], color.color[2], 1);
	}
	
	/**
	 * Each int component is divided by 255, so 255 becomes 1.0 and 128 becomes about 0.502.
	 */
	public PanelUI(float width, float height, int red, int green, int blue, int alpha)
	{
		onCreate(width, height, red / 255f, green / 255f, blue / 255f, alpha / 255f);
	}
	
	public PanelUI(float width, float height, float red, float green, float blue, float alpha)
	{
		onCreate(width, height, red, green, blue, alpha);
	}
	
	private void onCreate(float width, float height, float red, float green, float blue, float alpha)
	{
		// The panel bounds are truncated to ints, but the quad scale below uses the unrounded
		// floats.
		setWidth((int) width);
		setHeight((int) height);
		
		bgPanel = new UIObject();
		DrawableImage newQuad = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
		bgPanel.setImage(newQuad);
		bgPanel.color.setColor(red, green, blue, alpha);
		// The scale is the target size divided by the quad's own size, so a width of 100 on a
		// 10-wide quad gives a scale of 10.
		bgPanel.imageScale.setBaseValueX(width / newQuad.getWidth());
		bgPanel.imageScale.setBaseValueY(height / newQuad.getHeight());
		// super.add is needed because the overridden add forwards to content, which is still null
		// at this point.
		super.add(bgPanel);
		
		content = new UIObject();
		super.add(content);
	}
	
	public void setColor(int red, int green, int blue, int alpha)
	{
		bgPanel.color.setColor(red / 255f, green / 255f, blue / 255f, alpha / 255f);
	}
	
	@Override
	public void add(DrawableObject drawable)
	{
		content.add(drawable);
	}
	
	@Override
	public void clearChildren()
	{
		content.clearChildren();
	}
	
	public void setSize(float width, float height)
	{
		// Resizing is skipped while no background exists.
		if(bgPanel != null)
		{	
			Drawable quad = bgPanel.getImage();
			bgPanel.imageScale.setBaseValueX(width / quad.getWidth());
			bgPanel.imageScale.setBaseValueY(height / quad.getHeight());
			setWidth((int) width);
			setHeight((int) height);
		}
	}
	
	@Override
	public float getScaledHeight()
	{
		return bgPanel.getScaledHeight();
	}
	
	@Override
	public float getScaledHalfHeight()
	{
		return bgPanel.getScaledHalfHeight();
	}
	
	@Override
	public float getScaledWidth()
	{
		return bgPanel.getScaledWidth();
	}
	
	@Override
	public float getScaledHalfWidth()
	{
		return bgPanel.getScaledHalfWidth();
	}
	
	/**
	 * Only the content node is scaled, so the background keeps its size.
	 */
	public void setContentScale(float x)
	{
		content.imageScale.setBaseValue(x);
	}
}
