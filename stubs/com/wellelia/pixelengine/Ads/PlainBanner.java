// Stand-in for the ad network banners (AdMob, Amazon), whose SDKs can't be had here: a plain
// grey view of the standard 50dp banner height, loading nothing.
package com.wellelia.pixelengine.Ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class PlainBanner extends PixelBanner
{
	private View view;
	private int height;

	public void init(String appId, Activity activity)
	{
		height = (int) (50 * activity.getResources().getDisplayMetrics().density);
		view = new View(activity);
		view.setMinimumHeight(height);
		view.setBackgroundColor(Color.GRAY);
	}

	public View getView()
	{
		return view;
	}

	public void loadAd()
	{
	}

	public int getHeight()
	{
		return height;
	}

	public void onPause()
	{
	}

	public void onResume()
	{
	}

	public void onDestroy()
	{
	}
}
