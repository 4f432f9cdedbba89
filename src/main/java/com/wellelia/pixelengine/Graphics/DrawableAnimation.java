/*
 * Plays an array of frame images, advancing one frame each time a countdown timer runs out while
 * not paused. At the last frame it wraps to the first when replaying, turns back when reverse
 * looping, or ends; once ended, the callback runs once on a following time-up. setAnimation must
 * supply frames before restart or setFlip, which index the array.
 */
package com.wellelia.pixelengine.Graphics;

import android.graphics.Canvas;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Utility.Timer;

public class DrawableAnimation extends Drawable
{
	private PrimativeImage[] mTextures;
	private int mCurrentTextureIndex;
	private int mNumberOfFrames;
	private boolean mIsInLoopBackward;
	private int mLastIndex;
	private GenericCallback callback;
	public boolean isLoopReverse;
	public boolean isReplay;
	private boolean isCalledCallback;
	private boolean stop;
	
	/**
	 * The time before the animation frame is changed.
	 */
	private Timer mTimePerFrame;

	public DrawableAnimation()
	{
		super();
		mTimePerFrame = new Timer(0L);
		reset();
	}

	public void setCallback(GenericCallback cb)
	{
		this.callback = cb;
	}
	
	/**
	 * Rewinds playback but, unlike reset, keeps loop settings and the callback.
	 */
	public void restart()
	{
		mTimePerFrame.reset();
		mCurrentTextureIndex = 0;
		mIsInLoopBackward = false;
		mImage = mTextures[mCurrentTextureIndex];
		mIsDoneAnimation = false;
		isCalledCallback = false;
		stop = false;
	}

	/**
	 * Restores defaults (replay on, reverse off, not paused) and drops the callback; the frames
	 * stay set.
	 */
	public void reset()
	{
		mTimePerFrame.reset();
		isLoopReverse = false;
		mIsInLoopBackward = false;
		isCalledCallback = false;
		isReplay = true;
		mIsDoneAnimation = false;
		mCurrentTextureIndex = 0;
		mNumberOfFrames = 0;
		stop = false;
		callback = null;
	}
	
	public int getIndex()
	{
		return mCurrentTextureIndex;
	}

	public void pause()
	{
		stop = true;	
	}
	
	public void play()
	{
		stop = false;	
	}
	
	public void setAnimation(PrimativeImage[] textures, long timePerFrame)
	{
		setAnimation(textures);
		mTimePerFrame.set(timePerFrame);
		mTimePerFrame.reset();
	}
	
	/**
	 * A null array leaves the current frames and counts as they were.
	 */
	public void setAnimation(PrimativeImage[] textures)
	{
		mTextures = textures;
		
		if (mTextures != null)
		{
			mImage = mTextures[0];
			mNumberOfFrames = mTextures.length;
			mLastIndex = mNumberOfFrames - 1;
			
			setCrop(0, mImage.height, mImage.baseWidth, mImage.height);
		}
	}

	@Override
	public void setFlip(boolean horzFlip, boolean vertFlip)
	{
		PrimativeImage texture = mTextures[0];
		
		// Built from the first frame's size, so every frame is cropped alike.
		setCrop(horzFlip ? texture.width : 0, vertFlip ? 0 : texture.height, horzFlip ? -texture.width : texture.width, vertFlip ? -texture.height : texture.height);
	}

	public void setTimePerFrame(long timePerFrame)
	{
		// Unlike the two-argument setAnimation, the running countdown is not reset.
		mTimePerFrame.set(timePerFrame);
	}

	@Override
	public void update()
	{
		if (!stop)
		{
			mTimePerFrame.update(); // Decrement timer
	
			if (mTimePerFrame.isTimeUp()) // If time is up, then change the image to the next one
			{
				mTimePerFrame.reset(); // Reset timer
	
				// The callback fires one time-up after the animation ends, and only once until
				// restart or reset.
				if(mIsDoneAnimation)
				{
					if (callback != null && !isCalledCallback)
					{
						callback.doCallback();
						isCalledCallback = true;
					}
				}
				else if (mLastIndex == 0)
				{
					// A single frame is already the last one: it ends, unless it replays.
					mIsDoneAnimation = !isReplay;
				}
				else
				{
					// If in loop backward, subtract one from index, otherwise add one
					if (mIsInLoopBackward)
					{
						mCurrentTextureIndex--;
					}
					else
					{
						mCurrentTextureIndex++;
					}
					
					mImage = mTextures[mCurrentTextureIndex];
					
					if (mCurrentTextureIndex == mLastIndex)
					{
						mIsDoneAnimation = true;
						
						if (isReplay)
						{
							mCurrentTextureIndex = -1;
							mIsDoneAnimation = false;
						}
						// Checked after replay, so reverse looping wins when both are set: with
						// three frames the order is 0, 1, 2, 1, 0, 1, 2.
						if (isLoopReverse)
						{
							mCurrentTextureIndex = mLastIndex;
							mIsInLoopBackward = true;
							mIsDoneAnimation = false;
						}
						
					}
					else if (mCurrentTextureIndex == 0)
					{
						mIsInLoopBackward = false;
						
						// Without replay the reverse pass ends on frame 0.
						if (!isReplay)
						{
							mIsDoneAnimation = true;
						}
					}
				}
			}
		}
	}

	@Override
	public void draw(RenderElement element)
	{
		if(mImage != null)
		{
			// Only this path applies the crop; the canvas draw passes none.
			mImage.draw(element, mCrop);
		}
	}

	@Override
	public void draw(RenderElement element, Canvas canvas)
	{
		if(mImage != null)
		{
			mImage.draw(element, canvas);
		}
	}
}
