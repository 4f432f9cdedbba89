package com.wellelia.pixelengine;

/**
 * Runs the engine's load step (textures, sounds, screens) in the background while the splash
 * shows; LogoScreen waits for Ready.
 */
public class LoadThread extends Thread
{
	public enum LoadState { Loading, Ready }

	public volatile LoadState loadState = LoadState.Loading;

	public LoadThread()
	{
		super("LoadThread");
	}

	@Override
	public void run()
	{
		ObjectRegistry.engine.load();
		// Set only after load() returns, so a load that throws leaves it Loading; volatile lets
		// LogoScreen's thread see it.
		loadState = LoadState.Ready;
	}
}
