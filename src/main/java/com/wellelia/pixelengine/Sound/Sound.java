package com.wellelia.pixelengine.Sound;

/**
 * A sound loaded into the SoundSystem's pool from a raw resource.
 */
public class Sound
{
	public final int resId;
	public final int soundId;

	public Sound(int resId, int soundId)
	{
		this.resId = resId;
		this.soundId = soundId;
	}
}
