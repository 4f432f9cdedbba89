/*
 * Shows the end-of-round results and handles replay, return to menu and sharing. allocate builds
 * every UI object once with zero opacity, so it has to run before activate, whose setup call reads
 * those fields. activate adds the screen to the UI layer and runs setup. In Play mode setup draws
 * the time, taps per second, best time and a medal, and it submits the score in every mode.
 * Sharing switches to a title layout through setupForSH, and cleanupForSH restores the normal
 * layout from the share callback. The menu and replay buttons reach doScreenAction with IDs 0 and
 * 1.
 */
package com.wellelia.game.Screens;

import android.graphics.Color;
import android.graphics.Paint.Align;

import com.wellelia.game.Global;
import com.wellelia.game.MySound;
import com.wellelia.game.ScreenActionCallback;
import com.wellelia.game.Screens.GameScreen.GameType;
import com.wellelia.pixelengine.Actions.DelayCode;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PixelColor4;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelEngineSettings.PlatformType;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Promotion.Share;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.TouchButton;

public class WinScreen extends Screen
{
	private PixelColor4 black;
	private UIObject title, title2, icon;
	private TouchButton replay, menu, shareButton;
	private UIObject replayText, menuText, shareText;
	private UIObject medal, tapsPerSec, winTime, bestTime;
	private DrawableImage[] medalImages;
	
	/**
	 * Gives the anonymous DelayCode in doBackButton a handle on this screen, because inside that
	 * class `this` means the DelayCode.
	 */
	Screen self = this;
	
	@Override
	public void activate() 
	{
		// The guard stops a second add to the UI layer and a second setup, which would rebuild the
		// text images and submit the score again.
		if (!isActive())
		{
			ObjectRegistry.screenManager.addToUILayer(this);
			setup();
		}
	}
	public void deactivate() 
	{
		if (isActive())
		{
			ObjectRegistry.screenManager.removeFromUILayer(this);
		}
	}
	
	/**
	 * ID 0 comes from the menu button and ID 1 from replay. Any other ID does nothing but still
	 * records this screen as lastScreen, and only while active.
	 */
	public void doScreenAction(int actionID)
	{
		if (isActive())
		{
			if (actionID == 0) doBackButton();
			else if (actionID == 1) // replay
			{
				// Rebuilds the board, then hides the results through the shared Global.winScreen
				// instance.
				Global.gameScreen.setupBoard();
				Global.winScreen.deactivate();
			}
			
			Global.lastScreen = this;
		}
	}
	
	private void setup()
	{
		// Medal and icon start hidden. The medal is only chosen and shown in Play mode, and the
		// icon only appears in the share layout.
		medal.color.setOpacity(0);
		icon.color.setOpacity(0);
		
		winTime.color.setOpacity(1);
		tapsPerSec.color.setOpacity(1);
		bestTime.color.setOpacity(1);
		
		replay.color.setOpacity(1);
		replayText.color.setOpacity(1);
		menu.color.setOpacity(1);
		menuText.color.setOpacity(1);
		
		shareButton.color.setOpacity(1);
		shareText.color.setOpacity(1);
		shareButton.color.setColor(black);
		shareButton.isPressable = true;
		
		// The key depends on the row count: 4 rows uses "playbest", any other count uses
		// "playbest5". The Long.MAX_VALUE default makes the first positive finish beat the stored
		// best.
		long timeBest = PixelHelper.getPrefLong(Global.NumRow == 4 ? "playbest" : "playbest5", Long.MAX_VALUE);
		
		if (Global.gameType == GameType.Play)
		{
			// timeElapsed is in milliseconds, so 7250 becomes 7.25 seconds.
			final float thisTime = Global.timeElapsed / 1000f;
			
			PrimativeText pt = new PrimativeText();
			pt.tf = Global.font;
			pt.textSize = 200f;
			pt.color = Color.rgb(255, 50, 50);
			pt.setText(thisTime + "\"");
			pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
			pt.alignment = Align.CENTER;
			winTime.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(pt));
			// Divides 50 taps by the time and rounds to three decimals: 50/7.25 = 6.89655…, ×1000
			// rounds to 6897, and /1000 gives 6.897.
			final float taps = Math.round((50f / thisTime) * 1000f) / 1000f;
			
			pt = new PrimativeText();
			pt.tf = Global.font;
			pt.textSize = 50f;
			pt.color = Color.rgb(255, 50, 50);
			pt.setText(taps + " taps/s");
			pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
			pt.alignment = Align.CENTER;
			tapsPerSec.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(pt));
			// Sits below the centre of winTime by one and a half of its half-heights.
			tapsPerSec.setPosition(0, winTime.position.Y - winTime.getScaledHalfHeight() * 1.5f);
			
			// The callback is replaced on every Play setup so it captures this round's taps.
			// Outside Play mode the share button keeps whatever callback it had.
			shareButton.setCallback(new GenericCallback()
			{
				@Override
				public void doCallback()
				{
					// Switches to the title-and-icon layout with the buttons hidden before
					// Share.show. The completion callback below restores the layout through
					// cleanupForSH.
					setupForSH();
					String facebookUrl = "http://www.tapgame.example/Promotion/go.php?game=tapblack&score=" + taps;
					String url;
					
					// Amazon platform shares its own store link
					if (PixelEngineSettings.Platform.equals(PlatformType.amazon))
					{
						url = "http://goo.gl/plBBHa";
						facebookUrl += "&platform=amazon";
					}
					else
					{
						url = "http://goo.gl/XMUzBZ";
					}
					
					Share.setMessage("I can tap " + taps + " taps/sec.\n\nTap only the black tiles while avoiding the white ones.\n\nCan you beat my score in Tap Black? " + url + " #tapblack");
					Share.setTwitterMessage("I can tap " + taps + " taps/sec. Test your reflexes while making great music in Tap Black. " + url + " #tapblack");
					Share.show(new GenericCallback()
					{
						@Override
						public void doCallback()
						{
							cleanupForSH();
						}
					}, "Share your score!");

					ObjectRegistry.analytics.trackEvent("Share Screenshot");
				}
			});
			
			// Only a strictly faster, positive time replaces the stored best, and it is stored in
			// milliseconds. An equal time falls to the else branch.
			if (timeBest > Global.timeElapsed && Global.timeElapsed > 0)
			{
				PixelHelper.setPrefLong(Global.NumRow == 4 ? "playbest" : "playbest5", Global.timeElapsed);
				pt = new PrimativeText();
				pt.tf = Global.font;
				pt.textSize = 50f;
				pt.color = Color.rgb(255, 50, 50);
				pt.setText("Best Time!");
				pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
				pt.alignment = Align.CENTER;
				bestTime.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(pt));
			}
			else
			{
				pt = new PrimativeText();
				pt.tf = Global.font;
				pt.textSize = 50f;
				pt.color = Color.rgb(255, 50, 50);
				// Converts the stored milliseconds to seconds, so 8120 shows as 8.12".
				pt.setText("Best Time: " + (timeBest / 1000f) + "\"");
				pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
				pt.alignment = Align.CENTER;
				bestTime.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(pt));
			}
			
			// Faster times get higher medal indexes. Index 12 is for times up to 6.25 s. The bands
			// are 0.25 s wide down to index 5 at 8 s, then the limits are 8.5, 9, 10 and 12 s, and
			// anything slower gets index 0. For example, 7.3 s fails ≤7.25, passes ≤7.5 and gets
			// index 7.
			if (thisTime <= 6.25)
			{
				medal.setImage(medalImages[12]);
			}				
			else if (thisTime <= 6.5)
			{
				medal.setImage(medalImages[11]);
			}
			else if (thisTime <= 6.75)
			{
				medal.setImage(medalImages[10]);
			}
			else if (thisTime <= 7f)
			{
				medal.setImage(medalImages[9]);
			}
			else if (thisTime <= 7.25)
			{
				medal.setImage(medalImages[8]);
			}
			else if (thisTime <= 7.5)
			{
				medal.setImage(medalImages[7]);
			}
			else if (thisTime <= 7.75)
			{
				medal.setImage(medalImages[6]);
			}
			else if (thisTime <= 8f)
			{
				medal.setImage(medalImages[5]);
			}
			else if (thisTime <= 8.5)
			{
				medal.setImage(medalImages[4]);
			}
			else if (thisTime <= 9f)
			{
				medal.setImage(medalImages[3]);
			}
			else if (thisTime <= 10f)
			{
				medal.setImage(medalImages[2]);
			}
			else if (thisTime <= 12f)
			{
				medal.setImage(medalImages[1]);
			}
			else
			{
				medal.setImage(medalImages[0]);
			}
			// Places the medal below tapsPerSec by 0.7 of its scaled height, then makes it
			// visible.
			medal.setPosition(0, tapsPerSec.position.Y - medal.getScaledHeight() * 0.7f);
			medal.color.setOpacity(1);
		}

		// Runs in every mode. It puts bestTime below winTime by a full winTime height plus half
		// the height of tapsPerSec.
		bestTime.setPosition(0, winTime.position.Y - winTime.getScaledHeight() - tapsPerSec.getScaledHalfHeight());
		
		// Submitted on every setup, whatever the game type.
		Global.submitScore();
	}
	
	public void preloadTextures()
	{
	}
	public void allocate()
	{
		// A dark grey at 0.3 per channel that tints all three buttons. setup reapplies it to the
		// share button.
		black = new PixelColor4();
		black.setColor(0.3f, 0.3f, 0.3f, 1f);
		
		winTime = new UIObject();
		// Sits at 45% of the half view height above centre. cleanupForSH returns winTime to this
		// same spot.
		winTime.setPosition(0, ObjectRegistry.contextParameters.halfViewHeightInGame * 0.45f);
		winTime.color.setOpacity(0);
		add(winTime);
		
		bestTime = new UIObject();
		bestTime.color.setOpacity(0);
		add(bestTime);
		
		tapsPerSec = new UIObject();
		tapsPerSec.color.setOpacity(0);
		add(tapsPerSec);
		
		medal = new UIObject();
		medal.color.setOpacity(0);
		medal.imageScale.setBaseValue(1.2f);
		add(medal);
	
		replay = new TouchButton();
		replay.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("button"));
		// Replay sends action 1 to doScreenAction, and the menu button below sends action 0.
		replay.setCallback(new ScreenActionCallback(this, 1));
		replay.imageScale.setBaseValue(2);
		replay.setPosition(0, -ObjectRegistry.contextParameters.halfViewHeightInGame * 0.5f);
		replay.color.setColor(black);
		replay.sound = MySound.click;
		add(replay);
		
		PrimativeText pt = new PrimativeText();
		pt.textSize = 60;
		pt.color = Color.rgb(255, 255, 255);
		pt.setText("Replay");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		pt.alignment = Align.CENTER;
		replayText = new UIObject();
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
		replayText.setImage(image);
		replayText.imageScale.setBaseValue(1);
		replayText.color.setOpacity(0);
		// Centred on the button and lowered by a quarter of the text's scaled height.
		replayText.setPosition(replay.position.X, replay.position.Y - replayText.getScaledHalfHeight() * 0.5f);
		add(replayText);
		
		menu = new TouchButton();
		menu.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("button"));
		menu.setCallback(new ScreenActionCallback(this, 0));
		menu.imageScale.setBaseValue(2);
		// Anchored to the left edge and inset by 1.2 scaled half-widths. The share button mirrors
		// it on the right.
		menu.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame + menu.getScaledHalfWidth() * 1.2f, replay.position.Y, 0);
		menu.color.setColor(black);
		menu.sound = MySound.click;
		add(menu);
		
		pt = new PrimativeText();
		pt.textSize = 60;
		pt.color = Color.rgb(255, 255, 255);
		pt.setText("Menu");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		pt.alignment = Align.CENTER;
		menuText = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
		menuText.setImage(image);
		menuText.imageScale.setBaseValue(1);
		menuText.color.setOpacity(0);
		menuText.setPosition(menu.position.X, menu.position.Y - menuText.getScaledHalfHeight() * 0.5f);
		add(menuText);
		
		shareButton = new TouchButton();
		shareButton.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("button"));
		// Uses the menu's half-width, which is already scaled by 2, because the share button's own
		// scale is set only on the next line. Both buttons use the "button" image, so the two
		// insets match.
		shareButton.setPosition(ObjectRegistry.contextParameters.halfViewWidthInGame - menu.getScaledHalfWidth() * 1.2f, menu.position.Y, 0);
		shareButton.imageScale.setBaseValue(2f);
		shareButton.color.setColor(black);
		// No callback is set here. setup assigns one only in Play mode.
		add(shareButton);
		
		pt = new PrimativeText();
		pt.textSize = 60;
		pt.color = Color.rgb(255, 255, 255);
		pt.setText("Share");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		pt.alignment = Align.CENTER;
		shareText = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
		shareText.setImage(image);
		shareText.imageScale.setBaseValue(1);
		shareText.color.setOpacity(0);
		shareText.setPosition(shareButton.position.X, shareButton.position.Y - shareText.getScaledHalfHeight() * 0.5f);
		add(shareText);
		
		icon = new UIObject();
		// The icon comes from the "tapicon" texture and is shown only in the share layout.
		image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("tapicon"));
		icon.setImage(image);
		icon.imageScale.setBaseValue(1.25f);
		// Starts 3.25 half-widths left of centre, at 70% of the half view height.
		icon.setPosition(-icon.getScaledHalfWidth() * 3.25f, ObjectRegistry.contextParameters.halfViewHeightInGame * 0.7f);
		icon.color.setOpacity(0);
		add(icon);
		
		pt = new PrimativeText();
		pt.textSize = 80;
		pt.color = Color.rgb(80, 80, 80);
		pt.setText("Tap Black");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		pt.alignment = Align.CENTER;
		title = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
		title.setImage(image);
		title.imageScale.setBaseValue(1.25f);
		// Offsets the title by both half-widths so its left edge meets the icon's right edge.
		title.setPosition(icon.position.X + icon.getScaledHalfWidth() + title.getScaledHalfWidth(), icon.position.Y);
		title.color.setOpacity(0);
		add(title);
		
		pt = new PrimativeText();
		pt.textSize = 60;
		pt.color = Color.rgb(255, 255, 255);
		pt.setText("Avoid white tile");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		pt.alignment = Align.CENTER;
		title2 = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
		title2.setImage(image);
		// Sits just under the title, overlapping by a quarter of its own half-height.
		title2.setPosition(title.position.X, title.position.Y - title.getScaledHalfHeight() - title2.getScaledHalfHeight() * 0.25f);
		title2.color.setOpacity(0);
		add(title2);
		
		// Holds 13 images, "medal0" to "medal12", and the indexes match the time bands in setup.
		medalImages = new DrawableImage[13];
		for (int i = 0; i < medalImages.length; i++)
		{
			medalImages[i] = ObjectRegistry.libraryDrawableImage.getNewImage("medal" + i);
		}
		
	}
	
	/**
	 * Moves winTime to the centre and lays the other results out relative to it, the medal
	 * included even when it is hidden. It also hides every button and label and shows the title,
	 * subtitle and icon.
	 */
	public void setupForSH(){

		winTime.setPosition(0, 0);
		bestTime.setPosition(0, winTime.position.Y - winTime.getScaledHeight() - bestTime.getScaledHalfHeight() );
		tapsPerSec.setPosition(0, winTime.position.Y - winTime.getScaledHalfHeight() * 1.5f );
		medal.setPosition(0, tapsPerSec.position.Y - medal.getScaledHeight() * 0.7f );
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
	 * Undoes setupForSH. It puts winTime back at 45% of the half view height, recomputes the
	 * dependent positions, shows the buttons and hides the title group.
	 */
	public void cleanupForSH(){

		winTime.setPosition(0, ObjectRegistry.contextParameters.halfViewHeightInGame * 0.45f);
		bestTime.setPosition(0, winTime.position.Y - winTime.getScaledHeight() - bestTime.getScaledHalfHeight() );
		tapsPerSec.setPosition(0, winTime.position.Y - winTime.getScaledHalfHeight() * 1.5f );
		medal.setPosition(0, tapsPerSec.position.Y - medal.getScaledHeight() * 0.7f );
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
	public void reposition()
	{
	}
	public void deallocate()
	{
	}
	public void reset()
	{
	}
	/**
	 * In MultiPlayer it first runs the multiplayer screen's own back action. In all modes it hides
	 * the game screen, activates the menu and schedules this screen's deactivation, and it returns
	 * true every time.
	 */
	public boolean doBackButton()
	{
		// A race's win sits over the race screen, whose own back leaves the room
		if (Global.gameType == GameType.MultiPlayer)
			Global.multiPlayerGameScreen.doBackButton();
		Global.gameScreen.deactivate();
		Global.menuScreen.activate();
		
		DelayCode code = new DelayCode()
		{
			@Override
			public void run()
			{
				self.deactivate();
			}
		};
		// Deactivation is queued on the action manager with setTimeToFinish(400) rather than done
		// at once, so the results stay on the UI layer while the menu activates.
		code.setTimeToFinish(400);
		ObjectRegistry.actionManager.add(code);
		
		return true;
	}
}
