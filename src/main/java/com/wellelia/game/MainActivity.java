/*
 * Boots the game on Android: onCreate fills the static ObjectRegistry, PixelEngineSettings and
 * Global with every engine system, wires billing, ads and sign-in, attaches the renderer and touch
 * input to the GL view, and then bootstraps the engine with a logo splash. The anonymous Engine
 * subclass supplies the game's load, allocate, start and reposition steps, which the engine calls
 * on its own threads. Lifecycle callbacks forward to the ads, the engine and the GL view. Code
 * that reaches game state from the UI thread (back press, incentive check, quick-game handler)
 * locks on the EngineThread object, so it never overlaps a frame.
 */
package com.wellelia.game;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.amazon.ags.api.AmazonGamesClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.wellelia.game.Screens.LogoScreen;
import com.wellelia.objects.ScaleEffect;
import com.wellelia.pixelengine.Actions.ActionManager;
import com.wellelia.pixelengine.Ads.ChartboostCallback;
import com.wellelia.pixelengine.Ads.PixelAds;
import com.wellelia.pixelengine.Analytics.GooglePixelAnalytics;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Callbacks.PixelIAPArryCallback;
import com.wellelia.pixelengine.Callbacks.PixelIAPCallback;
import com.wellelia.pixelengine.Effects.BobbleScaleEffect;
import com.wellelia.pixelengine.Effects.ChangeColorEffect;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Effects.MoveToPos;
import com.wellelia.pixelengine.Engine;
import com.wellelia.pixelengine.EngineThread;
import com.wellelia.pixelengine.Entity.CameraEntity;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.ContextParameters;
import com.wellelia.pixelengine.Graphics.DrawableNumber;
import com.wellelia.pixelengine.Graphics.GLSurfaceView;
import com.wellelia.pixelengine.Graphics.GameRenderSystem2;
import com.wellelia.pixelengine.Graphics.GameRenderer2;
import com.wellelia.pixelengine.Graphics.LibraryDrawableImage;
import com.wellelia.pixelengine.Graphics.LibraryPrimativeText;
import com.wellelia.pixelengine.Graphics.LibraryPrimativeTexture;
import com.wellelia.pixelengine.InAppPurchase.GoogleIAP;
import com.wellelia.pixelengine.InAppPurchase.PixelIAP;
import com.wellelia.pixelengine.InAppPurchase.Purchase;
import com.wellelia.pixelengine.Input.InputEventPointer;
import com.wellelia.pixelengine.Input.InputSystem;
import com.wellelia.pixelengine.LoadThread;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Physics.PhysicsSystem;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Promotion.Share;
import com.wellelia.pixelengine.Screens.ScreenManager;
import com.wellelia.pixelengine.Sound.LibrarySound;
import com.wellelia.pixelengine.Sound.SoundSystem;
import com.wellelia.pixelengine.SuperPool;
import com.wellelia.pixelengine.Utility.DiskCache;
import com.wellelia.pixelengine.Utility.TimeSystem;
import com.wellelia.tapblack.R;

import java.util.ArrayList;

/**
 * The game's Activity: sets up the engine's registry and settings, shows the GL view, and starts
 * the engine with the logo splash. Loading runs on the LoadThread; the frame loop (EngineThread)
 * runs once the GL surface exists, and the renderer draws on the GL thread.
 */
public class MainActivity extends Activity
{
	/**
	 * Version number handed to the game's Database along with this Activity as context.
	 */
	public static final int DATABASE_VERSION = 1;
	// Placeholder tracking id: the real property id is not part of the tree.
	private static final String ANALYTICS_KEY = "UA-00000000-1";
	/**
	 * Set id under which onCreate allocates every POOLED class in SuperPool.
	 */
	private static final String POOL_SET = "objectPool";
	// Placeholder ids and keys: the real ones are not part of the tree.
	private static final String ADMOB_ID = "admob-banner-id";
	private static final String CHARTBOOST_ID = "chartboost-app-id";
	private static final String CHARTBOOST_SIGNATURE = "chartboost-app-signature";
	private static final String IAP_PUBLIC_KEY = "billing-public-key";
	/**
	 * Request code for the leaderboard screen; onActivityResult offers each result to billing
	 * first and passes it to super only when billing does not claim it.
	 */
	public static final int RC_LEADERBOARDS = 5001;
	/**
	 * Each class here gets one SuperPool allocate call in onCreate, so a newly pooled type must be
	 * added to this list.
	 */
	private static final Class<?>[] POOLED = { InputEventPointer.class, UIObject.class, MoveToPos.class, FadeEffect.class,
			BobbleScaleEffect.class, ChangeColorEffect.class, ScaleEffect.class, DrawableNumber.class };

	/**
	 * Static so engine code can post to it; null until setupPlayServices has run, and its messages
	 * run on the main thread.
	 */
	public static Handler startQuickGame;
	/**
	 * Any message sent here connects the Play Games client on the main thread.
	 */
	public static Handler googleSignin;

	private GLSurfaceView glSurfaceView;
	private GoogleIAP iap;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// These registry fields come first because later steps read from the registry;
		// Engine.bootstrap, for one, needs glSurfaceView, screenManager and loadthread to be set.
		ObjectRegistry.gameActivity = this;
		ObjectRegistry.context = this;
		ObjectRegistry.resources = getResources();
		Global.mainActivity = this;

		String version = "";
		// If the package lookup fails, the version stays the empty string for both the settings
		// and analytics.
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		PixelEngineSettings.Platform = PixelEngineSettings.PlatformType.android;
		PixelEngineSettings.GameName = "TapBlack";
		PixelEngineSettings.GameNameProper = getString(R.string.app_name);
		PixelEngineSettings.Version = version;
		PixelEngineSettings.MarketID = getPackageName();
		PixelEngineSettings.appTheme = R.style.AppTheme;
		// Saved sound preference, defaulting to on at first run.
		PixelEngineSettings.isSoundOn = PixelHelper.getPrefBoolean("isSoundOn", true);
		PixelEngineSettings.isAdOn = true;
		PixelEngineSettings.showPromo = true;
		PixelEngineSettings.isSupportIAP = true;

		setContentView(R.layout.main);
		// The view id comes from the engine's R class, not the game's.
		glSurfaceView = (GLSurfaceView) findViewById(com.wellelia.pixelengine.R.id.myGlSurfaceView);
		ObjectRegistry.glSurfaceView = glSurfaceView;

		ObjectRegistry.gameDatabase = new Database(this, DATABASE_VERSION);
		ObjectRegistry.diskCache = new DiskCache();

		// The view metrics until the GL surface reports its own size.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		ObjectRegistry.contextParameters = new ContextParameters();
		// Engine.setViewSize overwrites this once the surface reports its real size, and skips any
		// size of 0.
		ObjectRegistry.contextParameters.setViewSize(metrics.widthPixels, metrics.heightPixels);

		// Pools start at the sizes learnt in earlier runs.
		ObjectRegistry.superPool = new SuperPool();
		for (Class<?> type : POOLED) {
			ObjectRegistry.superPool.allocate(POOL_SET, type);
		}

		ObjectRegistry.soundSystem = new SoundSystem();
		ObjectRegistry.soundLibrary = new LibrarySound();

		GooglePixelAnalytics analytics = new GooglePixelAnalytics(ANALYTICS_KEY, version);
		// Registered before setupBilling, whose purchase callback casts this field back to
		// GooglePixelAnalytics.
		ObjectRegistry.analytics = analytics;
		analytics.onCreate();

		ObjectRegistry.libraryPrimative = new LibraryPrimativeTexture();
		ObjectRegistry.libraryPrimativeText = new LibraryPrimativeText();
		ObjectRegistry.libraryDrawableImage = new LibraryDrawableImage();

		ObjectRegistry.camera = new CameraEntity();
		ObjectRegistry.renderSystem = new GameRenderSystem2();
		ObjectRegistry.gameRenderer = new GameRenderer2();
		ObjectRegistry.timeSystem = new TimeSystem();
		ObjectRegistry.inputSystem = new InputSystem();
		ObjectRegistry.screenManager = new ScreenManager();
		ObjectRegistry.actionManager = new ActionManager();
		ObjectRegistry.physicsSystem = new PhysicsSystem();

		// Billing runs before the ad setup below.
		setupBilling();

		PixelAds.onCreate(this);
		// isAdOn is forced true a few lines above, so both ad networks are always created here.
		if (PixelEngineSettings.isAdOn) {
			PixelAds.createAdMobBanner(ADMOB_ID, PixelAds.BannerAdPosition.BOTTOM);
			PixelAds.createChartboost(CHARTBOOST_ID, CHARTBOOST_SIGNATURE, new ChartboostCallback());
		}

		setupPlayServices();

		// The renderer draws whatever EngineThread.doFrame swaps into the render system at the end
		// of each frame.
		glSurfaceView.setRenderer(ObjectRegistry.gameRenderer);
		glSurfaceView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Runs on the UI thread; InputSystem's return value tells Android whether the
				// touch was handled, and inputSystem.update runs early in each frame.
				return ObjectRegistry.inputSystem.onTouchEvent(event);
			}
		});

		// Called only after every registry field above is assigned and before any engine thread
		// exists.
		ObjectRegistry.checkValues();

		// Neither thread starts here: bootstrap starts the LoadThread, and the EngineThread starts
		// only when the GL surface is created.
		ObjectRegistry.engineThread = new EngineThread();
		ObjectRegistry.loadthread = new LoadThread();
		ObjectRegistry.engine = new Engine() {
			@Override
			protected void load() {
				// Runs on the LoadThread while the splash shows.
				Global.preload();
				MySound.preload();
			}

			@Override
			protected void allocate() {
				// Called from bootstrap2 on the engine thread, which then sets the state to
				// ReadyWait.
				Global.allocate();
				Share.init();
			}

			@Override
			protected void start() {
				// Called from toggleEngineThread after the splash is removed and the state is
				// Running.
				Global.menuScreen.activate();
			}

			@Override
			protected void reposition() {
				// Runs from setViewSize under the engine lock, only once loading is over; the ad
				// size is computed before the screens are laid out.
				Global.calculateAdDemension();
				Global.reposition();
			}
		};
		// Preloads and allocates the splash, adds it to the UI layer, starts loading, and hooks
		// the surface callbacks.
		ObjectRegistry.engine.bootstrap(new LogoScreen());
	}

	/**
	 * Billing: the no-ads SKU, found owned or bought, turns the ads off.
	 */
	private void setupBilling()
	{
		Global.IAP_NO_ADS = "noads";
		// Global now shares PixelIAP's own lists, so the add below changes PixelIAP's list too;
		// the contains check keeps a recreated Activity from adding the no-ads SKU twice.
		Global.allPremiumSKUs = PixelIAP.allPremiumSKUs;
		Global.allConsumableSKUs = PixelIAP.allConsumableSKUs;
		if (!Global.allPremiumSKUs.contains(Global.IAP_NO_ADS))
			Global.allPremiumSKUs.add(Global.IAP_NO_ADS);

		iap = new GoogleIAP(this, IAP_PUBLIC_KEY);
		iap.setOnPremiumFound(new PixelIAPArryCallback() {
			public void doCallback(ArrayList<Purchase> purchases) {
				// Any owned purchase with the no-ads SKU removes ads; an empty list changes
				// nothing.
				for (Purchase p : purchases) {
					if (Global.IAP_NO_ADS.equals(p.getSku()))
						Global.removeAds();
				}
			}
		});
		iap.setOnPremiumBought(new PixelIAPCallback() {
			public void doCallback(Purchase p) {
				// Every purchase is tracked, but only the no-ads SKU removes ads.
				if (Global.IAP_NO_ADS.equals(p.getSku()))
					Global.removeAds();
				((GooglePixelAnalytics) ObjectRegistry.analytics).trackPurchase(p);
			}
		});
		iap.setOnConsumeProduct(new PixelIAPCallback() {
			public void doCallback(Purchase p) {
			}
		});
		iap.setOnInventoryFinish(new GenericCallback() {
			public void doCallback() {
			}
		});
		// Registered before setup, so the callbacks above are in place for its results.
		ObjectRegistry.pixelIAP = iap;
		iap.setup();
	}

	/**
	 * Sign-in and leaderboards: Play Games on android, GameCircle on amazon; the handlers serve the
	 * multiplayer menu.
	 */
	private void setupPlayServices()
	{
		// Created before the handlers, since the quick-game handler calls it.
		Global.multiPlayer = new MultiPlayer();
		startQuickGame = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			public boolean handleMessage(android.os.Message msg) {
				// The lock keeps room creation from running in the middle of a frame.
				synchronized (ObjectRegistry.engineThread) {
					Global.multiPlayer.startQuickGame();
				}
				return true;
			}
		});
		googleSignin = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			public boolean handleMessage(android.os.Message msg) {
				Global.apiClient.connect();
				return true;
			}
		});
		// onCreate sets the platform to android, so the GameCircle branch runs only if that
		// assignment changes.
		if (PixelEngineSettings.Platform == PixelEngineSettings.PlatformType.android) {
			// Once signed in, it shows the leaderboards if a Leaderboard tap asked for them.
			Global.apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
				public void onConnected(Bundle hint) {
					// The flag lets a leaderboard request made while disconnected be honoured once
					// sign-in completes.
					if (Global.showLeaderBoard)
						showLeaderboard("");
				}
			}).build();
			Global.apiClient.connect();
		} else if (PixelEngineSettings.Platform == PixelEngineSettings.PlatformType.amazon) {
			AmazonGamesClient.initialize(this, Global.agsGameCallback, Global.agsGameFeatures);
		}
	}

	/**
	 * leaderboardId is not read; both platforms show the full leaderboard list.
	 */
	public void showLeaderboard(String leaderboardId)
	{
		// Posted to the UI thread, since callers such as onConnected may run elsewhere.
		runOnUiThread(new Runnable() {
			public void run() {
				if (PixelEngineSettings.Platform == PixelEngineSettings.PlatformType.amazon) {
					// Nothing is shown while the GameCircle client is still null.
					if (Global.agsClient != null)
						Global.agsClient.getLeaderboardsClient().showLeaderboardsOverlay();
				} else if (!Global.apiClient.isConnected()) {
					Global.apiClient.connect();	// the connection callback shows them
				} else {
					// Cleared so that a later reconnect does not open the leaderboards again.
					Global.showLeaderBoard = false;
					startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(Global.apiClient), RC_LEADERBOARDS);
				}
			}
		});
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		PixelAds.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The GL view resumes first, then the engine gets a fresh TimeSystem so the paused time is
		// not counted, and the frame loop wakes up.
		glSurfaceView.onResume();
		ObjectRegistry.engine.onResume();
		PixelAds.onResume();
		synchronized (ObjectRegistry.engineThread) {
			// Runs under the engine lock because it changes game state from the UI thread.
			Global.checkIncentive();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		PixelAds.onPause();
		// pause waits for the current frame to finish and saves the learnt pool sizes before the
		// GL view pauses.
		ObjectRegistry.engine.onPause();
		glSurfaceView.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		PixelAds.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		PixelAds.onDestroy();
		iap.onDestroy();
		// Saves the pool sizes and sets the Stopped state, which ends the frame loop.
		ObjectRegistry.engine.stopEngine();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Billing sees every result first; results it does not claim, such as RC_LEADERBOARDS, go
		// to super.
		if (!iap.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The top screen handles back (between frames); when it does not, the Activity does.
	 */
	@Override
	public void onBackPressed()
	{
		// An ad that consumes back ends the handling here.
		if (PixelAds.onBackPressed())
			return;
		boolean handled;
		// Taken under the engine lock so the top screen handles back between frames, not during
		// one.
		synchronized (ObjectRegistry.engineThread) {
			handled = ObjectRegistry.screenManager.doBackButton();
		}
		if (!handled) {
			// Reached only when no screen handled back, which gives Android's default behaviour.
			super.onBackPressed();
		}
	}
}
