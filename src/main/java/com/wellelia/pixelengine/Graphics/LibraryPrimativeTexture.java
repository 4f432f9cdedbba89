package com.wellelia.pixelengine.Graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GL texture library: textures by name, decoded when allocated (so their size is known at
 * once) and uploaded by loadAll on the GL thread, which GameRenderer2 calls every frame. The
 * bitmap is kept so a lost GL context can be reloaded.
 */
public class LibraryPrimativeTexture extends LibraryPrimative {
	/**
	 * Entries are touched by both the game thread and the GL thread, so every access goes through
	 * a synchronized method.
	 */
	private Hashtable<String, PrimativeTexture> mTextureTable;
	private int[] mTextureNameWorkspace;
	private BitmapFactory.Options opts;
	/** Set when a texture waits for upload, so loadAll skips the walk otherwise. */
	private boolean mHasUnloaded;

	public LibraryPrimativeTexture() {
		mTextureTable = new Hashtable<String, PrimativeTexture>();
		// A one-element array for glGenTextures and glDeleteTextures. It is only used inside
		// synchronized methods.
		mTextureNameWorkspace = new int[1];
		opts = new BitmapFactory.Options();
		// Textures keep their pixel size whatever the screen density.
		opts.inScaled = false;
		// Decoded as ARGB_8888, so texImage2D uploads a full RGBA texture.
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
	}

	@Override
	public void preloadTextures() {
	}

	@Override
	public void allocate() {
	}

	@Override
	public void update() {
	}

	/**
	 * Decodes the drawable the first time the name is seen. A base size of 0 (none given) keeps
	 * the base an earlier call set, so a plain lookup does not undo a reserved size.
	 */
	@Override
	public synchronized PrimativeImage allocateTextureWithBase(String resourceName,
			int resourceID, int baseWidth, int baseHeight) {
		PrimativeTexture texture = mTextureTable.get(resourceName);
		if (texture == null) {
			Bitmap bitmap = BitmapFactory.decodeResource(ObjectRegistry.context.getResources(), resourceID, opts);
			// A resource that cannot be decoded adds no entry and returns null.
			if (bitmap == null)
				return null;
			texture = addTexture(resourceName, bitmap);
		}
		// Allocating again takes back a pending deallocation.
		texture.markForDelete = false;
		// baseHeight is taken whenever baseWidth is non-zero, even if baseHeight is 0.
		if (baseWidth != 0) {
			texture.baseWidth = baseWidth;
			texture.baseHeight = baseHeight;
			// Example: a texture 512 wide with baseWidth 256 gives baseScale 0.5.
			texture.baseScale = (float) baseWidth / (float) texture.width;
		}
		return texture;
	}

	@Override
	protected synchronized PrimativeImage allocateTextureWithBase(String resourceName,
			Bitmap bitmap) {
		// A name already in the table keeps its entry and gets the new bitmap, uploaded on the
		// next loadAll.
		PrimativeTexture texture = addTexture(resourceName, bitmap);
		texture.markForDelete = false;
		return texture;
	}

	/** A known name keeps its entry (images hold it), takes the new bitmap and is uploaded again. */
	private PrimativeTexture addTexture(String resourceName, Bitmap bitmap) {
		PrimativeTexture texture = mTextureTable.get(resourceName);
		if (texture == null) {
			texture = new PrimativeTexture();
			mTextureTable.put(resourceName, texture);
		}
		texture.bitmap = bitmap;
		texture.width = bitmap.getWidth();
		texture.height = bitmap.getHeight();
		// Clearing loaded and setting mHasUnloaded makes the next loadAll upload this texture.
		texture.loaded = false;
		mHasUnloaded = true;
		return texture;
	}

	@Override
	public synchronized PrimativeImage getTextureByResource(String resourceName) {
		return mTextureTable.get(resourceName);
	}

	@Override
	public synchronized void loadAll(Context context, GL10 gl) {
		if (!mHasUnloaded)
			return;
		for (PrimativeTexture texture : mTextureTable.values()) {
			// Textures flagged for deletion are not uploaded.
			if (!texture.loaded && !texture.markForDelete) {
				load(gl, texture);
			}
		}
		mHasUnloaded = false;
	}

	/** A replaced bitmap goes into the name its texture already has. */
	private void load(GL10 gl, PrimativeTexture texture) {
		mTextureNameWorkspace[0] = texture.textureID;
		// A textureID of 0 means the texture has no GL name yet. Otherwise the existing name is
		// reused for the new bitmap.
		if (texture.textureID == 0)
			gl.glGenTextures(1, mTextureNameWorkspace, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureNameWorkspace[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, PixelEngineSettings.GL_TEX_MIN_FILTER);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, PixelEngineSettings.GL_TEX_MAG_FILTER);
		// Clamping stops edge texels from sampling the opposite side of the texture.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		// MODULATE multiplies each texel by glColor4f, so the element colour both tints and fades
		// the texture.
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		// The bitmap stays referenced after upload so a lost context can be reloaded.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, texture.bitmap, 0);
		texture.textureID = mTextureNameWorkspace[0];
		texture.loaded = true;
	}

	/** After a new GL context: every texture is uploaded again. */
	@Override
	public void reloadAll(Context context, GL10 gl) {
		// This method is not synchronized itself, but both calls it makes are.
		flagAllForReload();
		loadAll(context, gl);
	}

	@Override
	public synchronized void flagAllForReload() {
		for (PrimativeTexture texture : mTextureTable.values()) {
			texture.loaded = false;
			texture.textureID = 0;	// the names died with the old context
		}
		mHasUnloaded = true;
	}

	@Override
	public synchronized void flagAllForDelete() {
		for (PrimativeTexture texture : mTextureTable.values()) {
			// Only flags; the GL names are deleted later by removeMarkForDelete on the GL thread.
			texture.markForDelete = true;
		}
	}

	@Override
	public synchronized void removeMarkForDelete(GL10 gl) {
		Iterator<Map.Entry<String, PrimativeTexture>> iter = mTextureTable.entrySet().iterator();
		while (iter.hasNext()) {
			PrimativeTexture texture = iter.next().getValue();
			if (texture.markForDelete) {
				unload(gl, texture);
				// Removing through the iterator avoids a ConcurrentModificationException.
				iter.remove();
			}
		}
	}

	@Override
	public synchronized void deleteAll(GL10 gl) {
		for (PrimativeTexture texture : mTextureTable.values()) {
			unload(gl, texture);
		}
		// Every entry is dropped, including textures that were never uploaded.
		mTextureTable.clear();
	}

	private void unload(GL10 gl, PrimativeTexture texture) {
		// Textures that were never uploaded have no GL name to delete.
		if (texture.loaded) {
			mTextureNameWorkspace[0] = texture.textureID;
			gl.glDeleteTextures(1, mTextureNameWorkspace, 0);
			texture.loaded = false;
		}
	}

	/** Only flags it; the GL texture goes in removeMarkForDelete on the GL thread. */
	@Override
	public synchronized void deallocateTexture(String resourceName) {
		PrimativeTexture texture = mTextureTable.get(resourceName);
		if (texture != null) {
			texture.markForDelete = true;
		}
	}
}
