/*
 * Holds the game's shared static state: screen instances, typefaces, number glyph textures, layout
 * measures and the leaderboard clients, read and written from anywhere in the app. Startup runs
 * preload first, which loads fonts, reserves textures and constructs the screens. It then runs
 * allocate, which builds red number text and calls allocate on each screen; allocate uses those
 * screens and the font without null checks. The other methods keep ad, rating and cross-promotion
 * decisions in preferences through PixelHelper, comparing the numPlays preference against stored
 * marks. They also send stored bests to Google Play Games or Amazon GameCircle leaderboards,
 * depending on the platform setting.
 */
package com.wellelia.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import com.amazon.ags.api.AmazonGames;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.overlay.PopUpLocation;
import com.wellelia.game.Screens.BackgroundScreen;
import com.wellelia.game.Screens.GameScreen;
import com.wellelia.game.Screens.MultiPlayerGameScreen;
import com.wellelia.game.Screens.MultiPlayerMenuScreen2;
import com.wellelia.game.Screens.PlayerMenuScreen;
import com.wellelia.game.Screens.WinScreen;
import com.wellelia.game.Screens.WinScreen2;
import com.wellelia.pixelengine.Ads.PixelAds;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Graphics.DrawableNumber;
import com.wellelia.pixelengine.Graphics.PrimativeImage;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Promotion.PromotionDialog;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.Screens.TransitionColorScreen;
import com.wellelia.pixelengine.Utility.DebugLog;
import com.wellelia.pixelengine.Utility.TFixedSizeArray;
import com.wellelia.tapblack.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.EnumSet;
import java.util.List;

public class Global {
	public static MainActivity mainActivity;
	public static PlayerMenuScreen menuScreen;
	public static MultiPlayerMenuScreen2 menuScreen2;
	public static GameScreen gameScreen;
	public static WinScreen winScreen;
	public static WinScreen2 winScreen2;
	public static GameScreen.GameType gameType;
	public static BackgroundScreen bgScreen;
	public static TransitionColorScreen transScreen;
	public static PromotionDialog promotionDialog;
	/**
	 * Capacity 16; allocate fills it with glyph text for indices 0 through
	 * DrawableNumber.DotIndex.
	 */
	public static TFixedSizeArray<PrimativeImage> mWhiteNumberTextures;

	public static MultiPlayerGameScreen multiPlayerGameScreen;
	public static MultiPlayer multiPlayer;

	public static List<String> allPremiumSKUs;
	public static List<String> allConsumableSKUs;
	public static String IAP_NO_ADS;

	public static long timeElapsed;
	public static float buttonScale;
	/**
	 * calculateAdDemension sets adHeight and top in game units and screenSpaceTop in screen
	 * pixels.
	 */
	public static float adHeight = 0;
	public static float top = 0;
	public static float bottom = 0;
	public static float screenSpaceBottom = 0;
	public static float screenSpaceTop = 0;
	public static boolean showLeaderBoard = false;
	public static float rightPos;
	public static Typeface font;
	public static Typeface bpreplayBold;
	public static Typeface bpreplay;
	public static Screen lastScreen;
	public static boolean isIncentiveSecondRun = false;
	/**
	 * submitScore sends scores only while this is 4.
	 */
	public static int NumRow = 4;
	/**
	 * Set when the incentive button is pressed; checkIncentive clears it on its next call.
	 */
	public static boolean incentiveButtonClicked = false;

	public static GoogleApiClient apiClient;

	/**
	 * Only the leaderboard feature is requested from GameCircle.
	 */
	public static EnumSet<AmazonGamesFeature> agsGameFeatures = 
	    	    EnumSet.of(AmazonGamesFeature.Leaderboards);
	 public static AmazonGamesClient agsClient;
	    public static AmazonGamesCallback agsGameCallback = new AmazonGamesCallback() {

	        @Override
	        public void onServiceNotReady(AmazonGamesStatus status) {
	            // services are not available, you should disable your GameCircle button
	            Log.e("GameCircle", "onServiceNotReady-" + status.toString());
	        }

	        @Override
	        public void onServiceReady(AmazonGamesClient amazonGamesClient) {
	            // GameCircle is ready to be used
	            Log.e("GameCircle", "onServiceReady");
	            // Keeps the ready client; the field stays null until this callback has fired.
	            agsClient = amazonGamesClient;
	        }

	    };
	public static void preload() {
		font = PrimativeText.getTypefaceFromAsset("BPreplay.ttf");
		bpreplayBold = PrimativeText.getTypefaceFromAsset("BPreplayBold.ttf");
		bpreplay = PrimativeText.getTypefaceFromAsset("BPreplay.ttf");

		// Reserves one texture per glyph, in white and in black: the ten digits followed by plus,
		// minus, comma, x, dot and percent.
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_0");
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_1");
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_2");
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_3");
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_4");
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_5");
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_6");
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_7");
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_8");
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_9");
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_plus");
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_minus");
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_comma");
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_x");
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_dot");
		ObjectRegistry.libraryPrimative.allocateTexture("num_white_percent");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_0");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_1");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_2");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_3");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_4");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_5");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_6");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_7");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_8");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_9");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_plus");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_minus");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_comma");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_x");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_dot");
		ObjectRegistry.libraryPrimative.allocateTexture("num_black_percent");
		
		// The background is given an explicit 1024 by 1024 texture size.
		ObjectRegistry.libraryPrimative.allocateTexture("background", 1024, 1024);
		
		// Each screen is constructed here and then asked to reserve its own textures.
		multiPlayerGameScreen = new MultiPlayerGameScreen();
		gameScreen = new GameScreen();
		menuScreen = new PlayerMenuScreen();
		menuScreen2 = new MultiPlayerMenuScreen2();
		winScreen = new WinScreen();
		winScreen2 = new WinScreen2();
		transScreen = new TransitionColorScreen();
		
		multiPlayerGameScreen.preloadTextures();
		winScreen.preloadTextures();
		winScreen2.preloadTextures();
		gameScreen.preloadTextures();
		menuScreen.preloadTextures();
		menuScreen2.preloadTextures();
		transScreen.preloadTextures();
	}

	public static void allocate() {

		mWhiteNumberTextures = new TFixedSizeArray<>(16);
		// The loop runs through DotIndex inclusive. An index equal to one of the named symbol
		// constants gets that symbol, and any other index gets its own number as text. Each glyph
		// is red, size 50 and centred, with an id such as "3red".
		for (int i = 0; i <= DrawableNumber.DotIndex; i++) {
			PrimativeText pt = new PrimativeText();

			pt.tf = font;
			pt.textSize = 50;
			pt.color = Color.RED;
			if (i == DrawableNumber.PlusIndex)
				pt.setText("+");
			else if (i == DrawableNumber.MinusIndex)
				pt.setText("-");
			else if (i == DrawableNumber.CommaIndex)
				pt.setText(",");
			else if (i == DrawableNumber.XIndex)
				pt.setText("x");
			else if (i == DrawableNumber.DotIndex)
				pt.setText(".");
			else
				pt.setText(i + "");

			pt.id = i + "red";
			pt.alignment = Paint.Align.CENTER;

			// The registry returns the text object to keep, so the local is replaced before it is
			// stored.
			pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);

			mWhiteNumberTextures.add(pt);

		}

		// While no install is being monitored, finding the other package already installed turns
		// bonus mode on at once, without the five-minute wait used in checkIncentive.
		if (!PixelHelper.getPrefBoolean("monitorInstall", false)) {
			if (PixelHelper
					.isApplicationIstalledByPackageName("com.wellelia.moneymaker")) {
				PixelHelper.setPrefBoolean("monitorInstall", false);
				PixelHelper.setPrefBoolean("bonusmode", true);
			}
		}


		// The view width cancels out, so for any nonzero width this is 4 / 5.2, about 0.769.
		buttonScale = ((ObjectRegistry.contextParameters.viewWidthInGame / 5.2f) / (ObjectRegistry.contextParameters.viewWidthInGame / 4));

		multiPlayerGameScreen.allocate();
		winScreen.allocate();
		winScreen2.allocate();
		gameScreen.allocate();
		menuScreen.allocate();
		menuScreen2.allocate();
		transScreen.allocate();
	}

	public static void removeAds() {
		// Clearing the flag also makes showAd return false from then on.
		PixelEngineSettings.isAdOn = false;
		PixelAds.removeBannerAd();
		if (menuScreen != null)
			menuScreen.removeAds();
	}

	public static void reposition() {
		// Each screen is null-checked, so screens not yet created by preload are skipped.
		if (multiPlayerGameScreen != null)
			multiPlayerGameScreen.reposition();
		if (gameScreen != null)
			gameScreen.reposition();
		if (menuScreen != null)
			menuScreen.reposition();
		if (menuScreen2 != null)
			menuScreen2.reposition();
		if (winScreen2 != null)
			winScreen2.reposition();
		if (winScreen != null)
			winScreen.reposition();
	}

	public static void calculateAdDemension() {
		// The banner height is 50/320 of the screen width. For example, viewWidth 720 gives 112.5
		// pixels, and a gameScale of 1.5 turns that into 75 game units, which top subtracts from
		// the half view height.
		adHeight = (50f * ObjectRegistry.contextParameters.viewWidth / 320f);
		adHeight /= ObjectRegistry.contextParameters.gameScale;
		top = ObjectRegistry.contextParameters.halfViewHeightInGame
				- adHeight;
		// screenSpaceTop uses the unscaled pixel height, measured down from the full view height.
		screenSpaceTop = ObjectRegistry.contextParameters.viewHeight
				- (50f * ObjectRegistry.contextParameters.viewWidth / 320f);
		DebugLog.e("Global.reposition()",
				"screenSpaceTop:" + screenSpaceTop + " top:" + top
						+ " HalfViewHeightInGame:"
						+ ObjectRegistry.contextParameters.halfViewHeightInGame
						+ " ViewHeight:"
						+ ObjectRegistry.contextParameters.viewHeight);
	}

	/**
	 * Shows an interstitial once numPlays exceeds preNumPlays by 9 or more, and moves that mark to
	 * this play. While no interstitial could be shown, the "showAd" flag keeps it due on later calls.
	 */
	public static boolean showAd() {
		// check how many times user has played
		// an ad is shown after at least 9 games since the last mark.

		boolean showAd = false;

		// Read before the ad check, but it only has an effect while ads are on.
		boolean playOnce = PixelHelper.getPrefBoolean("showAd", false);

		if (PixelEngineSettings.isAdOn) {
			int numPlays = PixelHelper.getPrefInt("numPlays", 0);
			int prevNumPlays = PixelHelper.getPrefInt("preNumPlays", 0);
			int currentNumPlays = numPlays - prevNumPlays;

			// Example: numPlays 25 and preNumPlays 15 give 10, so an ad is due and the mark moves
			// to 25. The next ad then needs numPlays 34, unless the pending flag is set.
			if ((currentNumPlays >= 9 || playOnce)) {

				PixelHelper.setPrefInt("preNumPlays", numPlays);
				PixelHelper.setPrefBoolean("showAd", !PixelAds.showChartboost());

				// Returns true once an ad is due, whether or not the interstitial was shown.
				showAd = true;
			}
		}
		return showAd;
	}
	
	public static void submitScore(){
		if(NumRow == 4){
		  // send the top player times to global leaderboards
			 long timeBest = PixelHelper.getPrefLong("playbest", Long.MAX_VALUE);
		     long lineBest = PixelHelper.getPrefLong("arcadebest", 0);
		     long relayBest = PixelHelper.getPrefLong("relaybest", 0);
		    
		     // Google Play submission needs a connected apiClient, otherwise nothing is sent;
		     // leaderboard ids come from string resources.
		     if(PixelEngineSettings.Platform == PixelEngineSettings.PlatformType.android){
		    
		     //on Google Play , send the player top score to global leaderboards
		     
		     	if(Global.apiClient != null && Global.apiClient.isConnected()){
			        if (timeBest != Long.MAX_VALUE) { 
			        Games.Leaderboards.submitScore(Global.apiClient,  ObjectRegistry.gameActivity.getString(R.string.Classic_Top),timeBest);
			        }
			        if (lineBest > 0) {
				       Games.Leaderboards.submitScore(Global.apiClient,  ObjectRegistry.gameActivity.getString(R.string.Arcade_Top),lineBest);
			        }
			        if (relayBest > 0) { 
			        Games.Leaderboards.submitScore(Global.apiClient, ObjectRegistry.gameActivity.getString(R.string.Relay_Top), relayBest);
			        
			        }
		        }
		     }else if(PixelEngineSettings.Platform == PixelEngineSettings.PlatformType.amazon){		
		        // On Amazon the GameCircle singleton is fetched here rather than read from
		        // agsClient, and the leaderboard ids are literal strings.
		        final AmazonGames ags = AmazonGamesClient.getInstance();
		        if (ags != null) {
		        	ags.setPopUpLocation(PopUpLocation.TOP_CENTER);

		        	final LeaderboardsClient lbClient = ags.getLeaderboardsClient();
		        	if (lbClient != null) {
		        		if (timeBest != Long.MAX_VALUE) lbClient.submitScore("classictop", timeBest); 
		        		if (lineBest > 0) lbClient.submitScore("arcadetop", lineBest);
		        		if (relayBest > 0) lbClient.submitScore("relaytop", relayBest);
		        	}
		        }
		     }
		}
	
}

	public static void showRateMe() {
		// 1. check number of times played to decide to ask user to rate
		
		int numPlays = PixelHelper.getPrefInt("numPlays", 0);
		int gotoMarketNum  = PixelHelper.getPrefInt("gotoMarket", 0);
		int markNumPlays = PixelHelper.getPrefInt("markNumPlays", 0);
		int markDiff = numPlays - markNumPlays;
		// Prompts at most once every 40 plays and stops once gotoMarket reaches 6. Ok adds 3 and
		// Later adds 2, so two Ok presses or three Later presses end the prompts. Example: mark 0
		// and numPlays 40 prompt and move the mark to 40, so the next chance is at 80.
		if(markDiff >= 40  && gotoMarketNum < 6){
		
		PixelHelper.setPrefInt("markNumPlays", numPlays);// Update mark number to last Number of Play
		int rateMeShown = PixelHelper.getPrefInt("rateMeShown", 0);
		rateMeShown++;
		PixelHelper.setPrefInt("rateMeShown", rateMeShown);

		// 2. Alert user to rate the app
		String title = "Support Us";
		String message = "That was a great run! Please show your support by rating this game.";
		String buttonText1 = "Ok";
		String buttonText2 = "Later";

		PixelHelper.showDialog(title, message,
						buttonText1, buttonText2, new GenericCallback() {
							@Override
							public void doCallback() {
								PixelHelper.gotoMarket(PixelEngineSettings.MarketID);
								int gotoMarketCount = PixelHelper.getPrefInt("gotoMarket", 0);
								PixelHelper.setPrefInt("gotoMarket", gotoMarketCount+3);
							}
						}, new GenericCallback() {
							@Override
							public void doCallback() {
								int gotoMarketCount = PixelHelper.getPrefInt("gotoMarket", 0);
								PixelHelper.setPrefInt("gotoMarket", gotoMarketCount+2);
							}
						});
			}
		}

	public static void checkIncentive() {
		// 1. Display Ad Page
		if (incentiveButtonClicked) {
			incentiveButtonClicked = false;
			// The offer appears only when the package at this name is absent. The early return
			// skips the install check and leaves isIncentiveSecondRun unchanged for that call.
			if (!PixelHelper.isApplicationIstalledByPackageName("com.wellelia.moneymaker")) {
				String title = "Try New Top-Rank Winter Game";
				String message = "Gold Miner Winter is one of the best Android games in Winter season 2015- 2016.";

				Bitmap bm = BitmapFactory.decodeResource(ObjectRegistry.context.getResources(), R.drawable.moneymaker);
				
				String buttonText1 = "Ok";
				String buttonText2 = "Later";
				PixelHelper.showDialog(title, message, buttonText1, buttonText2,new GenericCallback() {
									@Override
									public void doCallback() {
										
										// The nook platform uses a numeric store id; every other
										// platform uses the package name.
										if(PixelEngineSettings.Platform == PixelEngineSettings.PlatformType.nook){
											PixelHelper
										    .gotoMarket("2940147192481");
									}else{
										PixelHelper
											.gotoMarket("com.gameforkid.goldminerwinter");
									}
										// Accepting starts monitoring: the offer time and the
										// monitorInstall flag feed step 2 on later calls.
										PixelHelper.setPrefLong(
												"incentiveTime",
												System.currentTimeMillis());
										PixelHelper.setPrefBoolean(
												"monitorInstall", true);
										}
								}, null, bm);
				return;
			}
		}

		// 2. Monitor to see if application has installed and 5 minutes passed
		if (PixelHelper.getPrefBoolean("monitorInstall", false)) {
			if (PixelHelper .isApplicationIstalledByPackageName("com.gameforkid.goldminerwinter")) {
				// A missing incentiveTime defaults to the current time, giving a difference of
				// about 0.
				long diff = System.currentTimeMillis()	- PixelHelper.getPrefLong("incentiveTime",System.currentTimeMillis());
				// Five minutes is 300000 ms. Once the package has been present that long after
				// incentiveTime, bonus mode is granted and monitoring stops, so this branch runs
				// once.
				if (diff >= 5 * 60 * 1000) {
					PixelHelper.setPrefBoolean("monitorInstall", false);
					PixelHelper.setPrefBoolean("bonusmode", true);

					if (Global.menuScreen != null) {
						Global.menuScreen.removeMusicUnlock();
					}

					ObjectRegistry.analytics.trackEvent("Cross promoted: Money Maker");

					String message = "Awesome! Thanks for trying Money Maker. All Music modes are now available.";
					PixelHelper.alert(message);
				} else {
					// Before the five minutes pass, the thanks message appears only on calls after
					// the first one in this process.
					if (isIncentiveSecondRun) {
						String message = "Thanks for downloading Money Maker!\n\nAccumulate $5000 in Money Maker to earn all the Music modes.";
						PixelHelper.alert(message);
					}
				}
			} else {
				// While the package is absent, incentiveTime keeps moving to now, so the five
				// minutes count from the last call that found it missing.
				PixelHelper.setPrefLong("incentiveTime",
						System.currentTimeMillis());

			}
		}

		// Marks that a full pass has finished; nothing in this method resets it.
		isIncentiveSecondRun = true;
	}
}
