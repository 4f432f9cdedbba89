// Stand-in for the Play billing sample's Purchase (billing service not rebuilt here): an owned
// SKU with its order id and the payload the purchase flow was given.
package com.wellelia.pixelengine.InAppPurchase;

public class Purchase
{
	private String sku;
	private String orderId;
	private String developerPayload;

	public Purchase(String sku, String orderId, String developerPayload)
	{
		this.sku = sku;
		this.orderId = orderId;
		this.developerPayload = developerPayload;
	}

	public String getSku()
	{
		return sku;
	}

	public String getOrderId()
	{
		return orderId;
	}

	public String getDeveloperPayload()
	{
		return developerPayload;
	}

	public String toString()
	{
		return "Purchase(sku:" + sku + " order:" + orderId + ")";
	}
}
