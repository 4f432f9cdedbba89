// Stand-in for the Chartboost SDK's delegate (5.x-7.x), which can't be had here: the callbacks
// the stand-in Chartboost makes, each doing nothing unless overridden.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate
{
	public boolean shouldDisplayInterstitial(String location)
	{
		return true;
	}

	public boolean shouldRequestInterstitial(String location)
	{
		return true;
	}

	public void didCacheInterstitial(String location)
	{
	}

	public void didDismissInterstitial(String location)
	{
	}

	public void didCloseInterstitial(String location)
	{
	}

	public void didClickInterstitial(String location)
	{
	}

	public void didDisplayInterstitial(String location)
	{
	}

	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
	{
	}

	public void didFailToRecordClick(String location, CBError.CBClickError error)
	{
	}
}
