package com.wellelia.pixelengine.Graphics;

import android.graphics.Bitmap;

import com.wellelia.pixelengine.Callbacks.GenericCallbackWithObj;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Utility.TFixedSizeArray;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws, on the GL thread, the queue the render system last swapped in (elements already in view
 * pixels, y up). Each frame it first runs the texture work asked of it: deleting flagged textures,
 * uploading texts and any newly allocated textures. A screenshot request is answered after the
 * next frame is drawn.
 */
public class GameRenderer2 implements android.opengl.GLSurfaceView.Renderer, Renderer
{
	private TFixedSizeArray mDrawQueue;
	/**
	 * Guards mDrawQueue between the GL thread and setDrawQueue, so a queue is never replaced while
	 * a frame draws it.
	 */
	private final Object mDrawLock = new Object();
	private volatile boolean mTextLoadRequested;
	private volatile boolean mDeleteRequested;
	private volatile GenericCallbackWithObj mScreenshotCallback;
	private int mWidth;
	private int mHeight;

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// Depth testing is off, so elements are layered by queue order: later ones draw over
		// earlier ones.
		gl.glDisable(GL10.GL_DITHER);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glClearColor(0, 0, 0, 1);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(PixelEngineSettings.SRC_BLEND_QUAD, PixelEngineSettings.DST_BLEND_QUAD);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// A new context has none of the old textures.
		ObjectRegistry.libraryPrimative.reloadAll(ObjectRegistry.context, gl);
		ObjectRegistry.libraryPrimativeText.reloadAll(ObjectRegistry.context, gl);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		mWidth = width;
		mHeight = height;
		gl.glViewport(0, 0, width, height);
	}

	public void onDrawFrame(GL10 gl)
	{
		// Deletions run before uploads in the same frame.
		if (mDeleteRequested)
		{
			// The flag is cleared before the work starts, so a request made during the work stays
			// set for the next frame.
			mDeleteRequested = false;
			ObjectRegistry.libraryPrimativeText.removeMarkForDelete(gl);
			ObjectRegistry.libraryPrimative.removeMarkForDelete(gl);
		}
		if (mTextLoadRequested)
		{
			mTextLoadRequested = false;
			ObjectRegistry.libraryPrimativeText.loadAll(ObjectRegistry.context, gl);
		}
		// Runs every frame. It returns at once when no texture waits for upload.
		ObjectRegistry.libraryPrimative.loadAll(ObjectRegistry.context, gl);

		// The game's view size, so the picture fills the surface whatever its size.
		ContextParameters cp = ObjectRegistry.contextParameters;
		// Falls back to the surface size until setViewSize has run.
		float w = cp.viewWidth > 0 ? cp.viewWidth : mWidth;
		float h = cp.viewHeight > 0 ? cp.viewHeight : mHeight;
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Origin at the bottom left, y up, one unit per view pixel, matching
		// CameraEntity.processForDrawGame.
		gl.glOrthof(0, w, 0, h, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// drawQuad reads sGL, so it must be set before any element draws.
		PrimativeImage.sGL = gl;
		synchronized (mDrawLock)
		{
			if (mDrawQueue != null)
			{
				int count = mDrawQueue.getCount();
				Object[] array = mDrawQueue.getArray();
				for (int i = 0; i < count; i++)
				{
					RenderElement element = (RenderElement) array[i];
					// DrawableNumber moves the element while drawing; the queue may be drawn again.
					float x = element.position.X;
					element.image.draw(element);
					element.position.X = x;
				}
			}
		}

		// Read once, so the callback that is cleared is the one that gets called.
		GenericCallbackWithObj cb = mScreenshotCallback;
		if (cb != null)
		{
			mScreenshotCallback = null;
			cb.doCallback(readPixels(gl));
		}
	}

	/** Waits for a frame being drawn, so the system may clear the queue it had before. */
	public void setDrawQueue(TFixedSizeArray queue)
	{
		synchronized (mDrawLock)
		{
			mDrawQueue = queue;
		}
	}

	/** Text textures are uploaded on the next frame. */
	public void requestTextLoadCallback()
	{
		mTextLoadRequested = true;
	}

	/** Textures flagged for deletion are deleted on the next frame. */
	public void requestDeleteTextures()
	{
		mDeleteRequested = true;
	}

	/** cb.doCallback(Object) receives the next drawn frame as a Bitmap, on the GL thread. */
	public void takeScreenshot(GenericCallbackWithObj cb)
	{
		mScreenshotCallback = cb;
	}

	private Bitmap readPixels(GL10 gl)
	{
		// Uses the surface size, not the game's view size.
		int[] rgba = new int[mWidth * mHeight];
		gl.glReadPixels(0, 0, mWidth, mHeight, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, IntBuffer.wrap(rgba));
		// GL rows run bottom up and its bytes are R,G,B,A; a Bitmap wants rows top down in ARGB.
		int[] argb = new int[rgba.length];
		// GL row y (counted from the bottom) goes to Bitmap row mHeight - 1 - y.
		for (int y = 0; y < mHeight; y++)
		{
			for (int x = 0; x < mWidth; x++)
			{
				int p = rgba[y * mWidth + x];
				// Swaps the R and B bytes and keeps A and G: 0xAABBGGRR becomes 0xAARRGGBB.
				argb[(mHeight - 1 - y) * mWidth + x] = (p & 0xff00ff00) | ((p << 16) & 0xff0000) | ((p >> 16) & 0xff);
			}
		}
		return Bitmap.createBitmap(argb, mWidth, mHeight, Bitmap.Config.ARGB_8888);
	}
}
