package com.wellelia.pixelengine.Ads;

import android.app.Activity;
import android.view.View;

/**
 * Network-neutral banner that PixelAds places in the ad view; each ad network gives one subclass.
 */
public abstract class PixelBanner
{
	/**
	 * Builds the banner view for the network's app id.
	 */
	public abstract void init(String appId, Activity activity);

	/**
	 * The view that PixelAds places. It exists once init has run.
	 */
	public abstract View getView();

	/**
	 * Requests a new ad into the banner view.
	 */
	public abstract void loadAd();

	/**
	 * Banner height in pixels; 0 until the banner knows it.
	 */
	public abstract int getHeight();

	/**
	 * These follow the activity's lifecycle, so a paused activity requests no ads.
	 */
	public abstract void onPause();

	public abstract void onResume();

	public abstract void onDestroy();
}
