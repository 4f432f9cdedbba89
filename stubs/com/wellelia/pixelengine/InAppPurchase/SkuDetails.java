// Stand-in for the Play billing sample's SkuDetails (billing service not rebuilt here): a store
// listing, the price as the store formats it (e.g. "€0,99").
package com.wellelia.pixelengine.InAppPurchase;

public class SkuDetails
{
	private String type;
	private String sku;
	private String title;
	private String price;

	public SkuDetails(String type, String sku, String title, String price)
	{
		this.type = type;
		this.sku = sku;
		this.title = title;
		this.price = price;
	}

	public String getType()
	{
		return type;
	}

	public String getSku()
	{
		return sku;
	}

	public String getTitle()
	{
		return title;
	}

	public String getPrice()
	{
		return price;
	}
}
