/*
 * Callback that receives a single purchase, such as one just bought or consumed.
 */
package com.wellelia.pixelengine.Callbacks;

import com.wellelia.pixelengine.InAppPurchase.Purchase;

public abstract class PixelIAPCallback
{
	public abstract void doCallback(Purchase purchase);
}
