package com.wellelia.pixelengine.Analytics;

/**
 * Analytics facade (ObjectRegistry.analytics). Nothing is sent until onCreateCalled is set.
 */
public abstract class PixelAnalytics
{
	/**
	 * The tracking key and app version, given by the subclass.
	 */
	protected String APIKeyValue;
	protected String appVersion;
	protected boolean onCreateCalled = false;

	public abstract void onStart();

	/**
	 * Closes the session before the process ends.
	 */
	public abstract void onFinish();

	public abstract void trackEvent(String msg);

	public abstract void trackScreen(String screen);
}
