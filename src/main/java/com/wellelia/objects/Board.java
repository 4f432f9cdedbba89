/*
 * Runs a tap game on a stack of tile rows. setupBoard seeds the shared Random, resets all state
 * and builds rows with addRow; each row has Global.NumRow tiles, and one column chosen at random
 * is marked dark and recorded in blacks. isTapBlack maps a tap's x to a column and checks it
 * against the dark column of the row at currentIndex. A hit animates the tile and advances
 * currentIndex, then either steps the board down one row or leaves scrolling to a PhysicsEffect.
 * update ends a continuous game when a dark tile scrolls past, adds rows in endless mode and
 * recycles rows five behind the current one.
 */
package com.wellelia.objects;

import android.graphics.Color;
import android.graphics.Paint;

import com.wellelia.game.Global;
import com.wellelia.game.MySound;
import com.wellelia.game.Screens.GameScreen;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Effects.ChangeColorEffect;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Effects.MoveToPos;
import com.wellelia.pixelengine.Effects.PhysicsEffect;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PixelColor4;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Utility.DebugLog;

import java.util.ArrayList;
import java.util.Random;

public class Board extends DrawableObject
{
	/**
	 * Invoked with the wrongly tapped tile, or with the dark tile that scrolled away; may be null.
	 */
	public MissTapCallback onMissTap;
	/**
	 * Fired through winTempCB when the final single-row move finishes, so it depends on
	 * doSingleMove.
	 */
	public GenericCallback onWin;
	
	/**
	 * One array per row, indexed by column and parallel to blacks; recycled rows keep their slot
	 * with null entries, so row indices never shift.
	 */
	private ArrayList<UIObject[]> boardStruct;
	/**
	 * True means the board scrolls under physics; false means each correct tap moves it exactly
	 * one row.
	 */
	public boolean isContinousMove;	
	private boolean boardMoveable;
	/**
	 * When false, update keeps at least 10 rows built ahead of currentIndex.
	 */
	public boolean isFinite;
	private DrawableImage tileImg;
	private DrawableImage tileBlackImg;
	
	private float BoardMoveAmount;//Amount move after anim effect
	
	public float velocityCap;
	public float velocityStart;
	
	private float boardYPos;//Pos board is moving to
		
	private PixelColor4 black = new PixelColor4();
	private PixelColor4 red = new PixelColor4();
	private PixelColor4 gray = new PixelColor4();
	
	public boolean isGameOver;
	/**
	 * blacks.get(r) is the dark column of row r.
	 */
	private ArrayList<Integer> blacks;//Column of blacks			
	
	public int correctTilePressed;
	public int currentIndex;//Current black
	public int totalIndex;//Determines length of game
	
	/**
	 * Hint placed over the next dark tile; its opacity is tapCount/10.
	 */
	private UIObject tapUI;
	/**
	 * Single shared "+10" marker attached to qualifying dark tiles in Relay mode.
	 */
	private UIObject timeSymbol;
	/**
	 * Column width in game units, used to bucket tap x positions.
	 */
	private float TileWidth;
	/**
	 * Stays null until the last row is reached, so only the final step move carries the win
	 * callback.
	 */
	private GenericCallback winTempCB;
	
	private PhysicsEffect physics;
	private float force;	
	
	/**
	 * Taps that still show the hint; reset to 10 by setupBoard.
	 */
	private int tapCount;
	/**
	 * Last recycled row index; -1 after setup so row 0 can still be recycled.
	 */
	private int prevRowRecycle;
	
	/**
	 * Shared static generator, reseeded per level so the same levelSeed gives the same dark-column
	 * sequence.
	 */
	private static Random random = new Random();
	
	public Board()
	{
		black.setColor(.3f, .3f, .3f, 1f);
		gray.setColor(.6f, .6f, .6f, 1f);
		red.setColor(0xFFFF0000);
		blacks = new ArrayList<Integer>();
		boardStruct = new ArrayList<UIObject[]>();
		tileImg = ObjectRegistry.libraryDrawableImage.getNewImage("tile2");
		tileBlackImg = ObjectRegistry.libraryDrawableImage.getNewImage("tileblack");
		
		PrimativeText pt = new PrimativeText();
		pt.textSize = 66;
		pt.tf = Global.font;
		pt.color = Color.rgb(255, 255, 255);
		pt.setText("Tap");
		pt.id = "Tapicon";
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		pt.alignment = Paint.Align.CENTER;
		
		tapUI = new UIObject();
		tapUI.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(pt));
		tapUI.recycleImage = false;
		
		pt = new PrimativeText();
		pt.textSize = 60;
		pt.tf = Global.font;
		pt.color = Color.rgb(255, 255, 255);
		pt.setText("+10\"");
		pt.id = "+10\"icon";
		pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
		pt.alignment = Paint.Align.CENTER;
		
		timeSymbol = new UIObject();
		timeSymbol.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(pt));
		timeSymbol.recycleImage = false;
		
		physics = new PhysicsEffect();
		// Downward acceleration scaled to view height, negative because the board moves toward
		// negative Y.
		force = -ObjectRegistry.contextParameters.viewHeightInGame * 0.02430555f;
	}
	
	public boolean isBoardMoveable()
	{
		return boardMoveable;
	}
	
	//Start inclusive, end exclusive
	private int getRandomInt(int start, int end)
	{
		if (start > end)
		{
			if (DebugLog.isDebug())
				throw new java.lang.IllegalArgumentException("Start cannot exceed End. Start: " + start + " End: " + end);
			else
				return start;
		}
		int range = end - start;
		if (range != 0)
			start += random.nextInt(range);
		return start;
	}
	
	/**
	 * In continuous mode the physics effect is also detached or reattached, so scrolling actually
	 * stops or resumes; in step mode only the flag changes.
	 */
	public void setMovable(boolean isMoveable)
	{
		boardMoveable = isMoveable;
		if (isContinousMove)
		{
			if (!boardMoveable)
			{
				removeEffect(physics);				
			}
			else
				addEffect(physics);				
		}
	}
	/**
	 * Most negative vertical velocity seen since the game started; Arcade's rate is derived from
	 * it.
	 */
	private float topVelocity;
	@Override
	public void update()
	{
		super.update();
		
		if (boardMoveable)
		{
			if (isContinousMove)
			{
				// With velocityCap zero the force is applied every frame; otherwise only while
				// velocity Y is above the cap.
				if (velocityCap == 0 || physics.velocity.Y > velocityCap)
					physics.setForce(0, force, 0);							
				
				// -position.Y/BoardMoveAmount counts rows scrolled: with row height 200 and Y -450
				// that is 2.25, which exceeds currentIndex 1 + 1, so row 1's dark tile was missed.
				if (((-position.Y/BoardMoveAmount)) > currentIndex + 1)//Missed tile before
				{
					clearEffects();					
					isGameOver = true;
					boardMoveable = false;
					MoveToPos move = (MoveToPos) ObjectRegistry.superPool.get(MoveToPos.class);		
					// For 2.25 rows the target is -(1.25 × 200) = -250, one row back from where
					// scrolling stopped.
					move.setFinalPosition(0, (-position.Y/BoardMoveAmount - 1) * -BoardMoveAmount);
					move.setTimeToFinish(100);
					addEffect(move);
					UIObject missedTile = boardStruct.get(currentIndex)[blacks.get(currentIndex)];
					missedTile.setImage(tileImg);
					missedTile.color.setColorByte(10, 10, 10, 255);
					ChangeColorEffect ce = (ChangeColorEffect)ObjectRegistry.superPool.get(ChangeColorEffect.class);
					ce.setColor(red);
					ce.setTimeToFinish(200);
					missedTile.addEffect(ce);
					
					if (onMissTap != null)
					{
						onMissTap.missTile = missedTile;
						onMissTap.doCallback();
					}
				}
			}
			
			// Adds at most one row per frame.
			if (!isFinite && totalIndex - currentIndex < 10)
			{
				addRow(totalIndex);
			}	
			if (physics.velocity.Y < topVelocity)
				topVelocity = physics.velocity.Y;
		}		
		
		// Recycles the row five behind currentIndex once each time that row changes.
		if (currentIndex >= 5)
		{
			int rowToRecycle = currentIndex - 5;
			if (prevRowRecycle != rowToRecycle)
			{
				prevRowRecycle = rowToRecycle;				
				
				UIObject[] tiles = boardStruct.get(rowToRecycle);
				
				for (int i = 0; i < tiles.length; i++)
				{
					UIObject tile = tiles[i];
					// The slot is nulled before recycling so the row holds no reference to a
					// pooled tile.
					tiles[i] = null;

					if (tile != null)
						tile.recycle();
				}
			}
		}
	}
	
	/**
	 * Only the first start of a game (currentIndex 0) resets topVelocity, launches physics at
	 * velocityStart and counts a play in preferences and the promotion dialog.
	 */
	public void startMove()
	{
		boardMoveable = true;
		if (currentIndex == 0)
		{			
			topVelocity = 0;			
			if (isContinousMove)
			{				
				addEffect(physics);
				physics.velocity.setVector(0, velocityStart, 0);	
			}
			
			int count = PixelHelper.getPrefInt("numPlays", 0);			
			PixelHelper.setPrefInt("numPlays", ++count);
			if (Global.promotionDialog != null)
				Global.promotionDialog.incrementReqCount();		
		}
	}
	
	/**
	 * clearEffects cancels any unfinished move, so rapid taps chain from the updated target
	 * instead of the mid-animation position; each move lasts 100 ms.
	 */
	public void doSingleMove()
	{
		boardYPos -= BoardMoveAmount;
		clearEffects();
		MoveToPos move = (MoveToPos) ObjectRegistry.superPool.get(MoveToPos.class);				
		move.setFinalPosition(0, boardYPos);
		move.setTimeToFinish(100);
		move.setCallback(winTempCB);
		addEffect(move);
	}
	
	/**
	 * Buckets x by column: with NumRow 4, TileWidth 270 and scaled x 600, the first boundary
	 * exceeding 600 is 810 at i = 3, giving column 2; x past every boundary falls in the last
	 * column. After game over, returns false and fires nothing.
	 */
	public boolean isTapBlack(float x)
	{
		boolean toRet;
		if (!isGameOver)
		{			
			int bucket = Global.NumRow - 1;
			
			x = x / ObjectRegistry.contextParameters.gameScale;
			for (int i = 1; i < Global.NumRow; i++)
			{				
				if (x < (TileWidth * i))
				{
					bucket = i-1;				
					break;
				}				
			}
			
			toRet = bucket == blacks.get(currentIndex);
			if (toRet)
			{					
				UIObject tile = boardStruct.get(currentIndex)[bucket];					
				tile.setImage(tileImg);
				tile.color.setColorByte(10, 10, 10, 255);
				
				ChangeColorEffect ce = (ChangeColorEffect)ObjectRegistry.superPool.get(ChangeColorEffect.class);
				ce.setColor(gray);
				ce.setTimeToFinish(200);
				tile.addEffect(ce);
				
				//Clone tile and setup and animate
				UIObject tileCopy = (UIObject)ObjectRegistry.superPool.get(UIObject.class);
				tileCopy.color.setColor(black);
				tileCopy.imageScale.setBaseValueX(tile.imageScale.getBaseX());
				tileCopy.imageScale.setBaseValueY(tile.imageScale.getBaseY());
				tileCopy.setImage(tileBlackImg);
				tileCopy.position.setVector(tile.position);
				ScaleEffect scale = (ScaleEffect)ObjectRegistry.superPool.get(ScaleEffect.class);
				scale.setEndSize(5);
				scale.setTimeToFinish(300);
				tileCopy.addEffect(scale);
				FadeEffect fade = (FadeEffect)ObjectRegistry.superPool.get(FadeEffect.class);
				fade.setEndOpacity(0);
				fade.removeOnDeactivate = true;
				fade.setTimeToFinish(300);
				tileCopy.addEffect(fade);
				add(tileCopy);
				
				correctTilePressed++;
				currentIndex++;
				
				// Moves the hint to the new row's dark tile, fading it a tenth per hit: after the
				// first hit opacity is 0.9.
				if (tapCount > 0)
				{
					tapCount--;					
					tapUI.color.setOpacity((float)tapCount/10f);
					tapUI.position.setVector(boardStruct.get(currentIndex)[blacks.get(currentIndex)].position);
					tapUI.setPosition(tapUI.position.X, tapUI.position.Y - (tapUI.getScaledHeight() * .4f));
					add(tapUI);
				}
				// A win is reaching totalIndex while still moving; the callback waits for the
				// doSingleMove below.
				if (!isGameOver && currentIndex == totalIndex && currentIndex > 0 &&  boardMoveable)
				{
					isGameOver = true;
					boardMoveable = false;
					winTempCB = new GenericCallback() {
						
						@Override
						public void doCallback() {
							if (onWin != null)
								onWin.doCallback();			
						}
					};
				}
				if (!isContinousMove)
					doSingleMove();
				MySound.playMusic();
			}
			else if (onMissTap != null)
			{
				UIObject tile = boardStruct.get(currentIndex)[bucket];
				onMissTap.setMissTile(tile);
				onMissTap.doCallback();
			}
		}
		else
			toRet = false;
		
		return toRet;
	}		
	
	/**
	 * Must run before startMove or isTapBlack, since both read rows built here.
	 */
	public void setupBoard(long levelSeed, int numTiles)
	{
		random.setSeed(levelSeed);
		
		MySound.resetMusic();
		
		physics.reset();
		clearEffects();
		
		// Old tiles are recycled before the row lists are cleared.
		recycleChildren();
		
		isGameOver = false;
		boardMoveable = true;
		prevRowRecycle = -1;
		currentIndex = 0;
		correctTilePressed = 0;
		totalIndex = 0;
		boardYPos = 0;
		winTempCB = null;
		boardStruct.clear();
		blacks.clear();
		position.reset();
		
		for (int i = 0; i < numTiles; i++)
		{
			addRow(i);
		}
		
		tapCount = 10;
	}
	
	/**
	 * Tiles are sized to 1/NumRow of the view width and 1/3.5 of its height, and the row sits
	 * rowNum tile heights above the bottom edge. totalIndex ends equal to the number of rows
	 * built.
	 */
	private void addRow(int rowNum)
	{		
		int nr = Global.NumRow;
		int blackColumn = getRandomInt(0, nr);
		float vw = ObjectRegistry.contextParameters.viewWidthInGame;
		float vh = ObjectRegistry.contextParameters.viewHeightInGame;
		TileWidth = vw / nr;
		blacks.add(blackColumn);
		UIObject[] row = new UIObject[nr];
		boardStruct.add(row);
		for (int j = 0; j < nr; j++)
		{
			UIObject tile =  (UIObject) ObjectRegistry.superPool.get(UIObject.class);
			tile.setImage(tileImg);
			tile.imageScale.setBaseValueX(vw / nr / tile.getWidth());
			tile.imageScale.setBaseValueY(vh /3.5f/ tile.getHeight());
			
			//Calculates bottom row, since left, tile, then row
			tile.position.setVector((-ObjectRegistry.contextParameters.halfViewWidthInGame + tile.getScaledHalfWidth() + (vw / nr * j)), -ObjectRegistry.contextParameters.halfViewHeightInGame + tile.getScaledHalfHeight() + (tile.getScaledHeight() * rowNum), 0);
			add(tile);
			row[j] = tile; 
			
			BoardMoveAmount = tile.getScaledHeight();
			
			if (blackColumn == j)
			{
				tile.setImage(tileBlackImg);
				
				// totalIndex is this row's index, so rows 49, 99, 149 and so on get the marker;
				// dividing by the tile scale shows it at 1.5x its own size.
				if (Global.gameType == GameScreen.GameType.Relay && totalIndex > 0 && (totalIndex+1) % 50 == 0)
				{
					timeSymbol.color.color[3] = .9f;
					timeSymbol.imageScale.setBaseValueY((1f / tile.imageScale.getBaseY()) * 1.5f);
					timeSymbol.imageScale.setBaseValueX((1f / tile.imageScale.getBaseX()) * 1.5f);
					timeSymbol.setPosition(0, -timeSymbol.getScaledHalfHeight() * .42f);
					tile.add(timeSymbol);
				}				
			}
		}
		
		if (rowNum == 0)
		{
			add(tapUI);
			tapUI.position.setVector(row[blackColumn].position);
		}
		
		totalIndex++;
	}
	
	/**
	 * Arcade divides the top speed by row height; other modes divide rows cleared by elapsed
	 * seconds, e.g. 30 rows in 12000 ms gives 2.5.
	 */
	public float getTapsPerSec()
	{
		if (Global.gameType == GameScreen.GameType.Arcade)
			return -topVelocity / BoardMoveAmount;
		return (float)currentIndex / (Global.timeElapsed / 1000f);
	}
}
