/*
 * Builds and runs a menu screen: allocate lays out a full-view background, a logo, a vertical
 * stack of buttons with separate text labels drawn over them, a sound toggle in the lower left
 * and, when enabled, a promotion widget fetched from a server. Each button holds a
 * ScreenActionCallback with an integer code. doScreenAction dispatches on that code to start a
 * local mode, start a multiplayer quick game or sign in, open the leaderboard, open the market, or
 * toggle sound. allocate must run before toggleSound or reposition have anything to act on, since
 * it creates the toggle, its two images and the background.
 */
package com.wellelia.game.Screens;

import android.graphics.Color;
import android.graphics.Paint;

import com.wellelia.game.Global;
import com.wellelia.game.MainActivity;
import com.wellelia.game.MySound;
import com.wellelia.game.ScreenActionCallback;
import com.wellelia.pixelengine.Ads.PixelAds;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Promotion.PixelPromotion;
import com.wellelia.pixelengine.Promotion.PromotionWidget;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.TouchButton;
import com.wellelia.tapblack.R;

public class MultiPlayerMenuScreen extends Screen {

	/**
	 * Action codes carried by the callbacks and handled in doScreenAction: play 0, arcade 1,
	 * leader 2, rate 3, relax 4; the sound toggle uses 5.
	 */
	private TouchButton playButton;
	private TouchButton relaxButton;
	private TouchButton rateButton;
	public TouchButton leaderButton;
	private TouchButton arcadeButton;

	private PromotionWidget promoWidget;

	/**
	 * Both images are fetched once in allocate and swapped onto soundToggle to match
	 * PixelEngineSettings.isSoundOn.
	 */
	private DrawableImage soundOn, soundOff;
	private TouchButton soundToggle;

	private UIObject bg;
	private UIObject title;

	@Override
	public void activate() {
		// The isActive guard makes a repeated activate do nothing, so the screen is not added to
		// the UI layer twice and the banner ad starts only on the change to active.
		if (!isActive()) {
			ObjectRegistry.screenManager.addToUILayer(this);
			if (PixelEngineSettings.isAdOn) {
				PixelAds.startBannerAd();
			}
		}
	}

	@Override
	public void deactivate() {
		if (isActive()) {
			ObjectRegistry.screenManager.removeFromUILayer(this);

		}
	}

	@Override
	public void doScreenAction(int action) {
		switch (action) {
		// Actions 0 and 4 share one path: leave this menu, set Global.gameType, then activate the
		// shared game screen; only the GameType value differs.
		case 0:
			this.deactivate();
			Global.gameType = com.wellelia.game.Screens.GameScreen.GameType.Play;
			Global.gameScreen.activate();
			break;
		case 1:
			if (Global.apiClient.isConnected()) {
				// The multiplayer game screen is activated before the quick game message is sent.
				// Both players race on 4 columns, so one seed builds the same board on both.
				this.deactivate();
				Global.multiPlayerGameScreen.activate();
				Global.gameType = com.wellelia.game.Screens.GameScreen.GameType.MultiPlayer;
				Global.NumRow = 4;
				MainActivity.startQuickGame.sendEmptyMessage(0);
			} else {
				// Without a connected client only the sign-in message is posted, and this screen
				// is not deactivated.
				MainActivity.googleSignin.sendEmptyMessage(0);
			}
			break;

		case 2:
			// The flag is set before the leaderboard call is made.
			Global.showLeaderBoard = true;
			Global.mainActivity.showLeaderboard("");
			break;
		case 3:
			PixelHelper.gotoMarket(PixelEngineSettings.MarketID);
			// Each market visit adds one to the persisted gotoMarket count; allocate leaves the
			// rate button out once that count reaches 6.
			PixelHelper.setPrefInt("gotoMarket",
					PixelHelper.getPrefInt("gotoMarket", 0) + 1);

			break;
		case 4:
			this.deactivate();
			Global.gameType = com.wellelia.game.Screens.GameScreen.GameType.Relax;
			Global.gameScreen.activate();
			break;
		case 5:
			toggleSound();
			break;
		}
	}

	/**
	 * Reads isSoundOn after PixelHelper.toggleSound has flipped it, so the icon shows the new
	 * state; soundToggle is null until allocate has run.
	 */
	public void toggleSound() {
		PixelHelper.toggleSound();
		if (PixelEngineSettings.isSoundOn) {
			soundToggle.setImage(soundOn);
		} else {
			soundToggle.setImage(soundOff);
		}
	}

	@Override
	public void update() {

		super.update();
	}

	@Override
	public boolean doBackButton() {

		// The back press ends the whole process instead of moving to another screen.
		exitGame();

		return true;
	}

	/**
	 * Stops the engine and, when analytics is present, lets it finish before the process is
	 * killed; nothing after killProcess can be relied on to run.
	 */
	public void exitGame() {
		ObjectRegistry.engine.stopEngine();
		if (ObjectRegistry.analytics != null)
			ObjectRegistry.analytics.onFinish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void preloadTextures() {
		ObjectRegistry.libraryPrimative.allocateTexture("sound_on");
		ObjectRegistry.libraryPrimative.allocateTexture("sound_off");
		ObjectRegistry.libraryPrimative.allocateTexture("new_promo");
        ObjectRegistry.libraryPrimative.allocateTexture("play_text", R.array.d256x128);
        ObjectRegistry.libraryPrimative.allocateTexture("help_text", R.array.d256x128);
        ObjectRegistry.libraryPrimative.allocateTexture("back_text", R.array.d128x128);
        ObjectRegistry.libraryPrimative.allocateTexture("more_text", R.array.d256x128);
        ObjectRegistry.libraryPrimative.allocateTexture("button_image", R.array.d256x128);
        ObjectRegistry.libraryPrimative.allocateTexture("button_image_down", R.array.d256x128);
	}

	@Override
	public void allocate() {
		bg = new UIObject();
		DrawableImage im = ObjectRegistry.libraryDrawableImage
				.getNewImage(new PrimativeQuad(null));
		bg.setImage(im);
		bg.color.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		// Stretches the quad to fill the view, per axis scale = view size / image size; for
		// example a 480-wide view over a 32-wide image gives an X scale of 15.
		bg.imageScale.setBaseValueX((float) ObjectRegistry.contextParameters.viewWidthInGame
				/ im.getWidth());
		bg.imageScale.setBaseValueY((float) ObjectRegistry.contextParameters.viewHeightInGame
				/ im.getHeight());
		add(bg);

		title = new UIObject();
		im = ObjectRegistry.libraryDrawableImage
				.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("logo"));
		title.setImage(im);
		title.imageScale.setBaseValue(1.25f);
		// halfViewHeightInGame * 0.5 puts the logo a quarter of the view height above the centre.
		title.setPosition(0, ObjectRegistry.contextParameters.halfViewHeightInGame * .5f);
		add(title);

		playButton = new TouchButton();
		playButton.setImage(ObjectRegistry.libraryDrawableImage
				.getNewImage("button"));
		playButton.setCallback(new ScreenActionCallback(this, 0));
		playButton.imageScale.setBaseValue(2.0f);
		// The first button sits 1.3 half-heights above the origin; each later one is at previous Y
		// minus previous half-height minus 1.3 of its own half-height, so centres step down by 2.3
		// half-heights. With a half-height of 50: play 65, arcade -50, relax -165, leader -280,
		// rate -395.
		playButton.setPosition(0, playButton.getScaledHalfHeight() * 1.3f, 0f);
		playButton.color.setColor(.3f, .3f, .3f, 1.0f);
		playButton.sound = MySound.click;
		add(playButton);

		PrimativeText text = new PrimativeText();
		text.textSize = 60;
		text.color = Color.rgb(255, 255, 255);
		text.setText("Play");
		text = ObjectRegistry.libraryPrimativeText.allocateText(text);
		text.alignment = Paint.Align.CENTER;
		UIObject p = new UIObject();
		im = ObjectRegistry.libraryDrawableImage.getNewImage(text);
		p.setImage(im);
		p.imageScale.setBaseValue(1f);
		// Each label is a separate object centred on its button's X and lowered by half of its own
		// half-height.
		p.setPosition(playButton.position.X, playButton.position.Y
				- (p.getScaledHalfHeight() * .5f));

		add(p);

		arcadeButton = new TouchButton();
		arcadeButton.setImage(ObjectRegistry.libraryDrawableImage
				.getNewImage("button"));
		// Action 1 takes the multiplayer quick game or sign-in path in doScreenAction, not a local
		// game.
		arcadeButton.setCallback(new ScreenActionCallback(this, 1));
		arcadeButton.imageScale.setBaseValue(2.0f);
		arcadeButton.setPosition(0, playButton.position.Y
				- playButton.getScaledHalfHeight()
				- (arcadeButton.getScaledHalfHeight() * 1.3f), 0f);
		arcadeButton.color.setColor(.3f, .3f, .3f, 1.0f);
		arcadeButton.sound = MySound.click;
		add(arcadeButton);

		text = new PrimativeText();
		text.textSize = 60;
		text.color = Color.rgb(255, 255, 255);
		text.setText("Arcade");
		text = ObjectRegistry.libraryPrimativeText.allocateText(text);
		text.alignment = Paint.Align.CENTER;
		UIObject ac = new UIObject();
		im = ObjectRegistry.libraryDrawableImage.getNewImage(text);
		ac.setImage(im);
		ac.imageScale.setBaseValue(1f);
		ac.setPosition(arcadeButton.position.X, arcadeButton.position.Y - (ac.getScaledHalfHeight() * .5f));
		add(ac);
		
		relaxButton = new TouchButton();
		relaxButton.setImage(ObjectRegistry.libraryDrawableImage
				.getNewImage("button"));
		relaxButton.setCallback(new ScreenActionCallback(this, 4));
		relaxButton.imageScale.setBaseValue(2.0f);
		// Both terms use arcadeButton's half-height; every button has the same image and 2.0
		// scale, so this gives the same 2.3 half-height step.
		relaxButton.setPosition(0, arcadeButton.position.Y
				- arcadeButton.getScaledHalfHeight()
				- (arcadeButton.getScaledHalfHeight() * 1.3f), 0f);
		relaxButton.color.setColor(.3f, .3f, .3f, 1.0f);
		relaxButton.sound = MySound.click;
		add(relaxButton);

		text = new PrimativeText();
		text.textSize = 60;
		text.color = Color.rgb(255, 255, 255);
		text.setText("Relax");
		text = ObjectRegistry.libraryPrimativeText.allocateText(text);
		text.alignment = Paint.Align.CENTER;
		UIObject re = new UIObject();
		im = ObjectRegistry.libraryDrawableImage.getNewImage(text);
		re.setImage(im);
		re.imageScale.setBaseValue(1f);
		re.setPosition(relaxButton.position.X, relaxButton.position.Y - (re.getScaledHalfHeight() * .5f));
		add(re);

		// leaderButton is built and positioned on every platform, but it and its label are added
		// only off nook.
		leaderButton = new TouchButton();
		leaderButton.setImage(ObjectRegistry.libraryDrawableImage
				.getNewImage("button"));
		leaderButton.setCallback(new ScreenActionCallback(this, 2));
		leaderButton.imageScale.setBaseValue(2.0f);
		leaderButton.setPosition(0, relaxButton.position.Y
				- relaxButton.getScaledHalfHeight()
				- (relaxButton.getScaledHalfHeight() * 1.3f), 0f);
		leaderButton.color.setColor(.3f, .3f, .3f, 1.0f);
		leaderButton.sound = MySound.click;
		
		text = new PrimativeText();
		text.textSize = 60;
		text.color = Color.rgb(255, 255, 255);
		text.setText("Leader");
		text = ObjectRegistry.libraryPrimativeText.allocateText(text);
		text.alignment = Paint.Align.CENTER;
		UIObject le = new UIObject();
		im = ObjectRegistry.libraryDrawableImage.getNewImage(text);
		le.setImage(im);
		le.imageScale.setBaseValue(1f);
		le.setPosition(leaderButton.position.X, leaderButton.position.Y - (le.getScaledHalfHeight() * .5f));
		//Dont show leaderboard on Nook
		if (!PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.nook)) {
			add(leaderButton);
			add(le);
		}
		rateButton = new TouchButton();
		rateButton.setImage(ObjectRegistry.libraryDrawableImage
				.getNewImage("button"));
		rateButton.setCallback(new ScreenActionCallback(this, 3));
		rateButton.imageScale.setBaseValue(2.0f);
		// Off nook the rate button goes below the leader button; on nook, where the leader button
		// is not added, it takes that slot below relax.
		if (!PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.nook))
			rateButton.setPosition(0, leaderButton.position.Y - leaderButton.getScaledHalfHeight() - (leaderButton.getScaledHalfHeight() * 1.3f), 0f);
		else
			rateButton.setPosition(0, relaxButton.position.Y - relaxButton.getScaledHalfHeight() - (relaxButton.getScaledHalfHeight() * 1.3f), 0f);
		rateButton.color.setColor(.3f, .3f, .3f, 1.0f);
		rateButton.sound = MySound.click;
		
		text = new PrimativeText();
		text.textSize = 60;
		text.color = Color.rgb(255, 255, 255);
		text.setText("Rate");
		text = ObjectRegistry.libraryPrimativeText.allocateText(text);
		text.alignment = Paint.Align.CENTER;
		p = new UIObject();
		im = ObjectRegistry.libraryDrawableImage.getNewImage(text);
		p.setImage(im);
		p.imageScale.setBaseValue(1f);
		p.setPosition(rateButton.position.X, rateButton.position.Y
				- (p.getScaledHalfHeight() * .5f));
		// && binds tighter than ||, so the platform test reads: not nook, or nook with a non-empty
		// MarketID. The stored tap count must also be below 6: at 5 the button is shown, one more
		// tap makes it 6, and the next allocate leaves the button and its label out.
		if (PixelHelper.getPrefInt("gotoMarket", 0) < 6
				&& (PixelEngineSettings.Platform != PixelEngineSettings.PlatformType.nook || PixelEngineSettings.Platform == PixelEngineSettings.PlatformType.nook
						&& !PixelEngineSettings.MarketID.isEmpty())) {
			add(rateButton);
			add(p);
		}

		soundToggle = new TouchButton();
		this.soundOff = ObjectRegistry.libraryDrawableImage
				.getNewImage("sound_off");
		this.soundOn = ObjectRegistry.libraryDrawableImage
				.getNewImage("sound_on");
		if (PixelEngineSettings.isSoundOn) {
			soundToggle.setImage(soundOn);
		} else {
			soundToggle.setImage(soundOff);
		}
		soundToggle.imageScale.setBaseValue(.8f);
		soundToggle.setCallback(new ScreenActionCallback(this, 5));
		// Anchors the toggle near the lower-left corner: with halfViewWidth 240 and a scaled
		// half-width of 20, x = -240 + 30 = -210, leaving half its width as margin.
		soundToggle
				.setPosition(
						-ObjectRegistry.contextParameters.halfViewWidthInGame
								+ soundToggle.getScaledHalfWidth() * 1.5f,
						-ObjectRegistry.contextParameters.halfViewHeightInGame
								+ soundToggle.getScaledHalfHeight() * 3.5f, 0);
		this.add(soundToggle);

		if (PixelEngineSettings.showPromo) {
			// promoWidget is created and added only inside this callback, from
			// PixelPromotion.promoList as it is when the callback fires; until then the field
			// stays null.
			GenericCallback result = new GenericCallback() {

				@Override
				public void doCallback() {
					promoWidget = new PromotionWidget(
							PixelPromotion.promoList);
					add(promoWidget);

				}
			};
			PixelPromotion.getPromoAndImagesFromServer(result);
		}

	}

	@Override
	public void reposition() {
		// bg is null until allocate runs, so an earlier reposition does nothing; otherwise the
		// background is rescaled to the current view with the same ratio used in allocate.
		if (bg != null) {
			bg.imageScale.setBaseValueX((float) ObjectRegistry.contextParameters.viewWidthInGame
					/ bg.getImage().getWidth());
			bg.imageScale.setBaseValueY((float) ObjectRegistry.contextParameters.viewHeightInGame
					/ bg.getImage().getHeight());
		}

	}

	@Override
	public void deallocate() {

	}

	@Override
	public void reset() {

	}

}
