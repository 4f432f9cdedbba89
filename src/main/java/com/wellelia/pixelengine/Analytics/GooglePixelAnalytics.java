/*
 * Sends app events, screen views and in-app purchase transactions to Google Analytics through one
 * Tracker. onCreate starts tracking only when the inherited APIKeyValue is non-empty. onStart
 * builds the tracker, makes it the default, sets the inherited onCreateCalled flag and sends an
 * "onStart" event. trackEvent and trackScreen check that flag and only log an error until it is
 * set, while onStop closes the tracker and clears the flag again. trackPurchase looks up the SKU's
 * price in the shared IAP inventory and reports it in micros.
 */
package com.wellelia.pixelengine.Analytics;

import com.wellelia.pixelengine.InAppPurchase.Inventory;
import com.wellelia.pixelengine.InAppPurchase.PixelIAP;
import com.wellelia.pixelengine.InAppPurchase.Purchase;
import com.wellelia.pixelengine.InAppPurchase.SkuDetails;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Utility.DebugLog;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.Transaction;

public class GooglePixelAnalytics extends PixelAnalytics
{

	private GoogleAnalytics mGaInstance;
	private Tracker tracker;

	public GooglePixelAnalytics(String APIKeyValue, String appVersion)
	{
		this.APIKeyValue = APIKeyValue;
		this.appVersion = appVersion;
	}

	public void onCreate()
	{
		// A null or empty key skips onStart, so the flag stays false and later track calls only
		// log an error.
		if (APIKeyValue != null && APIKeyValue.length() > 0)
		{
			onStart();			
		}
	}

	public void dispatch()
	{
	}

	@Override
	public void onStart()
	{
		mGaInstance = GoogleAnalytics.getInstance(ObjectRegistry.gameActivity);

		// Initialize a tracker and make it the default
		tracker = mGaInstance.getTracker(APIKeyValue);
		mGaInstance.setDefaultTracker(tracker);

		// Set before the trackEvent call below, which would otherwise reject the onStart event at
		// its own guard.
		this.onCreateCalled = true;

		trackEvent("onStart");
	}

	@Override
	public void onFinish()
	{
		if (tracker != null)
		{
			tracker.close();
		}
	}

	public void trackPurchase(Purchase purchase)
	{
		// Any failure before the price parse, such as the SKU lookup or its details failing, is
		// dropped silently by the outer catch.
		try
		{
			Inventory inv = PixelIAP.getInventory();
			SkuDetails skuD = inv.getSkuDetails(purchase.getSku());
			
			String priceText =  skuD.getPrice();
			if (priceText != null)
			{
				// Commas become decimal points, then everything but digits and dots is removed,
				// e.g. "€0,99" becomes "0.99". Only the last dot stays, so "$1,234.56" and
				// "1.234,56 €" both become "1234.56".
				priceText = priceText.replaceAll(",", ".");
				priceText = priceText.replaceAll("[[^0-9]&&[^.]]", "");
				priceText = priceText.replaceAll("\\.(?=.*\\.)", "");
			}
			DebugLog.e("Regex", priceText);
			try
			{
				// A null price text makes valueOf throw, and an empty one gives a
				// NumberFormatException; either way the inner catch logs it and no transaction is
				// sent.
				float price = Float.valueOf(priceText);
				
				// Revenue is given in micros, so a cleaned price of "0.99" gives 990000; tax and
				// shipping are reported as zero and the SKU type is used as the affiliation.
				Transaction myTrans = new Transaction.Builder(purchase.getOrderId(), (long)(price
						* 1000000f)).setAffiliation(skuD.getType())
						.setTotalTaxInMicros(0L).setShippingCostInMicros(0L)
						.build();
				myTrans.addItem(new Transaction.Item.Builder(
								skuD.getSku(), skuD.getTitle(), 
								(long)(price * 1000000f), 1L)
								.setProductCategory(skuD.getType()).build());
				tracker.sendTransaction(myTrans);
			}
			catch(Exception e)
			{
				DebugLog.e(PixelEngineSettings.TAG, e.toString());
			}
						
			
		} 
		catch (Exception e)
		{
		
		}
	}

	@Override
	public void trackEvent(String msg)
	{
		if (!onCreateCalled)
		{
			DebugLog.e("PixelEngine", "GoogleAnalytic onCreate needs to be called first.");
			return;
		}		
		// The app version is sent as both category and label, with msg as the action and a value
		// of zero.
		tracker.sendEvent(appVersion, msg, appVersion, 0L);
	}

	public void onStop()
	{
		if (tracker != null)
		{
			tracker.close();
		}
		this.onCreateCalled = false;
	}

	@Override
	public void trackScreen(String screen)
	{
		if (!onCreateCalled)
		{
			DebugLog.e("PixelEngine", "GoogleAnalytic onCreate needs to be called first.");
			return;
		}	
		tracker.sendView(screen);
	}
}
