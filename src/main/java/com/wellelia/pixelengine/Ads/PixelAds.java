/*
 * Static front for Chartboost interstitials and one Amazon or AdMob banner placed in the
 * activity's adview container. onCreate must store the activity first, since most methods use it
 * unchecked, and createChartboost switches on the Chartboost calls that the lifecycle methods
 * forward. For the banner, a create call places it, then startBannerAd gives the game view 90% of
 * the screen, loads the ad and starts a thread that waits for the banner's height before fitting
 * the game view around it. All state is static and is shared between the UI thread and that
 * thread.
 */
package com.wellelia.pixelengine.Ads;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.wellelia.pixelengine.Engine;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.R;

public class PixelAds {
	
	/**
	 * TOP pins the game view to the bottom so the banner sits above it; BOTTOM aligns the banner
	 * to the bottom of its container; TOP_OVERLAY draws the container over the game view and skips
	 * every resize.
	 */
	public enum BannerAdPosition{
		TOP, BOTTOM, TOP_OVERLAY
	}
	private static Activity gameActivity;
	/**
	 * Set only by createChartboost; until then every Chartboost call here is skipped.
	 */
	private static boolean isChartboost;
	/**
	 * Nothing here clears this, so startBannerAd does its work at most once.
	 */
	private static boolean isBannerAdStarted = false;

	/**
	 * Cleared on the UI thread by removeBannerAd while the wait thread in startBannerAd may still
	 * be reading it.
	 */
	private static PixelBanner mAdView;

	private static BannerAdPosition bannerPosition;
	private static boolean isViewResized = false;
	private static int screenHeight;
	
	public static void onCreate(Activity activity)
	{
		gameActivity = activity;
	}
	
	public static void onCreate(Activity activity, String keyOfCurrentScene){
		gameActivity = activity;
		createAdMobInterstital(keyOfCurrentScene);
	}
	
	public static void createInterstital(String keyOfCurrentScene)
	{
		createAdMobInterstital(keyOfCurrentScene);
	}
	
	public static void createChartboost(String appId, String appSignature, ChartboostDelegate callback)
	{
		Chartboost.startWithAppId(gameActivity, appId, appSignature);
		Chartboost.setDelegate(callback);
		Chartboost.onCreate(gameActivity);
		isChartboost = true;
	}
	public static void createChartboost(String appId, String appSignature)
	{
		Chartboost.startWithAppId(gameActivity, appId, appSignature);
		Chartboost.onCreate(gameActivity);
		isChartboost = true;
	}
	
	/**
	 * The false preference marks a request in flight; the delegate sets it true again when the ad
	 * is cached or fails to load.
	 */
	public static void cacheInterstitial()
	{
		if(isChartboost)
		{
			Log.e("PixelAd", "Caching Intersitial");
			PixelHelper.setPrefBoolean("shouldCacheInterstitial", false);
			Chartboost.cacheInterstitial("Default");
		}
	}
	
	/**
	 * Starts caching as soon as Chartboost starts so an interstitial can be ready by the first
	 * show.
	 */
	public static void onStart()
	{
		if(isChartboost)
		{
			Chartboost.onStart(gameActivity);
			cacheInterstitial();
		}
	}
	public static void onResume()
	{
		if(isChartboost){
			Chartboost.onResume(gameActivity);
		}
		if (mAdView != null)
		{
			mAdView.onResume();
		}
	}
	public static void onPause()
	{
		if(isChartboost){
			Chartboost.onPause(gameActivity);
		}
		if (mAdView != null)
		{
			mAdView.onPause();
		}
	}
	public static void onStop()
	{
		if(isChartboost){
			Chartboost.onStop(gameActivity);
		}
	}
	public static void onDestroy(){
		if(isChartboost){
			Chartboost.onDestroy(gameActivity);
		}
		if (mAdView != null)
		{
			mAdView.onDestroy();
		}
	}
	/**
	 * Returns Chartboost's answer so the caller can treat the back press as handled; false when
	 * Chartboost is off.
	 */
	public static boolean onBackPressed()
	{
		if(isChartboost){
			return Chartboost.onBackPressed();
		}
		return false;
	}
	/**
	 * Returns true only when a cached ad was shown. Otherwise it caches again only if the
	 * preference is true; if it was never written the default false blocks this, leaving onStart
	 * to start caching.
	 */
	public static boolean showChartboost()
	{
		boolean shown = false;
		if (isChartboost) 
		{
			if (Chartboost.hasInterstitial("Default"))
			{
				Chartboost.showInterstitial("Default");
				shown = true;
			}
			else
			{
				if (PixelHelper.getPrefBoolean("shouldCacheInterstitial", false))
				{
					cacheInterstitial();
				}
			}
		}
		return shown;
	}

	public static void createAmazonAdBanner(String appID, BannerAdPosition bannerPosition)
	{
		mAdView = new PixelBannerAmazon();
		mAdView.init(appID, gameActivity);
		addBanner(mAdView, bannerPosition);
	}

	public static void createAdMobBanner(String appID, BannerAdPosition bannerPosition)
	{
		mAdView = new PixelBannerAdMob();
		mAdView.init(appID, gameActivity);
		addBanner(mAdView, bannerPosition);
	}

	/**
	 * Saves the position and screen height the later resize steps rely on, then places the banner
	 * view. The getSize path is used from HONEYCOMB_MR2 on, the older getHeight before it.
	 */
	private static void addBanner(PixelBanner adBanner, BannerAdPosition bannerPosition){

		PixelAds.bannerPosition = bannerPosition;

		Display display = gameActivity.getWindowManager().getDefaultDisplay();

		Point size = new Point();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
			display.getSize(size);
			screenHeight = size.y;
		} else {
			screenHeight = display.getHeight();
		}

		// Any model name containing kindle in any case loses 20 pixels, so a height of 800 becomes
		// 780.
		if(Build.MODEL.matches("(?i).*kindle.*")){
			screenHeight -= 20;
		}

		final RelativeLayout adDiv = (RelativeLayout) gameActivity.findViewById(R.id.adview);

		adDiv.setVisibility(RelativeLayout.VISIBLE);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Removing and re-adding the container makes it the last child of its FrameLayout, drawn
		// above the game view, with a transparent background; removeAllViews drops any banner
		// added earlier.
		if(PixelAds.bannerPosition == BannerAdPosition.TOP_OVERLAY){
			FrameLayout parent = (FrameLayout) adDiv.getParent();
			adDiv.removeAllViews();
			parent.removeView(adDiv);
			parent.addView(adDiv);
			adDiv.setBackgroundColor(Color.argb(0, 0, 0, 0));
		}

		switch(bannerPosition){
			case TOP_OVERLAY:
				break;
			case TOP:
				// Aligning the game view to the bottom leaves the top of the layout for the
				// banner.
				View gameView = gameActivity.findViewById(R.id.myGlSurfaceView);
				RelativeLayout.LayoutParams gameViewParams = (RelativeLayout.LayoutParams) gameView.getLayoutParams();
				gameViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				break;
			case BOTTOM:
			default:
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				break;
		}

		adDiv.addView(adBanner.getView(), lp);

		adDiv.setVisibility(RelativeLayout.VISIBLE);
	}

	/**
	 * Posts loadAd to the UI thread through ObjectRegistry.gameActivity, not the field set in
	 * onCreate.
	 */
	public static void refreshBannerAd()
	{
		if (mAdView != null)
		{
			ObjectRegistry.gameActivity.runOnUiThread(new Runnable() {

				public void run() {
					mAdView.loadAd();
				}
			});
		}
	}
	
	public static void startBannerAd()
	{
		if (isBannerAdStarted == false)
		{
			if (gameActivity != null && mAdView != null)
			{
				isBannerAdStarted = true;

				final RelativeLayout adDiv = (RelativeLayout) ((Activity)ObjectRegistry.context).findViewById(R.id.adview);

				gameActivity.runOnUiThread(new Runnable() {
					public void run() {
						adDiv.setVisibility(RelativeLayout.VISIBLE);
					}
				});

				final View gameLayout = gameActivity.findViewById(R.id.myGlSurfaceView);
				final ViewGroup.LayoutParams gameParams = gameLayout.getLayoutParams();

				// With screenHeight 1280 this gives the game 1152, the ad window 128 and the logo
				// 115 (115.2 truncated); the params are changed here but applied on the UI thread.
				if(bannerPosition != BannerAdPosition.TOP_OVERLAY){
					gameParams.height = (int)(screenHeight * .9);

					final View adWindowLayout = gameActivity.findViewById(R.id.ad_window);
					final ViewGroup.LayoutParams adWindowParams = adWindowLayout.getLayoutParams();
					adWindowParams.height = (int)(screenHeight * .1);

					final View adLogoLayout = gameActivity.findViewById(R.id.ad_logo);
					final ViewGroup.LayoutParams adLogoParams = adLogoLayout.getLayoutParams();
					adLogoParams.height = (int)(screenHeight * .09);

					gameActivity.runOnUiThread(new Runnable() {

						public void run() {
							gameLayout.setLayoutParams(gameParams);
							adWindowLayout.setLayoutParams(adWindowParams);
							adLogoLayout.setLayoutParams(adLogoParams);
							Engine.setViewSize(gameLayout.getWidth(), gameLayout.getHeight());
						}
					});
				}

				refreshBannerAd();

				if(bannerPosition != BannerAdPosition.TOP_OVERLAY){
					// wait until the banner has been laid out before resizing the game view
					new Thread(new Runnable(){
						public void run() {
							// Loops until the banner gets a height, or until removeBannerAd drops it.
							PixelBanner banner;
							while((banner = mAdView) != null && banner.getHeight() <= 0){
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							// Checked again because removeBannerAd may clear the banner after the
							// loop ends, and resizeGameView reads its height.
							if (mAdView != null)
								resizeGameView();
						}
					}).start();

				}
			}
		}
	}
	
	/**
	 * Hiding only changes visibility; the game view keeps its reduced size, unlike removeBannerAd.
	 */
	public static void hideBannerAd(){
		if (mAdView != null)
		{
			gameActivity.runOnUiThread(new Runnable() {

				public void run() {
					RelativeLayout adDiv = (RelativeLayout) gameActivity.findViewById(R.id.adview);
					adDiv.setVisibility(RelativeLayout.GONE);
					mAdView.getView().setVisibility(RelativeLayout.GONE);
				}
			});
		}
	}
	
	public static void showBannerAd()
	{
		if (mAdView != null)
		{
			gameActivity.runOnUiThread(new Runnable() {

				public void run() {
					RelativeLayout adDiv = (RelativeLayout) gameActivity.findViewById(R.id.adview);
					adDiv.setVisibility(RelativeLayout.VISIBLE);
					mAdView.getView().setVisibility(RelativeLayout.VISIBLE);
				}
			});
		}
	}

	/**
	 * Does nothing unless startBannerAd ran and a banner exists. The game view goes back to
	 * MATCH_PARENT, and on the UI thread the banner is hidden, destroyed and dropped, so later
	 * lifecycle calls skip it.
	 */
	public static void removeBannerAd(){

		if (isBannerAdStarted == true && mAdView != null)
		{
			final View layout = gameActivity.findViewById(R.id.myGlSurfaceView);
			ViewGroup.LayoutParams params = layout.getLayoutParams();
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			
			gameActivity.runOnUiThread(new Runnable() {

				public void run() {
					// Rechecked since another queued removal may already have cleared the banner.
					if (mAdView != null)
					{
						layout.setLayoutParams(params);

						RelativeLayout adDiv = (RelativeLayout) gameActivity.findViewById(R.id.adview);

						adDiv.setVisibility(RelativeLayout.GONE);
						mAdView.getView().setVisibility(RelativeLayout.GONE);

						Engine.setViewSize(layout.getWidth(), layout.getHeight());

						mAdView.onDestroy();
						mAdView = null;
					}
				}
			});
		}
	}
	
	/**
	 * Runs once. The game view gets the screen height less the banner's, so 1280 with a 100 pixel
	 * banner gives 1180; the ad_window placeholder becomes INVISIBLE, which in Android still keeps
	 * its layout space.
	 */
	private static void resizeGameView(){
		
		if(isViewResized == false){
			isViewResized = true;
			final View glView = gameActivity.findViewById(R.id.myGlSurfaceView);
			ViewGroup.LayoutParams glViewParams = glView.getLayoutParams();
			glViewParams.height = screenHeight - mAdView.getHeight();
			glViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
						
			final View adWindowLayout = gameActivity.findViewById(R.id.ad_window);
			
			gameActivity.runOnUiThread(new Runnable() {

				public void run() {

					adWindowLayout.setVisibility(View.INVISIBLE);
					

					glView.setLayoutParams(glViewParams);
					
					Engine.setViewSize(glView.getWidth(), glView.getHeight());
				}
			});

		}
	}
	
	/**
	 * Alpha is fixed at 255, so the given colour is always opaque.
	 */
	public static void setBannerBackgroundColor(int red, int green, int blue){
		View adWindow = gameActivity.findViewById(R.id.adview);
		if (adWindow != null) {
			adWindow.setBackgroundColor(Color.argb(255, red, green, blue));
		}
	}

	private static void createAdMobInterstital(String keyOfCurrentScene)
	{
	}

	public static int getBannerHeight(){
		if(mAdView != null){
			return mAdView.getHeight();
		} else {
			return 0;
		}
	}
}
