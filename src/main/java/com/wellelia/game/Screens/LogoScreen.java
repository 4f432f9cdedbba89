/*
 * Splash screen that shows a logo until the engine has started. update waits for the load thread
 * to report Ready and then calls bootstrap2 once. After that, every 3 seconds it toggles the
 * engine thread if that thread is in ReadyWait. allocate builds a white full-view quad and the
 * logo, both drawn through drawableObjectList.
 */
package com.wellelia.game.Screens;

import com.wellelia.pixelengine.EngineThread;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.LoadThread;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.Utility.Timer;

public class LogoScreen extends Screen{
	private UIObject bg;
	private UIObject logo;
	
	/**
	 * Makes sure bootstrap2 runs only once.
	 */
	private boolean isFirst = true;
	
	private Timer timer = new Timer(3000);
	private Timer logoTimer = new Timer(1500);
	
	@Override
	public void activate() {
	}

	@Override
	public void deactivate() {
	}
	
	@Override
	public void doScreenAction(int pAction) {
		
	}

	@Override
	public void update() {
		// The timer is not updated until loading is ready, so the 3-second wait counts from the
		// bootstrap.
		if (isFirst && ObjectRegistry.loadthread.loadState == LoadThread.LoadState.Ready) {
			isFirst = false;
			ObjectRegistry.engine.bootstrap2(ObjectRegistry.engineThread);
		} else if (!isFirst) {
			timer.update();
			logoTimer.update();
			// Both conditions must hold. Resetting the timer limits the toggle to at most once
			// every 3 seconds.
			if (timer.isTimeUp() && ObjectRegistry.engineThread.mEngineState == EngineThread.EngineState.ReadyWait) {
				ObjectRegistry.engine.toggleEngineThread();
				timer.reset();
			}
		}
	}

	@Override
	public void scheduleForDraw() {
		drawableObjectList.scheduleForDraw();
	}

	@Override
	public void preloadTextures() {
		ObjectRegistry.libraryPrimative.allocateTexture("wellelia_logo");
	}

	@Override
	public void allocate() {
		// Clears the list so a second call does not leave old objects in it.
		drawableObjectList.recycle();
		bg = new UIObject();
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
		bg.setImage(image);
		bg.color.setColor(1f, 1f, 1f, 1f);
		bg.imageScale.setBaseValueX((float)ObjectRegistry.contextParameters.viewWidthInGame / image.getWidth());
		bg.imageScale.setBaseValueY((float)ObjectRegistry.contextParameters.viewHeightInGame / image.getHeight());
		drawableObjectList.add(bg);
		
		logo = new UIObject();
		logo.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("wellelia_logo"));
		// The logo is placed in screen coordinates at the view's pixel center, which is why
		// isScreenSpace is set.
		logo.setPosition(ObjectRegistry.contextParameters.halfViewWidth, ObjectRegistry.contextParameters.halfViewHeight);
		logo.isScreenSpace = true;
		logo.imageScale.setBaseValue(1.4f);
		drawableObjectList.add(logo);
	}
	
	@Override
	public void reposition() {
		bg.imageScale.setBaseValueX((float)ObjectRegistry.contextParameters.viewWidthInGame / bg.getImage().getWidth());
		bg.imageScale.setBaseValueY((float)ObjectRegistry.contextParameters.viewHeightInGame / bg.getImage().getHeight());
	}

	@Override
	public void deallocate() {
		
	}

	@Override
	public void reset() {
		
	}
	
	/**
	 * Returns false, so the back press is not handled by this screen.
	 */
	public boolean doBackButton() {
		return false;
	}
}
