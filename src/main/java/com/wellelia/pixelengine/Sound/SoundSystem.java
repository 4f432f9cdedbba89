package com.wellelia.pixelengine.Sound;

import android.media.AudioManager;
import android.media.SoundPool;

import com.wellelia.pixelengine.PixelEngineSettings;

/**
 * Plays Sounds through one SoundPool. PixelEngineSettings.isSoundOn is the sound switch: nothing
 * plays while it is off.
 */
public class SoundSystem
{
	/**
	 * At most this many streams play at once.
	 */
	static final int MaxStreams = 8;

	public SoundPool soundPool = new SoundPool(MaxStreams, AudioManager.STREAM_MUSIC, 0);

	/**
	 * Returns the stream id, or 0 when nothing was played. A looping sound repeats until stopped.
	 */
	public int play(Sound sound, boolean loop, float volume, float rate)
	{
		if (!PixelEngineSettings.isSoundOn) return 0;
		// A loop count of -1 repeats forever and 0 plays once; the pool returns 0 when it cannot
		// play.
		return soundPool.play(sound.soundId, volume, volume, 1, loop ? -1 : 0, rate);
	}

	public void stop(int streamId)
	{
		soundPool.stop(streamId);
	}

	public void setSound(boolean on)
	{
		PixelEngineSettings.isSoundOn = on;
		if (!on)
		{
			// Switching sound on again only lets later play calls through.
			soundPool.autoPause();
		}
	}
}
