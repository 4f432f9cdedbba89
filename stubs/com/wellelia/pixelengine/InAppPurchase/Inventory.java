// Stand-in for the Play billing sample's Inventory (billing service not rebuilt here): the owned
// purchases and the store listings of one inventory query.
package com.wellelia.pixelengine.InAppPurchase;

import java.util.HashMap;
import java.util.Map;

public class Inventory
{
	Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
	Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

	/**
	 * Null when the SKU is not owned.
	 */
	public Purchase getPurchase(String sku)
	{
		return purchaseMap.get(sku);
	}

	public SkuDetails getSkuDetails(String sku)
	{
		return skuMap.get(sku);
	}
}
