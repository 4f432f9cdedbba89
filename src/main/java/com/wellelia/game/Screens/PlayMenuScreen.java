/*
 * Builds and runs the game-mode selection menu. allocate lays out a stretched background, a title,
 * five mode buttons with centred labels, a back button and four "+" buttons beside the first four
 * modes. Each button's ScreenActionCallback carries an integer that doScreenAction dispatches:
 * mode cases set Global.NumRow and Global.gameType, log an analytics event, take this screen off
 * the UI layer and activate Global.gameScreen. activate stores each "+" button's lock state as its
 * opacity, and doScreenAction reads that back, so allocate must run before activate, and activate
 * before any tap on a "+" button.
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

public class PlayMenuScreen extends Screen
{
	public TouchButton backButton, musicButton, relaxButton;
	private TouchButton arcadeButton, relayButton, classicButton;
	public TouchButton relaxPlus;
	/**
	 * The lock state of each of these three buttons lives only in its alpha channel, set in
	 * activate and tested in doScreenAction; relaxPlus is never dimmed.
	 */
	private TouchButton classicPlus, arcadePlus, relayPlus;
	private UIObject bg, title;
	
	@Override
	public void activate()
	{
		// The guard keeps a repeated activate from adding this screen to the UI layer a second
		// time and from restarting the banner ad.
		if(!isActive())
		{
			PromotionDialog.enableDialog();
			ObjectRegistry.screenManager.addToUILayer(this);
			if(PixelEngineSettings.isAdOn)
				PixelAds.startBannerAd();
			
			// playbest is compared as a time where lower is better, so the Long.MAX_VALUE default
			// keeps classic "+" dimmed when nothing is stored; arcade and relay are compared as
			// counts where higher is better, so their default of 0 keeps them dimmed.
			long playbest = PixelHelper.getPrefLong("playbest", Long.MAX_VALUE);
			long arcadebest = PixelHelper.getPrefLong("arcadebest", 0);
			long relaybest = PixelHelper.getPrefLong("relaybest", 0);
			
			// "+" buttons are dimmed until the matching mode's unlock score is reached
			classicPlus.color.setOpacity(playbest < 7000 ? 1f : 0.5f);
			// Worked example: arcadebest 199 gives 0.5f (locked), 200 gives 1f (unlocked).
			arcadePlus.color.setOpacity(arcadebest >= 200 ? 1f : 0.5f);
			// Worked example: relaybest 299 gives 0.5f, 300 gives 1f; the branches are written in
			// the opposite order to the line above but keep the same rule.
			relayPlus.color.setOpacity(relaybest < 300 ? 0.5f : 1f);
		}
	}
	
	@Override
	public void deactivate()
	{
		if(isActive())
		{
			ObjectRegistry.screenManager.removeFromUILayer(this);
		}
	}
	
	@Override
	public void doScreenAction(int action)
	{
		// The action numbers match the ids given to ScreenActionCallback in allocate: 0 to 3 and 9
		// start a mode with NumRow 4, 5 to 8 start the "+" variant with NumRow 5, and 4 goes back.
		// Any other value falls through the switch and does nothing.
		switch(action)
		{
		case 0: //Play
			// The menu is removed from the UI layer before the game screen is activated, so only
			// the game screen stays on the layer.
			deactivate();
			Global.NumRow = 4;
			
			ObjectRegistry.analytics.trackEvent("Play");
			
			deactivate();
			Global.gameType = GameScreen.GameType.Play;
			Global.gameScreen.activate();
			break;
		case 1: //Arcade
			deactivate();
			Global.NumRow = 4;
			ObjectRegistry.analytics.trackEvent("Arcade");
			Global.gameType = GameScreen.GameType.Arcade;
			Global.gameScreen.activate();
			break;
		case 2: //Relay
			deactivate();
			Global.NumRow = 4;
			ObjectRegistry.analytics.trackEvent("Relay");
			Global.gameType = GameScreen.GameType.Relay;
			Global.gameScreen.activate();
			break;
		case 3: //Relax
			deactivate();
			Global.NumRow = 4;
			ObjectRegistry.analytics.trackEvent("Relax");
			Global.gameType = GameScreen.GameType.Relax;
			Global.gameScreen.activate();
			break;
		case 4: //back
			doBackButton();
			break;
		case 5: //Play +
			// The exact float comparison holds because activate only ever assigns the literals 1f
			// or 0.5f. When the button is dimmed, only a toast is shown, and this screen stays
			// active.
			if(classicPlus.color.color[3] == 1f)
			{
				deactivate();
				Global.NumRow = 5;
				
				ObjectRegistry.analytics.trackEvent("PlayPlus");
				
				deactivate();
				Global.gameType = GameScreen.GameType.Play;
				Global.gameScreen.activate();
			}
			else
				PixelHelper.toast("Achieve a classic time of less than 7\" to unlock", 200);
			
			break;
		case 6: //Arcade +
			if(arcadePlus.color.color[3] == 1f)
			{
				deactivate();
				Global.NumRow = 5;
				
				ObjectRegistry.analytics.trackEvent("ArcadePlus");
	
				Global.gameType = GameScreen.GameType.Arcade;
				Global.gameScreen.activate();
			}
			else
				PixelHelper.toast("Score 200 tiles on arcade to unlock", 200);
			
			break;
		case 7: //Relay +
			if(relayPlus.color.color[3] == 1f)
			{
				deactivate();
				Global.NumRow = 5;
				
				ObjectRegistry.analytics.trackEvent("RelayPlus");
	
				Global.gameType = GameScreen.GameType.Relay;
				Global.gameScreen.activate();
			}
			else
				PixelHelper.toast("Score 300 tiles on relay to unlock", 200);

			break;
		// Relax "+" has no unlock check, so it always starts the five-row relax game.
		case 8: //Relax +
			deactivate();
			Global.NumRow = 5;
			ObjectRegistry.analytics.trackEvent("RelaxPlus");

			Global.gameType = GameScreen.GameType.Relax;
			Global.gameScreen.activate();
			
			break;
		// The music mode has no "+" variant and always uses four rows.
		case 9: //Music
			deactivate();
			Global.NumRow = 4;
			ObjectRegistry.analytics.trackEvent("Music");
			Global.gameType = GameScreen.GameType.Music;
			Global.gameScreen.activate();
			break;
		}
	}
	
	@Override
	public void update()
	{
		super.update();
	}
	
	@Override
	public boolean doBackButton()
	{
		// Always returns true after handing control back to the main menu screen.
		deactivate();
		Global.menuScreen.activate();
		
		return true;
	}
	
	@Override
	public void preloadTextures()
	{
		// Textures are allocated by name; the second argument, where present, is a size array
		// resource, and the first three use the one-argument overload.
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
		bg = new UIObject();
		// A quad image with no texture, tinted opaque white below, serves as the full-screen
		// background.
		DrawableImage img = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
		bg.setImage(img);
		bg.color.setColor(1f, 1f, 1f, 1f);
		// The base scale is view size divided by image size on each axis, so the quad stretches to
		// fill the view; for example, a 720-wide view and a 64-wide image give an x scale of
		// 11.25.
		bg.imageScale.setBaseValueX((float) ObjectRegistry.contextParameters.viewWidthInGame / img.getWidth());
		bg.imageScale.setBaseValueY((float) ObjectRegistry.contextParameters.viewHeightInGame / img.getHeight());
		add(bg);

		PrimativeText titleTxt = new PrimativeText();
		titleTxt.textSize = 50;
		titleTxt.tf = Global.font;
		titleTxt.color = Color.rgb(0, 0, 0);
		titleTxt.setText("Game Modes");
		// The instance returned by allocateText replaces the local one, and it is this returned
		// object that the image is built from.
		titleTxt = ObjectRegistry.libraryPrimativeText.allocateText(titleTxt);
		titleTxt.alignment = Paint.Align.CENTER;
		img = ObjectRegistry.libraryDrawableImage.getNewImage(titleTxt);
		
		// Shared text size for the five mode labels; the title uses 50 and the "+" glyph uses 80.
		int fontSize = 60;
		
		title = new UIObject();
		title.setImage(img);
		title.imageScale.setBaseValue(1.25f);
		// Placing the title 1.75 scaled half-heights below the top edge leaves a gap of three
		// quarters of its half-height above it.
		title.setPosition(0, ObjectRegistry.contextParameters.halfViewHeightInGame - title.getScaledHalfHeight() * 1.75f);
		add(title);

		classicButton = new TouchButton();
		img = ObjectRegistry.libraryDrawableImage.getNewImage("button");
		classicButton.setImage(img);
		classicButton.setCallback(new ScreenActionCallback(this, 0));
		classicButton.imageScale.setBaseValue(2);
		// The scale is set before the position so that getScaledHalfHeight already reflects the
		// doubled size; this puts the first button three half-heights above the centre.
		classicButton.setPosition(0, classicButton.getScaledHalfHeight() * 3, 0);
		classicButton.color.setColor(0.3f, 0.3f, 0.3f, 1);
		classicButton.sound = MySound.click;
		add(classicButton);
		
		titleTxt = new PrimativeText();
		titleTxt.textSize = fontSize;
		titleTxt.color = Color.rgb(255, 255, 255);
		titleTxt.setText("Classic");
		titleTxt = ObjectRegistry.libraryPrimativeText.allocateText(titleTxt);
		titleTxt.alignment = Paint.Align.CENTER;
		
		UIObject titleText = new UIObject();
		img = ObjectRegistry.libraryDrawableImage.getNewImage(titleTxt);
		titleText.setImage(img);
		titleText.imageScale.setBaseValue(1);
		// Each label is centred on its button and lowered by half of its own scaled half-height;
		// the "+" glyphs below are lowered by a quarter instead.
		titleText.setPosition(classicButton.position.X, classicButton.position.Y - titleText.getScaledHalfHeight() * 0.5f);
		add(titleText);
		
		
		
		
		
		arcadeButton = new TouchButton();
		img = ObjectRegistry.libraryDrawableImage.getNewImage("button");
		arcadeButton.setImage(img);
		arcadeButton.setCallback(new ScreenActionCallback(this, 1));
		arcadeButton.imageScale.setBaseValue(2);
		// Each button is placed one previous half-height plus 1.3 of its own below the previous
		// centre; with a scaled half-height of 50, classic sits at 150, arcade at 35, relay at
		// -80, relax at -195 and music at -310.
		arcadeButton.setPosition(0, classicButton.position.Y - classicButton.getScaledHalfHeight() - arcadeButton.getScaledHalfHeight() * 1.3f, 0);
		arcadeButton.color.setColor(0.3f, 0.3f, 0.3f, 1);
		arcadeButton.sound = MySound.click;
		add(arcadeButton);
		
		titleTxt = new PrimativeText();
		titleTxt.textSize = fontSize;
		titleTxt.color = Color.rgb(255, 255, 255);
		titleTxt.setText("Arcade");
		titleTxt = ObjectRegistry.libraryPrimativeText.allocateText(titleTxt);
		titleTxt.alignment = Paint.Align.CENTER;

		titleText = new UIObject();
		img = ObjectRegistry.libraryDrawableImage.getNewImage(titleTxt);
		titleText.setImage(img);
		titleText.imageScale.setBaseValue(1);
		titleText.setPosition(arcadeButton.position.X, arcadeButton.position.Y - titleText.getScaledHalfHeight() * 0.5f);
		add(titleText);
		
		
		
		
		
		
		
		relayButton = new TouchButton();
		img = ObjectRegistry.libraryDrawableImage.getNewImage("button");
		relayButton.setImage(img);
		relayButton.setCallback(new ScreenActionCallback(this, 2));
		relayButton.imageScale.setBaseValue(2);
		// All mode buttons share the "button" image and a scale of 2, so using arcadeButton's
		// half-height for both terms gives the same step as the other rows.
		relayButton.setPosition(0, arcadeButton.position.Y - arcadeButton.getScaledHalfHeight() - arcadeButton.getScaledHalfHeight() * 1.3f, 0);
		relayButton.color.setColor(0.3f, 0.3f, 0.3f, 1);
		relayButton.sound = MySound.click;
		add(relayButton);
		
		titleTxt = new PrimativeText();
		titleTxt.textSize = fontSize;
		titleTxt.color = Color.rgb(255, 255, 255);
		titleTxt.setText("Relay");
		titleTxt = ObjectRegistry.libraryPrimativeText.allocateText(titleTxt);
		titleTxt.alignment = Paint.Align.CENTER;
		
		titleText = new UIObject();
		img = ObjectRegistry.libraryDrawableImage.getNewImage(titleTxt);
		titleText.setImage(img);
		titleText.imageScale.setBaseValue(1);
		titleText.setPosition(relayButton.position.X, relayButton.position.Y - titleText.getScaledHalfHeight() * 0.5f);
		add(titleText);
		
		
		
		
		
		relaxButton = new TouchButton();
		img = ObjectRegistry.libraryDrawableImage.getNewImage("button");
		relaxButton.setImage(img);
		relaxButton.setCallback(new ScreenActionCallback(this, 3));
		relaxButton.imageScale.setBaseValue(2);
		relaxButton.setPosition(0, relayButton.position.Y - relayButton.getScaledHalfHeight() - relayButton.getScaledHalfHeight() * 1.3f, 0);
		relaxButton.color.setColor(0.3f, 0.3f, 0.3f, 1);
		relaxButton.sound = MySound.click;
		add(relaxButton);
		
		titleTxt = new PrimativeText();
		titleTxt.textSize = fontSize;
		titleTxt.color = Color.rgb(255, 255, 255);
		titleTxt.setText("Relax");
		titleTxt = ObjectRegistry.libraryPrimativeText.allocateText(titleTxt);
		titleTxt.alignment = Paint.Align.CENTER;
		
		titleText = new UIObject();
		img = ObjectRegistry.libraryDrawableImage.getNewImage(titleTxt);
		titleText.setImage(img);
		titleText.imageScale.setBaseValue(1);
		titleText.setPosition(relaxButton.position.X, relaxButton.position.Y - titleText.getScaledHalfHeight() * 0.5f);
		add(titleText);
		
		
		
		
		
		musicButton = new TouchButton();
		img = ObjectRegistry.libraryDrawableImage.getNewImage("button");
		musicButton.setImage(img);
		// Music is wired to action 9, not 4, which belongs to the back button.
		musicButton.setCallback(new ScreenActionCallback(this, 9));
		musicButton.imageScale.setBaseValue(2);
		musicButton.setPosition(0, relaxButton.position.Y - relaxButton.getScaledHalfHeight() - relaxButton.getScaledHalfHeight() * 1.3f, 0);
		musicButton.color.setColor(0.3f, 0.3f, 0.3f, 1);
		musicButton.sound = MySound.click;
		add(musicButton);
		
		titleTxt = new PrimativeText();
		titleTxt.textSize = fontSize;
		titleTxt.color = Color.rgb(255, 255, 255);
		titleTxt.setText("Music");
		titleTxt = ObjectRegistry.libraryPrimativeText.allocateText(titleTxt);
		titleTxt.alignment = Paint.Align.CENTER;
		
		titleText = new UIObject();
		img = ObjectRegistry.libraryDrawableImage.getNewImage(titleTxt);
		titleText.setImage(img);
		titleText.imageScale.setBaseValue(1);
		titleText.setPosition(musicButton.position.X, musicButton.position.Y - titleText.getScaledHalfHeight() * 0.5f);
		add(titleText);
		
		
		
		backButton = new TouchButton();
		img = ObjectRegistry.libraryDrawableImage.getNewImage("backbutton");
		backButton.setImage(img);
		backButton.setCallback(new ScreenActionCallback(this, 4));
		backButton.imageScale.setBaseValue(1.5f);
		// Offsetting x by one scaled half-width from the negative half view width puts the
		// button's left edge on the view's left edge; y follows the title.
		backButton.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame + backButton.getScaledHalfWidth(), title.position.Y + title.getScaledHalfHeight() * 0.5f);
		backButton.sound = MySound.click;
		add(backButton);
		
		
		
		classicPlus = new TouchButton();
		img = ObjectRegistry.libraryDrawableImage.getNewImage("buttonplus");
		classicPlus.setImage(img);
		classicPlus.setCallback(new ScreenActionCallback(this, 5));
		classicPlus.imageScale.setBaseValue(2);
		// The "+" column sits to the right of the mode buttons, starting at the mode button's
		// half-width plus 1.25 of the "+" button's half-width.
		classicPlus.setPosition(classicButton.getScaledHalfWidth() + classicPlus.getScaledHalfWidth() * 1.25f, classicButton.position.Y, 0);
		classicPlus.sound = MySound.click;
		add(classicPlus);
		
		// This one "+" text object is reused for the images of all four "+" labels below.
		titleTxt = new PrimativeText();
		titleTxt.textSize = 80;
		titleTxt.tf = Global.bpreplayBold;
		titleTxt.color = Color.rgb(255, 255, 255);
		titleTxt.setText("+");
		titleTxt = ObjectRegistry.libraryPrimativeText.allocateText(titleTxt);
		titleTxt.alignment = Paint.Align.CENTER;
		
		titleText = new UIObject();
		img = ObjectRegistry.libraryDrawableImage.getNewImage(titleTxt);
		titleText.setImage(img);
		titleText.imageScale.setBaseValue(1);
		titleText.setPosition(classicPlus.position.X, classicPlus.position.Y - titleText.getScaledHalfHeight() * 0.25f);
		add(titleText);
		
		
		
		arcadePlus = new TouchButton();
		img = ObjectRegistry.libraryDrawableImage.getNewImage("buttonplus");
		arcadePlus.setImage(img);
		arcadePlus.setCallback(new ScreenActionCallback(this, 6));
		arcadePlus.imageScale.setBaseValue(2);
		// The x value is computed from classicButton and classicPlus for every "+" button, so all
		// four line up in one column.
		arcadePlus.setPosition(classicButton.getScaledHalfWidth() + classicPlus.getScaledHalfWidth() * 1.25f, arcadeButton.position.Y, 0);
		arcadePlus.sound = MySound.click;
		add(arcadePlus);
		
		titleText = new UIObject();
		img = ObjectRegistry.libraryDrawableImage.getNewImage(titleTxt);
		titleText.setImage(img);
		titleText.imageScale.setBaseValue(1);
		titleText.setPosition(arcadePlus.position.X, arcadePlus.position.Y - titleText.getScaledHalfHeight() * 0.25f);
		add(titleText);
		
		
		
		relayPlus = new TouchButton();
		img = ObjectRegistry.libraryDrawableImage.getNewImage("buttonplus");
		relayPlus.setImage(img);
		relayPlus.setCallback(new ScreenActionCallback(this, 7));
		relayPlus.imageScale.setBaseValue(2);
		relayPlus.setPosition(classicButton.getScaledHalfWidth() + classicPlus.getScaledHalfWidth() * 1.25f, relayButton.position.Y, 0);
		relayPlus.sound = MySound.click;
		add(relayPlus);
		
		titleText = new UIObject();
		img = ObjectRegistry.libraryDrawableImage.getNewImage(titleTxt);
		titleText.setImage(img);
		titleText.imageScale.setBaseValue(1);
		titleText.setPosition(relayPlus.position.X, relayPlus.position.Y - titleText.getScaledHalfHeight() * 0.25f);
		add(titleText);
		
		
		relaxPlus = new TouchButton();
		img = ObjectRegistry.libraryDrawableImage.getNewImage("buttonplus");
		relaxPlus.setImage(img);
		relaxPlus.setCallback(new ScreenActionCallback(this, 8));
		relaxPlus.imageScale.setBaseValue(2);
		relaxPlus.setPosition(classicButton.getScaledHalfWidth() + classicPlus.getScaledHalfWidth() * 1.25f, relaxButton.position.Y, 0);
		relaxPlus.sound = MySound.click;
		add(relaxPlus);
		
		titleText = new UIObject();
		img = ObjectRegistry.libraryDrawableImage.getNewImage(titleTxt);
		titleText.setImage(img);
		titleText.imageScale.setBaseValue(1);
		titleText.setPosition(relaxPlus.position.X, relaxPlus.position.Y - titleText.getScaledHalfHeight() * 0.25f);
		add(titleText);
	}
	
	@Override
	public void reposition()
	{
		// bg is null until allocate runs, so this check skips repositioning before the objects
		// exist.
		if(bg != null)
		{
			bg.imageScale.setBaseValueX((float) ObjectRegistry.contextParameters.viewWidthInGame / bg.getImage().getWidth());
			bg.imageScale.setBaseValueY((float) ObjectRegistry.contextParameters.viewHeightInGame / bg.getImage().getHeight());
			// After a resize, the back button is placed from the view's top-left corner, inset by
			// 1.5 of its scaled half-size on each axis, instead of following the title as in
			// allocate.
			backButton.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame + backButton.getScaledHalfWidth() * 1.5f,
									ObjectRegistry.contextParameters.halfViewHeightInGame - backButton.getScaledHalfHeight() * 1.5f);
		}
	}
	
	/**
	 * Empty body: objects created in allocate are not released here.
	 */
	@Override
	public void deallocate()
	{
	}

	/**
	 * Empty body: lock opacities are recomputed on each activate instead.
	 */
	@Override
	public void reset()
	{
	}
}
