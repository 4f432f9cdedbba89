/*
 * Draws a number as a row of glyph images from a style table set by setStyle, which must come
 * before setNumber and draw since both read it. setNumber turns the value into a glyph list built
 * from the least significant end, with optional decimal point, thousands commas, percent and one
 * leading sign or symbol. Drawing walks the list backward so glyphs appear left to right, spaced
 * by glyph width plus a usually negative tracking and placed by the alignment.
 */
package com.wellelia.pixelengine.Graphics;

import android.graphics.Canvas;

import com.wellelia.pixelengine.Utility.TFixedSizeArray;

public class DrawableNumber extends Drawable
{
	/**
	 * Style indices of the symbol glyphs; indices 0 to 9 hold the digits.
	 */
	public static int PlusIndex = 10;
	public static int MinusIndex = 11;
	public static int CommaIndex = 12;
	public static int XIndex = 13;
	public static int DotIndex = 14;
	public static int PercentIndex = 15;
	public static int EqualIndex = 16;

	public static byte AlignLeft = 0;
	public static byte AlignRight = 1;
	public static byte AlignCenter = 2;

	public static byte ShowPlusMinusNone = 0;
	public static byte ShowMinus = 1;
	public static byte ShowPlus = 2;
	public static byte ShowX = 3;
	public static byte ShowEqual = 4;
	
	
	private float mNumber;
	public int dotPlacement = 2;

	private TFixedSizeArray<PrimativeImage> mTextures;

	private float mTracking;

	private TFixedSizeArray<PrimativeImage> mReference;
	private int mAlignment;
	
	public byte showPlusMinus;
	public boolean showComma;
	public boolean showMult;
	public boolean showPercent;
	public boolean showEquals;
	
	public DrawableNumber()
	{
		super();
		color = new PixelColor4();
		mTextures = new TFixedSizeArray<PrimativeImage>(16);
		mTracking = -12;
		mAlignment = AlignRight;
		showPlusMinus = ShowPlusMinusNone;
		showComma = false;
		showMult = false;
		reset();
	}

	public void setNumber(float number)
	{
		//if the number is different than before then go
	    if (mNumber != number || mTextures.getCount() <= 0)
	    {
	    	int comma = 0;
	    	float temp = Math.abs(number);
	   
			mNumber = number;
			mTextures.clear();
			
			int place = 0;
			// Scales so the wanted decimals become whole digits; with dotPlacement 2, 3.5 becomes
			// 350.
			temp = (float) (temp * Math.pow(10, dotPlacement));
			if (showPercent)
			{
				mTextures.add(mReference.get(PercentIndex));
			}
			
			while (true)
			{
				place++;
				// Glyphs are added least significant first: 350 gives 0, 5, dot, 3, which draw
				// reversed as 3.50.
				mTextures.add(mReference.get((int)(temp % 10)));   
				temp /= 10;     
	        	   
	        	// Only whole-number digits are grouped; with dotPlacement 2 these start at place
	        	// 3, and a comma follows every third one while digits remain.
	        	if (showComma && place > 2)
	        	{
	        		if (++comma == 3)
	        		{
	        			comma = 0;
	        			if (temp > 0)
	        			{
	        				mTextures.add(mReference.get(CommaIndex));
	        			}
	        		}
	        	}
	        	if (place == dotPlacement)
        		{
	        		mTextures.add(mReference.get(DotIndex));
        		}
	        	// Continues while whole digits remain or fewer than three places are out, so 0.5
	        	// still shows as 0.50.
	        	if (!(temp > 0.999f || place < 3))
	        	{
	        		break;
	        	}
	           	
			}
			
			// Only one leading symbol is added, in this order of priority; negative numbers show a
			// minus unless ShowPlus is set. Added last, it draws leftmost, while the percent sign
			// added first draws rightmost.
			if (showPlusMinus == ShowPlus)
			{
				mTextures.add(mReference.get(PlusIndex));
			}
			else if (showPlusMinus == ShowMinus || number < 0)
			{
				mTextures.add(mReference.get(MinusIndex));
			}
			else if (showMult || showPlusMinus == ShowX)
			{
				mTextures.add(mReference.get(XIndex));
			}
			else if (showEquals || showPlusMinus == ShowEqual)
			{
				mTextures.add(mReference.get(EqualIndex));
			}
	    }
	}

	public void setNumber(int number)
	{
		//if the number is different than before then go
	    if (mNumber != number || mTextures.getCount() <= 0)
	    {
	    	int comma = 0;
	    	int temp = Math.abs(number);
	    	
			mNumber = number;
			mTextures.clear();
			
			if (showPercent)
			{
				mTextures.add(mReference.get(PercentIndex));
			}
	        // The do-while emits at least one digit, so 0 shows as 0; with commas 1234567 shows as
	        // 1,234,567.
	        do
	        {
	        	mTextures.add(mReference.get(temp % 10));   
	        	temp /= 10;     
	        	   
	        	if (showComma)
	        	{
	        		if (++comma == 3)
	        		{
	        			comma = 0;
	        			if (temp > 0)
	        			{
	        				mTextures.add(mReference.get(CommaIndex));
	        			}
	        		}
	        	}
	           	
	        }
	        while (temp >= 1 );

			if (showPlusMinus == ShowPlus)
			{
				mTextures.add(mReference.get(PlusIndex));
			}
			else if (showPlusMinus == ShowMinus || number < 0)
			{
				mTextures.add(mReference.get(MinusIndex));
			}
			else if (showMult || showPlusMinus == ShowX)
			{
				mTextures.add(mReference.get(XIndex));
			}
			else if (showEquals || showPlusMinus == ShowEqual)
			{
				mTextures.add(mReference.get(EqualIndex));
			}
	    }
	}
	
	public void setAlignment(byte alignment)
	{
		mAlignment = alignment;
	}
	
	public void setStyle(TFixedSizeArray<PrimativeImage> style)
	{
		if (style != null)
		{
			mReference = style;
			mImage = mReference.get(0);
			// Negative tracking overlaps glyphs; a 32-wide glyph gives about -12, the default.
			mTracking = - mImage.width / 2.67f;
			
			setCrop(0, mImage.height, mImage.width, mImage.height);
		}
	}
	
	public int getDigitCount()
	{
		return mTextures.getCount();
	}
	
	public float getNumber()
	{
		return mNumber;
	}

	@Override
	public void update()
	{
	}

	@Override
	public void setFlip(boolean horzFlip, boolean vertFlip)
	{
	}
	
	/**
	 * Returns the x of the first glyph; each later glyph sits (baseWidth + tracking) × scale
	 * further right. With baseWidth 32, tracking -12, scale 1 and three glyphs, right alignment
	 * gives x - 48, x - 28, x - 8, and center starts at x - 18.
	 */
	public float getStartingXPosition(float drawPositionX, float renderScaleX, int baseWidth)
	{
	    int count = mTextures.getCount();
	    
		float startingPosition = drawPositionX;
		
	    //sets the starting position based on mAlignment
	    if(mAlignment == AlignLeft)
	    {
	    	startingPosition = drawPositionX + ((baseWidth / 2f) * renderScaleX) + (mTracking * renderScaleX);
	    }
	    else if(mAlignment == AlignRight)
	    {
	    	startingPosition = drawPositionX - (mTracking * renderScaleX) - (count * renderScaleX * (baseWidth + mTracking)); 
	    }
	    else if(mAlignment == AlignCenter)
	    {
	    	startingPosition = drawPositionX - (mTracking * renderScaleX) - (count * renderScaleX * (baseWidth + mTracking))/2f; 
	    }
	    return startingPosition;
	}

	@Override
	public void reset()
	{
		showPlusMinus = ShowPlusMinusNone;
		showPercent = false;
		showMult = false;
		mNumber = 0;
		mTextures.clear();
		if(mReference != null)
		{
			setCrop(0, mImage.height, mImage.width, mImage.height);
		}
	}

	@Override
	public void draw(RenderElement element)
	{	
		int count = mTextures.getCount();
		Object[] array = mTextures.getArray();
		
		PrimativeImage image;
		int increment = 0;
	    float startingPosition;
	    float drawPositionX = element.position.X;
	    float renderScaleX = element.scaleX;
	    
	    if (mImage != null && mImage.baseScale != 0)
	    {
	    	// Scale is divided by the image's base scale, which the canvas draw does not do.
	    	renderScaleX /= mImage.baseScale;
	    }

		startingPosition = getStartingXPosition(drawPositionX, renderScaleX, mImage.baseWidth);
	    
		for(int i = count - 1; i >= 0; --i)
		{
			image = (PrimativeImage) array[i];
			if(image != null)
			{		
				// Overwrites element.position.X per glyph, so the element leaves with the last
				// glyph's x; only drawn glyphs advance the step.
				element.position.X = startingPosition + (increment * renderScaleX * (mImage.baseWidth + mTracking));
				
				image.draw(element, mCrop);
				increment++;
			}
		}
	}

	@Override
	public void draw(RenderElement element, Canvas canvas)
	{
		int count = mTextures.getCount();
		Object[] array = mTextures.getArray();
		
		PrimativeImage image;
		int increment = 0;
		float startingPosition;
		float drawPositionX = element.position.X;
		
		startingPosition = getStartingXPosition(drawPositionX, element.scaleX, mImage.baseWidth);
		
		for(int i = count - 1; i >= 0; --i)
		{
			image = (PrimativeImage) array[i];
			if(image != null)
			{
				element.position.X = startingPosition + (increment * element.scaleX * (mImage.baseWidth + mTracking));
				image.draw(element, canvas);
			}
			// Here every slot advances the step, including empty ones.
			increment++;
		}
	}

	public void setTracking(float tracking)
	{
		mTracking = tracking;
	}

}
