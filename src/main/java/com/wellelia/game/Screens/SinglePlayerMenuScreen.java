/*
 * Builds and runs the single-player main menu. allocate() lays out a full-screen background, a
 * title, a vertical stack of buttons and a sound toggle; which buttons appear, and where, depends
 * on the platform, saved preferences and the ad setting. Each button carries a
 * ScreenActionCallback with an integer code that doScreenAction dispatches on. activate() attaches
 * the screen to the UI layer, starts ads and the promotion dialog, and shows a changelog alert
 * when the stored version is older. The back button ends the whole process.
 */
package com.wellelia.game.Screens;

import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Paint;

import com.wellelia.game.Global;
import com.wellelia.game.MySound;
import com.wellelia.game.ScreenActionCallback;
import com.wellelia.pixelengine.Ads.PixelAds;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Callbacks.StringCallback;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Promotion.PixelPromotion;
import com.wellelia.pixelengine.Promotion.PromotionDialog;
import com.wellelia.pixelengine.Promotion.PromotionWidget;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.TouchButton;

public class SinglePlayerMenuScreen extends Screen {
	private UIObject bg;
	private UIObject title;
	private TouchButton playButton;
	private TouchButton leaderButton;
	private UIObject leaderText;
	private TouchButton rateButton;
	private UIObject rateText;
	public TouchButton adsButton;
	public UIObject adsText;
	private TouchButton soundToggle;
	/**
	 * Both sound images are fetched once in allocate so toggleSound can swap them without looking
	 * them up again.
	 */
	private DrawableImage soundOff;
	private DrawableImage soundOn;
	public TouchButton songButton;
	public UIObject songText;
	/** Promotions widget */
	private PromotionWidget promoWidget;

	/** Constructor */
	public SinglePlayerMenuScreen() {
	}

	@Override
	public void activate() {
		// The guard keeps repeated activate calls from adding the screen to the UI layer twice or
		// restarting ads.
		if (!this.isActive()) {
			// add to ui layer
			ObjectRegistry.screenManager.addToUILayer(this);

			//start the real ad
			if (PixelEngineSettings.isAdOn)
				PixelAds.startBannerAd();

			// Global.promotionDialog is only assigned by the promotion callback in allocate, so it
			// is null until promotions have loaded.
			if (Global.promotionDialog != null) {
				PromotionDialog.enableDialog();
				Global.promotionDialog.requestAd();
			}

			try {
				PackageInfo pInfo = ObjectRegistry.gameActivity.getPackageManager().getPackageInfo(ObjectRegistry.gameActivity.getPackageName(), 0);
				String version = pInfo.versionName;
				// versionName must parse as a float, e.g. "1.12" gives 1.12f. A non-numeric name
				// throws and falls into the catch below, so no alert is shown.
				float applicationVersion = Float.valueOf(version);
				float oldAppVersion = PixelHelper.getPrefFloat("version", 0);
				// The stored value defaults to 0, so the first launch always alerts. If the stored
				// value is 1.11 and the app is 1.12, the alert appears; once 1.12 is stored, later
				// activations skip it.
				if (oldAppVersion < applicationVersion) {
					// The new version is saved before the alert is shown, so each version triggers
					// the alert at most once.
					PixelHelper.setPrefFloat("version", applicationVersion);
					// TODO Add string resource &
					// a colon and new line after version
					if (PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.nook))
						PixelHelper.alert(
							"v1.12\n"
							+ "15 New Songs.\n"
							+"New game modes. Enjoy :)\n");
					else
						PixelHelper.alert(
						"v1.12\n"
						+ "Fixed minor bugs.\n\n"
						+ "v1.11\n"
						+ "3 New Songs.\n"
										+ "Tracks best score for relax mode.\n\n"
						+ "v1.10\n"
						+ "New game play mode.\n"
						+ "Music - play to make music and don't worry about the pesky white tiles.\n\n");
				}

			} catch (Exception e) {
				// A failed package lookup or version parse is only logged; the menu itself is
				// already attached and stays usable.
				e.printStackTrace();
			}

		}
	}

	@Override
	public void deactivate() {
		// Removal happens only while active, mirroring the guard in activate.
		if (this.isActive()) {
			// remove from ui layer
			ObjectRegistry.screenManager.removeFromUILayer(this);

		}
	}

	@Override
	public void doScreenAction(int action) {
		// The codes match those given to ScreenActionCallback in allocate: 1 Play, 2 Leader, 3
		// Rate, 4 No Ads, 5 sound toggle, 6 Songs+. Code 0 is not attached to any button in this
		// file.
		switch (action) {
			case 0:// Close / Back
				this.deactivate();
				break;
			case 1: {// play button


				// The menu leaves the UI layer, and Global.gameType is set to Arcade, before the
				// game screen is activated.
				this.deactivate();
				ObjectRegistry.analytics.trackEvent("Arcade");
				Global.gameType = GameScreen.GameType.Arcade;
				Global.gameScreen.activate();

				break;
			}
			case 2: {// leaderboard button
				ObjectRegistry.analytics.trackEvent("Leader");
				// The flag is set before the leaderboard request is made.
				Global.showLeaderBoard = true;
				Global.mainActivity.showLeaderboard("");
				break;
			}

			case 3: {
				ObjectRegistry.analytics.trackEvent("Rate From Menu");
				PixelHelper.gotoMarket(PixelEngineSettings.MarketID);
				// Each tap raises a stored counter. allocate shows the Rate button only while this
				// counter is below 6, so the button disappears from the next allocate after the
				// sixth tap.
				PixelHelper.setPrefInt("gotoMarket", PixelHelper.getPrefInt("gotoMarket", 0) + 1);
				break;
			}
			case 4: {//no ads

				// Only the "Okay" choice runs the purchase callback; "Later" passes null, so it
				// just closes the dialog.
				PixelHelper.showDialog("Remove Ads", "Support us and remove the \nads for only $0.99.", "Okay", "Later", new GenericCallback() {
					@Override
					public void doCallback() {
						ObjectRegistry.pixelIAP.buySKU(Global.IAP_NO_ADS);
					}
				}, null);

				break;
			}
			case 5: {//toggle sound
				toggleSound();

				break;
			}
			case 6: {//song dialog

				// The flag is set first so checkIncentive runs with it already true.
				Global.incentiveButtonClicked = true;
				Global.checkIncentive();

				break;
			}
			default:
		}
	}

	/**
	 * PixelHelper flips the setting first, and the icon is then chosen from the new isSoundOn
	 * value. soundToggle exists only after allocate, so this must not run before it.
	 */
	public void toggleSound() {
		PixelHelper.toggleSound();
		if (PixelEngineSettings.isSoundOn)
			soundToggle.setImage(soundOn);
		else
			soundToggle.setImage(soundOff);
	}

	@Override
	public void update() {
		// Adds nothing beyond the base screen update.
		super.update();

	}

	@Override
	public boolean doBackButton() {
		// Returning true reports the back press as handled, although exitGame kills the process
		// before any caller could act on it.
		exitGame();
		return true;
	}

	public void exitGame() {
		// Finish everything with the engine
		ObjectRegistry.engine.stopEngine();

		// Kill the game if everything has been done and Engine has been stopped
		if (ObjectRegistry.analytics != null)
			ObjectRegistry.analytics.onFinish();

		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void preloadTextures() {
		// sound_on and sound_off are the images allocate fetches for the toggle; new_promo is not
		// referenced elsewhere in this file.
		ObjectRegistry.libraryPrimative.allocateTexture("sound_on");
		ObjectRegistry.libraryPrimative.allocateTexture("sound_off");
		ObjectRegistry.libraryPrimative.allocateTexture("new_promo");
	}

	@Override
	public void allocate() {
		// The view origin is its center (the sound toggle is placed from negative half-view
		// offsets), so x = 0 centers every menu item horizontally.
		float cornerX = 0;

		bg = new UIObject();
		PrimativeQuad quad = new PrimativeQuad(null);
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(quad);

		bg.setImage(image);
		bg.color.setColor(1f, 1f, 1f, 1f);
		// The background is scaled per axis to fill the view exactly; for a view 480 wide and an
		// image 2 wide, the X scale is 240.
		bg.imageScale.setBaseValueX((float) ObjectRegistry.contextParameters.viewWidthInGame / image.getWidth());
		bg.imageScale.setBaseValueY((float) ObjectRegistry.contextParameters.viewHeightInGame / image.getHeight());
		add(bg);


		final String titleString = "Tap Black";
		PrimativeText titleText = new PrimativeText();
		titleText.textSize = 90;
		titleText.tf = Global.bpreplayBold;
		titleText.color = Color.rgb(0,0,0);
		titleText.setText(titleString);
		titleText.id = "Title in menu";

		titleText = ObjectRegistry.libraryPrimativeText.allocateText(titleText);
		titleText.alignment = Paint.Align.CENTER;
		image = ObjectRegistry.libraryDrawableImage.getNewImage(titleText);

		title = new UIObject();
		title.setImage(image);
		title.imageScale.setBaseValue(1.25f);
		// The title sits half of the half-height from the center, a quarter of the view height.
		title.setPosition(cornerX, ObjectRegistry.contextParameters.halfViewHeightInGame * 0.5f);

		add(title);

		playButton = new TouchButton();
		playButton.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("button"));
		playButton.setCallback(new ScreenActionCallback(this, 1));
		playButton.imageScale.setBaseValue(2f);
		// The center is placed one scaled half-height from the origin, so the button's edge
		// touches the horizontal center line.
		playButton.setPosition(cornerX, playButton.getScaledHalfHeight(), 0);
		playButton.color.setColor(.3f, .3f, .3f, 1f);
		playButton.sound = MySound.click;

		add(playButton);

		final String playString = "Play";
		PrimativeText playText = new PrimativeText();
		playText.textSize = 60;
		playText.color = Color.rgb(255,255,255);
		playText.setText(playString);
		playText = ObjectRegistry.libraryPrimativeText.allocateText(playText);
		playText.alignment = Paint.Align.CENTER;
		UIObject text = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(playText);
		text.setImage(image);
		text.imageScale.setBaseValue(1f);
		// The label is shifted by half of its scaled half-height relative to the button center,
		// and later labels reuse this offset.
		text.setPosition(playButton.position.X, playButton.position.Y - text.getScaledHalfHeight() * 0.5f);

		add(text);

		leaderButton = new TouchButton();
		leaderButton.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("button"));
		leaderButton.setCallback(new ScreenActionCallback(this, 2));
		leaderButton.imageScale.setBaseValue(2f);
		// Stack rule: the next center equals the previous Y minus the previous half-height minus
		// 1.3 times the new half-height. With half-heights of 40 and Play at 40, Leader lands at
		// 40 - 40 - 52 = -52.
		leaderButton.setPosition(cornerX, playButton.position.Y - playButton.getScaledHalfHeight() - leaderButton.getScaledHalfHeight() * 1.3f,
			   0);
		leaderButton.color.setColor(.3f, .3f, .3f, 1f);
		leaderButton.sound = MySound.click;

		final String leaderButtonString = "Leader";
		PrimativeText leaderText = new PrimativeText();
		leaderText.textSize = 60;
		leaderText.color = Color.rgb(255,255,255);
		leaderText.setText(leaderButtonString);
		leaderText = ObjectRegistry.libraryPrimativeText.allocateText(leaderText);
		leaderText.alignment = Paint.Align.CENTER;
		this.leaderText = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(leaderText);
		this.leaderText.setImage(image);
		this.leaderText.imageScale.setBaseValue(1f);
		this.leaderText.setPosition(leaderButton.position.X, leaderButton.position.Y - this.leaderText.getScaledHalfHeight() * 0.5f);

		// On nook the leader button and label are built and positioned but never added, so they
		// are not drawn.
		if (!PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.nook)) {
			add(leaderButton);
			add(this.leaderText);
		}

		rateButton = new TouchButton();
		rateButton.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("button"));
		rateButton.setCallback(new ScreenActionCallback(this, 3));
		rateButton.imageScale.setBaseValue(2f);
		// On nook, Rate moves up into the slot directly below Play that Leader would otherwise
		// use.
		if (!PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.nook)) {
			rateButton.setPosition(cornerX, leaderButton.position.Y - leaderButton.getScaledHalfHeight() - leaderButton.getScaledHalfHeight() * 1.3f,
				   0);
		} else {
			rateButton.setPosition(cornerX,
				   playButton.position.Y - playButton.getScaledHalfHeight() - playButton.getScaledHalfHeight() * 1.3f,
				   0);
		}
		rateButton.color.setColor(.3f, .3f, .3f, 1f);
		rateButton.sound = MySound.click;

		String rateString = "Rate";
		PrimativeText rateText = new PrimativeText();
		rateText.textSize = 60;
		rateText.color = Color.rgb(255,255,255);
		rateText.setText(rateString);
		rateText = ObjectRegistry.libraryPrimativeText.allocateText(rateText);
		rateText.alignment = Paint.Align.CENTER;
		this.rateText = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(rateText);
		this.rateText.setImage(image);
		this.rateText.imageScale.setBaseValue(1f);
		this.rateText.setPosition(rateButton.position.X, rateButton.position.Y - text.getScaledHalfHeight() * 0.5f);


		adsButton = new TouchButton();
		adsButton.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("button"));
		adsButton.setCallback(new ScreenActionCallback(this, 4));
		adsButton.imageScale.setBaseValue(2f);

		adsButton.color.setColor(.3f, .3f, .3f, 1f);
		adsButton.sound = MySound.click;

		String noAdsString = "No Ads";
		PrimativeText noAdsText = new PrimativeText();
		noAdsText.textSize = 60;
		noAdsText.color = Color.rgb(255,255,255);
		noAdsText.setText(noAdsString);
		noAdsText = ObjectRegistry.libraryPrimativeText.allocateText(noAdsText);
		noAdsText.alignment = Paint.Align.CENTER;
		adsText = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(noAdsText);
		adsText.setImage(image);
		adsText.imageScale.setBaseValue(1f);

		// Rate is added only while the rate-tap counter is under 6.
		if(PixelHelper.getPrefInt("gotoMarket", 0) < 6)  {
			add(rateButton);
			add(this.rateText);
		}


		// A non-null parent means Rate was added just above, so No Ads goes below it; otherwise No
		// Ads takes Rate's place below the Leader slot.
		if(rateButton.getParent() != null) {
			adsButton.setPosition(cornerX,
					rateButton.position.Y - rateButton.getScaledHalfHeight() - rateButton.getScaledHalfHeight() * 1.3f,
					0);
		}
		else {
			adsButton.setPosition(cornerX, leaderButton.position.Y - leaderButton.getScaledHalfHeight() - leaderButton.getScaledHalfHeight() * 1.3f,
				   0);
		}

		adsText.setPosition(adsButton.position.X, adsButton.position.Y - text.getScaledHalfHeight() * 0.5f);

		// No Ads is added only when ads are enabled, but its position is computed either way
		// because Songs+ copies it.
		if (PixelEngineSettings.isAdOn) {
			add(adsButton);
			add(adsText);
		}

		String songTextString = "Songs+";

		PrimativeText songT = new PrimativeText();
		songT.textSize = 60;
		songT.color = Color.rgb(255, 255, 255);
		songT.setText(songTextString);
		songT = ObjectRegistry.libraryPrimativeText.allocateText(songT);
		songT.alignment = Paint.Align.CENTER;
		songText = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(songT);
		songText.setImage(image);
		songText.imageScale.setBaseValue(1f);


		songButton = new TouchButton();
		songButton.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("button"));
		songButton.setCallback(new ScreenActionCallback(this, 6));
		songButton.imageScale.setBaseValue(2f);
		songButton.color.setColor(.3f, .3f, .3f, 1f);
		songButton.sound = MySound.click;


		// Songs+ appears only when bonus mode is off, the named package is not installed and the
		// platform is not nook. In that case the ads button and label are made fully transparent
		// rather than removed.
		if(!PixelHelper.getPrefBoolean("bonusmode", false)
				&& !PixelHelper.isApplicationIstalledByPackageName("com.wellelia.moneymaker")
				&& !PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.nook) ) {
			adsButton.color.setOpacity(0f);
			adsText.color.setOpacity(0f);

			add(songButton);
			add(songText);

			// This copies the ads button's position, so it must come after the ads positions are
			// set above.
			songButton.setPosition(adsButton.position);
			songText.setPosition(adsText.position);

			songButton.color.setOpacity(1f);
			songText.color.setOpacity(1f);
		}

		soundToggle = new TouchButton();
		soundOff = ObjectRegistry.libraryDrawableImage.getNewImage("sound_off");
		soundOn = ObjectRegistry.libraryDrawableImage.getNewImage("sound_on");
		if (PixelEngineSettings.isSoundOn)
			soundToggle.setImage(soundOn);
		else
			soundToggle.setImage(soundOff);

		soundToggle.imageScale.setBaseValue(1.2f);

		soundToggle.setCallback(new ScreenActionCallback(this, 5));
		// The toggle goes to the lower-left corner: x is the left edge plus 1.5 half-widths, and y
		// is the bottom edge plus 3 half-heights.
		soundToggle.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame + soundToggle.getScaledHalfWidth() * 1.5f,
			   -ObjectRegistry.contextParameters.halfViewHeightInGame + soundToggle.getScaledHalfHeight() * 3.0f, 0);
		add(soundToggle);


		if (PixelEngineSettings.showPromo) {
			// Create promotion widgets
			GenericCallback result = new GenericCallback() {
				@Override
				public void doCallback() {

					StringCallback incentive = new StringCallback() {
						@Override
						public void doCallback(String result) {
							PixelHelper.alert("Thanks for trying " + result + ".");
						}
					};

					// This runs only when the server request calls back. The widget is then added
					// to this screen, and Global.promotionDialog is created, which is what
					// activate checks.
					promoWidget = new PromotionWidget(PixelPromotion.promoList);

					SinglePlayerMenuScreen.this.add(promoWidget);

					Global.promotionDialog = new PromotionDialog(PixelPromotion.promoList, incentive, 50, 12f, null);
					Global.promotionDialog.requestAd();

				}
            };

			PixelPromotion.getPromoAndImagesFromServer(result);
		}
		// The background scale is recomputed through the same path used when the view size
		// changes.
		reposition();

	}

	@Override
	public void reposition() {
		// bg is null until allocate runs, so a reposition before allocation does nothing.
		if (bg != null) {
			bg.imageScale.setBaseValueX((float) ObjectRegistry.contextParameters.viewWidthInGame / bg.getImage().getWidth());
			bg.imageScale.setBaseValueY((float) ObjectRegistry.contextParameters.viewHeightInGame / bg.getImage().getHeight());
		}

	}

	/**
	 * Nothing is released here; the menu objects remain referenced by this screen.
	 */
	@Override
	public void deallocate() {

	}

	/**
	 * The menu keeps no per-session state for reset to clear.
	 */
	@Override
	public void reset() {

	}

}
