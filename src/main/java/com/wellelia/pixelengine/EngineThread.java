package com.wellelia.pixelengine;

import android.os.SystemClock;

/**
 * The game loop. Each frame advances time, reads input, runs actions and screens, and hands the
 * filled render queue to the renderer, which draws it on the GL thread. A frame never runs while
 * another one, a view resize or a back press is being handled (all lock on this object).
 */
public class EngineThread implements Runnable
{
	/** Loading: splash only. ReadyWait: loaded and allocated, waiting for the splash to hand over. */
	public enum EngineState { Loading, ReadyWait, Running, Stopped }

	/**
	 * Target frame time in ms, 1000 / 16 ≈ 62 frames a second. A slower frame skips the sleep.
	 */
	private static final long FRAME_TIME = 16;

	/**
	 * Volatile because other threads write it and the loop reads it without the lock.
	 */
	public volatile EngineState mEngineState = EngineState.Loading;
	private boolean mPaused;

	public void run()
	{
		while (mEngineState != EngineState.Stopped)
		{
			long start = SystemClock.uptimeMillis();
			synchronized (this)
			{
				// The condition is rechecked after each wake. finish also wakes the thread so it
				// can exit.
				while (mPaused && mEngineState != EngineState.Stopped)
				{
					try {
						wait();
					} catch (InterruptedException e) {
						// An interrupt ends the loop.
						return;
					}
				}
				if (mEngineState != EngineState.Stopped)
				{
					doFrame();
				}
			}

			// The thread sleeps outside the lock, so pause, a resize or a back press can take the
			// lock between frames.
			long used = SystemClock.uptimeMillis() - start;
			if (used < FRAME_TIME)
			{
				try {
					Thread.sleep(FRAME_TIME - used);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/**
	 * Also synchronized, which is fine since the lock is re-entrant from run.
	 */
	public synchronized void doFrame()
	{
		ObjectRegistry.timeSystem.update();
		ObjectRegistry.inputSystem.update();
		ObjectRegistry.actionManager.update();
		ObjectRegistry.screenManager.update();
		ObjectRegistry.libraryPrimativeText.update();
		ObjectRegistry.renderSystem.swap(ObjectRegistry.gameRenderer, ObjectRegistry.camera);
	}

	/** Returns once the frame in progress, if any, has finished. */
	public synchronized void pause()
	{
		// Taking the lock waits out the frame in progress. The loop's next turn then waits until
		// resume.
		mPaused = true;
	}

	public synchronized void resume()
	{
		mPaused = false;
		notifyAll();
	}

	public synchronized void finish()
	{
		mEngineState = EngineState.Stopped;
		notifyAll();
	}
}
