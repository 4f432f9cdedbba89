/*
 * A full-view colour cover on the transition layer: activate() adds the screen and fades the cover
 * in, deactivate() fades it out and removes the screen only once that fade ends.
 */
package com.wellelia.pixelengine.Screens;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.ObjectRegistry;

/**
 * A full-view colour on the transition layer: activate() fades it in over what is on show,
 * deactivate() fades it out and then takes it off the layer.
 */
public class TransitionColorScreen extends Screen
{
	static final long FadeTime = 300;

	private UIObject cover;

	@Override
	public void preloadTextures()
	{
	}

	@Override
	public void allocate()
	{
		cover = new UIObject();
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
		cover.setImage(image);
		// Black at zero opacity, so the first activate fades in from nothing.
		cover.color.setColor(0f, 0f, 0f, 0f);
		// Scales the quad to the view size in game units, e.g. a 32-wide image on a 480-wide view
		// gets 15.
		cover.imageScale.setBaseValueX((float)ObjectRegistry.contextParameters.viewWidthInGame / image.getWidth());
		cover.imageScale.setBaseValueY((float)ObjectRegistry.contextParameters.viewHeightInGame / image.getHeight());
		add(cover);
	}

	@Override
	public void activate()
	{
		if (!isActive())
		{
			ObjectRegistry.screenManager.addToTransitionLayer(this);
			fade(1f, null);
		}
	}

	@Override
	public void deactivate()
	{
		if (isActive())
		{
			// Set inactive at once, so during the fade-out ScreenManager gives it no input and
			// skips it for the back key.
			setActive(false);
			fade(0f, new GenericCallback()
			{
				@Override
				public void doCallback()
				{
					ObjectRegistry.screenManager.removeFromTransitionLayer(TransitionColorScreen.this);
				}
			});
		}
	}

	private void fade(float opacity, GenericCallback done)
	{
		// Drops a running fade and its callback, so activating during a fade-out cancels the
		// pending removal from the layer.
		cover.clearEffects();
		FadeEffect fade = new FadeEffect();
		fade.setEndOpacity(opacity);
		fade.setTimeToFinish(FadeTime);
		fade.setCallback(done);
		cover.addEffect(fade);
	}

	@Override
	public void doScreenAction(int action)
	{
	}

	@Override
	public boolean doBackButton()
	{
		// The cover never takes the back key, so false is returned.
		return false;
	}
}
