/*
 * Builds and runs a game-mode selection menu with five mode buttons in a column, a "+" button
 * beside each, and a back button. allocate creates every element once, and reposition refits only
 * the pieces tied to the view edges. activate adds the screen to the UI layer and sets each plus
 * button's opacity from stored bests. Each button carries a ScreenActionCallback with an action
 * number that doScreenAction switches on. For the classic, arcade and relay plus buttons, that
 * opacity is the lock state that a tap reads back, so activate must have run first. Starting a
 * mode writes the row count and game type into Global and activates the shared game screen.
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
import com.wellelia.pixelengine.Promotion.PromotionDialog;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.TouchButton;
import com.wellelia.tapblack.R;

public class SinglePlayerMenuScreen2 extends Screen{


	public TouchButton backButton;
	private UIObject bg;
	private UIObject title;
	
	private TouchButton classicButton;
	private TouchButton arcadeButton;
	private TouchButton relayButton;
	public TouchButton relaxButton;
	public TouchButton musicButton;
	
	/**
	 * For classicPlus, arcadePlus and relayPlus, opacity 1.0 means unlocked and 0.5 means locked.
	 * activate writes the value and doScreenAction reads it back through color.color[3], so it is
	 * the only place that lock state is kept.
	 */
	private TouchButton classicPlus;
	private TouchButton arcadePlus;
	private TouchButton relayPlus;
	public TouchButton relaxPlus;
	public TouchButton musicPlus;
	
	@Override
	public void reset() {
		
	}

	@Override
	public void activate() {
		// The guard stops a repeated activate from adding the screen to the UI layer a second time
		// and starting the banner ad again.
		if (!isActive())
		{
			PromotionDialog.enableDialog();
			ObjectRegistry.screenManager.addToUILayer(this);
			if (PixelEngineSettings.isAdOn)
				PixelAds.startBannerAd();
			
			// Plus buttons are shown dimmed until their unlock condition is met
			long timeBest = PixelHelper.getPrefLong("playbest", Long.MAX_VALUE);
			long arcadeBest = PixelHelper.getPrefLong("arcadebest", 0);
			long relayBest = PixelHelper.getPrefLong("relaybest", 0);
			// Classic is a time where lower is better, and a missing preference defaults to
			// Long.MAX_VALUE, which stays locked. The nook platform type gets the looser limit: a
			// best of 8000 unlocks there but stays locked elsewhere, and 6500 unlocks on both.
			if (PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.nook)) {
				classicPlus.color.setOpacity(timeBest < 9000 ? 1.0f : 0.5f);
			}
			else
				classicPlus.color.setOpacity(timeBest < 7000 ? 1.0f : 0.5f);
			// Arcade and relay bests count upward and default to 0, so they start locked. The
			// comparisons are inclusive, so a best of exactly 200 (or 300 for relay) already
			// unlocks.
			arcadePlus.color.setOpacity(arcadeBest >= 200 ? 1.0f : 0.5f);
			relayPlus.color.setOpacity(relayBest >= 300 ? 1.0f : 0.5f);
			// Music plus follows the bonusmode preference instead of a score. relaxPlus gets no
			// opacity here and no lock check in doScreenAction.
			musicPlus.color.setOpacity(!PixelHelper.getPrefBoolean("bonusmode", false) ? 0.5f : 1.0f);
		}
	}
	
	@Override
	public void deactivate() {
		// The guard keeps a second deactivate from asking the screen manager to remove a screen
		// that is no longer on the UI layer.
		if (isActive())
			ObjectRegistry.screenManager.removeFromUILayer(this);
	}

	@Override
	public void doScreenAction(int actionType)
	{
		// Action numbers match the callbacks set in allocate: 0–3 and 9 are the main mode buttons,
		// 4 is back, and 5–8 and 10 are the plus buttons for classic, arcade, relay, relax and
		// music.
		switch(actionType)
		{
			case 0:
				deactivate();
				// Main modes run with 4 rows. Each plus variant keeps its main mode's game type
				// but sets 5 rows.
				Global.NumRow = 4;
				ObjectRegistry.analytics.trackEvent("Play");
				deactivate();
				Global.gameType = GameScreen.GameType.Play;
				Global.gameScreen.activate();
				break;
			case 1:
				deactivate();
				Global.NumRow = 4;
				ObjectRegistry.analytics.trackEvent("Arcade");
				Global.gameType = GameScreen.GameType.Arcade;
				Global.gameScreen.activate();
				break;
			case 2:
				deactivate();
				Global.NumRow = 4;
				ObjectRegistry.analytics.trackEvent("Relay");
				Global.gameType = GameScreen.GameType.Relay;
				Global.gameScreen.activate();
				break;
			case 3:
				deactivate();
				Global.NumRow = 4;
				ObjectRegistry.analytics.trackEvent("Relax");
				Global.gameType = GameScreen.GameType.Relax;
				Global.gameScreen.activate();
				break;
			case 4:
				doBackButton();
				break;				
			case 5:
				// Reads the alpha set in activate. Any value other than exactly 1.0, such as 0.5,
				// shows the unlock hint, and the return keeps this screen active without starting
				// a game.
				if (classicPlus.color.color[3] != 1.0f)
				{
					// The hint's threshold mirrors the platform split in activate, 9000 for the
					// nook platform type and 7000 elsewhere.
					if (PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.nook)) 
						PixelHelper.toast("Achieve a classic time of less than 9\" to unlock", 200);
					else
						PixelHelper.toast("Achieve a classic time of less than 7\" to unlock", 200);
					return;
				}
				deactivate();
				Global.NumRow = 5;
				ObjectRegistry.analytics.trackEvent("PlayPlus");
				deactivate();
				Global.gameType = GameScreen.GameType.Play;
				Global.gameScreen.activate();
				break;
			case 6:
				// This uses the same alpha check as case 5, and the hint restates the 200
				// threshold from activate.
				if (arcadePlus.color.color[3] != 1.0f)
				{
					PixelHelper.toast("Score 200 tiles on arcade to unlock", 200);
					return;
				}
				deactivate();
				Global.NumRow = 5;
				ObjectRegistry.analytics.trackEvent("ArcadePlus");
				Global.gameType = GameScreen.GameType.Arcade;
				Global.gameScreen.activate();
				break;
			case 7:
				// This uses the same alpha check, and the hint restates the 300 threshold from
				// activate.
				if (relayPlus.color.color[3] != 1.0f)
				{
					PixelHelper.toast("Score 300 tiles on relay to unlock", 200);
					return;
				}
				deactivate();
				Global.NumRow = 5;
				ObjectRegistry.analytics.trackEvent("RelayPlus");
				Global.gameType = GameScreen.GameType.Relay;
				Global.gameScreen.activate();
				break;
			// Relax plus has no lock check, so a tap always leaves for the game with 5 rows.
			case 8:
				deactivate();
				Global.NumRow = 5;
				ObjectRegistry.analytics.trackEvent("RelaxPlus");
				Global.gameType = GameScreen.GameType.Relax;
				Global.gameScreen.activate();
				break;
			case 9:
				deactivate();
				Global.NumRow = 4;
				ObjectRegistry.analytics.trackEvent("Music");
				Global.gameType = GameScreen.GameType.Music;
				Global.gameScreen.activate();
				break;
			case 10:
				// Reads the preference directly rather than musicPlus's alpha. When bonus mode is
				// off, it flags the incentive click, hands over to Global.checkIncentive and stays
				// on this screen.
				if (!PixelHelper.getPrefBoolean("bonusmode", false))
				{
					Global.incentiveButtonClicked = true;
					Global.checkIncentive();
					return;
				}
				deactivate();
				Global.NumRow = 5;
				ObjectRegistry.analytics.trackEvent("Music");
				Global.gameType = GameScreen.GameType.Music;
				Global.gameScreen.activate();
				break;
		}
	}
	
	/**
	 * No per-frame behaviour of its own; it defers entirely to Screen.update.
	 */
	@Override
	public void update()
	{
		super.update();
	}
	
	@Override
	public boolean doBackButton()
	{
		// Removes this screen from the UI layer, activates the menu screen, and returns true once
		// that switch is done.
		deactivate();
		Global.menuScreen.activate();
		return true;
	}

	@Override
	public void preloadTextures()
	{

		// Allocates textures by name through the primitive library. The text and button textures
		// also pass a resource array argument, while the sound and promo ones use the one-argument
		// form.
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
	public void allocate()
	{		
		DrawableImage image;
		
		
		bg = new UIObject();
		// The background is a plain quad stretched to fill the view. Each axis scale is view size
		// divided by image size, so a 720-wide view over a 360-wide image gives an X scale of 2.
		image = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
		bg.setImage(image);
		bg.color.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		bg.imageScale.setBaseValueX((float) ObjectRegistry.contextParameters.viewWidthInGame / image.getWidth());
		bg.imageScale.setBaseValueY((float) ObjectRegistry.contextParameters.viewHeightInGame / image.getHeight());
		add(bg);
		
		PrimativeText pt = new PrimativeText();
		pt.textSize = 50;
		pt.tf = Global.font;
		pt.color = Color.rgb(0, 0, 0);
		pt.setText("Game Modes");
		// allocateText returns the text object used from here on, so pt is reassigned before the
		// alignment is set and the image is built from it.
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		pt.alignment = Paint.Align.CENTER;
		image = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
		title = new UIObject();
		title.setImage(image);
		title.imageScale.setBaseValue(1.25f);	
		// Places the title near the top edge, at half the view height minus 1.75 scaled
		// half-heights. Its top therefore sits 0.75 of a half-height below the view's top.
		title.setPosition(0.0f, ObjectRegistry.contextParameters.halfViewHeightInGame - ((title.getScaledHalfHeight() * 1.75f)));
		add(title);		
		
		classicButton = new TouchButton();
		classicButton.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("button"));
		classicButton.setCallback(new ScreenActionCallback(this, 0));
		classicButton.imageScale.setBaseValue(2.0f);		
		// The column starts three scaled half-heights above centre, so with half-height h, classic
		// sits at 3h.
		classicButton.setPosition(0.0f, classicButton.getScaledHalfHeight() * 3.0f, 0.0f);
		classicButton.color.setColor(0.3f, 0.3f, 0.3f, 1.0f);
		classicButton.sound = MySound.click;
		add(classicButton);
		
		pt = new PrimativeText();
		pt.textSize = 60;
		pt.color = Color.rgb(255, 255, 255);
		pt.setText("Classic");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		pt.alignment = Paint.Align.CENTER;
		UIObject lbl = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
		lbl.setImage(image);
		lbl.imageScale.setBaseValue(1f);		
		// Each label is centred on its button's X and dropped by half of its own scaled
		// half-height.
		lbl.setPosition(classicButton.position.X, classicButton.position.Y - lbl.getScaledHalfHeight() * .5f);
		add(lbl);
		
		arcadeButton = new TouchButton();		
		arcadeButton.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("button"));
		arcadeButton.setCallback(new ScreenActionCallback(this, 1));
		arcadeButton.imageScale.setBaseValue(2.0f);		
		// Each next button sits below the previous centre by that button's half-height plus 1.3 of
		// its own. All share the "button" image at scale 2, so with half-height h: arcade is at 3h
		// − 2.3h = 0.7h, relay at −1.6h, relax at −3.9h and music at −6.2h.
		arcadeButton.setPosition(0.0f, classicButton.position.Y - classicButton.getScaledHalfHeight() - arcadeButton.getScaledHalfHeight() * 1.3f, 0.0f);
		arcadeButton.color.setColor(0.3f, 0.3f, 0.3f, 1.0f);
		arcadeButton.sound = MySound.click;
		add(arcadeButton);
		
		pt = new PrimativeText();
		pt.textSize = 60;
		pt.color = Color.rgb(255, 255, 255);
		pt.setText("Arcade");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		pt.alignment = Paint.Align.CENTER;
		lbl = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
		lbl.setImage(image);
		lbl.imageScale.setBaseValue(1f);		
		lbl.setPosition(arcadeButton.position.X, arcadeButton.position.Y - lbl.getScaledHalfHeight() * .5f);
		add(lbl);
		
		relayButton = new TouchButton();		
		relayButton.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("button"));
		relayButton.setCallback(new ScreenActionCallback(this, 2));
		relayButton.imageScale.setBaseValue(2.0f);		
		relayButton.setPosition(0.0f, arcadeButton.position.Y - arcadeButton.getScaledHalfHeight() - arcadeButton.getScaledHalfHeight() * 1.3f, 0.0f);
		relayButton.color.setColor(0.3f, 0.3f, 0.3f, 1.0f);
		relayButton.sound = MySound.click;
		add(relayButton);
		
		pt = new PrimativeText();
		pt.textSize = 60;
		pt.color = Color.rgb(255, 255, 255);
		pt.setText("Relay");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		pt.alignment = Paint.Align.CENTER;
		lbl = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
		lbl.setImage(image);
		lbl.imageScale.setBaseValue(1.0f);		
		lbl.setPosition(relayButton.position.X, relayButton.position.Y - lbl.getScaledHalfHeight() * .5f);
		add(lbl);
		
		relaxButton = new TouchButton();		
		relaxButton.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("button"));
		relaxButton.setCallback(new ScreenActionCallback(this, 3));
		relaxButton.imageScale.setBaseValue(2.0f);		
		relaxButton.setPosition(0.0f, relayButton.position.Y - relayButton.getScaledHalfHeight() - relayButton.getScaledHalfHeight() * 1.3f, 0.0f);
		relaxButton.color.setColor(0.3f, 0.3f, 0.3f, 1.0f);
		relaxButton.sound = MySound.click;
		add(relaxButton);
		
		pt = new PrimativeText();
		pt.textSize = 60;
		pt.color = Color.rgb(255, 255, 255);
		pt.setText("Relax");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		pt.alignment = Paint.Align.CENTER;
		lbl = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
		lbl.setImage(image);
		lbl.imageScale.setBaseValue(1.0f);		
		lbl.setPosition(relaxButton.position.X, relaxButton.position.Y - lbl.getScaledHalfHeight() * .5f);
		add(lbl);
		
		musicButton = new TouchButton();		
		musicButton.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("button"));
		// The music button uses action 9, because 4 is taken by back and 5–8 by the plus buttons.
		musicButton.setCallback(new ScreenActionCallback(this, 9));
		musicButton.imageScale.setBaseValue(2.0f);		
		musicButton.setPosition(0.0f, relaxButton.position.Y - relaxButton.getScaledHalfHeight() - relaxButton.getScaledHalfHeight() * 1.3f, 0.0f);
		musicButton.color.setColor(0.3f, 0.3f, 0.3f, 1.0f);
		musicButton.sound = MySound.click;
		add(musicButton);
		
		pt = new PrimativeText();
		pt.textSize = 60;
		pt.color = Color.rgb(255, 255, 255);
		pt.setText("Music");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		pt.alignment = Paint.Align.CENTER;
		lbl = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
		lbl.setImage(image);
		lbl.imageScale.setBaseValue(1.0f);		
		lbl.setPosition(musicButton.position.X, musicButton.position.Y - lbl.getScaledHalfHeight() * .5f);
		add(lbl);

		backButton = new TouchButton();
		backButton.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("backbutton"));
		backButton.setCallback(new ScreenActionCallback(this, 4));
		backButton.imageScale.setBaseValue(1.5f);		
		// Puts the back button in the top-left corner, inset by half its own scaled width and
		// height from the edges.
		backButton.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame + backButton.getScaledHalfWidth() * 1.5f, ObjectRegistry.contextParameters.halfViewHeightInGame - backButton.getScaledHalfHeight() * 1.5f);
		backButton.sound = MySound.click;
		add(backButton);
	
		
		classicPlus = new TouchButton();
		classicPlus.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("buttonplus"));
		classicPlus.setCallback(new ScreenActionCallback(this, 5));
		classicPlus.imageScale.setBaseValue(2.0f);		
		// Plus buttons sit to the right of the column: the main button's scaled half-width plus
		// 1.25 of the plus button's, at the same Y as the main button. The later plus buttons
		// reuse classicButton and classicPlus widths, which match because they share images and
		// scales.
		classicPlus.setPosition(classicButton.getScaledHalfWidth() + classicPlus.getScaledHalfWidth() * 1.25f, 
				classicButton.position.Y, 0);
		classicPlus.sound = MySound.click;
		add(classicPlus);
		
		pt = new PrimativeText();
		// The "+" text is allocated once here. Each plus label below builds a new image from this
		// same pt.
		pt.textSize = 80;
		pt.tf = Global.bpreplayBold;
		pt.color = Color.rgb(255, 255, 255);
		pt.setText("+");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		pt.alignment = Paint.Align.CENTER;
		lbl = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
		lbl.setImage(image);
		lbl.imageScale.setBaseValue(1f);		
		// The "+" label drops by only a quarter of its half-height, unlike the mode labels' half.
		lbl.setPosition(classicPlus.position.X, classicPlus.position.Y - lbl.getScaledHalfHeight() * .25f);
		add(lbl);
		
		arcadePlus = new TouchButton();
		arcadePlus.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("buttonplus"));
		arcadePlus.setCallback(new ScreenActionCallback(this, 6));
		arcadePlus.imageScale.setBaseValue(2.0f);		
		arcadePlus.setPosition(classicButton.getScaledHalfWidth() + classicPlus.getScaledHalfWidth() * 1.25f, 
				arcadeButton.position.Y, 0);
		arcadePlus.sound = MySound.click;
		add(arcadePlus);
		
		lbl = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
		lbl.setImage(image);
		lbl.imageScale.setBaseValue(1f);		
		lbl.setPosition(arcadePlus.position.X, arcadePlus.position.Y - lbl.getScaledHalfHeight() * .25f);
		add(lbl);
		
		relayPlus = new TouchButton();
		relayPlus.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("buttonplus"));
		relayPlus.setCallback(new ScreenActionCallback(this, 7));
		relayPlus.imageScale.setBaseValue(2.0f);		
		relayPlus.setPosition(classicButton.getScaledHalfWidth() + classicPlus.getScaledHalfWidth() * 1.25f, 
				relayButton.position.Y, 0);
		relayPlus.sound = MySound.click;
		add(relayPlus);
		
		lbl = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
		lbl.setImage(image);
		lbl.imageScale.setBaseValue(1f);		
		lbl.setPosition(relayPlus.position.X, relayPlus.position.Y - lbl.getScaledHalfHeight() * .25f);
		add(lbl);
		
		relaxPlus = new TouchButton();
		relaxPlus.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("buttonplus"));
		relaxPlus.setCallback(new ScreenActionCallback(this, 8));
		relaxPlus.imageScale.setBaseValue(2.0f);		
		relaxPlus.setPosition(classicButton.getScaledHalfWidth() + classicPlus.getScaledHalfWidth() * 1.25f, 
				relaxButton.position.Y, 0);
		relaxPlus.sound = MySound.click;
		add(relaxPlus);
		
		lbl = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
		lbl.setImage(image);
		lbl.imageScale.setBaseValue(1f);		
		lbl.setPosition(relaxPlus.position.X, relaxPlus.position.Y - lbl.getScaledHalfHeight() * .25f);
		add(lbl);
		
		musicPlus = new TouchButton();
		musicPlus.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("buttonplus"));
		musicPlus.setCallback(new ScreenActionCallback(this, 10));
		musicPlus.imageScale.setBaseValue(2.0f);		
		musicPlus.setPosition(classicButton.getScaledHalfWidth() + classicPlus.getScaledHalfWidth() * 1.25f, 
				musicButton.position.Y, 0);
		musicPlus.sound = MySound.click;
		add(musicPlus);
		
		lbl = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
		lbl.setImage(image);
		lbl.imageScale.setBaseValue(1f);		
		lbl.setPosition(musicPlus.position.X, musicPlus.position.Y - lbl.getScaledHalfHeight() * .25f);
		add(lbl);
		
		// Hide the music plus button and its label where the bonus mode is unavailable
		if ((PixelHelper.isApplicationIstalledByPackageName("com.wellelia.moneymaker") && !PixelHelper.getPrefBoolean("monitorInstall", false) ) || PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.nook))
		{
			// lbl still refers to the music-plus label made just above, so both the button and its
			// label leave the parent. The check runs only in allocate, so a later change to the
			// installed package or the monitorInstall preference has no effect on these objects.
			musicPlus.removeFromParent();
			lbl.removeFromParent();
		}
	}

	@Override
	public void reposition() {
		// bg is null until allocate runs, so nothing is repositioned before then. Only the
		// background, the title and the back button depend on the view edges. The other elements
		// are laid out from the centre and keep their positions.
		if (bg != null) {
			bg.imageScale.setBaseValueX((float) ObjectRegistry.contextParameters.viewWidthInGame / bg.getImage().getWidth());
			bg.imageScale.setBaseValueY((float) ObjectRegistry.contextParameters.viewHeightInGame / bg.getImage().getHeight());
			// Reapplies the allocate formulas, so after a view-size change the back button stays
			// in the top-left corner and the title stays near the top.
			backButton.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame + backButton.getScaledHalfWidth() * 1.5f, ObjectRegistry.contextParameters.halfViewHeightInGame - backButton.getScaledHalfHeight() * 1.5f);
			title.setPosition(0.0f, ObjectRegistry.contextParameters.halfViewHeightInGame - ((title.getScaledHalfHeight() * 1.75f)));
		}		
	}

	@Override
	public void deallocate()
	{
		
	}
}
