package com.wellelia.pixelengine.Sound;

/**
 * A sound loaded into the SoundSystem's pool from a raw resource.
 */
public class Sound
{
	/**
	 * The id SoundPool.load returned, which SoundSystem.play passes to the pool.
	 */
	public final int soundId;

	public Sound(int soundId)
	{
		this.soundId = soundId;
	}
}
