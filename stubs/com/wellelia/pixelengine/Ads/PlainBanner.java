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
		// measures to the banner height, as an ad view does when wrapped
		view = new View(activity) {
			protected void onMeasure(int widthSpec, int heightSpec)
			{
				setMeasuredDimension(getDefaultSize(0, widthSpec), height);
			}
		};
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
