/*
 * Builds and runs the main menu screen. allocate lays out a background that fills the view, a
 * logo, and a column of buttons with text labels. It also adds a sound toggle near the lower-left
 * corner and, when promotions are enabled, a promotion widget fetched from a server. Each button
 * holds a ScreenActionCallback with an integer code that comes back through doScreenAction. That
 * method sets Global.gameType and activates the shared game screen, opens the market page, or
 * flips sound. activate and deactivate are guarded by isActive, so repeated calls don't add or
 * remove the screen from the UI layer twice.
 */
package com.wellelia.game.Screens;

import android.graphics.Color;
import android.graphics.Paint;

import com.wellelia.game.Global;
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

public class NookMenu extends Screen
{

	private UIObject bg;
	private UIObject title;

	private TouchButton playButton;
	private TouchButton rateButton;
	private TouchButton relaxButton;
	private TouchButton arcadeButton;
	private TouchButton soundToggle;

	/**
	 * Assigned only inside the promotion callback, so it stays null when showPromo is false or the
	 * fetch has not yet called back.
	 */
	private PromotionWidget promoWidget;
	
	/**
	 * Both sound images are created once in allocate so that toggleSound can swap them without
	 * allocating new images.
	 */
	private DrawableImage soundOn;
	private DrawableImage soundOff;

	
	@Override
	public void activate()
	{
		if (!isActive())
		{
			ObjectRegistry.screenManager.addToUILayer(this);
			// The banner ad is started on each activation while ads are enabled.
			if (PixelEngineSettings.isAdOn == true)
				PixelAds.startBannerAd();
		}
	}

	@Override
	public void allocate()
	{
		bg = new UIObject();
		DrawableImage pt = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
		bg.setImage(pt);
		bg.color.setColor(1, 1, 1, 1);
		// Stretches the quad to cover the whole view; for example, a 480-unit view width over a
		// 2-unit-wide quad gives an X scale of 240.
		bg.imageScale.setBaseValueX((float) ObjectRegistry.contextParameters.viewWidthInGame / pt.getWidth());
		bg.imageScale.setBaseValueY((float) ObjectRegistry.contextParameters.viewHeightInGame / pt.getHeight());
		add(bg);

		title = new UIObject();
		pt = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("logo"));
		title.setImage(pt);
		title.imageScale.setBaseValue(1.25f);
		// The origin is the view centre, as the corner math for the sound toggle shows, so the
		// logo sits a quarter of the view height above centre.
		title.setPosition(0, ObjectRegistry.contextParameters.halfViewHeightInGame * .5f);
		add(title);

		float scale = 2f;
		
		playButton = new TouchButton();
		playButton.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("button"));
		playButton.setCallback(new ScreenActionCallback(this, 0));
		playButton.imageScale.setBaseValue(scale);
		// Play is the top of the button column, raised by 1.3 of its scaled half height; with a
		// half height of 40 its Y is 52.
		playButton.setPosition(0, playButton.getScaledHalfHeight() * 1.3f, 0);
		playButton.color.setColor(.3f, .3f, .3f, 1);
		playButton.sound = MySound.click;
		add(playButton);

		PrimativeText prim = new PrimativeText();
		prim.textSize = 60f;
		prim.color = Color.rgb(255, 255, 255);
		prim.setText("Play");
		prim = ObjectRegistry.libraryPrimativeText.allocateText(prim);
		prim.alignment = Paint.Align.CENTER;
		UIObject text = new UIObject();
		pt = ObjectRegistry.libraryDrawableImage.getNewImage(prim);
		text.setImage(pt);
		text.imageScale.setBaseValue(1.0f);
		// Each label shares its button's centre and is lowered by half of its own scaled half
		// height.
		text.setPosition(playButton.position.X, playButton.position.Y - text.getScaledHalfHeight() * .5f);
		add(text);
		
		arcadeButton = new TouchButton();
		arcadeButton.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("button"));
		arcadeButton.setCallback(new ScreenActionCallback(this, 1));
		arcadeButton.imageScale.setBaseValue(scale);
		// Leaves a gap of 0.3 half heights between buttons; with half height 40, Y = 52 - 40 - 52
		// = -40.
		arcadeButton.setPosition(0, playButton.position.Y - playButton.getScaledHalfHeight() - arcadeButton.getScaledHalfHeight() * 1.3f, 0);
		arcadeButton.color.setColor(.3f, .3f, .3f, 1);
		arcadeButton.sound = MySound.click;
		add(arcadeButton);

		PrimativeText prim1 = new PrimativeText();
		prim1.textSize = 60f;
		prim1.color = Color.rgb(255, 255, 255);
		prim1.setText("Arcade");
		prim1 = ObjectRegistry.libraryPrimativeText.allocateText(prim1);
		prim1.alignment = Paint.Align.CENTER;
		UIObject text1 = new UIObject();
		pt = ObjectRegistry.libraryDrawableImage.getNewImage(prim1);
		text1.setImage(pt);
		text1.imageScale.setBaseValue(1f);
		text1.setPosition(arcadeButton.position.X, arcadeButton.position.Y - text1.getScaledHalfHeight() * .5f);
		add(text1);
		
		relaxButton = new TouchButton();
		relaxButton.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("button"));
		relaxButton.setCallback(new ScreenActionCallback(this, 4));
		relaxButton.imageScale.setBaseValue(scale);
		// Both terms use arcadeButton's half height, which equals relaxButton's because they share
		// the same image and scale; continuing the example, Y = -40 - 40 - 52 = -132.
		relaxButton.setPosition(0, arcadeButton.position.Y - arcadeButton.getScaledHalfHeight() - arcadeButton.getScaledHalfHeight() * 1.3f, 0);
		relaxButton.color.setColor(.3f, .3f, .3f, 1);	
		relaxButton.sound = MySound.click;
		add(relaxButton);

		PrimativeText prim2 = new PrimativeText();
		prim2.textSize = 60f;
		prim2.color = Color.rgb(255, 255, 255);
		prim2.setText("Relax");
		prim2 = ObjectRegistry.libraryPrimativeText.allocateText(prim2);
		prim2.alignment = Paint.Align.CENTER;
		UIObject text2 = new UIObject();
		pt = ObjectRegistry.libraryDrawableImage.getNewImage(prim2);
		text2.setImage(pt);
		text2.imageScale.setBaseValue(1f);
		text2.setPosition(relaxButton.position.X, relaxButton.position.Y - text2.getScaledHalfHeight() * .5f);
		add(text2);
	
		// The rate button and its label are always built, but they are added to the screen only
		// when the condition below holds; continuing the example, its Y is -224.
		rateButton = new TouchButton();
		rateButton.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("button"));
		rateButton.setCallback(new ScreenActionCallback(this, 3));
		rateButton.imageScale.setBaseValue(scale);
		rateButton.setPosition(0, relaxButton.position.Y - relaxButton.getScaledHalfHeight() - relaxButton.getScaledHalfHeight() * 1.3f, 0);
		rateButton.color.setColor(.3f, .3f, .3f, 1);
		rateButton.sound = MySound.click;
		PrimativeText prim3 = new PrimativeText();
		prim3.textSize = 60f;
		prim3.color = Color.rgb(255, 255, 255);
		prim3.setText("Rate");
		prim3 = ObjectRegistry.libraryPrimativeText.allocateText(prim3);
		prim3.alignment = Paint.Align.CENTER;
		UIObject text3 = new UIObject();
		pt = ObjectRegistry.libraryDrawableImage.getNewImage(prim3);
		text3.setImage(pt);
		text3.imageScale.setBaseValue(1f);
		text3.setPosition(rateButton.position.X, rateButton.position.Y - text3.getScaledHalfHeight() * .5f);
		
		//Add Rate button/text while gotoMarket is below 6, and either Platform is not nook OR a MarketID is declared
		if(PixelHelper.getPrefInt("gotoMarket", 0) < 6 && (PixelEngineSettings.Platform != PixelEngineSettings.PlatformType.nook || (PixelEngineSettings.Platform == PixelEngineSettings.PlatformType.nook && !PixelEngineSettings.MarketID.isEmpty())))
		{
			// The gotoMarket count goes up on each Rate tap in doScreenAction, so from the sixth
			// tap on, later calls to allocate leave this button out.
			add(rateButton);
			add(text3);
		}
		
		soundToggle = new TouchButton();
		soundOff = ObjectRegistry.libraryDrawableImage.getNewImage("sound_off");
		soundOn = ObjectRegistry.libraryDrawableImage.getNewImage("sound_on");
		if (PixelEngineSettings.isSoundOn == true)
			soundToggle.setImage(soundOn);
		else
			soundToggle.setImage(soundOff);
		soundToggle.imageScale.setBaseValue(0.8f);
		soundToggle.setCallback(new ScreenActionCallback(this, 5));
		// Places the toggle relative to the bottom-left corner: 1.5 of its half widths to the
		// right and 3.5 of its half heights up.
		soundToggle.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame + soundToggle.getScaledHalfWidth() * (1.5f), -ObjectRegistry.contextParameters.halfViewHeightInGame + soundToggle.getScaledHalfHeight() * (3.5f), 0);
		add(soundToggle);

		if (PixelEngineSettings.showPromo == true)
		{
			// Runs once the promotions and their images have been fetched, and only then creates
			// and adds the widget.
			GenericCallback callback = new GenericCallback()
			{
				@Override
				public void doCallback()
				{
					promoWidget = new PromotionWidget(PixelPromotion.promoList);
					add(promoWidget);
				}
			};
			
			PixelPromotion.getPromoAndImagesFromServer(callback);
		}
	}
	
	@Override
	public void deactivate()
	{
		if (isActive())
		{
			// Only removes the screen from the UI layer; the fields and children built in allocate
			// are kept, so activating again shows the same layout.
			ObjectRegistry.screenManager.removeFromUILayer(this);
		}
	}


	@Override
	public void deallocate()
	{
		
	}

	@Override
	public void doScreenAction(int screenAction)
	{
		// 0 = Play, 1 = Arcade, 3 = Rate, 4 = Relax, 5 = sound toggle
		switch (screenAction)
		{
			// Play, Arcade and Relax deactivate this menu before activating the game screen.
			case 0:
			{
				deactivate();
				Global.gameType = GameScreen.GameType.Play;
				Global.gameScreen.activate();
			}
			break;
			case 1:
			{
				deactivate();
				Global.gameType = GameScreen.GameType.Arcade;
				Global.gameScreen.activate();
			}
			break;
			case 3:
			{
				// Rate leaves the menu active and adds one to the stored count on each tap, which
				// limits how long the button keeps appearing.
				PixelHelper.gotoMarket(PixelEngineSettings.MarketID);
				PixelHelper.setPrefInt("gotoMarket", PixelHelper.getPrefInt("gotoMarket",0) + 1);
			}
			break;
			case 4:
			{
				deactivate();
				Global.gameType = GameScreen.GameType.Relax;
				Global.gameScreen.activate();
			}
			break;
			case 5:
			{
				// Code 2 has no case, so an unmatched code does nothing.
				toggleSound();
			}
			break;
		}

	}

	@Override
	public void preloadTextures()
	{
		ObjectRegistry.libraryPrimative.allocateTexture("sound_on");
		ObjectRegistry.libraryPrimative.allocateTexture("sound_off");
		ObjectRegistry.libraryPrimative.allocateTexture("new_promo");
		// The later textures are allocated with a size array resource, while sound_on, sound_off
		// and new_promo use the single-argument form.
		ObjectRegistry.libraryPrimative.allocateTexture("play_text", R.array.d256x128);
		ObjectRegistry.libraryPrimative.allocateTexture("help_text", R.array.d256x128);
		ObjectRegistry.libraryPrimative.allocateTexture("back_text", R.array.d128x128);
		ObjectRegistry.libraryPrimative.allocateTexture("more_text", R.array.d256x128);
		ObjectRegistry.libraryPrimative.allocateTexture("button_image", R.array.d256x128);
		ObjectRegistry.libraryPrimative.allocateTexture("button_image_down", R.array.d256x128);
	}

	@Override
	public void reset()
	{

	}
	
	@Override
	public void reposition()
	{
		// Skips the resize when allocate has not yet created the background.
		if (bg != null)
		{
			// Uses the same formula as allocate but with the current view size and the
			// background's own image, so the background still fills the view after the size
			// changes.
			bg.imageScale.setBaseValueX((float) ObjectRegistry.contextParameters.viewWidthInGame / bg.getImage().getWidth());
			bg.imageScale.setBaseValueY((float) ObjectRegistry.contextParameters.viewHeightInGame / bg.getImage().getHeight());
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
		// Returns true to report the back press as handled, although exitGame ends the process
		// first.
		exitGame();
		return true;
	}

	public void exitGame()
	{
		// The engine is stopped and analytics are told to finish before killProcess, because
		// nothing in this process runs after that call.
		ObjectRegistry.engine.stopEngine();

		if (ObjectRegistry.analytics != null)
			ObjectRegistry.analytics.onFinish();

		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public void toggleSound()
	{
		// Reads isSoundOn after the toggle, so the icon shows the new state.
		PixelHelper.toggleSound();
		if (PixelEngineSettings.isSoundOn == true)
			soundToggle.setImage(soundOn);
		else
			soundToggle.setImage(soundOff);
	}

}
