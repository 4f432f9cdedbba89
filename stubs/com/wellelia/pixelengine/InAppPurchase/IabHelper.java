// Stand-in for the Play billing sample's IabHelper: the billing service is not rebuilt here.
// Setup succeeds, nothing is owned, no listing is known, and a purchase answers unpaid (a failed
// result). Listeners are called at once. Only a test may change that, through the static test
// hooks at the bottom; main code never calls them.
package com.wellelia.pixelengine.InAppPurchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper
{
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	// what the stand-in store holds: owned purchases and listings, by SKU
	private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();
	private static final Map<String, SkuDetails> listings = new HashMap<String, SkuDetails>();
	private static boolean payNextPurchase = false;
	private static int orders = 0;

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	/**
	 * base64PublicKey is ignored here, unlike the sample's IabHelper, which checks each purchase's
	 * signature against it.
	 */
	public IabHelper(Context ctx, String base64PublicKey)
	{
	}

	public void startSetup(OnIabSetupFinishedListener listener)
	{
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	/**
	 * Answers with every owned purchase and, if asked, the listings of the given SKUs.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			QueryInventoryFinishedListener listener)
	{
		Inventory inv = new Inventory();
		inv.purchaseMap.putAll(owned);
		if (querySkuDetails && moreSkus != null)
		{
			for (String sku : moreSkus)
			{
				if (listings.containsKey(sku))
					inv.skuMap.put(sku, listings.get(sku));
			}
		}
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
	}

	/**
	 * There is no check for another operation in progress here, unlike the sample, which throws if
	 * one is still running.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData)
	{
		if (!payNextPurchase)
		{
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid."), null);
			return;
		}
		payNextPurchase = false;
		orders++;
		Purchase p = new Purchase(sku, "stand-in-order-" + orders, extraData);
		owned.put(sku, p);
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), p);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
	{
		owned.remove(purchase.getSku());
		listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
	}

	void flagEndAsync()
	{
	}

	public void dispose()
	{
	}

	/**
	 * Purchases are answered inside launchPurchaseFlow, so no activity result is ever ours.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	/**
	 * A purchase passes if it carries a developer payload; the payload itself is not compared.
	 */
	public static boolean verifyDeveloperPayload(Purchase p)
	{
		return p.getDeveloperPayload() != null;
	}

	// ---- Test hooks: only a test's own call may use these ----

	/**
	 * Reports the purchase as owned in later inventory queries.
	 */
	public static void testAddOwned(Purchase p)
	{
		owned.put(p.getSku(), p);
	}

	/**
	 * Lets the next purchase flow be paid.
	 */
	public static void testPayNextPurchase()
	{
		payNextPurchase = true;
	}

	/**
	 * Lists the SKU in the store, for inventory queries with details.
	 */
	public static void testAddListing(SkuDetails details)
	{
		listings.put(details.getSku(), details);
	}

	/**
	 * Back to an empty store that answers unpaid.
	 */
	public static void testReset()
	{
		owned.clear();
		listings.clear();
		payNextPurchase = false;
	}
}
