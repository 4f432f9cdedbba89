package com.wellelia.pixelengine.Sound;

import android.util.SparseArray;

import com.wellelia.pixelengine.ObjectRegistry;

/**
 * Loads raw sound resources into ObjectRegistry.soundSystem once each and hands out the same
 * Sound for the same resource.
 */
public class LibrarySound
{
	private SparseArray<Sound> sounds = new SparseArray<Sound>();

	public Sound getSound(int rawResId)
	{
		Sound sound = sounds.get(rawResId);
		if (sound == null)
		{
			// SoundPool loads in the background, so a sound played right after its first load may
			// not sound yet.
			sound = new Sound(ObjectRegistry.soundSystem.soundPool.load(ObjectRegistry.context, rawResId, 1));
			sounds.put(rawResId, sound);
		}
		return sound;
	}
}
