package com.wellelia.pixelengine.Callbacks;

import com.wellelia.pixelengine.InAppPurchase.Purchase;

import java.util.ArrayList;

/**
 * Owned premium purchases found by an inventory query (possibly none).
 */
public abstract class PixelIAPArryCallback
{
	/**
	 * The list may be empty, so iterate over it rather than indexing.
	 */
	public abstract void doCallback(ArrayList<Purchase> purchases);
}
