package com.wellelia.pixelengine;

import android.view.SurfaceHolder;

import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.Utility.TimeSystem;

/**
 * Starts and stops the game. bootstrap shows the splash and starts the LoadThread; once it is
 * Ready the splash calls bootstrap2 (on the engine thread) and later toggleEngineThread, which
 * hands over to the game's first screen. The game fills in the four steps.
 */
public abstract class Engine
{
	private Screen mSplash;
	private Thread mThread;

	/** Runs on the LoadThread. */
	protected abstract void load();

	/** Runs on the engine thread once loading is done. */
	protected abstract void allocate();

	/** Activates the first screen after the splash. */
	protected abstract void start();

	/** Lays the screens out again for new view metrics. */
	protected abstract void reposition();

	public void bootstrap(Screen splash)
	{
		mSplash = splash;
		// The splash is ready before it is shown and before the LoadThread starts.
		splash.preloadTextures();
		splash.allocate();
		ObjectRegistry.screenManager.addToUILayer(splash);
		ObjectRegistry.loadthread.start();

		// The frame loop runs once there is a surface to draw on.
		ObjectRegistry.glSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			public void surfaceCreated(SurfaceHolder holder) {
				startEngineThread();
			}

			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				// Every size report, including the first, goes through setViewSize.
				setViewSize(width, height);
			}

			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});
	}

	/**
	 * Synchronized with a null check, so a surface created again does not start a second loop.
	 */
	private synchronized void startEngineThread()
	{
		if (mThread == null)
		{
			mThread = new Thread(ObjectRegistry.engineThread, "EngineThread");
			mThread.start();
		}
	}

	public void bootstrap2(EngineThread engineThread)
	{
		allocate();
		// allocate finishes before the state changes, so the handover never meets half-built
		// screens.
		engineThread.mEngineState = EngineThread.EngineState.ReadyWait;
	}

	/**
	 * Takes the engine from ReadyWait to Running: the splash goes and the first screen comes.
	 */
	public void toggleEngineThread()
	{
		EngineThread engineThread = ObjectRegistry.engineThread;
		// Calls in any other state do nothing, so repeated calls are harmless.
		if (engineThread.mEngineState == EngineThread.EngineState.ReadyWait)
		{
			ObjectRegistry.screenManager.removeFromUILayer(mSplash);
			engineThread.mEngineState = EngineThread.EngineState.Running;
			start();
		}
	}

	public void onPause()
	{
		ObjectRegistry.engineThread.pause();
		// Pausing first lets any frame in progress finish, so pool counts are stored while no
		// frame uses the pools.
		ObjectRegistry.superPool.updateToDatabase(PixelEngineSettings.GameName);
	}

	public void onResume()
	{
		// Time spent paused is no frame time (the game clock would jump by it).
		ObjectRegistry.timeSystem = new TimeSystem();
		ObjectRegistry.engineThread.resume();
	}

	/** Stores the learnt pool sizes and ends the frame loop. */
	public void stopEngine()
	{
		ObjectRegistry.superPool.updateToDatabase(PixelEngineSettings.GameName);
		ObjectRegistry.engineThread.finish();
	}

	/**
	 * The game view now has this size in pixels: the metrics follow and the screens are laid out
	 * again (those of the game only once they are allocated). A view not laid out yet (0) is
	 * skipped.
	 */
	public static void setViewSize(int width, int height)
	{
		if (width <= 0 || height <= 0)
			return;
		Engine engine = ObjectRegistry.engine;
		EngineThread engineThread = ObjectRegistry.engineThread;
		// The lock keeps a frame from ever seeing half-updated metrics.
		synchronized (engineThread)
		{
			ObjectRegistry.contextParameters.setViewSize(width, height);
			engine.mSplash.reposition();
			// The game's screens are laid out only after loading, once allocate has run.
			if (engineThread.mEngineState != EngineThread.EngineState.Loading)
			{
				engine.reposition();
			}
		}
	}
}
