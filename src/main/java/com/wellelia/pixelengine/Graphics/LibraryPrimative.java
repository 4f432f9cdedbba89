/*
 * Base for texture libraries that resolves a resource name to an Android drawable ID and leaves
 * loading and caching to subclasses. allocateTexture(name) passes -1, which means no base-size
 * resource. allocateTexture(name, baseResID) reads the base width and height from an int-array
 * resource when one is given. allocateTexture(name, w, h) then prefers a quality-suffixed
 * drawable, falls back to the plain name, and finally to whatever the subclass already holds under
 * that name. The remaining abstract methods are the load, reload, flag and delete steps that each
 * subclass fills in.
 */
package com.wellelia.pixelengine.Graphics;

import android.content.Context;
import android.graphics.Bitmap;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Utility.DebugLog;
import com.wellelia.pixelengine.Utility.TFixedSizeArray;

import javax.microedition.khronos.opengles.GL10;

public abstract class LibraryPrimative {
	/**
	 * Set to true by the constructor; each subclass decides what it gates, and the text library
	 * checks it in update.
	 */
	protected boolean loadOnTheFly;

	public LibraryPrimative() {
		loadOnTheFly = true;
	}

	/**
	 * Set whether to auto-load textures.
	 * 
	 * @param value true if you want textures to auto-load.
	 */
	public void setLoadOnTheFLy(boolean value) {
		loadOnTheFly = value;
	}

	public abstract void preloadTextures();

	public PrimativeImage allocateTexture(String resourceName) {
		return allocateTexture(resourceName, -1);
	}

	public PrimativeImage allocateTexture(String resourceName, Bitmap bitmap) {
		return allocateTextureWithBase(resourceName, bitmap);

	}

	public PrimativeImage allocateTexture(String resourceName, int baseWidth,
			int baseHeight) {
		int resID;
		String newResName = resourceName;
		// High appends "_hd", Low "_s" and XtraHigh "_x"; any other quality keeps the plain name.
		// For example, "hero" under High looks up "hero_hd".
		if (PixelEngineSettings.TEXTUREQUALITY == PixelEngineSettings.TextureQuality.High)
			newResName += "_hd";
		else if (PixelEngineSettings.TEXTUREQUALITY == PixelEngineSettings.TextureQuality.Low)
			newResName += "_s";
		else if (PixelEngineSettings.TEXTUREQUALITY == PixelEngineSettings.TextureQuality.XtraHigh)
			newResName += "_x";

		resID = ObjectRegistry.context.getResources().getIdentifier(
				newResName, "drawable",
				ObjectRegistry.context.getPackageName());

		PrimativeImage toRet;

		// getIdentifier returns 0 when no drawable has that name, so the unsuffixed name is tried
		// next. If that also misses, the subclass is asked for a texture already cached under the
		// name, such as a bitmap added directly.
		if (resID == 0) {
			resID = ObjectRegistry.context.getResources().getIdentifier(
					resourceName, "drawable",
					ObjectRegistry.context.getPackageName());
			if (resID != 0)
				toRet = allocateTextureWithBase(resourceName, resID, baseWidth,
						baseHeight);
			else
				toRet = getTextureByResource(resourceName);
		}

		else
			toRet = allocateTextureWithBase(resourceName, resID, baseWidth,
					baseHeight);

		// A miss is only logged; callers receive null.
		if (toRet == null)
			DebugLog.e("TextureLoad", "Cannot Find: " + resourceName);

		return toRet;
	}

	public PrimativeImage allocateTexture(String resourceName, int baseResID) {
		int baseWidth = 0;
		int baseHeight = 0;
		if (baseResID != -1) {
			// The int-array resource must hold at least two entries, width then height.
			int[] dims = ObjectRegistry.resources.getIntArray(baseResID);
			baseWidth = dims[0];
			baseHeight = dims[1];
		}
		return allocateTexture(resourceName, baseWidth, baseHeight);
	}

	public abstract PrimativeImage allocateTextureWithBase(
			String resourceName, int resourceID, int baseWidth, int baseHeight);

	public abstract PrimativeImage getTextureByResource(String resourceName);

	protected abstract PrimativeImage allocateTextureWithBase(
			String resourceName, Bitmap bitmap);

	public abstract void update();

	public abstract void loadAll(Context context, GL10 gl);

	public abstract void reloadAll(Context context, GL10 gl);

	public abstract void flagAllForReload();

	public abstract void flagAllForDelete();

	public abstract void removeMarkForDelete(GL10 gl);

	public abstract void deleteAll(GL10 gl);

	public abstract void deallocateTexture(String string);

	public abstract void allocate();

	/**
	 * Shared sample size for bitmap decoding; LibraryPrimativeBitmap overwrites it in its
	 * constructor.
	 */
	public static int InSampleSize = 2;

	/**
	 * Digit texture sets; the bitmap subclass creates each one with capacity 14.
	 */
	public TFixedSizeArray<PrimativeImage> mWhiteNumberTextures;
	public TFixedSizeArray<PrimativeImage> mBlackNumberTextures;
	public TFixedSizeArray<PrimativeImage> mLevelNumberTextures;

}
