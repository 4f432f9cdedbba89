/*
 * Maps integer resource IDs to arrays of frame images and builds DrawableAnimation objects from
 * them. Frames are registered with addAnimation, and the getters later look them up, reset an
 * animation and set the frames at 200 per frame. An animation is either newly allocated or taken
 * from a pool of 512. getAnimation by name instead loads each texture on the fly through getQuad
 * and uses 250 per frame.
 */
package com.wellelia.pixelengine.Graphics;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.BaseObjectPool;

import java.util.Hashtable;

public class LibraryDrawableAnimation {
	public static final int LOADSCREEN = 100;
	/**
	 * Frame arrays keyed by resource ID; a second addAnimation with the same ID replaces the
	 * earlier array.
	 */
	private Hashtable<Integer, PrimativeImage[]> mAnimationTable;
	private BaseObjectPool<DrawableAnimation> mDrawableAnimationPool;

	public LibraryDrawableAnimation() {
		mAnimationTable = new Hashtable<Integer, PrimativeImage[]>();
		// The recyclable getters draw from this pool, which is created with a size of 512.
		mDrawableAnimationPool = new BaseObjectPool<DrawableAnimation>(512, DrawableAnimation.class);
	}

	public void addAnimation(int resourceID, PrimativeImage[] textures) {
		mAnimationTable.put(resourceID, textures);
	}

	public PrimativeImage[] getRawTextures(int resourceID) {
		return mAnimationTable.get(resourceID);
	}

	/**
	 * Returns null when no frames were registered for the ID; otherwise a new, unpooled animation
	 * over those frames.
	 */
	public DrawableAnimation getAnimationNew(int resourceID) {
		PrimativeImage[] textures = mAnimationTable.get(resourceID);
		DrawableAnimation toRet = null;
		if (textures != null) {
			toRet = new DrawableAnimation();
			toRet.reset();
			toRet.setAnimation(textures, 200);
		}
		return toRet;
	}

	/**
	 * Takes a DrawableAnimation from the pool, resets it and sets the frames
	 * registered for the given resource.
	 */
	public DrawableAnimation getAnimationRecyclable(int resourceID) {
		PrimativeImage[] textures = mAnimationTable.get(resourceID);
		DrawableAnimation toRet = null;
		if (textures != null) {
			// A pooled object can carry state from its previous use, so reset has to come before
			// setAnimation.
			toRet = mDrawableAnimationPool.get();
			toRet.reset();
			toRet.setAnimation(textures, 200);
		}
		return toRet;
	}

	/**
	 * Builds a looping, reversing animation from the named textures, loading
	 * them on the fly.
	 */
	public DrawableAnimation getAnimation(String... resourceNames) {
		DrawableAnimation anime = null;
		// Null names yield null; an empty array yields an animation with zero frames.
		if (resourceNames != null) {

			PrimativeImage imgs[] = new PrimativeImage[resourceNames.length];
			for (int i = 0; i < resourceNames.length; i++) {
				imgs[i] = getQuad(resourceNames[i]);
			}

			anime = new DrawableAnimation();
			anime.setAnimation(imgs, 250);
			anime.isLoopReverse = true;
			return anime;
		}
		return anime;

	}

	/**
	 * A quad over the named texture, allocated (loaded on the fly) by the texture library.
	 */
	public static PrimativeQuad getQuad(String resourceName) {
		// Goes through the registry's primitive library, so its quality-suffix lookup and
		// fallbacks apply; the cast assumes that library hands back a PrimativeTexture.
		return new PrimativeQuad((PrimativeTexture) ObjectRegistry.libraryPrimative
				.allocateTexture(resourceName));
	}

	/**
	 * Same as the ID-based overload but takes the frames directly, bypassing the table; a null
	 * array gives null.
	 */
	public DrawableAnimation getAnimationRecyclable(PrimativeImage[] textures) {
		DrawableAnimation toRet = null;
		if (textures != null) {
			toRet = mDrawableAnimationPool.get();
			toRet.reset();
			toRet.setAnimation(textures, 200);
		}
		return toRet;
	}
}
