// Stand-in for the Chartboost SDK (5.x-7.x static API), which can't be had here: no network ads.
// An interstitial is "cached" at once and "shown" by telling the delegate it was displayed and
// closed; nothing is drawn.
package com.chartboost.sdk;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class Chartboost
{
	private static ChartboostDelegate delegate;
	private static final Set<String> cached = new HashSet<String>();

	/**
	 * Empty here, whereas the SDK starts its session with these ids.
	 */
	public static void startWithAppId(Activity activity, String appId, String appSignature)
	{
	}

	public static void setDelegate(ChartboostDelegate d)
	{
		delegate = d;
	}

	public static void onCreate(Activity activity)
	{
	}

	public static void onStart(Activity activity)
	{
	}

	public static void onResume(Activity activity)
	{
	}

	public static void onPause(Activity activity)
	{
	}

	public static void onStop(Activity activity)
	{
	}

	public static void onDestroy(Activity activity)
	{
	}

	/**
	 * No interstitial stays on screen, so there is none to close.
	 */
	public static boolean onBackPressed()
	{
		return false;
	}

	public static void cacheInterstitial(String location)
	{
		if (delegate != null && !delegate.shouldRequestInterstitial(location))
			return;
		cached.add(location);
		if (delegate != null)
			delegate.didCacheInterstitial(location);
	}

	public static boolean hasInterstitial(String location)
	{
		return cached.contains(location);
	}

	public static void showInterstitial(String location)
	{
		if (!cached.contains(location))
			return;
		if (delegate != null && !delegate.shouldDisplayInterstitial(location))
			return;
		cached.remove(location);
		if (delegate != null)
		{
			delegate.didDisplayInterstitial(location);
			delegate.didCloseInterstitial(location);
			delegate.didDismissInterstitial(location);
		}
	}
}
