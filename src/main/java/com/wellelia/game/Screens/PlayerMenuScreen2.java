/*
 * Builds and drives a two-page main menu screen. The top page holds Play, Leaderboard, Rate,
 * Remove Ads and unlock buttons; one view height below it sits a game-modes page of rows, each of
 * which expands into three key-count choices. Every button sends a numeric action code through
 * ScreenActionCallback to doScreenAction, which starts a game mode, slides the whole screen
 * between pages, or opens the store, leaderboard, purchase and sound actions. allocate must run
 * before reposition, activate or deactivate, since they use the objects it creates. The moreShown
 * flag tells the back button which page is showing.
 */
package com.wellelia.game.Screens;

import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Paint;

import com.wellelia.game.Global;
import com.wellelia.game.MySound;
import com.wellelia.game.ScreenActionCallback;
import com.wellelia.game.Screens.GameScreen.GameType;
import com.wellelia.objects.MenuButton;
import com.wellelia.objects.MenuButtonThree;
import com.wellelia.pixelengine.Actions.DelayCode;
import com.wellelia.pixelengine.Ads.PixelAds;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Callbacks.StringCallback;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Effects.MoveToPos;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelEngineSettings.PlatformType;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Promotion.PixelPromotion;
import com.wellelia.pixelengine.Promotion.PromotionDialog;
import com.wellelia.pixelengine.Promotion.PromotionWidget;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.Server.Server;
import com.wellelia.pixelengine.UI.SliderList2;
import com.wellelia.pixelengine.UI.TouchButton;

import java.util.HashMap;

public class PlayerMenuScreen2 extends Screen
{
	/**
	 * Title-page buttons. allocate adds only some of them, so reposition, removeAds and
	 * removeMusicUnlock test getParent() or move them to tell which are on screen.
	 */
	public MenuButton playButton, leaderButton, adsButton, incentiveButton, rateButton;
	/**
	 * Rows of the game-modes page. Indexes 0 to 4 are three-choice rows (Classic, Arcade, Relay,
	 * Relax, Music) and index 5 is a plain Back button.
	 */
	public MenuButton[] menuButtons;
	SliderList2 promoBar;
	private boolean isRowBlack;
	GenericCallback notifyCallback, pianoPlayCallback;
	private UIObject bg;
	/**
	 * Every button is one ninth of the view height tall, since sizes use
	 * viewHeightInGame/numButtons.
	 */
	static float numButtons = 9;
	private TouchButton soundToggle;
	private DrawableImage soundOn, soundOff;
	private UIObject title;
	private UIObject title2;
	/**
	 * Lets the anonymous callbacks below reach this screen, where this would name the callback
	 * object itself.
	 */
	private Screen self = this;
	/**
	 * Row spacing in button heights, used only for the slide-out targets in deactivate.
	 */
	private float gap = 1.25f;
	/**
	 * Stays true until the first deactivate, so the first activate shows the rows in place without
	 * sliding them in.
	 */
	private boolean firstRun = true;
	PromotionWidget promoWidget;

	public PlayerMenuScreen2()
	{

	}

	/**
	 * The show-up work runs only when the screen is not already active. It joins the transition
	 * layer, starts banner and promotion ads, shows a what's-new alert once per version rise, and
	 * sets which key counts each mode row allows from stored records. After the first visit it
	 * also fades the background and modes title in and slides the rows back into their column.
	 */
	@Override
	public void activate()
	{
		self = this;
		if(!isActive())
		{
			ObjectRegistry.screenManager.addToTransitionLayer(this);

			if(PixelEngineSettings.isAdOn) PixelAds.startBannerAd();
			if(Global.promotionDialog != null)
			{
				PromotionDialog.enableDialog();
				Global.promotionDialog.requestAd();
			}

			try {
				PackageInfo pInfo = ObjectRegistry.gameActivity.getPackageManager().getPackageInfo(ObjectRegistry.gameActivity.getPackageName(), 0);

				// Show what's new once after the version number goes up
				String version = pInfo.versionName;
				// versionName is parsed as a float and compared numerically with the stored value.
				// A name that is not a plain number makes valueOf throw, and the catch below then
				// skips the alert.
				float newVersion = Float.valueOf(version);
				// The default of 0 means a fresh install with any positive version sees the alert.
				// Storing newVersion stops the alert from showing again until the version goes up.
				float oldVersion = PixelHelper.getPrefFloat("version", 0);
				if(oldVersion < newVersion)
				{
					PixelHelper.setPrefFloat("version", newVersion);

					if(PixelEngineSettings.Platform.equals(PlatformType.nook))
						PixelHelper.alert("v1.14\nOpps. We're adding relax mode back in!\n\nv1.12\n15 New Songs.\nNew game modes. Enjoy :)\n");
					else
						PixelHelper.alert("v1.15\nNew ui layout and effects.  Added 3-key game modes.\n\n");
				}


			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// playbest is a best time where lower is better. Its default of Long.MAX_VALUE locks
			// the 3- and 5-key Classic choices until a time is recorded. The other records are
			// scores where higher is better and default to 0.
			long playbest = PixelHelper.getPrefLong("playbest", Long.MAX_VALUE);
			long arcadebest = PixelHelper.getPrefLong("arcadebest", 0);
			long relaybest = PixelHelper.getPrefLong("relaybest", 0);
			// The flags passed to unlock below match, in order, the 3-, 4- and 5-key checks in
			// doScreenAction, where the 4-key choice is always open. For example, an arcade best
			// of 170 opens Arcade 3 keys (>= 150) but not 5 keys (>= 200).
			boolean bonusMode = PixelHelper.getPrefBoolean("bonusmode", false);
			((MenuButtonThree)menuButtons[0]).unlock(playbest < 9000, true, playbest < 7000);
			((MenuButtonThree)menuButtons[1]).unlock(arcadebest >= 150, true, arcadebest >= 200);
			((MenuButtonThree)menuButtons[2]).unlock(relaybest >= 200, true, relaybest >= 300);
			((MenuButtonThree)menuButtons[3]).unlock(true,true,true);
			((MenuButtonThree)menuButtons[4]).unlock(bonusMode,true,bonusMode);
		}
		// This block sits outside the isActive check, so the slide-in runs on every activate after
		// the first, even if the screen is already active.
		if(!firstRun)
		{
			bg.clearEffects();
			title2.clearEffects();
			
			// Opacity is reset to 0 first so the 300 ms fade always starts from invisible,
			// whatever state an interrupted fade-out left behind.
			bg.color.setOpacity(0);
			title2.color.setOpacity(0);
			
			FadeEffect f = (FadeEffect)ObjectRegistry.superPool.get(FadeEffect.class);
			f.setEndOpacity(1);
			f.setTimeToFinish(300);
	
			bg.addEffect(f);
			
			f = (FadeEffect)ObjectRegistry.superPool.get(FadeEffect.class);
			f.setEndOpacity(1);
			f.setTimeToFinish(300);
	
			title2.addEffect(f);
			
			for(int i = 0; i < menuButtons.length; i++)
			{
				MenuButton it = menuButtons[i];
				if (it == null) continue;
	
				it.clearEffects();
	
				// Even rows start one view width off to the left and odd rows off to the right,
				// then each slides to x = 0 at its column y.
				if(i % 2 == 0)
					it.setPosition(-ObjectRegistry.contextParameters.viewWidthInGame, it.position.Y);
				else
					it.setPosition(ObjectRegistry.contextParameters.viewWidthInGame, it.position.Y);
	
				MoveToPos m = (MoveToPos)ObjectRegistry.superPool.get(MoveToPos.class);
				// The target y is -viewHeight + 2 row heights - 1.2 row heights per index. With
				// unit scale, a view height of 900 and 100-tall rows, row 3 lands at -900 + 200 -
				// 360 = -1060.
				m.setFinalPosition(0, -ObjectRegistry.contextParameters.viewHeightInGame + it.getScaledHalfHeight()*4 - it.getScaledHeight()*1.2f*i);
				m.setTimeToFinish(300);
	
				it.addEffect(m);
			}
		}
	}

	/**
	 * Acts only when the screen is active. It closes open three-way choices, fades the background
	 * and modes title out, and slides rows off alternately left and right over 300 ms. The screen
	 * leaves the transition layer only when the last row's slide ends, so the exit animation plays
	 * before removal.
	 */
	@Override
	public void deactivate()
	{
		if(isActive())
		{
			cleanupButtons();
			firstRun = false;
			
			bg.clearEffects();
			title2.clearEffects();
			
			// Opacity is forced to 1 so the fade-out starts from fully visible.
			bg.color.setOpacity(1);
			title2.color.setOpacity(1);
			
			FadeEffect f = (FadeEffect)ObjectRegistry.superPool.get(FadeEffect.class);
			f.setEndOpacity(0);
			f.setTimeToFinish(300);
	
			bg.addEffect(f);
			
			f = (FadeEffect)ObjectRegistry.superPool.get(FadeEffect.class);
			f.setEndOpacity(0);
			f.setTimeToFinish(300);
	
			title2.addEffect(f);
			
			for(int i = 0; i < menuButtons.length; i++)
			{
				MenuButton it = menuButtons[i];
				if (it == null) continue;
	
				// Each row first snaps back to x = 0, so the slide-out starts from the column even
				// if a slide-in was still running.
				it.setPosition(0, it.position.Y);
	
	
				MoveToPos m = (MoveToPos) ObjectRegistry.superPool.get(MoveToPos.class);
	
				m.setTimeToFinish(300);
	
				if(i % 2 == 0)
					m.setFinalPosition(-ObjectRegistry.contextParameters.viewWidthInGame, -ObjectRegistry.contextParameters.viewHeightInGame + it.getScaledHalfHeight()*4 - it.getScaledHeight()*gap*i);
				else
					m.setFinalPosition(ObjectRegistry.contextParameters.viewWidthInGame, -ObjectRegistry.contextParameters.viewHeightInGame + it.getScaledHalfHeight()*4 - it.getScaledHeight()*gap*i);
	
				// Only the final row carries the removal callback. All slides share the 300 ms
				// duration, so it fires once the whole exit has played.
				if(i == menuButtons.length- 1)
					m.setCallback(new GenericCallback()
					{
	
						@Override
						public void doCallback()
						{
							ObjectRegistry.screenManager.removeFromTransitionLayer(self);
						}
					});
	
				it.addEffect(m);
			}
		}
	}

	/**
	 * Dispatches an action code. Codes 1 to 15 are row*3 + choice from allocate: row 1 (Arcade)
	 * choice 2 gives 5, which sets 4 keys and the Arcade game type. Codes 30 and 31 slide between
	 * pages, and 32 to 37 are single menu actions.
	 */
	@Override
	public void doScreenAction(int action)
	{
		// Records are read again on each call, so unlock checks use the latest stored results
		// rather than those seen at the last activate.
		long playbest = PixelHelper.getPrefLong("playbest", Long.MAX_VALUE);
		long arcadebest = PixelHelper.getPrefLong("arcadebest", 0);
		long relaybest = PixelHelper.getPrefLong("relaybest", 0);
		long bonusMode = PixelHelper.getPrefBoolean("bonusmode", false) ? 1 : 0;
		
		// Deactivation runs 300 ms after the game screen is activated, so the menu animates out
		// while the game screen comes in.
		DelayCode code = new DelayCode()
        {
            @Override
            public void run()
            {                
                self.deactivate();
            }
        }; code.setTimeToFinish(300);
        
		switch (action){
		case 1:
			// Uses the same threshold as the unlock flag set in activate. A locked choice only
			// shows a toast and leaves the menu up.
			if (playbest < 9000){
				Global.NumRow = 3;
				ObjectRegistry.analytics.trackEvent("Classic3");
				Global.gameType = GameType.Play;
				Global.gameScreen.activate();
		        ObjectRegistry.actionManager.add(code);
			}
			else
				PixelHelper.toast("Achieve a classic 4-keys time of less than 9\" to unlock", 200);
				
			break;
		case 2:
			Global.NumRow = 4;
			ObjectRegistry.analytics.trackEvent("Classic4");
			Global.gameType = GameType.Play;
			Global.gameScreen.activate();
			ObjectRegistry.actionManager.add(code);
			break;
		case 3:
			if (playbest < 7000){
				Global.NumRow = 5;
				ObjectRegistry.analytics.trackEvent("Classic5");
				Global.gameType = GameType.Play;
				Global.gameScreen.activate();
				ObjectRegistry.actionManager.add(code);
			}
			else
				PixelHelper.toast("Achieve a classic 4-keys time of less than 7\" to unlock", 200);
			break;
		case 4:
			if (arcadebest >= 150){
				Global.NumRow = 3;
				ObjectRegistry.analytics.trackEvent("Arcade3");
				Global.gameType = GameType.Arcade;
				Global.gameScreen.activate();
				ObjectRegistry.actionManager.add(code);
			}
			else
				PixelHelper.toast("Score 150 tiles on arcade 4-keys to unlock", 200);
			break;
		case 5:
			Global.NumRow = 4;		
			ObjectRegistry.analytics.trackEvent("Arcade4");
			Global.gameType = GameType.Arcade;
			Global.gameScreen.activate();
	        ObjectRegistry.actionManager.add(code);
			break;
		case 6:
			if (arcadebest >= 200){
				Global.NumRow = 5;
				ObjectRegistry.analytics.trackEvent("Arcade5");
				Global.gameType = GameType.Arcade;
				Global.gameScreen.activate();
				ObjectRegistry.actionManager.add(code);
			}
			else
				PixelHelper.toast("Score 200 tiles on arcade 4-keys to unlock", 200);
			break;
		case 7:
			if (relaybest >= 200){
				Global.NumRow = 3;
				ObjectRegistry.analytics.trackEvent("Relay3");
				Global.gameType = GameType.Relay;
				Global.gameScreen.activate();
		        ObjectRegistry.actionManager.add(code);
			}
			else
				PixelHelper.toast("Score 200 tiles on relay 4-keys to unlock", 200);
			break;
		case 8:
			Global.NumRow = 4;
			ObjectRegistry.analytics.trackEvent("Relay4");
			Global.gameType = GameType.Relay;
			Global.gameScreen.activate();
	        ObjectRegistry.actionManager.add(code);
			break;
		case 9:
			if (relaybest >= 300){
				Global.NumRow = 5;
				ObjectRegistry.analytics.trackEvent("Relay5");
				Global.gameType = GameType.Relay;
				Global.gameScreen.activate();
		        ObjectRegistry.actionManager.add(code);
			}
			else
				PixelHelper.toast("Score 300 tiles on relay 4-keys to unlock", 200);
			break;	
		case 10:
			Global.NumRow = 3;
			ObjectRegistry.analytics.trackEvent("Relax3");
			Global.gameType = GameType.Relax;
			Global.gameScreen.activate();
			ObjectRegistry.actionManager.add(code);
			break;
		case 11:
			Global.NumRow = 4;
			ObjectRegistry.analytics.trackEvent("Relax4");
			Global.gameType = GameType.Relax;
			Global.gameScreen.activate();
			ObjectRegistry.actionManager.add(code);
			break;
		case 12:
			Global.NumRow = 5;
			ObjectRegistry.analytics.trackEvent("Relax5");
			Global.gameType = GameType.Relax;
			Global.gameScreen.activate();
			ObjectRegistry.actionManager.add(code);
			break;	
		case 13:
			// Locked Music choices route to code 32, the same path as the unlock button, instead
			// of showing a toast.
			if (bonusMode == 1){
				Global.NumRow = 3;
				ObjectRegistry.analytics.trackEvent("Music3");
				Global.gameType = GameType.Music;
				Global.gameScreen.activate();
		        ObjectRegistry.actionManager.add(code);
			}
			else
				doScreenAction(32);
			break;
		case 14:
			Global.NumRow = 4;
			ObjectRegistry.analytics.trackEvent("Music4");
			Global.gameType = GameType.Music;
			Global.gameScreen.activate();
	        ObjectRegistry.actionManager.add(code);
			break;
		case 15:
			if (bonusMode == 1){
				Global.NumRow = 5;
				ObjectRegistry.analytics.trackEvent("Music5");
				Global.gameType = GameType.Music;
				Global.gameScreen.activate();
				ObjectRegistry.actionManager.add(code);
			}
			else
				doScreenAction(32);
			break;
		case 30:
			// The promotion widget is taken off while the modes page shows; code 31 restores it
			// once the slide back ends.
			if(promoWidget != null)
				promoWidget.removeFromParent();
			clearEffects();

			MoveToPos m = (MoveToPos) ObjectRegistry.superPool.get(MoveToPos.class);
			// Moving the whole screen up by one view height brings the modes page, laid out near y
			// = -viewHeight, into view.
			m.setFinalPosition(0, ObjectRegistry.contextParameters.viewHeightInGame);
			m.setTimeToFinish(300);

			addEffect(m);
			
			// Makes doBackButton send the back press to code 31 instead of the exit dialog.
			moreShown = true;
			
			break;
		case 31:
			cleanupButtons();
			clearEffects();

			// m was declared in case 30. All cases share the switch's scope, so this assigns the
			// same variable rather than declaring a new one.
			m = (MoveToPos) ObjectRegistry.superPool.get(MoveToPos.class);
			m.setFinalPosition(0, 0);
			m.setTimeToFinish(300);
			m.setCallback(new GenericCallback() {
				@Override
				public void doCallback() {
					if(promoWidget != null)
						add(promoWidget);
				}
			});

			addEffect(m);
			
			moreShown = false;
			
			break;
		case 32:
			// Code 36 repeats this path. Both mark the incentive button as pressed before
			// Global.checkIncentive runs.
			Global.incentiveButtonClicked = true;
			Global.checkIncentive();
			break;
		case 33:
			ObjectRegistry.analytics.trackEvent("Leader");
			Global.showLeaderBoard = true;
			Global.mainActivity.showLeaderboard("");
			break;
		case 34:
			ObjectRegistry.analytics.trackEvent("Rate From Menu");
			PixelHelper.gotoMarket(PixelEngineSettings.MarketID);
			// Each visit from the menu adds 3, and allocate adds the Rate button only while the
			// count is below 6. After two visits, Rate is left out the next time the menu is
			// allocated.
			PixelHelper.setPrefInt("gotoMarket", PixelHelper.getPrefInt("gotoMarket", 0) + 3);
			break;
		case 35:
			PixelHelper.showDialog("Remove Ads",
					"Support us and remove the \nads for only $0.99.",
					"Okay", "Later", new GenericCallback(){
				@Override
				public void doCallback() {
					ObjectRegistry.pixelIAP.buySKU(Global.IAP_NO_ADS);
				}
			}, null);
			break;
		case 36:
			Global.incentiveButtonClicked = true;
			Global.checkIncentive();
			break;
		case 37:
			toggleSound();
			break;
		}
	}
	
	/**
	 * Flips the engine sound setting first, then reads the new value to choose the icon, so the
	 * icon shows the state after the toggle.
	 */
	public void toggleSound(){
		PixelHelper.toggleSound();
		if(PixelEngineSettings.isSoundOn)
			soundToggle.setImage(soundOn);
		else
			soundToggle.setImage(soundOff);
	}

	
	private boolean moreShown;

	@Override
	public void update()
	{
		super.update();
		
	}

	/**
	 * Always returns true. On the modes page the back press slides back to the title page; on the
	 * title page it asks before exiting.
	 */
	@Override
	public boolean doBackButton()
	{
		if(moreShown)
			doScreenAction(31);
		else
		{
			PixelHelper.showDialog("Exit Game", "Are you sure you want to exit the game?", "Exit", "Keep Playing", new GenericCallback(){
				@Override
				public void doCallback() {
					exitGame();
				}
			}, null);
        }

		return true;
	}

	/**
	 * Stops the engine and lets analytics finish before killing the process, because nothing runs
	 * after killProcess.
	 */
	public void exitGame()
	{
		ObjectRegistry.engine.stopEngine();

		if(ObjectRegistry.analytics != null)
			ObjectRegistry.analytics.onFinish();

		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Loads the two sound icon textures that allocate later wraps in images by name, plus a
	 * promotion texture.
	 */
	@Override
	public void preloadTextures()
	{
		ObjectRegistry.libraryPrimative.allocateTexture("sound_on");
		ObjectRegistry.libraryPrimative.allocateTexture("sound_off");
		ObjectRegistry.libraryPrimative.allocateTexture("new_promo");
	}

	/**
	 * Creates every object the screen uses, adds the ones meant to be visible, and starts the
	 * promotion fetch when enabled. It ends with reposition to lay everything out. Buttons left
	 * out here still keep their objects, so removeAds and removeMusicUnlock can move or add them
	 * later.
	 */
	@Override
	public void allocate()
	{
		// This is always true here, so every button gets the same color pair from the ternaries
		// below.
		isRowBlack = true;
		
		bg = new UIObject();
		// A blank quad that reposition stretches to the full view width and three view heights,
		// backing both pages.
		bg.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(
				new PrimativeQuad(null)));
		bg.color.setColor(1, 1, 1, 1);
		add(bg);
		PrimativeText pt = new PrimativeText();
		pt.textSize = 90;
		pt.tf = Global.bpreplayBold;
		pt.color = Color.rgb(0, 0, 0);
		pt.setText("Tap Black");
		pt.id = "Title in menu";
		// pt is reassigned to the object allocateText returns, and alignment is set on that
		// object.
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		pt.alignment = Paint.Align.CENTER;
		
		title = new UIObject();
		title.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(pt));
		title.imageScale.setBaseValue(1.25f);
		add(title);
		
		
		PrimativeText pt2 = new PrimativeText();
		pt2.textSize = 50;
		pt2.tf = Global.bpreplayBold;
		pt2.color = Color.rgb(0, 0, 0);
		pt2.setText("Game Modes");
		pt2.id = "Game Modes";
		pt2 = ObjectRegistry.libraryPrimativeText.allocateText(pt2);
		pt2.alignment = Paint.Align.CENTER;
		
		title2 = new UIObject();
		title2.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(pt2));
		title2.imageScale.setBaseValue(1.25f);
		add(title2);
		
		// Shared by every menu button as its first callback. It closes any open three-way choices.
		notifyCallback = new GenericCallback(){
			@Override
			public void doCallback() {
				cleanupButtons();
			}
		};
		
		pianoPlayCallback = new GenericCallback() {
			
			@Override
			public void doCallback() {
				MySound.playMusic();
			}
		};

		soundToggle = new TouchButton();
		soundOff = ObjectRegistry.libraryDrawableImage.getNewImage("sound_off");
		soundOn = ObjectRegistry.libraryDrawableImage.getNewImage("sound_on");

		if(PixelEngineSettings.isSoundOn)
			soundToggle.setImage(soundOn);
		else
			soundToggle.setImage(soundOff);

		soundToggle.imageScale.setBaseValue(1.2f);

		soundToggle.setCallback(new ScreenActionCallback(this, 37));
		// Placed 1.5 icon half-widths in from halfViewWidthInGame and 3 icon half-heights in from
		// halfViewHeightInGame.
		soundToggle.setPosition(ObjectRegistry.contextParameters.halfViewWidthInGame-soundToggle.getScaledHalfWidth()*1.5f,ObjectRegistry.contextParameters.halfViewHeightInGame-soundToggle.getScaledHalfHeight()*3,0);
		add(soundToggle);
				
		playButton = new MenuButton(ObjectRegistry.contextParameters.viewWidthInGame, ObjectRegistry.contextParameters.viewHeightInGame/numButtons,
				isRowBlack?Color.BLACK:Color.WHITE,
				isRowBlack?Color.WHITE:Color.BLACK);
		playButton.setText("Play");
		playButton.setCallback(notifyCallback, new ScreenActionCallback(this, 30));
		add(playButton);

		leaderButton = new MenuButton(ObjectRegistry.contextParameters.viewWidthInGame, ObjectRegistry.contextParameters.viewHeightInGame/numButtons,
				isRowBlack?Color.BLACK:Color.WHITE,
				isRowBlack?Color.WHITE:Color.BLACK);
		leaderButton.setText("Leaderboard");
		leaderButton.setCallback(notifyCallback, new ScreenActionCallback(this, 33));
		// Leaderboard is left out on the nook platform type. In that case reposition places Rate
		// directly under Play.
		if(!PixelEngineSettings.Platform.equals(PlatformType.nook)) add(leaderButton);

		rateButton = new MenuButton(ObjectRegistry.contextParameters.viewWidthInGame, ObjectRegistry.contextParameters.viewHeightInGame/numButtons,
				isRowBlack?Color.BLACK:Color.WHITE,
				isRowBlack?Color.WHITE:Color.BLACK);
		rateButton.setText("Rate");
		rateButton.setCallback(notifyCallback, new ScreenActionCallback(this, 34));
		if (PixelHelper.getPrefInt("gotoMarket", 0) < 6)
			add(rateButton);

		adsButton = new MenuButton(ObjectRegistry.contextParameters.viewWidthInGame, ObjectRegistry.contextParameters.viewHeightInGame/numButtons,
				isRowBlack?Color.BLACK:Color.WHITE,
				isRowBlack?Color.WHITE:Color.BLACK);
		adsButton.setText("Remove Ads");
		adsButton.setCallback(notifyCallback, new ScreenActionCallback(this, 35));
		if(PixelEngineSettings.isAdOn) add(adsButton);

		incentiveButton = new MenuButton(ObjectRegistry.contextParameters.viewWidthInGame, ObjectRegistry.contextParameters.viewHeightInGame/numButtons,
				isRowBlack?Color.BLACK:Color.WHITE,
				isRowBlack?Color.WHITE:Color.BLACK);
		incentiveButton.setText("Unlock Music Modes");
		incentiveButton.setCallback(notifyCallback, new ScreenActionCallback(this, 32));
		// Shown only while music modes are still locked, a given package is not installed, and the
		// platform is not nook.
		if(!PixelHelper.getPrefBoolean("bonusmode", false)
				&& !PixelHelper.isApplicationIstalledByPackageName("com.wellelia.moneymaker")
				&& !PixelEngineSettings.Platform.equals(PlatformType.nook))
		{
			add(incentiveButton);
		}
		
		menuButtons = new MenuButton[6];
		for(int i = 0; i < menuButtons.length; i++)
		{
			// Rows get choice codes i*3+1 to i*3+3, so row 4 (Music) maps to 13, 14 and 15,
			// matching doScreenAction.
			menuButtons[i] = new MenuButtonThree(ObjectRegistry.contextParameters.viewWidthInGame, ObjectRegistry.contextParameters.viewHeightInGame/numButtons,
					isRowBlack?Color.BLACK:Color.WHITE,
					isRowBlack?Color.WHITE:Color.BLACK);
			if(i == 0)
			{
				((MenuButtonThree) menuButtons[i]).setText("Classic", "3 Keys", "4 Keys", "5 keys");
				((MenuButtonThree) menuButtons[i]).setCallback(notifyCallback, new ScreenActionCallback(this, i*3 + 1), new ScreenActionCallback(this, i*3 +2), new ScreenActionCallback(this, i*3 + 3));
			}
			else if(i == 1)
			{
				((MenuButtonThree) menuButtons[i]).setText("Arcade", "3 Keys", "4 Keys", "5 keys");
				((MenuButtonThree) menuButtons[i]).setCallback(notifyCallback, new ScreenActionCallback(this, i*3 + 1), new ScreenActionCallback(this, i*3 +2), new ScreenActionCallback(this, i*3 + 3));
			}
			else if(i == 2)
			{
				((MenuButtonThree) menuButtons[i]).setText("Relay", "3 Keys", "4 Keys", "5 keys");
				((MenuButtonThree) menuButtons[i]).setCallback(notifyCallback, new ScreenActionCallback(this, i*3 + 1), new ScreenActionCallback(this, i*3 +2), new ScreenActionCallback(this, i*3 + 3));
			}
			else if(i == 3)
			{
				((MenuButtonThree) menuButtons[i]).setText("Relax", "3 Keys", "4 Keys", "5 keys");
				((MenuButtonThree) menuButtons[i]).setCallback(notifyCallback, new ScreenActionCallback(this, i*3 + 1), new ScreenActionCallback(this, i*3 +2), new ScreenActionCallback(this, i*3 + 3));
			}
			else if(i == 4)
			{
				((MenuButtonThree) menuButtons[i]).setText("Music", "3 Keys", "4 Keys", "5 keys");
				((MenuButtonThree) menuButtons[i]).setCallback(notifyCallback, new ScreenActionCallback(this, i*3 + 1), new ScreenActionCallback(this, i*3 +2), new ScreenActionCallback(this, i*3 + 3));
			}
			else if(i == 5)
			{
				// Index 5 replaces the three-choice button just made with a plain Back button,
				// which cleanupButtons skips because it is not a MenuButtonThree.
				menuButtons[i] = new MenuButton(ObjectRegistry.contextParameters.viewWidthInGame, ObjectRegistry.contextParameters.viewHeightInGame/numButtons,
						isRowBlack?Color.BLACK:Color.WHITE,
						isRowBlack?Color.WHITE:Color.BLACK);
				menuButtons[i].setText("Back");
				menuButtons[i].setCallback(notifyCallback, new ScreenActionCallback(this, 31));
			}


			add(menuButtons[i]);
		}

		if(PixelEngineSettings.showPromo)
		{
			// Runs after the promotion list and images arrive from the server, so promoWidget can
			// still be null when codes 30 and 31 first run.
			GenericCallback callback = new GenericCallback()
			{
				@Override
				public void doCallback()
				{
					StringCallback incentiveCallback = new StringCallback()
					{
						@Override
						public void doCallback(String str)
						{
							PixelHelper.alert("Thanks for trying " + str + ".");
						}
					};
					for(HashMap<String, String> it: PixelPromotion.promoList)
					{
						String mediaURL = it.get("mediaURL");
						String imageName = Server.getImgNameFromURL(mediaURL);
						TouchButton button = new TouchButton();
						DrawableImage drawableImage = ObjectRegistry.libraryDrawableImage.getNewImage(
								ObjectRegistry.libraryPrimative.allocateTexture(imageName));
						button.setImage(drawableImage);
						button.sound = MySound.click;
						// Scales each promo image so its width becomes 0.5 * 0.4 = 0.2 of the view
						// width.
						button.imageScale.setBaseValue(ObjectRegistry.contextParameters.viewWidthInGame * .5f * .4f / button.getScaledWidth());
						
						button.setCallback(new GenericCallback()
						{
							
							@Override
							public void doCallback()
							{
								PixelHelper.gotoMarket(it.get("marketID"));
							}
						});
					}
					promoWidget = new PromotionWidget(PixelPromotion.promoList);
					// The widget is not added while the modes page is up; code 31 adds it when the
					// screen slides back.
					if(!moreShown)
						add(promoWidget);
					Global.promotionDialog = new PromotionDialog(PixelPromotion.promoList, incentiveCallback, 50, 12f, null);
					Global.promotionDialog.requestAd();
				}
			};
			PixelPromotion.getPromoAndImagesFromServer(callback);
		}

		reposition();
	}



	/**
	 * Collapses the expanded key choices on every three-choice row, skipping null entries and the
	 * Back button.
	 */
	public void cleanupButtons()
	{
		for(MenuButton mb : menuButtons)
		{
			if(mb == null) continue;
			if(mb instanceof MenuButtonThree)
				((MenuButtonThree) mb).hideButtons();
		}
	}

	/**
	 * Lays out both pages from the current view size, doing nothing until allocate has created the
	 * background. Title-page buttons stack downward from Play, each 1.2 row heights below the
	 * previous one on screen. The modes rows use the same column formula as activate.
	 */
	@Override
	public void reposition()
	{

		if(bg == null)
			return;

		float nButtons = 0;
		float buttonGap = 1.2f;

		// Each optional button on screen adds half a row, raising Play so the stack stays roughly
		// centered. With Rate and Remove Ads shown and the unlock button hidden, nButtons is 1 and
		// Play sits one row height above 0.
		nButtons += rateButton.getParent() == null ? 0 : .5f;
		nButtons += incentiveButton.getParent() == null ? 0 : .5f;
		nButtons += adsButton.getParent() == null ? 0 : .5f;

		bg.imageScale.setBaseValueX((float) ObjectRegistry.contextParameters.viewWidthInGame / bg.getImage().getWidth());
		bg.imageScale.setBaseValueY(ObjectRegistry.contextParameters.viewHeightInGame*3 / bg.getImage().getHeight());
		bg.setPosition(0, -ObjectRegistry.contextParameters.halfViewHeightInGame);

		title.setPosition(0, ObjectRegistry.contextParameters.halfViewHeightInGame*.65f);
		title2.setPosition(0, -ObjectRegistry.contextParameters.halfViewHeightInGame - title2.getScaledHalfHeight()*1.5f);

		playButton.setContentSize(ObjectRegistry.contextParameters.viewWidthInGame, ObjectRegistry.contextParameters.viewHeightInGame/numButtons);
		playButton.setPosition(0, playButton.getScaledHeight()*nButtons);

		leaderButton.setContentSize(ObjectRegistry.contextParameters.viewWidthInGame, ObjectRegistry.contextParameters.viewHeightInGame/numButtons);
		leaderButton.setPosition(0, playButton.position.Y - leaderButton.getScaledHeight()*buttonGap);

		rateButton.setContentSize(ObjectRegistry.contextParameters.viewWidthInGame, ObjectRegistry.contextParameters.viewHeightInGame/numButtons);
		if(!PixelEngineSettings.Platform.equals(PlatformType.nook))
			rateButton.setPosition(0, leaderButton.position.Y - leaderButton.getScaledHeight()*buttonGap);
		else
			rateButton.setPosition(0, playButton.position.Y - playButton.getScaledHeight()*buttonGap);

		adsButton.setContentSize(ObjectRegistry.contextParameters.viewWidthInGame, ObjectRegistry.contextParameters.viewHeightInGame/numButtons);
		if(rateButton.getParent() != null)
			adsButton.setPosition(0, rateButton.position.Y - rateButton.getScaledHeight()*buttonGap);
		else
			adsButton.setPosition(0, leaderButton.position.Y - leaderButton.getScaledHeight()*buttonGap);

		// Without Remove Ads, the unlock button takes its slot, so the stack has no gap.
		if(adsButton.getParent() != null)
		{
			incentiveButton.setContentSize(ObjectRegistry.contextParameters.viewWidthInGame, ObjectRegistry.contextParameters.viewHeightInGame/numButtons);
			incentiveButton.setPosition(0, adsButton.position.Y - adsButton.getScaledHeight()*buttonGap);
		}
		else
		{
			incentiveButton.setContentSize(ObjectRegistry.contextParameters.viewWidthInGame, ObjectRegistry.contextParameters.viewHeightInGame/numButtons);
			incentiveButton.setPosition(adsButton.position);
		}
		
		for(int i = 0; i < menuButtons.length; i++)
		{
			MenuButton it = menuButtons[i];
			if(it != null)
			{
				// Rows 0 and 1 (i / 2 == 0 in integer division) get one extra unit of height.
				if(it instanceof MenuButtonThree)
					((MenuButtonThree)it).setContentSize(ObjectRegistry.contextParameters.viewWidthInGame, ObjectRegistry.contextParameters.viewHeightInGame/numButtons + (i / 2 == 0 ? 1 : 0));
				else
					it.setContentSize(ObjectRegistry.contextParameters.viewWidthInGame, ObjectRegistry.contextParameters.viewHeightInGame/numButtons + (i / 2 == 0 ? 1 : 0));
				it.setPosition(0, -ObjectRegistry.contextParameters.viewHeightInGame + it.getScaledHalfHeight()*4 - it.getScaledHeight()*buttonGap*i);
			}

		}
	}

	@Override
	public void deallocate()
	{

	}

	@Override
	public void reset()
	{

	}

	/**
	 * Takes the Remove Ads button off and moves the unlock button into the slot it held. The null
	 * check covers a call made before allocate.
	 */
	public void removeAds()
	{
		if(adsButton != null)
		{
			adsButton.removeFromParent();
			incentiveButton.setContentSize(ObjectRegistry.contextParameters.viewWidthInGame, ObjectRegistry.contextParameters.viewHeightInGame/numButtons);
			incentiveButton.setPosition(adsButton.position);
		}
	}

	/**
	 * Takes the unlock button off and, when ads are on, moves Remove Ads into its slot and adds it
	 * to the screen.
	 */
	public void removeMusicUnlock()
	{
		incentiveButton.removeFromParent();
		if(PixelEngineSettings.isAdOn)
		{
			adsButton.setPosition(incentiveButton.position);
			add(adsButton);
		}
	}

}
