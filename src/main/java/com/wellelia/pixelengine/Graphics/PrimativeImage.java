package com.wellelia.pixelengine.Graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A drawable primitive with a size in pixels (width, height) and an optional base (design) size;
 * baseScale = baseWidth / width. Elements reach draw already in view pixels, y up (see
 * CameraEntity.processForDrawGame).
 */
public abstract class PrimativeImage
{
	public int width;
	public int height;
	public int baseWidth;
	public int baseHeight;
	public float baseScale = 1;
	public boolean markForDelete;
	/** Source pixels, if this primitive keeps them; drawn by the Canvas path. */
	public Bitmap bitmap;

	/** The GL of the frame being drawn, set by GameRenderer2 on the GL thread. */
	static GL10 sGL;

	/**
	 * A unit quad from -1 to 1 in triangle-strip order. glScalef by the half sizes gives the
	 * element's full extent.
	 */
	private static final FloatBuffer sVertices = floatBuffer(new float[] {-1, -1, 1, -1, -1, 1, 1, 1});
	/**
	 * Shared buffers are rewritten on every draw, so all GL drawing must stay on one thread.
	 */
	private static final FloatBuffer sTexCoords = floatBuffer(new float[8]);
	/**
	 * The shared Paint and RectF likewise limit Canvas drawing to one thread at a time.
	 */
	private static final Paint sPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private static final RectF sRect = new RectF();

	/** GL path; crop is the Drawable's crop rect (see Drawable.setCrop). */
	public abstract void draw(RenderElement element, int[] crop);

	/** Canvas path: draws the kept bitmap; primitives without one draw nothing. */
	public void draw(RenderElement element, Canvas canvas)
	{
		if (bitmap != null)
		{
			drawOnCanvas(element, canvas, bitmap);
		}
	}

	/** Size in game units: the base size when one was given, else the pixel size. */
	public int getWidth()
	{
		// Example: baseWidth 64 on a 128-pixel texture reports a width of 64.
		return baseWidth != 0 ? baseWidth : width;
	}

	public int getHeight()
	{
		return baseHeight != 0 ? baseHeight : height;
	}

	/**
	 * Draws a quad over the element's extent, textured with textureID (0 = untextured, solid
	 * colour) and tinted with the element's first RGBA. Only the signs of the crop's width and
	 * height (flips) and its offset in whole images are used, so one crop fits images of any size.
	 */
	protected static void drawQuad(RenderElement e, int textureID, int[] crop)
	{
		GL10 gl = sGL;
		// Before GameRenderer2 sets sGL, nothing is drawn.
		if (gl == null) return;

		float s0 = 0, t0 = 1, s1 = 1, t1 = 0;
		// A zero crop width or height keeps the full, upright image.
		if (crop != null && crop[2] != 0 && crop[3] != 0)
		{
			float w = Math.abs(crop[2]), h = Math.abs(crop[3]);
			// Example, upright crop (0, h, w, -h): s0 0, t0 1, s1 1, t1 0. Horizontal flip (w, h,
			// -w, -h): s0 1, s1 0.
			s0 = crop[0] / w;
			t0 = crop[1] / h;
			s1 = (crop[0] + crop[2]) / w;
			t1 = (crop[1] + crop[3]) / h;
		}
		sTexCoords.put(0, s0).put(1, t0).put(2, s1).put(3, t0).put(4, s0).put(5, t1).put(6, s1).put(7, t1);

		float hw = e.scaledHalfWidth, hh = e.scaledHalfHeight;
		// rotationPoint runs 0..1 across the element, with 0.5 at the centre. Example: (0, 0)
		// gives (-hw, -hh), the bottom left corner.
		float px = (e.rotationPoint.X - 0.5f) * 2 * hw, py = (e.rotationPoint.Y - 0.5f) * 2 * hh;
		float[] c = e.color.color;

		if (textureID == 0) gl.glDisable(GL10.GL_TEXTURE_2D);
		else gl.glBindTexture(GL10.GL_TEXTURE_2D, textureID);
		gl.glColor4f(c[0], c[1], c[2], c[3]);
		gl.glPushMatrix();
		// Translate, rotate, translate back: the element rotates about its pivot and stays at its
		// position.
		gl.glTranslatef(e.position.X + px, e.position.Y + py, 0);
		gl.glRotatef(e.rotation, 0, 0, 1);
		gl.glTranslatef(-px, -py, 0);
		gl.glScalef(e.horzFlip ? -hw : hw, e.vertFlip ? -hh : hh, 1);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, sVertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, sTexCoords);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();
		// Turns texturing back on for the next element, since onSurfaceCreated leaves it enabled.
		if (textureID == 0) gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	/** Canvas version of drawQuad: the bitmap (alpha from the element) or, if null, a solid rect. */
	protected static void drawOnCanvas(RenderElement e, Canvas c, Bitmap b)
	{
		float hw = e.scaledHalfWidth, hh = e.scaledHalfHeight;
		float[] col = e.color.color;

		c.save();
		// Canvas y runs down, the element's runs up.
		c.translate(e.position.X, c.getHeight() - e.position.Y);
		// Canvas y runs down, so the angle and the pivot's y offset are negated to turn the same
		// way as the GL path.
		c.rotate(-e.rotation, (e.rotationPoint.X - 0.5f) * 2 * hw, (0.5f - e.rotationPoint.Y) * 2 * hh);
		c.scale(e.horzFlip ? -1 : 1, e.vertFlip ? -1 : 1);
		sRect.set(-hw, -hh, hw, hh);
		if (b != null)
		{
			// Only alpha reaches a bitmap here; the element's RGB tint is not applied on this
			// path.
			sPaint.setColor(Color.argb(toByte(col[3]), 255, 255, 255));
			c.drawBitmap(b, null, sRect, sPaint);
		}
		else
		{
			sPaint.setColor(Color.argb(toByte(col[3]), toByte(col[0]), toByte(col[1]), toByte(col[2])));
			c.drawRect(sRect, sPaint);
		}
		c.restore();
	}

	private static int toByte(float v)
	{
		// Example: 1.0 gives 255, 1.2 is clamped to 255, and -0.1 to 0.
		return Math.max(0, Math.min(255, (int) (v * 255)));
	}

	private static FloatBuffer floatBuffer(float[] values)
	{
		// GL pointer calls need a direct buffer in native byte order, 4 bytes per float.
		FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		fb.put(values).position(0);
		return fb;
	}
}
