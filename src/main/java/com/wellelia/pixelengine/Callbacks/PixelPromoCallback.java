package com.wellelia.pixelengine.Callbacks;

/**
 * Handed to PixelPromotion.getInstance by the screen that will show the promotion widget; not used
 * there, since the widget is made for the caller to add to a screen.
 */
public abstract class PixelPromoCallback
{
}
