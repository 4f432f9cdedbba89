/*
 * Chartboost delegate that lets interstitials be requested and shown, including in the first
 * session, and answers false to the more-apps and click-confirmation queries. It keeps the
 * shouldCacheInterstitial preference in step with PixelAds: a cached or failed interstitial sets
 * it true, and a dismissed one asks PixelAds to cache the next.
 */
package com.wellelia.pixelengine.Ads;

import android.util.Log;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.wellelia.pixelengine.PixelHelper;

public class ChartboostCallback extends ChartboostDelegate {
	@Override
	public boolean shouldDisplayInterstitial(String location) {
		return true;
	}

	@Override
	public boolean shouldRequestInterstitial(String location) {
		return true;
	}

	public boolean shouldDisplayMoreApps() {
		return false;
	}

	public boolean shouldRequestMoreApps() {
		return false;
	}

	public boolean shouldDisplayLoadingViewForMoreApps() {
		return false;
	}

	public boolean shouldPauseClickForConfirmation() {
		return false;
	}

	public boolean shouldRequestInterstitialsInFirstSession() {
		return true;
	}


	@Override
	public void didCacheInterstitial(String location) {
		// True means no cache request is pending, so PixelAds.showChartboost may start another
		// when nothing is ready; cacheInterstitial sets it back to false.
		PixelHelper.setPrefBoolean("shouldCacheInterstitial", true);
		Log.e("PixelAds", "Interstitial Cached");
	}

	@Override
	public void didDismissInterstitial(String location) {
		PixelAds.cacheInterstitial();
	}

	@Override
	public void didCloseInterstitial(String location) {
	}

	@Override
	public void didClickInterstitial(String location) {
	}

	public void didShowMoreApps() {}

	public void didCacheMoreApps() {
	}

	public void didDismissMoreApps() {
	}

	public void didCloseMoreApps() {
	}

	public void didClickMoreApps() {
	}


	@Override
	public void didDisplayInterstitial(String location) {
	}

	@Override
	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
		// A failed load also frees the flag, so a later show attempt can retry caching.
		PixelHelper.setPrefBoolean("shouldCacheInterstitial", true);
		Log.e("PixelAd", "Intestitial failed: " + error.toString());
	}

	public void didFailToLoadMoreApps(CBError.CBImpressionError error) {
	}

	@Override
	public void didFailToRecordClick(String location, CBError.CBClickError error) {
	}
}
