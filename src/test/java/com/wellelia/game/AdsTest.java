/*
 * Robolectric tests that start the whole game through GameHost and check how ads, the Remove Ads
 * purchase and analytics come together. They cover the banner's layout against the game view, an
 * interstitial on the ninth finished game, an ad that stays due until one is shown, the purchase
 * dialog flow built on IabHelper's test hooks, and the tracked hits and transactions. Each test
 * starts its own host. reset() runs before and after every test, so static flags and purchase
 * setup never carry over from one test to the next. Shown interstitials are counted through a
 * Chartboost delegate that is installed after start.
 */
package com.wellelia.game;

import static com.wellelia.game.GameHost.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.chartboost.sdk.Chartboost;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.Transaction;
import com.wellelia.objects.MenuButton;
import com.wellelia.objects.MenuButtonThree;
import com.wellelia.pixelengine.Ads.ChartboostCallback;
import com.wellelia.pixelengine.Ads.PixelAds;
import com.wellelia.pixelengine.Graphics.ContextParameters;
import com.wellelia.pixelengine.InAppPurchase.IabHelper;
import com.wellelia.pixelengine.InAppPurchase.Purchase;
import com.wellelia.pixelengine.InAppPurchase.SkuDetails;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.R;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Banner, interstitial, the Remove Ads purchase and analytics, as MainActivity joins them. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
	private GameHost host;
	/**
	 * Counts didDisplayInterstitial calls made to the delegate that countInterstitials installs.
	 * JUnit makes a new instance for each test, so the count starts at zero in every test.
	 */
	private int interstitials;

	/** PixelAds keeps its once-only flags in statics, which outlive an earlier test's Activity. */
	@Before
	@After
	public void reset() throws Exception
	{
		// These names must match the private static fields in PixelAds. If one is renamed,
		// getDeclaredField throws here and every test fails during setup.
		for (String name : new String[] { "isBannerAdStarted", "isViewResized" }) {
			Field f = PixelAds.class.getDeclaredField(name);
			f.setAccessible(true);
			f.setBoolean(null, false);
		}
		IabHelper.testReset();
	}

	private void start()
	{
		host = GameHost.start();
		// The delegate is installed only after start, so only interstitials shown from here on are
		// counted.
		countInterstitials();
	}

	private void countInterstitials()
	{
		// Setting a delegate replaces the one before it. For that reason theNinthResult… calls
		// this again to restore counting after it installs its non-requesting delegate.
		Chartboost.setDelegate(new ChartboostCallback() {
			@Override
			public void didDisplayInterstitial(String location) {
				interstitials++;
			}
		});
	}

	private View view(int id)
	{
		return host.activity.findViewById(id);
	}

	private Tracker tracker()
	{
		return GoogleAnalytics.getInstance(host.activity).getDefaultTracker();
	}

	@Test
	public void bannerSitsInAdviewAndTheGameViewShrinks()
	{
		start();
		View gl = view(R.id.myGlSurfaceView);
		ViewGroup adview = (ViewGroup) view(R.id.adview);
		int banner = PixelAds.getBannerHeight();
		assertTrue(banner > 0);
		// The resize takes effect over later frames and main-looper posts, so frames are run until
		// it holds. For example, with an adview 800 pixels tall and a 50-pixel banner, the game
		// view ends up 750 pixels tall.
		assertTrue(host.runUntil(() -> gl.getHeight() == adview.getHeight() - banner, 100));
		assertEquals(View.VISIBLE, adview.getVisibility());
		View bannerView = adview.getChildAt(0);
		assertEquals(View.VISIBLE, bannerView.getVisibility());
		// The banner starts right under the game view and reaches the adview's bottom.
		assertEquals(gl.getBottom(), bannerView.getTop());
		assertEquals(adview.getHeight(), bannerView.getBottom());
		assertEquals(View.INVISIBLE, view(R.id.ad_window).getVisibility());
	}

	/** Loses a Classic game at once: taps the first column until the result screen is up. */
	private void loseAGame()
	{
		ContextParameters cp = ObjectRegistry.contextParameters;
		// Taps one game unit inside the left edge at y 0. There are at most 50 tries, 30 frames
		// apart, and the loop stops as soon as the result screen is active.
		for (int i = 0; i < 50 && !Global.winScreen2.isActive(); i++) {
			host.tapWorld(-cp.halfViewWidthInGame + 1, 0);
			host.frames(30);
		}
		assertTrue(Global.winScreen2.isActive());
		host.frames(30);
	}

	@Test
	public void theNinthResultShowsTheInterstitialAndMenuTapsAreTracked()
	{
		start();
		// Cleared so that the check below only sees hits from this test's menu taps.
		tracker().hits.clear();
		MenuButtonThree classic = (MenuButtonThree) Global.menuScreen.menuButtons[0];
		host.tap(classic);
		host.frames(20);
		// button2 of the Classic row starts the 4-key game, so the tracked hit contains
		// "/Classic4/".
		host.tap(classic.button2);
		assertTrue(tracker().hits.toString(), tracker().hits.stream().anyMatch(h -> h.contains("/Classic4/")));
		for (int play = 1; play <= 10; play++) {
			if (play > 1) {
				// From the second play on, the game restarts from the result screen. The first
				// play started from the menu.
				host.tapWorld(0, -ObjectRegistry.contextParameters.halfViewHeightInGame * .5f);	// Replay
				host.frames(10);
			}
			assertTrue(Global.gameScreen.isActive());
			loseAGame();
			// numPlays counts every finished game, so after the nth loss it reads n.
			assertEquals(play, PixelHelper.getPrefInt("numPlays", 0));
			// one on the 9th result, none after it until nine more plays
			assertEquals("play " + play, play >= 9 ? 1 : 0, interstitials);
		}

		// With none ready, the ad stays due until one is shown.
		Chartboost.setDelegate(new ChartboostCallback() {
			@Override
			public boolean shouldRequestInterstitial(String location) {
				return false;
			}
		});
		Chartboost.showInterstitial("Default");
		PixelHelper.setPrefInt("numPlays", 18);
		// At 18 plays an ad is due. This delegate shows nothing and does not count, yet showAd
		// still returns true.
		assertTrue(Global.showAd());
		countInterstitials();
		assertTrue(Global.showAd());
		// The count is still the 1 from the ninth play: with nothing cached, no interstitial was
		// displayed.
		assertEquals(1, interstitials);
		Chartboost.cacheInterstitial("Default");
		// Once one is cached, the due ad is displayed and counted, and the next call finds nothing
		// due.
		assertTrue(Global.showAd());
		assertEquals(2, interstitials);
		assertFalse(Global.showAd());
	}

	/**
	 * Returns null when the tap opened no new dialog, which is judged by identity against the
	 * latest dialog from before the tap. Otherwise it confirms the dialog and runs five frames so
	 * the result takes effect.
	 */
	private AlertDialog tapRemoveAds(MenuButton row)
	{
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		host.tap(row);
		host.frames(2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == before)
			return null;
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.frames(5);
		return dialog;
	}

	@Test
	public void removeAdsUnpaidKeepsAdsAndAPurchaseTurnsThemOff()
	{
		// Listed before start, so the listing is in place when the game starts.
		IabHelper.testAddListing(new SkuDetails("inapp", "noads", "No Ads", "€0,99"));
		start();
		// Row 5 opens the further rows. Row 11 among them is Remove Ads.
		host.tap(Global.menuScreen.menuButtons[5]);	// More
		host.frames(30);
		MenuButton row = Global.menuScreen.menuButtons[11];
		assertEquals("Remove Ads", text(row.mainLabel));

		// Confirmed without a paid purchase, the dialog changes nothing: ads stay on, the label
		// stays and no transaction is recorded.
		AlertDialog dialog = tapRemoveAds(row);
		assertEquals("Remove Ads", shadowOf(dialog).getTitle().toString());
		assertTrue(PixelEngineSettings.isAdOn);
		assertEquals(View.VISIBLE, view(R.id.adview).getVisibility());
		assertEquals("Remove Ads", text(row.mainLabel));
		assertTrue(tracker().transactions.isEmpty());

		// With the next purchase paid, the ad view goes away and the game view fills the parent.
		// The row's label is blanked, tapping the row opens no dialog, and no ad is due any more.
		IabHelper.testPayNextPurchase();
		tapRemoveAds(row);
		assertFalse(PixelEngineSettings.isAdOn);
		assertEquals(View.GONE, view(R.id.adview).getVisibility());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view(R.id.myGlSurfaceView).getLayoutParams().height);
		assertEquals("", text(row.mainLabel));
		assertNull(tapRemoveAds(row));
		assertFalse(Global.showAd());

		// trackPurchase: the listed price "€0,99" goes out in micros
		Transaction t = tracker().transactions.get(tracker().transactions.size() - 1);
		// The listed price of 0.99 times 1,000,000 gives 990000 micros, both as the total and as
		// the item's price.
		assertEquals(990000L, t.getTotalCostInMicros());
		assertEquals("noads", t.getItems().get(0).getSKU());
		assertEquals(990000L, t.getItems().get(0).getPriceInMicros());
	}

	@Test
	public void removeAdsOwnedAtStartShowsNoAds()
	{
		// Owned before start, the purchase turns ads off without any dialog, and none of rows 9 to
		// 11 offers Remove Ads.
		IabHelper.testAddOwned(new Purchase("noads", "order-1", ""));
		start();
		host.frames(30);
		assertFalse(PixelEngineSettings.isAdOn);
		assertEquals(View.GONE, view(R.id.adview).getVisibility());
		for (int i = 9; i < 12; i++)
			assertNotEquals("Remove Ads", text(Global.menuScreen.menuButtons[i].mainLabel));
	}
}
