/*
 * Texture library backed by Android Bitmaps with no GL work. Decoded drawables and supplied
 * bitmaps are cached in a table keyed by resource name, and the GL lifecycle hooks do nothing. A
 * name resolved by the base class reaches allocateTextureWithBase, which decodes it through
 * getBitmap, or reuses the cached bitmap, and then sets the base size and scale. deallocateTexture
 * recycles the bitmap and drops the entry, so the next request decodes it again.
 */
package com.wellelia.pixelengine.Graphics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.wellelia.pixelengine.Utility.TFixedSizeArray;

import java.util.Hashtable;

import javax.microedition.khronos.opengles.GL10;

public class LibraryPrimativeBitmap extends LibraryPrimative {
	private Hashtable<String, PrimativeBitmap> mBitmapTable;
	private Resources res;
	private BitmapFactory.Options opts;

	public LibraryPrimativeBitmap(Resources res) {

		// Bitmap decode options shared by every load, chosen for the device's API level
		InSampleSize = (Build.VERSION.SDK_INT >= 8) ? 1: 2; 
		
		this.res = res;
		opts = new BitmapFactory.Options();
		// Turning off density scaling keeps decoded pixel sizes equal to the source image divided
		// by the sample size.
		opts.inScaled = false;
		opts.inSampleSize = InSampleSize;
		// An 18 KB scratch buffer reused by every decode through these shared options.
		opts.inTempStorage = new byte[18 * 1024];
		// END Bitmap decode initialization

		mBitmapTable = new Hashtable<String, PrimativeBitmap>();

		mWhiteNumberTextures = new TFixedSizeArray<PrimativeImage>(14);
		mBlackNumberTextures = new TFixedSizeArray<PrimativeImage>(14);
		mLevelNumberTextures = new TFixedSizeArray<PrimativeImage>(14);

	}

	@Override
	public void update() {

	}

	@Override
	public void preloadTextures() {

		mWhiteNumberTextures.getCount();
		mBlackNumberTextures.getCount();
		mLevelNumberTextures.getCount();
	}

	public PrimativeBitmap addBitmap(String resourceName, Bitmap bitmap) {
		PrimativeBitmap newBitmap = new PrimativeBitmap();
		newBitmap.setBitmap(bitmap);
		// Replaces any existing entry under the same name without recycling the old bitmap.
		mBitmapTable.put(resourceName, newBitmap);
		return newBitmap;
	}

	public PrimativeBitmap getBitmap(String resourceName, int resourceID,
			int sampleSize) {
		// The requested sample size is swapped in for this call only and restored before
		// returning. Dither off and ARGB_8888 stay set in the shared options afterwards.
		int tempSampleSize = opts.inSampleSize;
		opts.inSampleSize = sampleSize;
		opts.inDither = false;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// A cached bitmap is returned as it is, whatever sample size this call asked for.
		PrimativeBitmap toRet = mBitmapTable.get(resourceName);
		if (toRet == null) {
			try {
				Bitmap bitmap = BitmapFactory.decodeResource(res, resourceID,
						opts);
				// If decoding throws OutOfMemoryError, nothing is cached and null is returned.
				toRet = addBitmap(resourceName, bitmap);
			} catch (OutOfMemoryError e) {
			}
		}
		opts.inSampleSize = tempSampleSize;
		return toRet;
	}

	public PrimativeBitmap getBitmap(String resourceName, int resourceID) {
		return getBitmap(resourceName, resourceID, InSampleSize);
	}

	@Override
	public void allocate() {

	}

	@Override
	public void loadAll(Context context, GL10 gl) {

	}

	@Override
	public void flagAllForReload() {
	}

	@Override
	public void flagAllForDelete() {
	}

	@Override
	public void removeMarkForDelete(GL10 gl) {
	}

	@Override
	public void deleteAll(GL10 gl) {
	}

	@Override
	public void deallocateTexture(String string) {
		PrimativeBitmap bitmap = mBitmapTable.get(string);
		if (bitmap != null) {
			// Clearing the field means holders of this PrimativeBitmap see null instead of a
			// recycled bitmap.
			bitmap.bitmap.recycle();
			bitmap.bitmap = null;
			mBitmapTable.remove(string);
		}

	}

	@Override
	public PrimativeImage allocateTextureWithBase(String resourceName,
			int resourceID, int baseWidth, int baseHeight) {
		// Null when decoding ran out of memory, as allocateTexture takes a miss.
		PrimativeBitmap texture = getBitmap(resourceName, resourceID);
		if (texture == null)
			return null;
		texture.baseWidth = baseWidth;
		texture.baseHeight = baseHeight;
		// With no base width (base resource -1) the scale stays 1.
		texture.baseScale = 1;
		if (baseWidth != 0) {
			// Scale maps the loaded width to the base width; for example, a base of 200 over a
			// half-sampled width of 100 gives 2.0.
			texture.baseScale = (float) texture.baseWidth / (float) texture.width;
		}
		return texture;
	}

	@Override
	public PrimativeImage getTextureByResource(String resourceName) {
		return mBitmapTable.get(resourceName);
	}

	@Override
	public void reloadAll(Context context, GL10 gl) {
	}

	@Override
	protected PrimativeImage allocateTextureWithBase(String resourceName,
			Bitmap bitmap) {
		PrimativeBitmap toRet = mBitmapTable.get(resourceName);
		if (toRet == null) {
			try {
				// The given bitmap is stored only when the name is new; for a known name it is
				// ignored and the cached one is returned.
				toRet = addBitmap(resourceName, bitmap);
			} catch (OutOfMemoryError e) {
			}
		}

		return toRet;
	}

}
