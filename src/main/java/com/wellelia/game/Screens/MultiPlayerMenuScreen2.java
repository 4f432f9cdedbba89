/*
 * Builds and runs a three-mode menu: allocate lays out a full-view background, a logo and Classic,
 * Arcade and Relax buttons with text labels placed over them. Each button's ScreenActionCallback
 * code reaches doScreenAction, which deactivates this screen, sets Global.gameType and activates
 * the shared game screen. The back button returns to Global.menuScreen instead of ending the
 * process. activate and deactivate change the UI layer only when the active state actually
 * changes.
 */
package com.wellelia.game.Screens;

import android.graphics.Color;
import android.graphics.Paint;

import com.wellelia.game.Global;
import com.wellelia.game.MySound;
import com.wellelia.game.ScreenActionCallback;
import com.wellelia.pixelengine.Ads.PixelAds;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.TouchButton;

public class MultiPlayerMenuScreen2 extends Screen {

	/**
	 * Action codes carried by the callbacks: classic 0, arcade 1, relax 4.
	 */
	private TouchButton playButton;
	private TouchButton arcadeButton;
	private TouchButton relaxButton;

	private DrawableImage soundOn, soundOff;
	private TouchButton soundToggle;

	private UIObject bg;

	private UIObject title;

	@Override
	public void activate() {
		// The guard keeps a repeated activate from adding the screen to the UI layer twice or
		// starting the banner ad again.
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
		// The three mode cases differ only in GameType; each removes this menu from the UI layer
		// before the game screen is activated.
		case 0:
			this.deactivate();
			Global.gameType = com.wellelia.game.Screens.GameScreen.GameType.Play;
			Global.gameScreen.activate();
			break;
		case 1:
			this.deactivate();
			// No sign-in or connection check is made here; action 1 runs a local Arcade game.
			Global.gameType = com.wellelia.game.Screens.GameScreen.GameType.Arcade;
			Global.gameScreen.activate();
			break;
		case 2:
			Global.showLeaderBoard = true;
			Global.mainActivity.showLeaderboard("");
			break;
		case 3:
			PixelHelper.gotoMarket(PixelEngineSettings.MarketID);
			// Adds one to the persisted gotoMarket count after each market visit.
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
		// Deactivating first takes this screen out of the UI layer before the main menu is
		// activated.
		this.deactivate();
		Global.menuScreen.activate();

		return true;
	}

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
	}

	@Override
	public void allocate() {
		bg = new UIObject();
		DrawableImage im = ObjectRegistry.libraryDrawableImage
				.getNewImage(new PrimativeQuad(null));
		bg.setImage(im);
		bg.color.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		// Scales the quad so it spans the view: view size divided by image size, per axis.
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
		title.setPosition(0, ObjectRegistry.contextParameters.halfViewHeightInGame * .5f);
		add(title);

		playButton = new TouchButton();
		playButton.setImage(ObjectRegistry.libraryDrawableImage
				.getNewImage("button"));
		playButton.setCallback(new ScreenActionCallback(this, 0));
		playButton.imageScale.setBaseValue(2.0f);
		// Buttons stack downward: the first sits at 1.3 half-heights, and each next one is 2.3
		// half-heights lower. With a half-height of 40: classic 52, arcade -40, relax -132.
		playButton.setPosition(0, playButton.getScaledHalfHeight() * 1.3f, 0f);
		playButton.color.setColor(.3f, .3f, .3f, 1.0f);
		playButton.sound = MySound.click;
		add(playButton);

		PrimativeText text = new PrimativeText();
		text.textSize = 60;
		text.color = Color.rgb(255, 255, 255);
		text.setText("Classic");
		text = ObjectRegistry.libraryPrimativeText.allocateText(text);
		text.alignment = Paint.Align.CENTER;
		UIObject p = new UIObject();
		im = ObjectRegistry.libraryDrawableImage.getNewImage(text);
		p.setImage(im);
		p.imageScale.setBaseValue(1f);
		// Each label is centred on its button's X and lowered by half of its own half-height.
		p.setPosition(playButton.position.X, playButton.position.Y
				- (p.getScaledHalfHeight() * .5f));

		add(p);

		arcadeButton = new TouchButton();
		arcadeButton.setImage(ObjectRegistry.libraryDrawableImage
				.getNewImage("button"));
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
	}

	@Override
	public void reposition() {
		// Does nothing before allocate has created bg; otherwise rescales it to the current view
		// size.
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
