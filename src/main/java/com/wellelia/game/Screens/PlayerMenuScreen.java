/*
 * Builds and runs a twelve-row main menu whose rows alternate black and white, six to a page, with
 * the second page shown by sliding the whole screen up. allocate creates the rows once and wires
 * each tap to doScreenAction through a numbered action, and reposition stacks the rows down from
 * the top of the view. activate refreshes unlock states from saved best scores and, after the
 * first showing, slides the rows in; deactivate slides them out and keeps the screen in the
 * transition layer until the last row has finished. doScreenAction maps actions 1 to 15 onto a
 * game type and key count, gated by the same score thresholds, and actions 16 to 22 onto paging,
 * sound, rating, leaderboards and purchases. indexPromotion and indexRemoveAds record which bottom
 * rows carry offers, so removeAds and removeMusicUnlock can blank or move them later.
 */
package com.wellelia.game.Screens;

import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Paint.Align;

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
import com.wellelia.pixelengine.Effects.MoveToPos;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Promotion.PixelPromotion;
import com.wellelia.pixelengine.Promotion.PromotionDialog;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.Server.Server;
import com.wellelia.pixelengine.UI.SliderList2;
import com.wellelia.pixelengine.UI.TouchButton;

import java.util.HashMap;

public class PlayerMenuScreen extends Screen {
	private UIObject bg;
	/**
	 * Twelve rows indexed top to bottom. Rows 0 to 4 are MenuButtonThree game-mode rows whose
	 * unlock states activate refreshes; the rest are plain MenuButton rows.
	 */
	public MenuButton[] menuButtons;
	/**
	 * Colour of the row being built in allocate. It flips after each row, so even rows get a black
	 * background with white text and odd rows the reverse.
	 */
	private boolean isRowBlack;
	/**
	 * notifyCallback closes every open three-option panel before a row's action runs.
	 * pianoPlayCallback is the tap handler for blank rows and plays music instead of running an
	 * action.
	 */
	GenericCallback notifyCallback, pianoPlayCallback;
	/**
	 * True while the second page (rows 6 to 11) is in view. doBackButton checks it to page back
	 * instead of offering to exit.
	 */
	private boolean moreShown;
	/**
	 * Main label of the Sound row; toggleSound and allocate swap its image between soundOn and
	 * soundOff.
	 */
	private UIObject soundToggle;
	private DrawableImage soundOff;
	private DrawableImage soundOn;
	/**
	 * Cleared by the first deactivate. The slide-in in activate is therefore skipped on the first
	 * showing, where reposition has already placed the rows.
	 */
	private boolean firstRun = true;
	/**
	 * Referenced from the anonymous callbacks in deactivate and doScreenAction to reach this
	 * screen.
	 */
	private Screen self = this;
	/**
	 * Rows per page. Every row is viewHeightInGame / 6 tall, so six rows fill the view, e.g. 200
	 * units each on a 1200-unit view.
	 */
	static float numButtons = 6f;
	SliderList2 promoBar;
	/**
	 * Row index holding "Unlock Music" or "Remove Ads". 0 means no row was given the offer and -1
	 * means it was later removed, so the code tests these with > 0 or <= 0.
	 */
	private int indexPromotion, indexRemoveAds;
	
	@Override
	public void activate() {

		self = this;
		// The setup below runs only when the screen is not already active; a repeat call only
		// replays the slide-in.
		if(!isActive()){
			ObjectRegistry.screenManager.addToTransitionLayer(this);
			if(PixelEngineSettings.isAdOn) PixelAds.startBannerAd();
			if(Global.promotionDialog != null) {
				PromotionDialog.enableDialog();
				Global.promotionDialog.requestAd();
			}
			
			try {
				// Float.valueOf accepts a versionName such as "1.17" but throws on a form like
				// "1.17.2". The catch then skips the change log without stopping the rest of
				// activate.
				PackageInfo pInfo = ObjectRegistry.gameActivity.getPackageManager().getPackageInfo(ObjectRegistry.gameActivity.getPackageName(), 0);
				  
				float version = Float.valueOf(pInfo.versionName);
				// A missing preference reads as 0, so a fresh install counts as an update and sees
				// the change log once.
				float oldVersion = PixelHelper.getPrefFloat("version", 0);
				
				// show the change log once after an update
				if(oldVersion < version){
					PixelHelper.setPrefFloat("version", version);
					
					if(PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.nook)){
						PixelHelper.alert("v1.13\nNew menu layout and new 3-keys game modes.\n\nv1.12\n15 New Songs.\nNew game modes. Enjoy :)\n" );
						
					}else{
						PixelHelper.alert("v1.17\nFixed arcade 5 key option.\n\nv1.16\nFixed a bug with sharing.\n");

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// With no stored time, the default Long.MAX_VALUE keeps both time-gated classic
			// options locked. Arcade and relay bests default to 0, which is below every threshold.
			long timeBest = PixelHelper.getPrefLong("playbest", Long.MAX_VALUE);
			long arcadeBest = PixelHelper.getPrefLong("arcadebest", 0);
			long relayBest = PixelHelper.getPrefLong("relaybest", 0);
			// A stored "bonusmode" means music is unlocked. The three flags per row below mirror
			// the 3-, 4- and 5-key gates in doScreenAction, and the 4-key option is always open.
			boolean music = PixelHelper.getPrefBoolean("bonusmode", false) ;
			
			((MenuButtonThree) menuButtons[0]).unlock(timeBest < 9000,true, timeBest < 7000);
			((MenuButtonThree) menuButtons[1]).unlock(arcadeBest >= 150 , true, arcadeBest >= 200);
			((MenuButtonThree) menuButtons[2]).unlock(relayBest >= 200, true, relayBest >= 300);
			((MenuButtonThree) menuButtons[3]).unlock(true, true, true);
			((MenuButtonThree) menuButtons[4]).unlock(music, true, music);
			
		}
		
		// Runs on every activate after the first deactivate. Even rows start a full view width off
		// the left edge and odd rows off the right. Each row then slides in over 300 ms to x 0 at
		// its stacked height, using the same formula as reposition.
		if(!firstRun){
			for (int i = 0; i < menuButtons.length; i++) {
				MenuButton b = menuButtons[i];
				if(b != null){
					// Dropping any slide still running keeps two moves from competing for the same
					// row.
					b.clearEffects();
					if(i%2 == 0){
						b.setPosition(-ObjectRegistry.contextParameters.viewWidthInGame, b.position.Y);
					}else{
						b.setPosition(ObjectRegistry.contextParameters.viewWidthInGame, b.position.Y);
					}
					// MoveToPos effects are taken from the shared pool by class rather than
					// constructed.
					MoveToPos pos = (MoveToPos) ObjectRegistry.superPool.get(MoveToPos.class);
					// Row centres step down from the top of the view. With a 1200-unit view and
					// 200-unit rows, row 2 ends at 600 - 100 - 400 = 100.
					pos.setFinalPosition(0, (ObjectRegistry.contextParameters.viewHeightInGame * .5f) - (b.getScaledHalfHeight()) - (b.getScaledHeight() * i)  );
					pos.setTimeToFinish(300);
					b.addEffect(pos);
				}
			}
		}
		
	}
	
	@Override
	public void deactivate() {
		
		if(isActive()){
			// From now on, activate will slide the rows in rather than leave them in place.
			firstRun = false;
			for (int i = 0; i < menuButtons.length; i++) {
				MenuButton b = menuButtons[i];
				if(b != null){
					// Each row snaps to x 0 first, so its slide-out starts from the resting
					// column. Even rows then leave to the left and odd rows to the right, keeping
					// their heights.
					b.setPosition(0, b.position.Y);
					MoveToPos pos = (MoveToPos) ObjectRegistry.superPool.get(MoveToPos.class);
					pos.setTimeToFinish(300);
					if(i%2 == 0){
						pos.setFinalPosition(-ObjectRegistry.contextParameters.viewWidthInGame, (ObjectRegistry.contextParameters.viewHeightInGame * .5f) - (b.getScaledHalfHeight() ) - (b.getScaledHeight() * i)  );
					}else{
						pos.setFinalPosition(ObjectRegistry.contextParameters.viewWidthInGame, (ObjectRegistry.contextParameters.viewHeightInGame * .5f) - (b.getScaledHalfHeight() ) - (b.getScaledHeight() * i)  );
					}
					// the last button to slide out removes the screen
					if(i == menuButtons.length -1){
						pos.setCallback(new GenericCallback() {
							
							@Override
							public void doCallback() {
								ObjectRegistry.screenManager.removeFromTransitionLayer(self);
							}
						});
					}
					b.addEffect(pos);
				}
			}
		}
	}
	
	@Override
	public void doScreenAction(int action){
		// Best scores are reread from preferences on every tap, so a record set in the game just
		// played counts without reallocating.
		long timeBest = PixelHelper.getPrefLong("playbest", Long.MAX_VALUE);
		long arcadeBest = PixelHelper.getPrefLong("arcadebest", 0);
		long relayBest = PixelHelper.getPrefLong("relaybest", 0);
		
		boolean music = PixelHelper.getPrefBoolean("bonusmode", false) ;
		// Every action first closes all open three-option panels, including the paging and sound
		// actions.
		cleanupButtons();
		// Queued by each mode that starts. The game screen activates at once and this screen
		// deactivates 300 ms later, so the menu's slide-out follows the game's start.
		DelayCode code = new DelayCode() {
			
			@Override
			public void run() {
				self.deactivate();
				
			}
		};
		code.setTimeToFinish(300);
		// Actions 1 to 15 are row * 3 + option from allocate. For example, Relay (row 2) gives 7,
		// 8 and 9 for 3, 4 and 5 keys. Actions 16 to 22 come from the lower rows.
		switch(action){
		// The limits match the toast texts, 9000 for 9". A locked option only shows the toast: no
		// mode starts and no DelayCode is queued, so the menu stays up.
		case 1: if(timeBest < 9000){
					Global.NumRow = 3;
					ObjectRegistry.analytics.trackEvent("Classic3");
					Global.gameType = GameType.Play;
					Global.gameScreen.activate();
					ObjectRegistry.actionManager.add(code);
				}else{
					PixelHelper.toast("Achieve a classic 4-keys time of less than 9\" to unlock", 200);
				}
			break;
		case 2: Global.NumRow = 4;
				ObjectRegistry.analytics.trackEvent("Classic4");
				Global.gameType = GameType.Play;
				Global.gameScreen.activate();
				ObjectRegistry.actionManager.add(code);
			break;
		case 3: if(timeBest < 7000){
			Global.NumRow = 5;
			ObjectRegistry.analytics.trackEvent("Classic5");
			Global.gameType = GameType.Play;
			Global.gameScreen.activate();
			ObjectRegistry.actionManager.add(code);
		}else{
			PixelHelper.toast("Achieve a classic 4-keys time of less than 7\" to unlock", 200);
		}
			break;
		case 4: if(arcadeBest >= 150){
					Global.NumRow = 3;
					ObjectRegistry.analytics.trackEvent("Arcade3");
					Global.gameType = GameType.Arcade;
					Global.gameScreen.activate();
					ObjectRegistry.actionManager.add(code);
				}else{
					PixelHelper.toast("Score 150 tiles on arcade 4-keys to unlock", 200);
				}
			break;
		case 5: Global.NumRow = 4;
				ObjectRegistry.analytics.trackEvent("Arcade4");
				Global.gameType = GameType.Arcade;
				Global.gameScreen.activate();
				ObjectRegistry.actionManager.add(code);
			break;
		case 6: if( arcadeBest >= 200){
					Global.NumRow = 5; 
					ObjectRegistry.analytics.trackEvent("Arcade5");
					Global.gameType = GameType.Arcade;
					Global.gameScreen.activate();	
					ObjectRegistry.actionManager.add(code);
					}else{
						PixelHelper.toast("Score 200 tiles on arcade 4-keys to unlock", 200);
					}
				break;
		case 7: if(relayBest >= 200){
					Global.NumRow = 3;
					ObjectRegistry.analytics.trackEvent("Relay3");
					Global.gameType = GameType.Relay;
					Global.gameScreen.activate();
					ObjectRegistry.actionManager.add(code);
			  }else{
				  PixelHelper.toast("Score 200 tiles on relay 4-keys to unlock", 200);
			  }
			break;
		case 8: Global.NumRow = 4;
				ObjectRegistry.analytics.trackEvent("Relay4");
				Global.gameType = GameType.Relay;
				Global.gameScreen.activate();
				ObjectRegistry.actionManager.add(code);
			break;
		case 9: if( relayBest >= 300){
					Global.NumRow = 5;
					ObjectRegistry.analytics.trackEvent("Relay5");
					Global.gameType = GameType.Relay;
					Global.gameScreen.activate();
					ObjectRegistry.actionManager.add(code);
					
				}else{
					PixelHelper.toast("Score 300 tiles on relay 4-keys to unlock", 200);
				}
			break;
		case 10: Global.NumRow = 3;
					ObjectRegistry.analytics.trackEvent("Relax3");
					Global.gameType = GameType.Relax;
					Global.gameScreen.activate();
					ObjectRegistry.actionManager.add(code);
			break;
		case 11: Global.NumRow = 4;
					ObjectRegistry.analytics.trackEvent("Relax4");
					Global.gameType = GameType.Relax;
					Global.gameScreen.activate();
					ObjectRegistry.actionManager.add(code);
			break;
		case 12: Global.NumRow = 5;
					ObjectRegistry.analytics.trackEvent("Relax5");
					Global.gameType = GameType.Relax;
					Global.gameScreen.activate();
					ObjectRegistry.actionManager.add(code);
			break;
		// A locked 3- or 5-key music option sends the player to the incentive offer of action 19
		// instead of showing a toast.
		case 13: if(music){
					Global.NumRow = 3;
					ObjectRegistry.analytics.trackEvent("Music3");
					Global.gameType = GameType.Music;
					Global.gameScreen.activate();
					ObjectRegistry.actionManager.add(code);
				}else{
					doScreenAction(19);
				}
			break;
		case 14: Global.NumRow = 4;
					ObjectRegistry.analytics.trackEvent("Music4");
					Global.gameType = GameType.Music;
					Global.gameScreen.activate();
					ObjectRegistry.actionManager.add(code);
			break;
		case 15: if(music){
			Global.NumRow = 5;
			ObjectRegistry.analytics.trackEvent("Music5");
			Global.gameType = GameType.Music;
			Global.gameScreen.activate();
			ObjectRegistry.actionManager.add(code);
		}else{
			doScreenAction(19);
		}
			break;
		// Moves the whole screen up by one view height so rows 6 to 11 come into view; action 17
		// moves it back to 0.
		case 16:
			clearEffects();
			MoveToPos pos = (MoveToPos) ObjectRegistry.superPool.get(MoveToPos.class);
			pos.setFinalPosition(0, ObjectRegistry.contextParameters.viewHeightInGame);
			pos.setTimeToFinish(300);

			this.addEffect(pos);
			moreShown = true;
			break;
		case 17:
			clearEffects();
			pos = (MoveToPos) ObjectRegistry.superPool.get(MoveToPos.class);
			pos.setFinalPosition(0, 0);
			pos.setTimeToFinish(300);
			this.addEffect(pos);
			moreShown = false;
			break;
		case 18:
			 toggleSound();
			break;
		case 19:
			// Marks the offer as requested from this button before Global.checkIncentive is
			// called.
			Global.incentiveButtonClicked = true;
			Global.checkIncentive();
			break;
		case 20:
			ObjectRegistry.analytics.trackEvent("Leader");
			Global.showLeaderBoard = true;
			Global.mainActivity.showLeaderboard("");
			break;
		case 21:
			ObjectRegistry.analytics.trackEvent("Rate From Menu");
			PixelHelper.gotoMarket(PixelEngineSettings.MarketID);
			// Each visit from the menu adds 3 to gotoMarket, and allocate shows "Rate" only while
			// the count is below 6.
			PixelHelper.setPrefInt("gotoMarket", PixelHelper.getPrefInt("gotoMarket", 0) + 3);
			break;
		case 22:
			// Only "Okay" starts the purchase of Global.IAP_NO_ADS; "Later" has no callback.
			PixelHelper.showDialog("Remove Ads", "Support us and remove the \nads for only $0.99.", "Okay", "Later", new GenericCallback() {
				
				@Override
				public void doCallback() {
					ObjectRegistry.pixelIAP.buySKU(Global.IAP_NO_ADS);
					
				}
			}, null);
			break;
		}
	}
	
	public void toggleSound(){
		// The label reads PixelEngineSettings.isSoundOn after the toggle rather than keeping its
		// own on/off state.
		PixelHelper.toggleSound();
		if(PixelEngineSettings.isSoundOn)	
			soundToggle.setImage(soundOn);
		else
			soundToggle.setImage(soundOff);

	}
	
	@Override
	public void update() {

		super.update();
	}
	
	@Override
	public boolean doBackButton() {
		// Returns true in both branches, reporting the back press as handled. On the second page
		// it only pages back, with no exit dialog.
		if(moreShown) doScreenAction(17);
		else PixelHelper.showDialog("Exit Game", "Are you sure you want to exit the game?", "Exit", "Keep Playing", new GenericCallback() {

			@Override
			public void doCallback() {
				exitGame();
			}
		}, null);
		
		return true;
	}
	
	public void exitGame(){
		// The engine stops and analytics finishes before the process is killed, because nothing
		// runs after killProcess.
		ObjectRegistry.engine.stopEngine();
		if(ObjectRegistry.analytics != null) ObjectRegistry.analytics.onFinish();	
		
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
		// The colour sequence starts on black, so row 0 is black.
		isRowBlack = true;
		
		// Background quad scaled to fill the view as view size / image size on each axis, e.g. x
		// scale 108 for a 10-unit quad on a 1080-wide view.
		bg = new UIObject();
		DrawableImage img = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
		bg.setImage(img);
		bg.color.setColor(1, 1, 1, 1);
		bg.imageScale.setBaseValueX((float) ObjectRegistry.contextParameters.viewWidthInGame / img.getWidth());
		bg.imageScale.setBaseValueY((float) ObjectRegistry.contextParameters.viewHeightInGame / img.getHeight());
		
		//title text
				PrimativeText prime = new PrimativeText();
				prime.textSize = 90;
				prime.tf = Global.bpreplayBold;
				prime.color = Color.rgb(0, 0, 0);
				prime.setText("Tap Black");
				prime.id = "Title in menu";
				prime = ObjectRegistry.libraryPrimativeText.allocateText(prime);
				prime.alignment = Align.CENTER;
				ObjectRegistry.libraryDrawableImage.getNewImage(prime);
				
				// Shared by every row's tap, so opening one row's panel closes any other that is
				// open.
				notifyCallback = new GenericCallback() {
					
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
				
				//sound toggle labels
				prime = new PrimativeText();
				PrimativeText prime2;
				prime.textSize = 80;
				prime.tf = Global.bpreplay;
				// The flag still says black here. The sound row is row 8, a black row, so its labels
				// are white; on nook it is row 7, a white row, so they are black.
				boolean isNook = PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.nook);
				prime.color = isRowBlack && !isNook ? Color.WHITE : Color.BLACK;
				prime.setText("Sound: off");
				prime = ObjectRegistry.libraryPrimativeText.allocateText(prime);
				prime.alignment = Align.CENTER;
				soundOff = ObjectRegistry.libraryDrawableImage.getNewImage(prime);
				
				prime2 = new PrimativeText();
				prime2.textSize = 80;
				prime2.tf = Global.bpreplay;
				prime2.color = isRowBlack && !isNook ? Color.WHITE : Color.BLACK;
				prime2.setText("Sound: on");
				prime2 = ObjectRegistry.libraryPrimativeText.allocateText(prime2);
				prime2.alignment = Align.CENTER;
				soundOn = ObjectRegistry.libraryDrawableImage.getNewImage(prime2);
				
			
				//global buttons
				float maxRows = 12f;
				// Read only here, so a change to the market count alters row 9 only on the next
				// allocate.
				int gotoMarketNum = PixelHelper.getPrefInt("gotoMarket", 0);
				menuButtons = new MenuButton[12];
				for (int i = 0; i < maxRows; i++) {
					// Every row is first built as a MenuButtonThree, and rows 5 to 11 replace it
					// with a plain MenuButton of the same size and colours.
					menuButtons[i] = new MenuButtonThree(
							ObjectRegistry.contextParameters.viewWidthInGame,
							ObjectRegistry.contextParameters.viewHeightInGame
									/ numButtons,
									isRowBlack ? Color.BLACK: Color.WHITE,
									isRowBlack ? Color.WHITE : Color.BLACK);
					
					if(i == 0){
						((MenuButtonThree) menuButtons[i]).setText("Classic", "3 Keys", "4 Keys", "5 keys");
						((MenuButtonThree) menuButtons[i]).setCallback(notifyCallback, new ScreenActionCallback(this, i*3 + 1), new ScreenActionCallback(this, i*3 + 2), new ScreenActionCallback(this, i*3 + 3));
					}else if(i == 1){
						((MenuButtonThree) menuButtons[i]).setText("Arcade", "3 Keys", "4 Keys", "5 keys");
						((MenuButtonThree) menuButtons[i]).setCallback(notifyCallback, new ScreenActionCallback(this, i*3 + 1), new ScreenActionCallback(this, i*3 + 2), new ScreenActionCallback(this, i*3 + 3));
					}else if(i == 2){
						((MenuButtonThree) menuButtons[i]).setText("Relay", "3 Keys", "4 Keys", "5 keys");
						((MenuButtonThree) menuButtons[i]).setCallback(notifyCallback, new ScreenActionCallback(this, i*3 + 1), new ScreenActionCallback(this, i*3 + 2), new ScreenActionCallback(this, i*3 + 3));
					}else if(i == 3){
						((MenuButtonThree) menuButtons[i]).setText("Relax", "3 Keys", "4 Keys", "5 keys");
						((MenuButtonThree) menuButtons[i]).setCallback(notifyCallback, new ScreenActionCallback(this, i*3 + 1), new ScreenActionCallback(this, i*3 + 2), new ScreenActionCallback(this, i*3 + 3));
					}else if(i == 4){
						((MenuButtonThree) menuButtons[i]).setText("Music", "3 Keys", "4 Keys", "5 keys");
						((MenuButtonThree) menuButtons[i]).setCallback(notifyCallback, new ScreenActionCallback(this, i*3 + 1), new ScreenActionCallback(this, i*3 + 2), new ScreenActionCallback(this, i*3 + 3));
					}else if(i == 5){
						// "More" (16) is the last row of page one and "Back" (17) the first row of
						// page two, so each page shows its own paging button.
						menuButtons[i] = new MenuButton(
								ObjectRegistry.contextParameters.viewWidthInGame,
								ObjectRegistry.contextParameters.viewHeightInGame
								/ numButtons,
								isRowBlack ? Color.BLACK: Color.WHITE,
								isRowBlack ? Color.WHITE : Color.BLACK);
						menuButtons[i].setText("More");
						menuButtons[i].setCallback(notifyCallback, new ScreenActionCallback(this, 16));
					}else if(i == 6){
						menuButtons[i] = new MenuButton(
								ObjectRegistry.contextParameters.viewWidthInGame,
								ObjectRegistry.contextParameters.viewHeightInGame
								/ numButtons,
								isRowBlack ? Color.BLACK: Color.WHITE,
								isRowBlack ? Color.WHITE : Color.BLACK);
						menuButtons[i].setText("Back");
						menuButtons[i].setCallback(notifyCallback, new ScreenActionCallback(this, 17));
					}else if(i == 7){
						menuButtons[i] = new MenuButton(
								ObjectRegistry.contextParameters.viewWidthInGame,
								ObjectRegistry.contextParameters.viewHeightInGame
								/ numButtons,
								isRowBlack ? Color.BLACK: Color.WHITE,
								isRowBlack ? Color.WHITE : Color.BLACK);
						// On nook, row 7 becomes a Sound row in place of Leaderboard.
						if(PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.nook)){
							menuButtons[i] = new MenuButton(
									ObjectRegistry.contextParameters.viewWidthInGame,
									ObjectRegistry.contextParameters.viewHeightInGame
									/ numButtons,
									isRowBlack ? Color.BLACK: Color.WHITE,
									isRowBlack ? Color.WHITE : Color.BLACK);
							menuButtons[i].setText("Sound");
							menuButtons[i].setCallback(notifyCallback, new ScreenActionCallback(this, 18));
							soundToggle = menuButtons[i].mainLabel;
						}else{
							menuButtons[i].setCallback(notifyCallback, new ScreenActionCallback(this, 20));
							menuButtons[i].setText("Leaderboard");
						}
					}else if(i == 8){
						menuButtons[i] = new MenuButton(
								ObjectRegistry.contextParameters.viewWidthInGame,
								ObjectRegistry.contextParameters.viewHeightInGame
								/ numButtons,
								isRowBlack ? Color.BLACK: Color.WHITE,
								isRowBlack ? Color.WHITE : Color.BLACK);
						menuButtons[i].setText("Sound");
						menuButtons[i].setCallback(notifyCallback, new ScreenActionCallback(this, 18));
						soundToggle = menuButtons[i].mainLabel;
					}else if(i == 9){
						menuButtons[i] = new MenuButton(
								ObjectRegistry.contextParameters.viewWidthInGame,
								ObjectRegistry.contextParameters.viewHeightInGame
								/ numButtons,
								isRowBlack ? Color.BLACK: Color.WHITE,
								isRowBlack ? Color.WHITE : Color.BLACK);
						// Rows 9 to 11 start blank: they play music on tap and have no click
						// sound. Offers then claim them in priority order.
						menuButtons[i].setCallback(pianoPlayCallback, null);
						menuButtons[i].bg.sound = null;
						// show "Rate" until the market has been visited twice
						if(!PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.nook)){
							// Example: with gotoMarket 0, music locked and ads on, rows 9, 10 and
							// 11 become Rate, Unlock Music and Remove Ads. After two market visits
							// (6) they become Unlock Music, Remove Ads and the promotion slider.
							if(gotoMarketNum < 6){
								menuButtons[i].setCallback(notifyCallback, new ScreenActionCallback(this, 21));
								menuButtons[i].setText("Rate");
								menuButtons[i].bg.sound = MySound.click;
							}else if(!PixelHelper.getPrefBoolean("bonusmode", false) && !PixelHelper.isApplicationIstalledByPackageName("com.wellelia.moneymaker") && !PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.nook)){
								indexPromotion = 9;
								menuButtons[i].setCallback(notifyCallback, new ScreenActionCallback(this, 19));
								menuButtons[i].setText("Unlock Music");
							}else if( PixelEngineSettings.isAdOn){
								indexRemoveAds = 9;
								menuButtons[i].setCallback(notifyCallback, new ScreenActionCallback(this, 22));
								menuButtons[i].setText("Remove Ads");
								menuButtons[i].bg.sound = MySound.click;
							}
						}
						
					}
					else if(i == 10){
						menuButtons[i] = new MenuButton(
								ObjectRegistry.contextParameters.viewWidthInGame,
								ObjectRegistry.contextParameters.viewHeightInGame
								/ numButtons,
								isRowBlack ? Color.BLACK: Color.WHITE,
								isRowBlack ? Color.WHITE : Color.BLACK);
						menuButtons[i].setCallback(pianoPlayCallback, null);
						menuButtons[i].bg.sound = null;
						// The indexPromotion <= 0 test stops Unlock Music from appearing on both
						// row 9 and row 10.
						if(!PixelHelper.getPrefBoolean("bonusmode", false) && !PixelHelper.isApplicationIstalledByPackageName("com.wellelia.moneymaker") &&  !PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.nook) && indexPromotion <= 0){
							indexPromotion = 10;
							menuButtons[i].setCallback(notifyCallback, new ScreenActionCallback(this, 19));
							menuButtons[i].setText("Unlock Music");
						}else if( indexRemoveAds <= 0 && PixelEngineSettings.isAdOn){
							indexRemoveAds = 10;
							menuButtons[i].setCallback(notifyCallback, new ScreenActionCallback(this, 22));
							menuButtons[i].setText("Remove Ads");
							menuButtons[i].bg.sound = MySound.click;
						}
					}else if(i == 11){
						menuButtons[i] = new MenuButton(
								ObjectRegistry.contextParameters.viewWidthInGame,
								ObjectRegistry.contextParameters.viewHeightInGame
								/ numButtons,
								isRowBlack ? Color.BLACK: Color.WHITE,
								isRowBlack ? Color.WHITE : Color.BLACK);
						menuButtons[i].setCallback(pianoPlayCallback, null);
						menuButtons[i].bg.sound = null;
						// If earlier rows took both offers, row 11 holds the promotion slider. It
						// is the only place promoBar is created, so promoBar stays null when row
						// 11 shows Remove Ads.
						if( indexRemoveAds <= 0 && PixelEngineSettings.isAdOn){
							indexRemoveAds = 11;
							menuButtons[i].setCallback(notifyCallback, new ScreenActionCallback(this, 22));
							menuButtons[i].setText("Remove Ads");
							menuButtons[i].bg.sound = MySound.click;
						}else{
							// last row holds the promotion slider
							menuButtons[i] = new MenuButton(
									ObjectRegistry.contextParameters.viewWidthInGame,
									ObjectRegistry.contextParameters.viewHeightInGame
									/ numButtons,
									Color.rgb(227, 223, 222),
									isRowBlack ? Color.WHITE : Color.BLACK);
							menuButtons[i].setText("");
							menuButtons[i].setCallback(pianoPlayCallback, null);
							menuButtons[i].bg.sound = null;
							
							// The slider spans the full width and one row height; the last two
							// arguments are passed as given.
							promoBar = new SliderList2(ObjectRegistry.contextParameters.viewWidthInGame, (int)(ObjectRegistry.contextParameters.viewHeightInGame
									/ numButtons), false, 20);
							menuButtons[i].add(promoBar);
							
						}
					}
					// Rows are added to the screen, which actions 16 and 17 move as a whole to
					// change page.
					add(menuButtons[i]);
					isRowBlack = !isRowBlack;
				}
				
				// Row 8 sets soundToggle on every platform, so the label can be initialised here.
				if(PixelEngineSettings.isSoundOn)	
					soundToggle.setImage(soundOn);
				else
					soundToggle.setImage(soundOff);
				
				// Promotions are fetched in the background; r runs once PixelPromotion has the
				// promotion list and images, and fills the slider and dialog from them.
				if(PixelEngineSettings.showPromo){
				GenericCallback r = new GenericCallback() {

					@Override
					public void doCallback() {
						StringCallback go = new StringCallback() {
							@Override
							public void doCallback(String appName) {
								PixelHelper.alert("Thanks for trying " + appName + ".");
							}
						};

						for (final HashMap<String, String> item : PixelPromotion.promoList) {
							String imgURL = item.get("mediaURL");
							String imgName = Server.getImgNameFromURL(imgURL);

							TouchButton b = new TouchButton();
							DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture(imgName));
							b.setImage(image);
							b.sound = MySound.click;

							// Each promotion icon is scaled to 20% of the view width (0.5 * 0.4)
							// by dividing by its current scaled width, e.g. 216 units on a
							// 1080-wide view.
							b.imageScale
									.setBaseValue((ObjectRegistry.contextParameters.viewWidthInGame * .5f * .4f)
											/ b.getScaledWidth());

							b.setCallback(new GenericCallback() {
								public void doCallback() {
									PixelHelper.gotoMarket(item.get("marketID"));
								}
							});

							
							// Items are dropped when row 11 shows Remove Ads, because no slider
							// exists then. The dialog below still gets the full list.
							if(promoBar != null)promoBar.addItem(b);
						}
						// Stored in Global so that each later activate can re-enable the dialog
						// and request a new ad.
						Global.promotionDialog = new PromotionDialog(PixelPromotion.promoList, go, 50, 12, null);
						Global.promotionDialog.requestAd();
					}
				};
				PixelPromotion.getPromoAndImagesFromServer(r);
				}
				
				// The rows were built with plain sizes and no positions; reposition sizes every
				// row and stacks them.
				reposition();
				
	}
	/**
	 * Hides the three-option panel of each game-mode row and skips plain rows.
	 */
	public void cleanupButtons(){
		for(MenuButton b : menuButtons){
			if(b != null && b instanceof MenuButtonThree){
				((MenuButtonThree) b).hideButtons();
			}
		}
	}
	
	@Override
	public void reposition() {
		// bg is null until allocate has run, so a call before then does nothing.
		if(bg != null){
			bg.imageScale.setBaseValueX((float)ObjectRegistry.contextParameters.viewWidthInGame / bg.getImage().getWidth());
			bg.imageScale.setBaseValueY((float)ObjectRegistry.contextParameters.viewHeightInGame / bg.getImage().getHeight());
			
			for(int i = 0; i < menuButtons.length; i++){
				MenuButton b = menuButtons[i];
				if(b != null){
					if(b instanceof MenuButtonThree){
						MenuButtonThree three = (MenuButtonThree) b;
						// Integer division makes i/2 zero only for rows 0 and 1, which get one
						// extra unit of height.
						three.setContentSize(
								ObjectRegistry.contextParameters.viewWidthInGame,
								ObjectRegistry.contextParameters.viewHeightInGame
								/ numButtons + (i/2 == 0 ? 1 : 0) );
					}else{
						b.setContentSize(
								ObjectRegistry.contextParameters.viewWidthInGame,
								ObjectRegistry.contextParameters.viewHeightInGame
								/ numButtons + (i/2 == 0 ? 1 : 0) );
					}
					
					// Same stacking formula as the slides in activate and deactivate, so a resize
					// puts the rows where those animations end.
					b.setPosition(0, (ObjectRegistry.contextParameters.viewHeightInGame * .5f) - (b.getScaledHalfHeight() ) - (b.getScaledHeight() * i)  );
				}
			}
		}
	}
	
	@Override
	public void deallocate() {

	}
	
	@Override
	public void reset() {
		
	}
	
	public void removeAds(){
		// Only a row that still shows Remove Ads is blanked; it then plays music like the other
		// blank rows. Setting -1 stops a second call from touching the row again.
		if(indexRemoveAds > 0){
			menuButtons[indexRemoveAds].setCallback(pianoPlayCallback, null);
			menuButtons[indexRemoveAds].setText("");
			menuButtons[indexRemoveAds].bg.sound = null;
			indexRemoveAds = -1;	
		}
	}
	
	/**
	 * Opens all three Music options at once, then frees the row that offered the unlock.
	 */
	public void removeMusicUnlock(){
		((MenuButtonThree) menuButtons[4]).unlock(true,true, true);
		// Only a row that shows "Unlock Music" is given up (none is built on nook or with Money Maker).
		if(indexPromotion <= 0) return;
		menuButtons[indexPromotion].setText("");
		menuButtons[indexPromotion].setCallback(pianoPlayCallback, null);
		menuButtons[indexPromotion].bg.sound = null;
		// the freed promotion row takes over the "Remove Ads" button
		if(PixelEngineSettings.isAdOn){
			menuButtons[indexPromotion].setCallback(notifyCallback, new ScreenActionCallback(this, 22));
			menuButtons[indexPromotion].setText("Remove Ads");
			menuButtons[indexPromotion].bg.sound = MySound.click;
			
			menuButtons[indexRemoveAds].setText("");
			menuButtons[indexRemoveAds].setCallback(pianoPlayCallback, null);
			menuButtons[indexRemoveAds].bg.sound = null;
			// indexRemoveAds now points at the promotion row, so a later removeAds blanks the row
			// that actually shows the offer.
			indexRemoveAds = indexPromotion;
		}
		// Setting -1 stops a second call from clearing the row again.
		indexPromotion = -1;
	}

}
