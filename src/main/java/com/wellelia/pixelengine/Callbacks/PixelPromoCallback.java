package com.wellelia.pixelengine.Callbacks;

/**
 * Handed to PixelPromotion.getInstance by the screen that will show the promotion widget.
 */
public abstract class PixelPromoCallback
{
}
