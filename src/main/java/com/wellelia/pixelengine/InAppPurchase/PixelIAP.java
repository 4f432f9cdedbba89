package com.wellelia.pixelengine.InAppPurchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Store-neutral in-app billing. The SKU lists are static, one pair for the whole game: a game can
 * point its own fields at them (e.g. Global.allPremiumSKUs = PixelIAP.allPremiumSKUs).
 */
public abstract class PixelIAP
{
	/**
	 * Static and mutable: every PixelIAP instance and any game field pointing at these lists sees
	 * the same contents.
	 */
	public static List<String> allConsumableSKUs = new ArrayList<String>();
	public static List<String> allPremiumSKUs = new ArrayList<String>();

	// last inventory the store answered with
	protected static Inventory inventory;

	public static Inventory getInventory()
	{
		// Null until a subclass stores an inventory.
		return inventory;
	}

	/**
	 * Consumable SKUs followed by premium SKUs.
	 */
	public List<String> getAllSKUs()
	{
		// A new list on every call, so changing the result leaves the static lists alone. An SKU
		// in both lists appears twice.
		List<String> skus = new ArrayList<String>(allConsumableSKUs);
		skus.addAll(allPremiumSKUs);
		return skus;
	}

	public abstract void buySKU(String sku);
}
