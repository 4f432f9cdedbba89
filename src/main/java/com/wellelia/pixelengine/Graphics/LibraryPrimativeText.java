/*
 * Text texture library that keeps PrimativeText entries keyed by id or text, draws each one into a
 * bitmap with a Canvas and uploads it as a GL texture. Allocating a new key stores an unloaded
 * entry and raises the static pending counter TextuesAllocated. While that counter is positive and
 * loading on the fly is on, update asks the renderer for a callback, in which loadAll uploads
 * pending, unmarked entries. Deletion takes two steps: deallocateTexture and flagAllForDelete only
 * set markForDelete, and removeMarkForDelete later frees the GL names and table entries.
 * mTextureCount tracks how many users hold each key, so autoDeallocteText releases a text only
 * when its last user does.
 */
package com.wellelia.pixelengine.Graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLUtils;
import android.util.Log;

import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class LibraryPrimativeText extends LibraryPrimative {
	private Hashtable<String, PrimativeText> mTextureTable;
	/**Keeps track of how many of each texture/text has been allocated.*/
	private Hashtable<String, Integer> mTextureCount;
	/**
	 * One-element buffer for GL texture names, reused by load and delete calls.
	 */
	int[] mTextureNameWorkspace;
	/**
	 * Crop rectangle for GL_TEXTURE_CROP_RECT_OES: x, y, width, height.
	 */
	int[] mCropWorkspace;
	/**
	 * Count of texts allocated but not yet loaded; it is static and reset to 0 by each
	 * constructor.
	 */
	public static int TextuesAllocated = 0;
	/**
	 * When false, autoDeallocteText does nothing.
	 */
	public static boolean isAutoDealloc = false;

	public LibraryPrimativeText() {
		TextuesAllocated = 0;
		mTextureTable = new Hashtable<String, PrimativeText>();
		mTextureCount = new Hashtable<String, Integer>();
		mTextureNameWorkspace = new int[1];
		mCropWorkspace = new int[4];
		sBitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
	}

	@Override
	public void preloadTextures() {

	}

	@Override
	public void allocate() {

	}

	
	/**
	 * Null input, or a text that is null or empty, is returned unchanged without being registered.
	 */
	public PrimativeText allocateText(PrimativeText texture) {
		if (texture != null && texture.getText() != null
				&& texture.getText().length() > 0) {
			String id; //text or id
			// The key is the id when set, otherwise the text, so two objects with the same text
			// and no id share one texture.
			if(texture.id==null) {
				id=texture.getText();
			} else {
				id=texture.id;
			}
			
			
			PrimativeText temp = (PrimativeText) getTextureByResource(id);
			if (temp == null) {
				// For a new key, the passed object itself becomes the cached entry, waiting for
				// loadAll.
				texture = addTexture(id, texture);
				TextuesAllocated++;
				texture.markForDelete = false;
				texture.loaded = false;
				incrementTextureCount(id);
			}

			else {
				// This checks the passed object's flag, not the cached one's: if it is marked, the
				// pending counter drops; otherwise the key's user count rises. Either way the
				// cached entry is returned with its mark cleared.
				if (texture.markForDelete)
					TextuesAllocated--;
				else 
					incrementTextureCount(id);
				
				texture = temp;
				texture.markForDelete = false;
				
			}

		}
		return texture;
	}

	/**
	 * Missing keys start at 0, so the first allocation stores 1.
	 */
	private void incrementTextureCount(String id) {
		Integer count = mTextureCount.get(id);
		if (count == null) {
			count=0;
		}
		count++;
		mTextureCount.put(id, count);
	}

	/**
	 * The count never goes below 0; a key with no count returns 0 without being added, which
	 * autoDeallocteText treats as the last user leaving.
	 */
	private Integer decrementTextureCount(String id) {
		Integer count = mTextureCount.get(id);
		if (count != null) {
			count--;
			if (count < 0)
				count = 0;
			mTextureCount.put(id, count);
		}else {
			count=0;
		}
		return count;
	}
	

	/**When auto deallocation is on, deallocates the text once its allocation count drops to zero.*/
	public void autoDeallocteText(DrawableObject obj) {
		// For example, a text allocated twice through allocateText(PrimativeText) has a count of
		// 2; the first call leaves it at 1 and keeps the texture, and the second reaches 0 and
		// marks it for delete.
		if (isAutoDealloc) {
			
			PrimativeImage img = null;
			if (obj.getImage() != null) {
				img = obj.getImage().mImage;
			}

			if (img != null && img instanceof PrimativeText) {
				PrimativeText text = (PrimativeText) img;
				String id; // text or id
				if (text.id == null)
					id = text.getText();
				else
					id = text.id;
				if (id != null){
					int count =decrementTextureCount(id);
					if (count==0){
						this.deallocateTexture(id);
					}
				}
				
			}
		}
	}
	
	
	/**Always deallocates the text, regardless of how many times it was allocated.*/
	public void deallocateText(DrawableObject obj) {
		
		PrimativeImage img = null;
		if (obj.getImage() != null) {
			img = obj.getImage().mImage;
		}
		
		if(img!=null && img instanceof PrimativeText) {
			PrimativeText text=(PrimativeText)img;
			// Unlike allocation, an empty id falls back to the text here, whereas allocateText
			// uses any non-null id as the key.
			if (text.id != null && text.id.length() > 0)
				this.deallocateTexture(text.id);
			else
				this.deallocateTexture(text.getText());
		} 
		
	}


	public PrimativeText allocateText(String text) {
		return allocateText(text, text);
	}

	/**
	 * A cached key is returned with its old text even if the text passed differs. New entries get
	 * scale 1 and text size 32, and no user count is recorded.
	 */
	public PrimativeText allocateText(String key, String text) {
		PrimativeText texture = (PrimativeText) getTextureByResource(key);
		if (texture == null) {
			texture = new PrimativeText();
			texture.setText(text);
			texture = addTexture(key, texture);
			texture.baseScale = 1;
			texture.textSize = 32;
			TextuesAllocated++;
		}
		texture.markForDelete = false;
		return texture;
	}

	@Override
	public void update() {
		// Uploading needs the GL context, so this only asks the renderer to call back, and loadAll
		// runs there.
		if (TextuesAllocated > 0 && loadOnTheFly) {
			ObjectRegistry.gameRenderer.requestTextLoadCallback();
		}
	}

	@Override
	public PrimativeText allocateTextureWithBase(String resourceName,
			int resourceID, int baseWidth, int baseHeight) {
		return null;
	}

	public synchronized void loadAll(Context context, GL10 gl) {
		Iterator<PrimativeText> iter = mTextureTable.values().iterator();
		while (iter != null && iter.hasNext()) {
			PrimativeText texture = iter.next();
			// Entries marked for delete are skipped so they are not uploaded just before removal.
			if (!texture.loaded && !texture.markForDelete) {
				loadText(context, gl, texture);
			}
		}
	}

	protected PrimativeText loadText(Context context, GL10 gl,
			PrimativeText text) {
		Bitmap bitmap = null;
		try {

			// The bitmap takes the text's current width and height. On failure the error is
			// logged, the text stops counting as pending and it stays unloaded, so a later loadAll
			// tries it again.
			bitmap = Bitmap.createBitmap(text.width, text.height, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			Log.e("LibPriText",   text.getText()+" (id):"+text.id);
			e.printStackTrace();
			TextuesAllocated=Math.max(0, TextuesAllocated-1);
		}

		if (bitmap == null) {
			return null;

		}

		Canvas canvas = new Canvas(bitmap);
		// Clears the bitmap to transparent so only the drawn glyphs show.
		bitmap.eraseColor(0);

		text.drawHelper(canvas, text.textSize);

		gl.glGenTextures(1, mTextureNameWorkspace, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureNameWorkspace[0]);
		// Filters come from engine settings; MODULATE lets the current color tint the text.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, PixelEngineSettings.GL_TEXT_MIN_FILTER);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, PixelEngineSettings.GL_TEXT_MAG_FILTER);

		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
		text.textureID = mTextureNameWorkspace[0];
		text.width = bitmap.getWidth();
		text.height = bitmap.getHeight();

		mCropWorkspace[0] = 0;
		// The crop starts at the bottom row with a negative height, flipping the image vertically
		// for the OES draw-texture path.
		mCropWorkspace[1] = text.height;
		mCropWorkspace[2] = text.width;
		mCropWorkspace[3] = -text.height;

		((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, mCropWorkspace, 0);

		// With no base size, the loaded size becomes the base with scale 1; otherwise scale is
		// base over loaded, so a base of 64 over a width of 128 gives 0.5.
		if (text.baseWidth == 0) {
			text.baseHeight = text.height;
			text.baseWidth = text.width;
			text.baseScale = 1;
		} else {
			text.baseScale = (float) text.baseWidth / (float) text.width;
		}
		bitmap.recycle();
		text.loaded = true;
		// The pending counter is clamped so it cannot drop below 0.
		TextuesAllocated=Math.max(0, TextuesAllocated-1);
		return text;
	}

	/**
	 * Second step of deletion: it frees the GL texture of each marked entry and removes the entry,
	 * so it must run with the GL context current.
	 */
	public synchronized void removeMarkForDelete(GL10 gl) {
		Enumeration<String> keys = mTextureTable.keys();
		while (keys != null && keys.hasMoreElements()) {
			String key = keys.nextElement();
			PrimativeText texture = mTextureTable.get(key);
			if (texture != null && texture.markForDelete) {
				mTextureNameWorkspace[0] = texture.textureID;
				gl.glDeleteTextures(1, mTextureNameWorkspace, 0);
				mTextureTable.remove(key);
			}
		}
		gl.glFlush();
	}

	/**
	 * Deletes every GL texture and empties the table, leaving mTextureCount and TextuesAllocated
	 * as they were.
	 */
	public synchronized void deleteAll(GL10 gl) {
		Iterator<PrimativeText> iter = mTextureTable.values().iterator();
		while (iter != null && iter.hasNext()) {
			PrimativeText texture = iter.next();
			mTextureNameWorkspace[0] = texture.textureID;
			gl.glDeleteTextures(1, mTextureNameWorkspace, 0);
		}
		mTextureTable.clear();
	}

	static BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();

	protected PrimativeTexture loadBitmap(Context context, GL10 gl,
			PrimativeTexture ret) {
		return null;
	}

	public synchronized PrimativeImage getTextureByResource(String resourceName) {
		PrimativeText toReturn = null;
		if (resourceName != null)
			toReturn = mTextureTable.get(resourceName);
		return toReturn;
	}

	protected synchronized PrimativeText addTexture(String resourceName,
			PrimativeText text) {
		// Each added entry starts unloaded so the next loadAll uploads it; a null name returns the
		// text without caching it.
		text.loaded = false;
		if (resourceName != null) {
			mTextureTable.put(resourceName, text);
		}
		return text;
	}

	/**
	 * Only marks entries; nothing is freed until removeMarkForDelete.
	 */
	public synchronized void flagAllForDelete() {
		Iterator<PrimativeText> iter = mTextureTable.values().iterator();
		while (iter.hasNext()) {
			iter.next().markForDelete = true;
		}
	}

	/**
	 * Makes the next loadAll upload every unmarked entry again; TextuesAllocated is not raised, so
	 * update alone will not request a callback for them.
	 */
	public synchronized void flagAllForReload() {
		Iterator<PrimativeText> iter = mTextureTable.values().iterator();
		while (iter.hasNext()) {
			iter.next().loaded = false;
		}
	}

	@Override
	public void deallocateTexture(String resourceName) {
		PrimativeText texture = (PrimativeText) getTextureByResource(resourceName);
		if (texture != null) {
			texture.markForDelete = true;
		}
		// A later allocation counts from zero again.
		mTextureCount.remove(resourceName);
	}

	@Override
	protected PrimativeImage allocateTextureWithBase(String resourceName,
			Bitmap bitmap) {
		return null;
	}

	public PrimativeImage allocateTexture(int resourceID, int sampleSize) {
		return null;
	}

	@Override
	public void reloadAll(Context context, GL10 gl) {
		// Same as flagAllForReload followed at once by loadAll on the caller's GL context.
		Iterator<PrimativeText> iter = mTextureTable.values().iterator();
		while (iter.hasNext()) {
			iter.next().loaded = false;
		}
		loadAll(context, gl);
	}

}
