package com.wellelia.pixelengine.Screens;

import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Entity.EntityManagerSimple;

/**
 * A page or layer of the game. preloadTextures() then allocate() build it once; activate() and
 * deactivate() put it on and take it off a ScreenManager layer, which sets the active flag.
 * Children added with add() move with the screen; drawableObjectList holds free objects.
 */
public abstract class Screen extends DrawableObject
{
	/**
	 * Updated and drawn after the screen's own children.
	 */
	protected EntityManagerSimple drawableObjectList = new EntityManagerSimple();
	/**
	 * Set by ScreenManager when the screen joins or leaves a layer. A screen may clear it itself
	 * while still on one, as TransitionColorScreen does.
	 */
	private boolean isActive;
	private boolean isBlocking;

	public abstract void preloadTextures();
	public abstract void allocate();
	public abstract void activate();
	public abstract void deactivate();
	public abstract void doScreenAction(int action);

	/**
	 * Returns true when the screen handled the back key.
	 */
	public abstract boolean doBackButton();

	// Lays the screen out again after the view size changed.
	public void reposition()
	{
	}

	public void deallocate()
	{
	}

	public boolean isActive()
	{
		return isActive;
	}

	public void setActive(boolean active)
	{
		isActive = active;
	}

	public boolean isBlocking()
	{
		return isBlocking;
	}

	// A blocking screen stops the screens under it from updating while it is on a layer.
	public void setBlocking(boolean blocking)
	{
		isBlocking = blocking;
	}

	@Override
	public void update()
	{
		super.update();
		drawableObjectList.update();
	}

	@Override
	public void scheduleForDraw()
	{
		super.scheduleForDraw();
		drawableObjectList.scheduleForDraw();
	}
}
