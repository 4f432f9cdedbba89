/*
 * Builds a labeled button from a colored quad TouchButton background and a text label on top of
 * it. A touch on the background calls toggle, which runs notifyCallback first and then
 * buttonCallback, skipping whichever is null. setContentSize scales the quad to the requested size
 * and lifts the label slightly above center.
 */
package com.wellelia.objects;

import android.graphics.Paint;

import com.wellelia.game.Global;
import com.wellelia.game.MySound;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.UI.TouchButton;
import com.wellelia.pixelengine.Utility.Utility;

public class MenuButton extends DrawableObject {
	
	protected GenericCallback buttonCallback;	
	protected GenericCallback notifyCallback;
	public UIObject mainLabel;
		
	public TouchButton bg;
	
	 static long animeTime = 150;//ms


	int textColor;
	/**
	 * setContentSize runs only after both children exist, because it positions mainLabel.
	 */
	public MenuButton(float width, float height, int buttonColor, int textColor)
	{
		this.textColor = textColor;
		
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
		
		bg = new TouchButton();	
		bg.color.setColor(buttonColor);
		bg.setImage(image);
		bg.setCallback(new GenericCallback()
		{
			@Override
			public void doCallback()
			{
				toggle();
			}
		});
		bg.sound = MySound.click;
		
		mainLabel = new UIObject();
		
		add(bg);
		add(mainLabel);
		
		setContentSize(width, height);
		
	}
	
	@Override
	public void update()
	{
		super.update();
	}
	
	public void setCallback(GenericCallback notifyCallback, GenericCallback buttonCallback)
	{		
		this.notifyCallback = notifyCallback;
		this.buttonCallback = buttonCallback;
	}
	
	/**
	 * A random suffix makes the text id unique, so two buttons with the same title get separate
	 * ids. Resizing at the end re-centers the label for its new height.
	 */
	public void setText(String title)
	{
		PrimativeText pt = new PrimativeText();
		pt.textSize = 60;
		pt.tf = Global.bpreplay;
		pt.color = textColor;
		pt.setText(title);
		pt.id = title + Utility.getRandom();
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		pt.alignment = Paint.Align.CENTER;			
		mainLabel.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(pt));
		
		mainLabel.imageScale.setBaseValue(1.25f);				
		
		setContentSize(bg.getScaledWidth(), bg.getScaledHeight());
	}
	
	/**
	 * The base content size is truncated to int, but the background scale uses the exact float
	 * size.
	 */
	public void setContentSize(float width, float height)
	{		
		super.setContentSize((int)width, (int)height);
		bg.imageScale.setBaseValueX(width / bg.getImage().getWidth());
		bg.imageScale.setBaseValueY(height  / bg.getImage().getHeight());
		
		mainLabel.setPosition(0, -mainLabel.getScaledHalfHeight() * .28f);		
	}	
	
	public void toggle()
	{		
		if (notifyCallback != null)
			notifyCallback.doCallback();
		
		if (buttonCallback != null)
			buttonCallback.doCallback();
	}
}
