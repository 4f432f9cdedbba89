package com.wellelia.pixelengine.Graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.wellelia.pixelengine.ObjectRegistry;

/**
 * A line of text as a texture. setText measures it with the current textSize and tf, so set those
 * first; LibraryPrimativeText.loadText then draws it with drawHelper into a bitmap of that size
 * and uploads it on the GL thread.
 */
public class PrimativeText extends PrimativeTexture
{
	/** Cache key in LibraryPrimativeText; the text is used when null. */
	public String id;
	public float textSize = 32;
	public Typeface tf;
	/** android.graphics.Color int. */
	public int color = Color.WHITE;
	public Paint.Align alignment = Paint.Align.LEFT;
	private String text;

	public void setText(String text)
	{
		this.text = text;
		// Measures with the current textSize, tf and alignment, so set those before setText.
		Paint paint = makePaint(textSize);
		// At least 1x1, so empty text still gives a valid bitmap size.
		width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
		height = Math.max(1, (int) Math.ceil(paint.descent() - paint.ascent()));
	}

	public String getText()
	{
		return text;
	}

	/** Draws the text into a canvas of this text's size, aligned by alignment. */
	public void drawHelper(Canvas canvas, float textSize)
	{
		// The size comes from the argument, but the bitmap was measured with the textSize field; a
		// larger size is clipped.
		Paint paint = makePaint(textSize);
		float x = 0;
		// Paint.setTextAlign positions the text around x, so x moves to the centre or right edge.
		if (alignment == Paint.Align.CENTER) x = canvas.getWidth() / 2f;
		else if (alignment == Paint.Align.RIGHT) x = canvas.getWidth();
		// A baseline at -ascent puts the top of the tallest glyph at the top of the bitmap.
		canvas.drawText(text, x, -paint.ascent(), paint);
	}

	private Paint makePaint(float size)
	{
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(size);
		paint.setTypeface(tf);
		paint.setColor(color);
		paint.setTextAlign(alignment);
		return paint;
	}

	public static Typeface getTypefaceFromAsset(String assetFile)
	{
		return Typeface.createFromAsset(ObjectRegistry.context.getAssets(), assetFile);
	}
}
