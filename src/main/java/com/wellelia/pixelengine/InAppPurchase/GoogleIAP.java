package com.wellelia.pixelengine.InAppPurchase;

import android.content.Context;
import android.content.Intent;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Callbacks.PixelIAPArryCallback;
import com.wellelia.pixelengine.Callbacks.PixelIAPCallback;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Utility.DebugLog;

import java.util.ArrayList;

/**
 * Google Play billing wrapper. Consumable SKUs are consumed as soon as they are seen, while
 * premium SKUs are reported through callbacks.
 */
public class GoogleIAP extends PixelIAP
{
	private IabHelper iapHelper;
	private GenericCallback onInventoryFinish;
	private PixelIAPCallback onPremiumBought;
	private PixelIAPArryCallback onPremiumFound;
	private PixelIAPCallback onProductConsume;

	public GoogleIAP(Context contex, String publicKey)
	{
		iapHelper = new IabHelper(contex, publicKey);
	}

	/**
	 * Setups up the in application billing
	 */
	public void setup()
	{
		// warn if any callback is missing
		if (onInventoryFinish == null || onPremiumFound == null || onPremiumBought == null
				|| onProductConsume == null)
		{
			DebugLog.e("PixelEngine", "Error: Set callbacks...");
		}
		// start the setup process with a bunch of callbacks
		iapHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
		{
			public void onIabSetupFinished(IabResult result)
			{
				if (!result.isSuccess())
				{
					DebugLog.e("PixelEngine", "Problem setting up in-app billing: " + result);
				}
				else
				{
					DebugLog.d("PixelEngine", "Setup successful.");
					// Inventory is queried only after setup succeeds. On failure nothing further
					// happens.
					updateInventory();
				}
			}
		});
	}

	/**
	 * Set Callback for Product Consumption
	 */
	public void setOnConsumeProduct(PixelIAPCallback cb)
	{
		onProductConsume = cb;
	}

	/**
	 * Set callback for premium item found in inventory check
	 */
	public void setOnPremiumFound(PixelIAPArryCallback cb)
	{
		onPremiumFound = cb;

	}

	/**
	 * Set callback if a premium items was bought
	 */
	public void setOnPremiumBought(PixelIAPCallback cb)
	{
		onPremiumBought = cb;
	}

	/**
	 * Set callback after the inventory search is complete
	 */
	public void setOnInventoryFinish(GenericCallback cb)
	{
		onInventoryFinish = cb;
	}

	/**
	 * Queries the inventory, kicks off a bunch of callbacks from callbacks from callbacks from
	 * callbacks
	 */
	public void updateInventory()
	{
		if (iapHelper != null)
		{
			// Empty SKU lists only produce a warning. The query still runs.
			if (allConsumableSKUs.size() == 0 && allPremiumSKUs.size() == 0)
				DebugLog.e("PixelEngine", "Warning!! Empty SKUs.");

			DebugLog.d("PixelEngine", "Querying inventory.");
			iapHelper.queryInventoryAsync(true, getAllSKUs(), mGotInventoryListener);
		}
	}

	/**
	 * Buys the product with the SKU code
	 * 
	 * @param sku
	 *            the sku code of the item to buy
	 */
	public void buySKU(String sku)
	{
		if (iapHelper != null)
		{
			try
			{
				// 1001 is the request code that comes back through handleActivityResult.
				iapHelper.launchPurchaseFlow(ObjectRegistry.gameActivity, sku, 1001,
						mPurchaseFinishedListener, "");
			}
			catch (Exception e)
			{
				DebugLog.e("GoogleIAP", e.toString());
				PixelHelper.alert("Sorry, the market is not avavilable.");
			}

		}
	}

	/**
	 * Disposes the billing helper upon destruction
	 */
	public void onDestroy()
	{
		if (iapHelper != null)
			iapHelper.dispose();
	}

	/**
	 * Handles call back from purchasing
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Unlike the other methods, this has no null check on iapHelper.
		return iapHelper.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Callback for inventory listing finish. Iterates through the products to find consumable and
	 * purchased product. Consumable = Gold, Premium = Bronze Sword, etc
	 */
	public IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
	{
		public void onQueryInventoryFinished(IabResult result, Inventory inventory)
		{
			// Marks the async operation finished before anything else, so the consume calls below
			// can start a new async operation.
			iapHelper.flagEndAsync();

			DebugLog.d("PixelEngine", "Query inventory finished.");
			if (result.isFailure())
			{
				return;
			}

			DebugLog.d("PixelEngine", "Query inventory was successful.");

			GoogleIAP.inventory = inventory;
			// Each owned consumable triggers a separate consumeAsync. Results arrive later through
			// mConsumeListener, after onPremiumFound and onInventoryFinish have already run.
			for (String sku : allConsumableSKUs)
			{
				Purchase p = inventory.getPurchase(sku);
				if (p != null)
				{
					iapHelper.consumeAsync(p, mConsumeListener);
				}
			}

			ArrayList<Purchase> purchases = new ArrayList<Purchase>();
			for (String sku : allPremiumSKUs)
			{
				Purchase p = inventory.getPurchase(sku);
				if (p != null && onPremiumFound != null)
				{
					DebugLog.d("PixelEngine", "Purchased: " + p);
					purchases.add(p);
				}
			}

			if (onPremiumFound != null)
			{
				// Always called when set, even with an empty list if no premium SKU is owned.
				onPremiumFound.doCallback(purchases);
			}

			if (onInventoryFinish != null)
			{
				onInventoryFinish.doCallback();
			}
		}
	};

	/**
	 * CallBack for consuming a product
	 */
	public IabHelper.OnConsumeFinishedListener mConsumeListener = new IabHelper.OnConsumeFinishedListener()
	{
		public void onConsumeFinished(Purchase purchase, IabResult result)
		{
			DebugLog.d("PixelEngine", "On Consume:" + result);
			iapHelper.flagEndAsync();

			if (onProductConsume != null)
				onProductConsume.doCallback(purchase);
		}
	};

	/**
	 * CallBack for purchasing
	 */
	public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
	{
		public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		{
			DebugLog.d("PixelEngine", "Purchase finished: " + result + ", purchase: " + purchase);
			iapHelper.flagEndAsync();
			if (result.isFailure())
			{
				return;
			}
			// Purchases whose payload fails verification are dropped silently, with no callback.
			if (!IabHelper.verifyDeveloperPayload(purchase))
			{
				// Bad Payload
				return;
			}

			// A SKU in neither list finishes with no callback.
			if (allConsumableSKUs.contains(purchase.getSku()))
			{
				// consume product
				iapHelper.consumeAsync(purchase, mConsumeListener);
			}
			else if (allPremiumSKUs.contains(purchase.getSku()))
			{
				if (onPremiumBought != null)
					onPremiumBought.doCallback(purchase);
			}
		}
	};
}
