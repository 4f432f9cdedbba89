/*
 * Builds and runs the end-of-round result screen. allocate creates a sliding background quad,
 * three result text slots (headline, best line, taps-per-second), three buttons with caption
 * labels, and a hidden icon-and-title group. setup hides the results and drops the background in
 * from above the view; when that move finishes, its callback calls showScreen, which fills the
 * slots by game type, updates stored bests in preferences and wires the share button. setupForSH
 * and cleanupForSH switch between the normal layout and a title-only layout around the share
 * sheet. allocate must run before setup, since setup and showScreen use the objects it creates.
 */
package com.wellelia.game.Screens;

import android.graphics.Color;
import android.graphics.Paint;

import com.wellelia.game.Global;
import com.wellelia.game.MySound;
import com.wellelia.game.ScreenActionCallback;
import com.wellelia.pixelengine.Actions.DelayCode;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Effects.MoveToPos;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PixelColor4;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Promotion.Share;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.TouchButton;

public class WinScreen2 extends Screen
{
	/**
	 * Refers to the screen from inside anonymous classes, where this would mean the anonymous
	 * object; doBackButton's DelayCode uses it to deactivate the screen.
	 */
	private Screen self = this;

	@Override
	public void preloadTextures()
	{
		
	}

	/**
	 * Full-width coloured backdrop that slides in; setup picks its colour by game type each round.
	 */
	private UIObject loseBG;
	
	/**
	 * Large headline slot: it reads "Fail" in Play mode and shows the score in the other modes.
	 * showScreen replaces its image every round.
	 */
	private UIObject winTime;
	private UIObject bestTime;
	private UIObject tapsPerSec;
	private UIObject menuText;
	private UIObject replayText;
	private UIObject shareText;
	
	private TouchButton replay;
	private TouchButton menu;

	private UIObject title;
	private UIObject title2;
	
	private UIObject icon;

	/**
	 * Despite the name this is a dark gray (0.3, 0.3, 0.3). It tints all three buttons and marks
	 * the share button as enabled again in Arcade and Relay.
	 */
	private PixelColor4 black;
	private TouchButton shareButton;

	/**
	 * Holds the tileScore passed to setup. showScreen reads it, and so does the share callback at
	 * the moment it is pressed.
	 */
	private int currentIndex;
	
	@Override
	public void allocate()
	{
		black = new PixelColor4();
		black.setColor(.3f, .3f, .3f, 1);

		loseBG = new UIObject();
		// The quad's image size is scaled so it spans the whole view width. For example, an image
		// 10 units wide in a view 720 wide gets an x scale of 72.
		DrawableImage diBG = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
		loseBG.setImage(diBG);
		loseBG.color.setColorByte(255, 108, 57, 255);
		loseBG.imageScale.setBaseValueX((float)ObjectRegistry.contextParameters.viewWidthInGame/diBG.getWidth());
		// Height is 1.2 times the view height, so when centred at 0 it overfills by a tenth of the
		// view at both the top and bottom edges.
		loseBG.imageScale.setBaseValueY((ObjectRegistry.contextParameters.viewHeightInGame * 1.2f)/diBG.getHeight());
		add(loseBG);
		
		winTime = new UIObject();
		winTime.setPosition(0, .45f* ObjectRegistry.contextParameters.halfViewHeightInGame);
		// Result slots start transparent and without an image; showScreen assigns their images.
		winTime.color.setOpacity(0);
		add(winTime);
		bestTime = new UIObject();
		bestTime.color.setOpacity(0);
		add(bestTime);
		tapsPerSec = new UIObject();
		tapsPerSec.color.setOpacity(0);
		add(tapsPerSec);

		replay = new TouchButton();
		replay.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("button"));
		// Action value 1 matches the replay branch of doScreenAction; the menu button below uses
		// 0.
		ScreenActionCallback sac = new ScreenActionCallback(this, 1);
		replay.setCallback(sac);
		replay.imageScale.setBaseValue(2);
		replay.setPosition(0, -ObjectRegistry.contextParameters.halfViewHeightInGame * .5f, 0);
		replay.color.setColor(black);
		replay.sound = MySound.click;
		add(replay);

		PrimativeText pt = new PrimativeText();
		pt.textSize = 60;
		pt.color = Color.rgb(255, 255, 255);
		pt.setText("Replay");
		// The library's returned text object replaces the local one, so alignment is set on the
		// instance that is actually used for the image.
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		pt.alignment = Paint.Align.CENTER;
		replayText = new UIObject();
		DrawableImage objectImage = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
		replayText.setImage(objectImage);
		replayText.imageScale.setBaseValue(1f);
		replayText.color.setOpacity(0);
		// The label sits at the button's centre, nudged down by half of its own half height.
		replayText.setPosition(replay.position.X, replay.position.Y - replayText.getScaledHalfHeight() * .5f);
		add(replayText);

		menu = new TouchButton();
		menu.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("button"));
		sac = new ScreenActionCallback(this, 0);
		menu.setCallback(sac);
		menu.imageScale.setBaseValue(2);
		// Places the button's centre 1.2 half widths in from the left edge, leaving a gap of 0.2
		// half widths at the edge.
		menu.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame + menu.getScaledHalfWidth() * 1.2f, -ObjectRegistry.contextParameters.halfViewHeightInGame * .5f, 0);
		menu.color.setColor(black);
		menu.sound = MySound.click;
		add(menu);

		pt = new PrimativeText();
		pt.textSize = 60;
		pt.color = Color.rgb(255, 255, 255);
		pt.setText("Menu");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		pt.alignment = Paint.Align.CENTER;
		menuText = new UIObject();
		objectImage = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
		menuText.setImage(objectImage);
		menuText.imageScale.setBaseValue(1f);
		menuText.color.setOpacity(0);
		menuText.setPosition(menu.position.X, menu.position.Y - menuText.getScaledHalfHeight() * .5f);
		add(menuText);

		shareButton = new TouchButton();
		shareButton.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("button"));
		// Mirrors the menu button on the right edge using menu's half width. No callback is set
		// here; showScreen assigns one only in Arcade and Relay.
		shareButton.setPosition(ObjectRegistry.contextParameters.halfViewWidthInGame - menu.getScaledHalfWidth() * 1.2f, -ObjectRegistry.contextParameters.halfViewHeightInGame * .5f, 0);
		shareButton.imageScale.setBaseValue(2);
		shareButton.color.setColor(black);
		add(shareButton);

		pt = new PrimativeText();
		pt.textSize = 60;
		pt.color = Color.rgb(255, 255, 255);
		pt.setText("Share");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		pt.alignment = Paint.Align.CENTER;
		shareText = new UIObject();
		objectImage = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
		shareText.setImage(objectImage);
		shareText.imageScale.setBaseValue(1f);
		shareText.color.setOpacity(0);
		shareText.setPosition(shareButton.position.X, shareButton.position.Y - shareText.getScaledHalfHeight() * .5f);
		add(shareText);
		
		icon = new UIObject();
		objectImage = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("tapicon"));
		icon.setImage(objectImage);
		icon.imageScale.setBaseValue(1.25f);
		// The icon sits 3.25 of its half widths left of centre, leaving room for the title to its
		// right.
		icon.setPosition(-icon.getScaledHalfWidth() * 3.25f, ObjectRegistry.contextParameters.halfViewHeightInGame * 0.5f);
		icon.color.setOpacity(0);
		add(icon);
		
		pt = new PrimativeText();
		pt.textSize = 80;
		pt.color = Color.rgb(80, 80, 80);
		pt.setText("Tap Black");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		pt.alignment = Paint.Align.CENTER;
		title = new UIObject();
		objectImage = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
		title.setImage(objectImage);
		title.imageScale.setBaseValue(1.25f);
		// The title's centre is offset by both half widths, so its left edge touches the icon's
		// right edge.
		title.setPosition(icon.position.X + icon.getScaledHalfWidth() + title.getScaledHalfWidth(), icon.position.Y);
		title.color.setOpacity(0);
		add(title);
		
		pt = new PrimativeText();
		pt.textSize = 60;
		pt.color = Color.rgb(255, 255, 255);
		pt.setText("Avoid white piano tile");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		pt.alignment = Paint.Align.CENTER;
		title2 = new UIObject();
		objectImage = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
		title2.setImage(objectImage);
		// The subtitle sits below the title: the title's centre, minus the title's half height,
		// minus a quarter of the subtitle's own half height.
		title2.setPosition(title.position.X, title.position.Y - title.getScaledHalfHeight() - title2.getScaledHalfHeight() * .25f);
		title2.color.setOpacity(0);
		add(title2);
	}

	@Override
	public void reposition()
	{
		// The null check lets this run before allocate has created the background. The scale uses
		// the same width and 1.2 times height formula as allocate.
		if( loseBG != null )
		{
			DrawableImage image = (DrawableImage)loseBG.getImage();
			loseBG.imageScale.setBaseValueX((float)ObjectRegistry.contextParameters.viewWidthInGame/image.getWidth());
			loseBG.imageScale.setBaseValueY((ObjectRegistry.contextParameters.viewHeightInGame * 1.2f)/image.getHeight());
		}
	}

	@Override
	public void reset()
	{
	}

	@Override
	public void deallocate()
	{
	}

	public void activate()
	{
		// The isActive check stops the screen from being added to the UI layer twice.
		if (!isActive())
		{
			ObjectRegistry.screenManager.addToUILayer(this);
		}
	}

	public void deactivate()
	{
		if (isActive())
		{
			ObjectRegistry.screenManager.removeFromUILayer(this);
		}
	}

	@Override
	public boolean doBackButton()
	{
		// The game screen is deactivated and the menu activated at once, while this screen is
		// removed only after a 400-unit delay, so it stays on the UI layer during the switch.
		Global.gameScreen.deactivate();
		Global.menuScreen.activate();
		DelayCode code = new DelayCode() {
			@Override
			public void run()
			{
				self.deactivate();
			}
		};
		code.setTimeToFinish(400);
		ObjectRegistry.actionManager.add(code);
		return true;
	}

	@Override
	public void doScreenAction(int value)
	{
		// Presses are ignored while the screen is inactive. When active, lastScreen is set for any
		// value, including values other than 0 and 1.
		if (isActive())
		{
			if (value == 0)
			{
				doBackButton();
			}
			else if (value == 1)
			{
				// Replay rebuilds the board first, then deactivates the screen through the global
				// reference instead of doBackButton's delayed path.
				Global.gameScreen.setupBoard();
				Global.winScreen2.deactivate();
			}
			Global.lastScreen = this;
		}
	}

	/**
	 * Every result element and button is hidden first so nothing from the previous round shows
	 * during the slide. The title group is left as it is.
	 */
	public void setup(int tileScore,final float taps)
	{
		winTime.color.setOpacity(0);
		bestTime.color.setOpacity(0);
		replay.color.setOpacity(0);
		replayText.color.setOpacity(0);
		menu.color.setOpacity(0);
		menuText.color.setOpacity(0);
		tapsPerSec.color.setOpacity(0);
		shareButton.color.setOpacity(0);
		shareText.color.setOpacity(0);

		// Centring the background at half the view height plus its own scaled half height puts its
		// bottom edge exactly at the top of the view.
		loseBG.position.setVector(0, ObjectRegistry.contextParameters.halfViewHeightInGame + loseBG.getScaledHalfHeight(), 0);
		loseBG.color.setOpacity(1);
		
		currentIndex = tileScore;
		
		if( Global.gameType == GameScreen.GameType.Play )
		{
			loseBG.color.setColorByte(255, 108, 57, 255);
		}
		else
		{
			loseBG.color.setColorByte(230, 230, 180, 255);
		}

		// A pooled move effect slides the background to the centre over 250 units and then
		// triggers showScreen.
		final MoveToPos mtp = (MoveToPos) ObjectRegistry.superPool.get(MoveToPos.class);
		mtp.setFinalPosition(0, 0);
		mtp.setTimeToFinish(250);
		GenericCallback gc = new GenericCallback() {
			@Override
			public void doCallback()
			{
				// Rounds taps to three decimals: 5.43219 becomes 5432.19, rounds to 5432, and
				// dividing as a float gives 5.432.
				showScreen((float)Math.round(taps*1000)/1000);
			}
		};
		mtp.setCallback(gc);
		loseBG.addEffect(mtp);
	}

	private void showScreen(final float taps)
	{
		// Whether an ad was shown decides whether the rate prompt appears in Arcade, Relay and
		// Relax.
		boolean adShown = Global.showAd();

		winTime.color.setOpacity(1);
		// bestTime stays hidden unless a branch below shows it. In Play mode it appears only when
		// a stored time exists.
		bestTime.color.setOpacity(0);
		replay.color.setOpacity(1);
		replayText.color.setOpacity(1);
		menu.color.setOpacity(1);
		menuText.color.setOpacity(1);
		shareButton.color.setOpacity(1);
		shareText.color.setOpacity(1);

		// In Play mode the share button is grayed to half opacity and cannot be pressed.
		if (Global.gameType == GameScreen.GameType.Play)
		{
			shareButton.color.setColor(Color.GRAY);
			shareButton.color.setOpacity(.5f);
			shareButton.isPressable = false;
			
			PrimativeText pt1 = new PrimativeText();
			pt1.tf = Global.font;
			pt1.textSize = 200;
			pt1.color = Color.rgb(255, 255, 255);
			pt1.setText("Fail");
			pt1 = ObjectRegistry.libraryPrimativeText.allocateText(pt1);
			pt1.alignment = Paint.Align.CENTER;
			winTime.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(pt1));

			// The key is chosen by row count: 4 gives "playbest", any other count gives
			// "playbest5". Lower is better here, so the default Long.MAX_VALUE means no time is
			// stored. A stored 12345 shows as "Best Time: 12.345".
			long best = PixelHelper.getPrefLong((Global.NumRow == 4)?"playbest":"playbest5", Long.MAX_VALUE);
			if (best < Long.MAX_VALUE)
			{
				pt1 = new PrimativeText();
				pt1.tf = Global.font;
				pt1.textSize = 50;
				pt1.color = Color.rgb(255, 255, 255);
				pt1.setText("Best Time: " + (best / 1000f) + "\"");
				pt1.id = pt1.getText() + "lose";
				pt1 = ObjectRegistry.libraryPrimativeText.allocateText(pt1);
				pt1.alignment = Paint.Align.CENTER;
				bestTime.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(pt1));
				bestTime.color.setOpacity(1);
			}
		}
		else if (Global.gameType == GameScreen.GameType.Arcade || Global.gameType == GameScreen.GameType.Relay)
		{
			if( !adShown )
				Global.showRateMe();

			shareButton.color.setColor(black);
			shareButton.color.setOpacity(1);
			shareButton.isPressable = true;

			// In these modes higher is better, so a missing preference defaults to 0 and any
			// positive score beats it.
			long best;
			if( Global.gameType == GameScreen.GameType.Arcade )
			{
				best = PixelHelper.getPrefLong((Global.NumRow == 4)?"arcadebest":"arcadebest5", 0);
			}
			else
			{
				best = PixelHelper.getPrefLong((Global.NumRow == 4)?"relaybest":"relaybest5", 0);
			}

			PrimativeText header = new PrimativeText();// This is score text
			header.tf = Global.font;
			header.textSize = 200;
			header.color = Color.rgb(85, 85, 85);
			header.setText("" + currentIndex);
			header = ObjectRegistry.libraryPrimativeText.allocateText(header);
			header.alignment = Paint.Align.CENTER;
			winTime.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(header));
			
			bestTime.color.setOpacity(1);
			
			header = new PrimativeText();
			header.tf = Global.font;
			header.textSize = 50;
			header.color = Color.rgb(85, 85, 85);
			header.setText("" + taps + " taps/s");
			header = ObjectRegistry.libraryPrimativeText.allocateText(header);
			header.alignment = Paint.Align.CENTER;
			tapsPerSec.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(header));
			tapsPerSec.color.setOpacity(1);
			
			// tapsPerSec sits 1.5 of winTime's half heights below winTime's centre.
			tapsPerSec.setPosition(0, winTime.position.Y - winTime.getScaledHalfHeight()*1.5f);
			
			// The comparison is strict, so equalling the record neither stores it nor shows "Best
			// Try!". For example, with a best of 40, a score of 41 stores 41, while a score of 40
			// shows "Best Try: 40".
			if (best < currentIndex)
			{
				if( Global.gameType == GameScreen.GameType.Arcade )
				{
					PixelHelper.setPrefLong((Global.NumRow == 4)?"arcadebest":"arcadebest5", currentIndex);
				}
				else
				{
					PixelHelper.setPrefLong((Global.NumRow == 4)?"relaybest":"relaybest5", currentIndex);
				}
				
				PrimativeText pt1 = new PrimativeText();
				pt1.textSize = 50;
				pt1.color = Color.rgb(85, 85, 85);
				pt1.setText("Best Try!");

				pt1 = ObjectRegistry.libraryPrimativeText.allocateText(pt1);
				pt1.alignment = Paint.Align.CENTER;
				bestTime.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(pt1));
			}
			else
			{
				PrimativeText pt1 = new PrimativeText();
				pt1.textSize = 50;
				pt1.color = Color.rgb(85, 85, 85);
				pt1.setText("Best Try: " + best);
				pt1 = ObjectRegistry.libraryPrimativeText.allocateText(pt1);
				pt1.alignment = Paint.Align.CENTER;
				bestTime.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(pt1));
			}
			
			// bestTime's centre sits one full winTime height plus its own half height below
			// winTime's centre.
			bestTime.setPosition(0, winTime.position.Y - winTime.getScaledHeight() - bestTime.getScaledHalfHeight());
			
			// The callback is replaced every round. It captures the rounded taps and reads
			// currentIndex when pressed.
			shareButton.setCallback(new GenericCallback() {
				
				@Override
				public void doCallback()
				{
					// The share sheet opens on the title-only layout. Share.show's completion
					// callback restores the normal layout through cleanupForSH.
					setupForSH();
					
					String webLink = "http://www.studio.example/Promotion/go.php?game=tapblack&score=" +taps;
					String amazonLink = "http://link.example/amazon";
					String playStoreLink = "http://link.example/store";
					// On the Amazon platform the store link in both messages becomes the Amazon
					// link, and webLink gets a platform parameter.
					if( PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.amazon) )
					{
						playStoreLink = amazonLink;
						webLink += "&platform=amazon";
					}
					
					// Arcade shares the taps-per-second rate and Relay shares the tile count; each
					// sets a long message and a shorter Twitter message.
					if( Global.gameType == GameScreen.GameType.Arcade )
					{
						Share.setMessage("I can tap " + taps + " taps/sec.\n\nTap only the black tiles while avoiding the white ones.\n\nCan you beat my score in Tap Black? " + playStoreLink + " #tapblack");
						Share.setTwitterMessage("I can tap " + taps + " taps/sec. Test your reflexes while making great music in Tap Black. " + playStoreLink + " #tapblack");
					}
					else if( Global.gameType == GameScreen.GameType.Relay )
					{
						Share.setMessage("I scored " + currentIndex + " tiles in Relay Mode!\n\nTap only the black tiles while avoiding the white ones.\n\nCan you beat my score in Tap Black? " + playStoreLink + " #tapblack");
						Share.setTwitterMessage("I got " + currentIndex + " in Relay Mode! Test your reflexes while making great music in Tap Black. " + playStoreLink + " #tapblack");
					}
					
					Share.show(new GenericCallback() {
						@Override
						public void doCallback()
						{
							cleanupForSH();
						}
					}, "Share your score!");

					ObjectRegistry.analytics.trackEvent("Share Screenshot");

				}
			});

		}
		else if( Global.gameType == GameScreen.GameType.Relax )
		{
			if( !adShown )
				Global.showRateMe();

			// Relax, like Play, disables the share button. Its tapsPerSec slot keeps the zero
			// opacity set by setup.
			shareButton.color.setColor(Color.GRAY);
			shareButton.color.setOpacity(.5f);
			shareButton.isPressable = false;
			
			PrimativeText pt1 = new PrimativeText();
			pt1.textSize = 200;
			pt1.color = Color.rgb(85, 85, 85);
			pt1.setText("" + currentIndex);
			pt1 = ObjectRegistry.libraryPrimativeText.allocateText(pt1);
			pt1.alignment = Paint.Align.CENTER;
			winTime.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(pt1));
			
			bestTime.color.setOpacity(1);
			
			long best = PixelHelper.getPrefLong((Global.NumRow == 4)?"relaxbest":"relaxbest5", 0);
			// The same strict record rule applies as in Arcade and Relay, but using the relax
			// keys.
			if (best < currentIndex)
			{
				PixelHelper.setPrefLong((Global.NumRow == 4)?"relaxbest":"relaxbest5", currentIndex);
				pt1 = new PrimativeText();
				pt1.textSize = 50;
				pt1.color = Color.rgb(85, 85, 85);
				pt1.setText("Best Try!");

				pt1 = ObjectRegistry.libraryPrimativeText.allocateText(pt1);
				pt1.alignment = Paint.Align.CENTER;
				bestTime.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(pt1));
			}
			else
			{
				pt1 = new PrimativeText();
				pt1.textSize = 50;
				pt1.color = Color.rgb(85, 85, 85);
				pt1.setText("Best Try: " + best);
				pt1 = ObjectRegistry.libraryPrimativeText.allocateText(pt1);
				pt1.alignment = Paint.Align.CENTER;
				bestTime.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(pt1));
			}
		}

		// The score is submitted for every game type, including one that matches none of the
		// branches above.
		Global.submitScore();
	}

	/**
	 * Moves the headline to the view centre and recomputes the two dependent slots with the same
	 * offsets as showScreen. It hides all buttons and labels and shows the icon and titles.
	 */
	public void setupForSH()
	{
		winTime.setPosition(0, 0);
		bestTime.setPosition(0, winTime.position.Y - winTime.getScaledHeight() - bestTime.getScaledHalfHeight());
		tapsPerSec.setPosition(0, winTime.position.Y - winTime.getScaledHalfHeight()*1.5f);
		replay.color.setOpacity(0);
		replayText.color.setOpacity(0);
		menu.color.setOpacity(0);
		menuText.color.setOpacity(0);
		shareButton.color.setOpacity(0);
		shareText.color.setOpacity(0);

		title.color.setOpacity(1);
		title2.color.setOpacity(1);
		icon.color.setOpacity(1);
	}
	/**
	 * Puts the headline back at 0.45 of the half view height, as in allocate, recomputes the
	 * dependent slots, shows the buttons again and hides the title group.
	 */
	public void cleanupForSH()
	{
		winTime.setPosition(0, .45f* ObjectRegistry.contextParameters.halfViewHeightInGame);
		bestTime.setPosition(0, winTime.position.Y - winTime.getScaledHeight() - bestTime.getScaledHalfHeight());
		tapsPerSec.setPosition(0, winTime.position.Y - winTime.getScaledHalfHeight()*1.5f);
		replay.color.setOpacity(1);
		replayText.color.setOpacity(1);
		menu.color.setOpacity(1);
		menuText.color.setOpacity(1);
		shareButton.color.setOpacity(1);
		shareText.color.setOpacity(1);

		title.color.setOpacity(0);
		title2.color.setOpacity(0);
		icon.color.setOpacity(0);
	
	}
	
}
