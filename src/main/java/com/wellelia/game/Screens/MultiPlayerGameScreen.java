/*
 * Runs one player's side of a two-player online race on a tile board. allocate builds the
 * background, status texts, timer, opponent marker and board once, and activate calls preGame to
 * reset what is shown each time the screen opens. setupBoard seeds the board and slides it in; the
 * game starts only on the second checkStart call, one of which comes from the board finishing its
 * slide. update then advances the shared timer and turns each valid tap into a play message, while
 * receivedMessage moves the opponent marker by how many rows the opponent is ahead or behind.
 */
package com.wellelia.game.Screens;

import android.graphics.Color;
import android.graphics.Paint.Align;

import com.wellelia.game.Global;
import com.wellelia.game.MySound;
import com.wellelia.objects.Board;
import com.wellelia.objects.MissTapCallback;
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
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.Utility.LinkedListNode;
import com.wellelia.pixelengine.Utility.TimeSystem;
import com.wellelia.pixelengine.Utility.Utility;
import com.wellelia.tapblack.R;

import java.nio.ByteBuffer;

public class MultiPlayerGameScreen extends Screen
{
	private Board board;
	private DrawableNumber timeNumber;
	private DrawableNumber lineCount;
	private UIObject time;
	private UIObject bg;
	private UIObject face;
	private UIObject readyMessage;
	private UIObject initMessage;
	private PixelColor4 black;
	
	/**
	 * Background tints; setupBoard picks one of the five at random for each new board.
	 */
	private PixelColor4[] colors;
	/**
	 * Gates the timer in update; cleared in setupBoard and set on the second checkStart.
	 */
	private boolean isStartGame;
	
	/**
	 * Last row index reported through receivedMessage; reset to 0 in preGame.
	 */
	private long opponentIndex;

	/**
	 * Counts checkStart calls and is reset only in preGame, so a second setupBoard without preGame
	 * would carry the count over.
	 */
	private int startCount;
	
	@Override
	public void preloadTextures()
	{
	}

	@Override
	public void allocate()
	{
		black = new PixelColor4();
		black.setColor(.3f, .3f, .3f, 1);
		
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
		DrawableImage image;
		image = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
		bg.setImage(image);
		bg.color.setColor(1f, 1f, .95f, 1f);
		// Stretches the quad to fill the view, e.g. an image 360 wide on a 720-wide view gets an X
		// scale of 2.
		bg.imageScale.setBaseValueX((float) ObjectRegistry.contextParameters.viewWidthInGame / image.getWidth());
		bg.imageScale.setBaseValueY((float) ObjectRegistry.contextParameters.viewHeightInGame / image.getHeight());
		add(bg);
		

		PrimativeText pt = new PrimativeText();
		pt.textSize = 60;
		pt.color = Color.rgb(80, 80, 80);
		pt.setText("Initiating Online Play");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		pt.alignment = Align.CENTER;
		initMessage = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
		initMessage.setImage(image);
		add(initMessage);
		
		board = new Board();
		board.onWin = new GenericCallback()
		{
			public void doCallback()
			{
				showWin();
			}
		};
		
		board.onMissTap = new MissTapCallback()
		{
			public void doCallback()
			{
				// Relax mode stays silent on a miss; every other mode plays the error sound.
				if (Global.gameType != GameScreen.GameType.Relax)
				{
					MySound.playError();
				}
				// Screen effects are cleared before the missed tile is tinted red and added to the
				// board.
				MultiPlayerGameScreen.this.clearEffects();
				missTile.color.setColor(Color.RED);
				
				board.add(missTile);
				
				// Only in multiplayer is the board frozen while the missed tile bobbles at 1.1
				// scale, 250 ms per pass, with a repeat count of 2; the callback unfreezes the
				// board and turns the tile white again.
				if (Global.gameType == GameScreen.GameType.MultiPlayer)
				{
					board.setMovable(false);
					
					BobbleScaleEffect bobble = (BobbleScaleEffect) ObjectRegistry.superPool.get(BobbleScaleEffect.class);
					bobble.setScaleFactor(1.1f);
					bobble.setTimeToFinish(250);
					bobble.repeatCount = 2;
					
					bobble.setCallback(new GenericCallback()
					{
						
						public void doCallback()
						{
							board.setMovable(true);
							missTile.color.setColor(Color.WHITE);
						}
					});
					
					missTile.addEffect(bobble);
				}
			}
		};
		
		add(board);
		
		time = new UIObject();
		timeNumber = (DrawableNumber) ObjectRegistry.superPool.get(DrawableNumber.class);
		timeNumber.setStyle(Global.mWhiteNumberTextures);
		timeNumber.setNumber(0);
		timeNumber.setAlignment(DrawableNumber.AlignCenter);
		timeNumber.dotPlacement = 3;
		time.setImage(timeNumber);
		time.imageScale.setBaseValue(1.5f);
		// Places the timer near the top edge, leaving 0.4 of its scaled half height as a gap.
		time.setPosition(0, ObjectRegistry.contextParameters.halfViewHeightInGame - time.getScaledHalfHeight() * 1.4f);
		
		add(time);
		
		lineCount = (DrawableNumber) ObjectRegistry.superPool.get(DrawableNumber.class);
		lineCount.setStyle(Global.mWhiteNumberTextures);
		lineCount.setNumber(0);
		lineCount.setAlignment(DrawableNumber.AlignCenter);
		
		face = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTextureWithBase("player", R.drawable.temp, 128, 128));
		face.setImage(image);
		// Puts the marker against the right edge with a margin of 0.2 of its scaled half width;
		// its Y is set later by moveFace.
		face.position.setVector(ObjectRegistry.contextParameters.halfViewWidthInGame - face.getScaledHalfWidth() * 1.2f, 0, 0);
		add(face);
		
		pt = new PrimativeText();
		pt.textSize = 80;
		pt.color = Color.rgb(80, 80, 80);
		pt.setText("Ready");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		pt.alignment = Align.CENTER;
		readyMessage = new UIObject();
		image = ObjectRegistry.libraryDrawableImage.getNewImage(pt);
		readyMessage.setImage(image);
		add(readyMessage);
	}

	@Override
	public void reposition()
	{
		// We have to check here since this could be called BEFORE our screen allocates itself
		if (bg != null)
		{
			bg.imageScale.setBaseValueX((float) ObjectRegistry.contextParameters.viewWidthInGame / bg.getImage().getWidth());
			bg.imageScale.setBaseValueY((float) ObjectRegistry.contextParameters.viewHeightInGame / bg.getImage().getHeight());
			
			// The marker's X depends on the view width, so it is recomputed here as well.
			face.position.setVector(ObjectRegistry.contextParameters.halfViewWidthInGame - face.getScaledHalfWidth() * 1.2f, 0, 0);
		}
	}

	@Override
	public void reset()
	{
	}

	@Override
	public void activate()
	{
		// The guard keeps a repeated activate from adding the screen to the UI layer twice.
		if (!isActive())
		{
			ObjectRegistry.screenManager.addToUILayer(this);
			
			preGame();
		}
	}

	@Override
	public void deactivate()
	{
		if (isActive())
		{
			// Board children are recycled before the screen leaves the UI layer.
			board.recycleChildren();
			ObjectRegistry.screenManager.removeFromUILayer(this);
		}
	}

	@Override
	public void doScreenAction(int action)
	{
		if (isActive())
		{
			// Action 0 acts as the back button; any action while active records this screen as the
			// last one.
			if (action == 0)
			{
				doBackButton();
			}
			
			Global.lastScreen = this;
		}
	}

	@Override
	public boolean doBackButton()
	{
		// The menu is shown and the room is left before this screen is removed from the UI layer.
		Global.menuScreen.activate();
		Global.multiPlayer.leaveRoom();
		deactivate();
		
		return true;
	}
	
	private void preGame()
	{
		// Until setupBoard runs, only the initiating message is visible.
		time.color.setOpacity(0);
		face.color.setOpacity(0);
		initMessage.color.setOpacity(1);
		readyMessage.color.setOpacity(0);
		opponentIndex = 0;
		
		startCount = 0;
		
		moveFace();
	}
	
	private void moveFace()
	{
		// Clamp the opponent's lead to +/-10 rows and map it onto the half screen height
		long lead = Math.min(10, Math.max(-10, opponentIndex - board.currentIndex));
		// Example: opponent at row 25 with currentIndex 20 gives lead 5 and posY 0.5 times
		// halfViewHeightInGame; a lead of 14 clamps to 10, placing the marker a full half height
		// from centre.
		float posY = (float)lead / 10 * ObjectRegistry.contextParameters.halfViewHeightInGame;
		face.position.Y = (posY);
	}
	
	/**
	 * The time argument is not used; only the reported index moves the marker.
	 */
	public void receivedMessage(long time, long index)
	{
		opponentIndex = index;
		
		moveFace();
	}
	
	/**
	 * Rebuilds the marker image from the same base texture that allocate uses.
	 */
	public void loadImage()
	{
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTextureWithBase("player", R.drawable.temp, 128, 128));
		face.setImage(image);
	}
	
	public void checkStart()
	{
		startCount++;
		
		// Only the second call starts the game; later calls only raise the count.
		if (startCount == 2)
		{
			face.color.setOpacity(1);
			time.color.setOpacity(1);
			isStartGame = true;
			
			PrimativeText pt = new PrimativeText();
			pt.textSize = 80;
			pt.color = Color.rgb(255, 100, 100);
			pt.setText("GO");
			pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
			pt.alignment = Align.CENTER;
			readyMessage.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(pt));
			readyMessage.color.setOpacity(1);
			
			FadeEffect fade = new FadeEffect();
			fade.setEndOpacity(0);
			fade.setTimeToFinish(500);
			
			readyMessage.addEffect(fade);
			
			// The board stays locked from setupBoard until this point, so taps before the start
			// are ignored by update.
			board.setMovable(true);
		}
	}
	
	/**
	 * Builds a finite 50-row board from the seed, locks it and places it one view height from the
	 * origin, then slides it to the origin over 1000 ms while READY fades out over 500 ms.
	 */
	public void setupBoard(long boardSeed)
	{
		isStartGame = false;
		Global.timeElapsed = 0;
		timeNumber.setNumber(0.0f);
		lineCount.setNumber(0);
		initMessage.color.setOpacity(0);

		board.isFinite = true;
		board.setupBoard(boardSeed, 50);
		board.setMovable(false);
		
		board.position.setVector(0, ObjectRegistry.contextParameters.viewHeightInGame, 0);
		
		time.setImage(timeNumber);
		time.color.setOpacity(1);
		board.color.setOpacity(1);
		
		bg.color.setColor(colors[Utility.getRandomInt(0, colors.length)]);
		
		time.setImage(timeNumber);
		
		PrimativeText pt = new PrimativeText();
		pt.textSize = 80;
		pt.color = Color.rgb(255, 100, 100);
		pt.setText("READY");
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		pt.alignment = Align.CENTER;
		readyMessage.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(pt));
		readyMessage.color.setOpacity(1);
		
		FadeEffect fade = new FadeEffect();
		fade.setEndOpacity(0);
		fade.setTimeToFinish(500);
		
		readyMessage.addEffect(fade);
		
		MoveToPos move = new MoveToPos();
		move.setFinalPosition(0, 0);
		move.setTimeToFinish(1000);
		
		move.setCallback(new GenericCallback()
		{
			public void doCallback()
			{
				// The local checkStart counts this board's arrival, then the start message tells
				// the opponent it has arrived too.
				checkStart();
				sendStartMessage();
			}
		});
		
		board.addEffect(move);
	}
	
	private void sendDoneMessage()
	{
		// All three messages share a 9-byte layout in ByteBuffer's default big-endian order: a
		// type byte (3 done, 2 start, 1 play), elapsed milliseconds truncated to int, then the
		// board's current index.
		ByteBuffer buffer = ByteBuffer.allocate(9);
        buffer.put((byte)3);
        buffer.putInt((int)Global.timeElapsed);
        buffer.putInt(board.currentIndex);
        byte message[] = buffer.array(); 
        Global.multiPlayer.sendMessage(message);
	}
	
	private void sendStartMessage()
	{
		ByteBuffer buffer = ByteBuffer.allocate(9);
        buffer.put((byte)2);
        buffer.putInt((int)Global.timeElapsed);
        buffer.putInt(board.currentIndex);
        byte message[] = buffer.array(); 
        // The start message goes out reliably, unlike the done and play messages.
        Global.multiPlayer.sendReliableMessage(message);
	}
	
	private void sendPlayMessage()
	{
		ByteBuffer buffer = ByteBuffer.allocate(9);
        buffer.put((byte)1);
        buffer.putInt((int)Global.timeElapsed);
        buffer.putInt(board.currentIndex);
        byte message[] = buffer.array(); 
        Global.multiPlayer.sendMessage(message);
	}
	
	@Override
	public void update()
	{
		super.update();
		
		if (isStartGame && !board.isGameOver)
		{
			// The timer runs only between the start and game over and is shown in seconds, e.g.
			// 12345 ms is passed as 12.345.
			Global.timeElapsed += TimeSystem.ElapsedTime;
			timeNumber.setNumber(Global.timeElapsed / 1000.0f);
		}
		
		// Each update consumes at most one pointer event; non-pointer events are skipped and left
		// in the list.
		LinkedListNode walker = ObjectRegistry.inputSystem.inputEvents.getRoot();
		while (walker != null)
		{
			LinkedListNode toRemove = walker;
			walker = walker.Next;
			
			if (!(toRemove.object instanceof InputEventPointer)) continue;
			
			InputEventPointer pointer = (InputEventPointer) toRemove.object;
			if (pointer.isValid && pointer.state == InputEventPointer.InputState.DownEvent)
			{
				if (!board.isGameOver && board.isBoardMoveable() == true)
				{
					// A hit raises the board's index, so the opponent is told and the marker's
					// relative position is recomputed.
					if (board.isTapBlack(pointer.down.X))
					{
						sendPlayMessage();
						moveFace();
					}
				}
			}
			
			// The pointer event is recycled and removed even when it is not a valid down event or
			// the tap is ignored.
			pointer.recycle();
			ObjectRegistry.inputSystem.inputEvents.remove(toRemove);
			break;
		}
	}
	
	private void showWin()
	{
		// The rate-me prompt appears only when no ad is shown.
		if (!Global.showAd())
		{
			Global.showRateMe();
		}
		
		MySound.play(MySound.applause, 1);
		time.color.setOpacity(0);
		Global.winScreen.activate();
		Global.submitScore();
		// The done message is sent after the score is submitted, carrying the final time and
		// index.
		sendDoneMessage();
	}
}
