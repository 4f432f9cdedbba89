package com.wellelia.pixelengine.UI;

import com.wellelia.pixelengine.Graphics.DrawableImage;

/**
 * A TouchButton that shows one image per ButtonState, indexed by the state's ordinal (UP, Down,
 * Inactive). A missing image leaves the current one showing.
 */
public class ButtonCallback extends TouchButton
{
	private DrawableImage[] stateImages;

	/**
	 * Needs one entry per ButtonState ordinal, and must be set before any state change, since
	 * showState reads it.
	 */
	public void setButtonImageState(DrawableImage[] states)
	{
		stateImages = states;
		showState();
	}

	@Override
	protected void setState(ButtonState state)
	{
		super.setState(state);
		showState();
	}

	private void showState()
	{
		DrawableImage image = stateImages[mCurrentState.ordinal()];
		// The images are shared between states, so the one shown before is kept.
		if (image != null && image != drawable)
		{
			setImageKeepOld(image);
		}
	}
}
