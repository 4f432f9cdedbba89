package com.wellelia.pixelengine.UI;

/**
 * A button in a SliderListVertUI. The list updates it on down and up events, and resets it once a
 * drag starts so the drag does not also count as a press.
 */
public class ButtonUI extends ButtonCallback
{
	@Override
	public void reset()
	{
		// Only the touch is cleared, which puts the button back in its default state.
		resetTouch();
	}
}
