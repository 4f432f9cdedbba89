/*
 * Draws a full-view background image under the UI layer and keeps a list of extra drawable objects
 * that it updates and draws each frame. preloadTextures reserves the 1024x1024 "background"
 * texture, and allocate later fetches it by that name into the shared static bg.
 */
package com.wellelia.game.Screens;

import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.Utility.Timer;

public class BackgroundScreen extends Screen {
	public static UIObject bg;
	
	private int musicControl;
	private Timer timer = new Timer(700);
	
	@Override
	public void activate() {
		// The isActive check keeps the screen from being added to the UI layer twice.
		if(!isActive()) {
			ObjectRegistry.screenManager.addToUILayer(this);
		}
	}
	
	@Override
	public void deactivate() {
		if(isActive()) {
			ObjectRegistry.screenManager.removeFromUILayer(this);
			ObjectRegistry.soundSystem.stop(musicControl);
		}
	}

	@Override
	public void doScreenAction(int action) {
		
	}
	
	@Override
	public void update() {
		timer.update();
		
		// The 700 timer simply restarts each time it runs out, and nothing else reacts to it.
		if(timer.isTimeUp()) {
			timer.reset();
		}
		
		drawableObjectList.update();
	}

	@Override
	public void scheduleForDraw() {
		bg.scheduleForDraw();
		drawableObjectList.scheduleForDraw();
	}
	
	@Override
	public void preloadTextures() {
		ObjectRegistry.libraryPrimative.allocateTexture("background", 1024, 1024);
	}

	@Override
	public void allocate() {
		drawableObjectList.recycle();
		
		bg = new UIObject();
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("background"));
		bg.setImage(image);
		
		// take the larger scale so the background covers the whole view
		float bgScale = (float)ObjectRegistry.contextParameters.viewHeightInGame / image.getHeight();
		float bgScaleW = (float)ObjectRegistry.contextParameters.viewWidthInGame / image.getWidth();
		if(!(bgScale > bgScaleW)) bgScale = bgScaleW;
		
		bg.isScreenSpace = true;
		bg.imageScale.setBaseValue(bgScale);
		// In screen space the image is placed at the centre of the view, so any overflow is split
		// evenly between opposite edges.
		bg.setPosition(ObjectRegistry.contextParameters.halfViewWidth, ObjectRegistry.contextParameters.halfViewHeight);
	}

	@Override
	public void deallocate() {
		
	}

	@Override
	public void reset() {
		
	}
	
	@Override
	public boolean doBackButton() {
		return false;
	}
}
