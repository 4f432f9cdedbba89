/*
 * Runs one round of a tile-tapping game on a Board, set up for the current Global.gameType each
 * time the screen becomes active. activate calls doScreenAction(1), which runs setupBoard to reset
 * counters, choose the board's movement flags and choose which number is shown at the top. update
 * then advances the clock or tile count each frame and passes the first queued pointer event to
 * the board; in Relay mode it also refills a 10-second clock at every 50-tile leg. The board
 * reports back through onWin and onMissTap, and relayTimeout ends a relay round, so each ending
 * leads to Global.winScreen or winScreen2. allocate must run before activate, because setupBoard
 * uses the objects it builds.
 */
package com.wellelia.game.Screens;

import android.graphics.Color;
import android.graphics.Paint;

import com.wellelia.game.Global;
import com.wellelia.game.MySound;
import com.wellelia.game.ScreenActionCallback;
import com.wellelia.objects.Board;
import com.wellelia.objects.MissTapCallback;
import com.wellelia.pixelengine.Actions.DelayCode;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Effects.BobbleScaleEffect;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Effects.MoveToPos;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.DrawableNumber;
import com.wellelia.pixelengine.Graphics.PixelColor4;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.Input.InputEventPointer;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Promotion.PromotionDialog;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.TouchButton;
import com.wellelia.pixelengine.Utility.LinkedListNode;
import com.wellelia.pixelengine.Utility.TimeSystem;
import com.wellelia.pixelengine.Utility.Utility;

public class GameScreen extends Screen {
	public enum GameType { Play, Arcade, Relax, MultiPlayer, Relay, Music };
	
	/**
	 * Kept so the anonymous DelayCode in doBackButton can deactivate this screen.
	 */
	private Screen self = this;
	private DrawableNumber lineCount;
	private Board board;
	private UIObject time;
	private UIObject timeOut;
	private UIObject bonus;
	private DrawableNumber timeNumber;
	private TouchButton backButton;
	private UIObject backBar;
	/**
	 * True from setupBoard until the first valid tap, which is what starts the board moving.
	 */
	private boolean isStartGame;
	
	/**
	 * Background palette; setupBoard picks one entry at random for each round.
	 */
	private PixelColor4[] colors;
	
	private UIObject bg;
	
	private PixelColor4 black;
	
	@Override
	public void activate() {
		// The guard stops a second activation from resetting the round or adding the screen to the
		// UI layer twice. setActive comes first because doScreenAction only acts while the screen
		// is active.
		if (!isActive()) {
			setActive(true);
			PromotionDialog.disableDialog();
			doScreenAction(1);
			ObjectRegistry.screenManager.addToUILayer(this);
		}
	}

	@Override
	public void deactivate() {
		if (isActive()) {
			board.recycleChildren();
			ObjectRegistry.screenManager.removeFromUILayer(this);
		}
	}

	/**
	 * Code 0 comes from the back button and code 1 comes from activate. Any call made while active
	 * records this screen as Global.lastScreen, even with a code it does not handle.
	 */
	@Override
	public void doScreenAction(int pAction) {
		if (isActive()) {
			if (pAction == 0) {
				doBackButton();
			} else if (pAction == 1) {
				setupBoard();
			}
			Global.lastScreen = this;
		}
	}
	
	public void setupBoard() {
		Global.timeElapsed = 0;
		timeNumber.setNumber(0f);
		lineCount.setNumber(0);
		
		isStartGame = true;
		
		relayCount = 0;
		// Starting at 10, above the last three seconds, means the first countdown tick fires when
		// the whole seconds left drop to 3.
		tickCount = 10;
		
		board.setupBoard(Utility.random.nextLong(), 50);
		
		// The back button and bar stay hidden in every mode except Music, which shows them again
		// below.
		backButton.color.setOpacity(0f);
		backBar.color.setOpacity(0f);
		
		time.color.setOpacity(1f);
		board.color.setOpacity(1f);
		bg.color.setColor(colors[Utility.getRandomInt(0, colors.length)]);
		// Play uses a fixed, finite board and shows elapsed time. Arcade and Relax scroll
		// continuously and show the tile count, and Relax caps the speed at one view height. Relay
		// starts each leg with 10 seconds shown.
		if (Global.gameType == GameType.Play) {
			time.setImage(timeNumber);
			
			board.isContinousMove = false;
			board.isFinite = true;
			board.velocityCap = 0f;
		} else if (Global.gameType == GameType.Arcade) {
			time.setImage(lineCount);
			
			board.isContinousMove = true;
			board.isFinite = false;
			board.velocityCap = 0;
			board.velocityStart = -ObjectRegistry.contextParameters.viewHeightInGame * 0.868f;
		} else if (Global.gameType == GameType.Relax) {
			time.setImage(lineCount);

			time.color.setOpacity(1f);
			
			board.isContinousMove = true;
			board.isFinite = false;
			board.velocityCap = -ObjectRegistry.contextParameters.viewHeightInGame;
			board.velocityStart = -ObjectRegistry.contextParameters.viewHeightInGame * 0.76388f;
		} else if (Global.gameType == GameType.Relay) {
			relayTime = 10000;
			
			timeNumber.setNumber(10f);
			time.setImage(timeNumber);
			
			board.isContinousMove = false;
			board.isFinite = false;
			board.velocityCap = 0f;
		} else if (Global.gameType == GameType.Music) {
			backButton.color.setOpacity(1f);
			backBar.color.setOpacity(1f);
			time.setImage(lineCount);
			board.isContinousMove = false;
			board.isFinite = false;
			board.velocityCap = 0;
		}
	}
	
	@Override
	public void update() {
		super.update();

		if (Global.gameType == GameType.Play) {
			// The clock only runs after the first tile (currentIndex > 0) and stops at game over.
			if (board.currentIndex > 0 && !board.isGameOver) {
				Global.timeElapsed += TimeSystem.ElapsedTime;
				timeNumber.setNumber(Global.timeElapsed / 1000f);
			}
		} else if (Global.gameType == GameType.Relay) {
			// Each leg is 50 tiles, so currentIndex 120 gives leg 2.
			int currentLeg = board.currentIndex / 50;

			if (board.currentIndex > 0 && !board.isGameOver) {
				relayTime -= TimeSystem.ElapsedTime;
				
				timeNumber.setNumber(relayTime / 1000f);

				// The cast truncates, so 3500 ms gives 3 and 999 ms gives 0. Lowering tickCount to
				// sec plays exactly one tick for each of 3, 2, 1 and 0.
				int sec = (int)(relayTime / 1000);
				if (sec <= 3 && tickCount > sec) {
					tickCount = sec;
					MySound.play(MySound.tick, 0.8f);
				}
			}

			// When a leg is finished, the time spent on it is banked into Global.timeElapsed and
			// the clock refills. For example, finishing with 4200 ms left adds 5800. A "+10" label
			// then fades out after a 250 ms wait and moves by half its height along Y over 750 ms.
			if (currentLeg > relayCount) {
				tickCount = 10;
				relayCount = currentLeg;
				
				Global.timeElapsed += (10000f - relayTime);
				relayTime = 10000f;
				timeNumber.setNumber(relayTime / 1000f);
				
				bonus.setPosition(0, ObjectRegistry.contextParameters.halfViewHeightInGame * 0.25f);
				this.add(bonus);
				
				FadeEffect fadeEffect = (FadeEffect)(ObjectRegistry.superPool.get(FadeEffect.class));
				fadeEffect.setTimeToFinish(500);
				fadeEffect.setWaitTime(250);
				fadeEffect.removeOnDeactivate = true;
				fadeEffect.setEndOpacity(0f);
				bonus.addEffect(fadeEffect);
				
				MoveToPos moveEffect = (MoveToPos)(ObjectRegistry.superPool.get(MoveToPos.class));
				moveEffect.setFinalPosition(bonus.position.X, bonus.position.Y + bonus.getScaledHeight() * 0.5f);
				moveEffect.setTimeToFinish(750);
				bonus.addEffect(moveEffect);
			}

			if (relayTime <= 0 && !board.isGameOver) {
				// Clamping to 0 makes relayTimeout bank exactly 10000 ms for the expired leg.
				relayTime = 0;
				relayTimeout();
				timeNumber.setNumber(relayTime / 1000f);
			}
		} else {
			if (!board.isGameOver) {
				// In every other mode the display tracks correct taps and freezes once the game is
				// over.
				lineCount.setNumber(board.correctTilePressed);
			}
		}
		
		// Handle only the first pointer event in the queue per frame
		LinkedListNode next = ObjectRegistry.inputSystem.inputEvents.getRoot();
		InputEventPointer inputEvent;
		// Events that are not pointer events are skipped and stay in the queue. The first pointer
		// event is recycled and removed whether or not it was a valid down event, so it uses up
		// this frame's turn either way.
		while (next != null) {
			LinkedListNode node = next;
			next = node.Next;
			
			if (node.object instanceof InputEventPointer) {
				inputEvent = (InputEventPointer)(node.object);
				if (inputEvent.isValid && inputEvent.state == InputEventPointer.InputState.DownEvent && !board.isGameOver) {
					
					// The first tap starts the board moving, and that same tap is then tested
					// against the board at its X position.
					if(isStartGame){
					board.startMove();
					isStartGame = false;
					
					
           			}
         			board.isTapBlack(inputEvent.down.X);
				}
				
				inputEvent.recycle();
				ObjectRegistry.inputSystem.inputEvents.remove(node);
				break;
			}
		}
	}
	
	/**
	 * Called through board.onWin. The rate prompt is offered only when no ad was shown, and the
	 * timer is hidden before the win screen opens and the score is submitted.
	 */
	private void showWin() {
		if (!Global.showAd()) {
			Global.showRateMe();
		}
		
		MySound.play(MySound.applause, 1f);
		
		time.color.setOpacity(0f);
		Global.winScreen.activate();
		Global.submitScore();
	}
	
	@Override
	public void preloadTextures() {
		
	}

	@Override
	public void allocate() {
		
		black = new PixelColor4();
		black.setColor(.3f, .3f, .3f, 1f);
		
		colors = new PixelColor4[5];
		colors[0] = new PixelColor4();
		colors[0].setColorByte(239, 255, 134, 255);
		colors[1] = new PixelColor4();
		colors[1].setColorByte(134, 239, 134, 255);
		colors[2] = new PixelColor4();
		colors[2].setColorByte(255, 199, 134, 255);
		colors[3] = new PixelColor4();
		colors[3].setColorByte(134, 208, 255, 255);
		colors[4] = new PixelColor4();
		colors[4].setColorByte(253, 255, 90, 255);
		
		bg = new UIObject();
		DrawableImage backgroundImage = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
		bg.setImage(backgroundImage);
		bg.color.setColor(1.0f, 1.0f, 0.95f, 1.0f);
		
		// Scales the quad so it covers the whole view; reposition repeats this when the view
		// changes.
		bg.imageScale.setBaseValueX((float)ObjectRegistry.contextParameters.viewWidthInGame / backgroundImage.getWidth());
		bg.imageScale.setBaseValueY((float)ObjectRegistry.contextParameters.viewHeightInGame / backgroundImage.getHeight());
		add(bg);
		
		board = new Board();
		board.onWin = new GenericCallback() {
			public void doCallback() {
				showWin();
			}
		};
		// In Music mode a miss flashes the tile red and resets the correct-tap count, but play
		// goes on. In every other mode the miss ends the game.
		board.onMissTap = new MissTapCallback() {
			public void doCallback() {
				if (Global.gameType == GameType.Music) {
					GameScreen.this.clearEffects();
					
					missTile.color.setColor(Color.RED);
					board.add(missTile);
					
					board.correctTilePressed = 0;					
					
					BobbleScaleEffect bobbleEffect = (BobbleScaleEffect)(ObjectRegistry.superPool.get(BobbleScaleEffect.class));
					bobbleEffect.setScaleFactor(1.1f);
					bobbleEffect.setTimeToFinish(150);
					bobbleEffect.repeatCount = 2;
					bobbleEffect.setCallback(new GenericCallback() {
						public void doCallback() {
							missTile.color.setColor(Color.WHITE);
						}
					});
					missTile.addEffect(bobbleEffect);
				} else {
					// Relax plays no error sound on a miss.
					if (Global.gameType != GameType.Relax) {
						MySound.playError();
					}
					
					GameScreen.this.clearEffects();
	
					missTile.color.setColor(Color.RED);
					board.add(missTile);
					
					// Freezing the board and setting isGameOver makes update stop the counters and
					// ignore any further taps.
					board.setMovable(false);
					board.isGameOver = true;
					
					BobbleScaleEffect bobbleEffect = (BobbleScaleEffect)(ObjectRegistry.superPool.get(BobbleScaleEffect.class));
					bobbleEffect.setScaleFactor(1.1f);
					bobbleEffect.setTimeToFinish(150);
					bobbleEffect.repeatCount = 2;
					// The results screen opens only after the bobble finishes, which is two
					// repeats of 150 ms.
					bobbleEffect.setCallback(new GenericCallback() {
						public void doCallback() {
							Global.winScreen2.setup(board.currentIndex, board.getTapsPerSec());
							Global.winScreen2.activate();
						}
					});
					missTile.addEffect(bobbleEffect);
					
					// Relay banks the time spent on the unfinished leg.
					if (Global.gameType == GameType.Relay) {
						Global.timeElapsed += (10000f - relayTime);
					}
				}
			}
		};
		add(board);
		
		time = new UIObject();
		timeNumber = (DrawableNumber)(ObjectRegistry.superPool.get(DrawableNumber.class));
		timeNumber.setStyle(Global.mWhiteNumberTextures);
		timeNumber.setNumber(0);
		timeNumber.setAlignment(DrawableNumber.AlignCenter);
		timeNumber.dotPlacement = 3;
		// The time object shows timeNumber or lineCount, and setupBoard swaps between them for
		// each mode.
		time.setImage(timeNumber);
		time.imageScale.setBaseValue(1.5f);
		// Places the number near the top edge, 1.4 scaled half-heights below it.
		time.setPosition(0, ObjectRegistry.contextParameters.halfViewHeightInGame - (time.getScaledHalfHeight() * 1.4f));
		
		lineCount = (DrawableNumber)(ObjectRegistry.superPool.get(DrawableNumber.class));
		lineCount.setStyle(Global.mWhiteNumberTextures);
		lineCount.setNumber(0);
		lineCount.setAlignment(DrawableNumber.AlignCenter);

		bonus = new UIObject();
		bonus.recycleImage = false;
		{
			PrimativeText text = new PrimativeText();
			text.tf = Global.font;
			text.textSize = 230f;
			text.color = Color.rgb(255, 0, 0);
			text.setText("+10\"");
			// allocateText returns the library's instance, which replaces the local one, so the
			// alignment is set on the text that is actually used.
			text = ObjectRegistry.libraryPrimativeText.allocateText(text);
			text.alignment = Paint.Align.CENTER;
			DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
			bonus.setImage(image);
		}
		bonus.color.setColor(0.9411765f, .039215688f, .039215688f, 1f);
		
		timeOut = new UIObject();
		timeOut.recycleImage = false;
		{
			PrimativeText text = new PrimativeText();
			text.tf = Global.font;
			text.textSize = 200f;
			text.color = Color.rgb(255, 0, 0);
			text.setText("Time Out");
			text = ObjectRegistry.libraryPrimativeText.allocateText(text);
			text.alignment = Paint.Align.CENTER;
			DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
			timeOut.setImage(image);
		}
		timeOut.color.setColor(0.9411765f, .039215688f, .039215688f, 1f);
		
		this.backButton = new TouchButton();
		backButton.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("backbutton"));
		// Action code 0, which doScreenAction maps to doBackButton.
		backButton.setCallback(new ScreenActionCallback(this, 0));
		backButton.imageScale.setBaseValue(1.5f);
		backButton.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame + backButton.getScaledHalfWidth(), 
				ObjectRegistry.contextParameters.halfViewHeightInGame - backButton.getScaledHalfHeight() * 1.75f);
		backButton.sound = MySound.click;
		
		backBar = new UIObject();
		backBar.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null)));
		backBar.color.setColor(Color.WHITE);
		// The bar is 1.5 view widths wide and 1.5 back-button heights tall, with its top edge at
		// the top of the view.
		backBar.imageScale.setBaseValueX(ObjectRegistry.contextParameters.viewWidthInGame * 1.5f / backBar.getWidth());
		backBar.imageScale.setBaseValueY(backButton.getScaledHeight() * 1.5f / backBar.getHeight());
		backBar.setPosition(0, ObjectRegistry.contextParameters.halfViewHeightInGame - backBar.getScaledHalfHeight());
		
		add(backBar);
		add(time);
		
		add(backButton);
		
		// reposition overrides the back button's X offset set above, moving it 1.5 scaled
		// half-widths in from the left edge instead of 1.
		reposition();
	}
	
	/**
	 * relayTime is the milliseconds left in the current relay leg, and relayCount is the number of
	 * legs already completed.
	 */
	private float relayTime;
	private float relayCount;

	/**
	 * The lowest whole second already ticked in this leg.
	 */
	private int tickCount;

	/**
	 * Called from update when the relay clock reaches zero. It banks the expired leg, stops the
	 * board and shows "Time Out", and the end of the move effect opens winScreen2.
	 */
	public void relayTimeout() {
		MySound.play(MySound.timeout, 1f);
		Global.timeElapsed += (10000f - relayTime);
		
		clearEffects();
		
		board.setMovable(false);
		board.isGameOver = true;
		
		timeOut.setPosition(0, 0);
		this.add(timeOut);
		FadeEffect fadeEffect = (FadeEffect)(ObjectRegistry.superPool.get(FadeEffect.class));
		fadeEffect.setTimeToFinish(500);
		fadeEffect.setWaitTime(250);
		fadeEffect.removeOnDeactivate = true;
		fadeEffect.setEndOpacity(0f);
		timeOut.addEffect(fadeEffect);
		
		MoveToPos moveEffect = (MoveToPos)(ObjectRegistry.superPool.get(MoveToPos.class));
		moveEffect.setFinalPosition(timeOut.position.X, timeOut.position.Y + timeOut.getScaledHeight() * 0.5f);
		moveEffect.setTimeToFinish(750);
		timeOut.addEffect(moveEffect);
		
		moveEffect.setCallback(new GenericCallback() {
			public void doCallback() {
				Global.winScreen2.setup(board.currentIndex, board.getTapsPerSec());
				Global.winScreen2.activate();
			}
		});
		
		this.add(timeOut);
	}

	@Override
	public void reposition() {
		// Before allocate has run, bg is null and nothing is repositioned.
		if (bg != null) {
			bg.imageScale.setBaseValueX((float)ObjectRegistry.contextParameters.viewWidthInGame / bg.getImage().getWidth());
			bg.imageScale.setBaseValueY((float)ObjectRegistry.contextParameters.viewHeightInGame / bg.getImage().getHeight());
			
			backButton.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame + backButton.getScaledHalfWidth() * 1.5f,
					ObjectRegistry.contextParameters.halfViewHeightInGame - backButton.getScaledHalfHeight() * 1.5f);
			
			backBar.setPosition(0, ObjectRegistry.contextParameters.halfViewHeightInGame - backBar.getScaledHalfHeight());
		}
	}

	@Override
	public void deallocate() {
		
	}
	
	@Override
	public void reset() {
		
	}

	/**
	 * The menu is activated at once, while this screen stays until the 500 ms DelayCode
	 * deactivates it. Returning true marks the back press as handled.
	 */
	@Override
	public boolean doBackButton() {
		Global.menuScreen.activate();
		
		DelayCode action = new DelayCode() {
			public void run() {
				self.deactivate();
			}
		};
		action.setTimeToFinish(500);
		ObjectRegistry.actionManager.add(action);
		
		return true;
	}
}
