// Small replacement for Google Analytics v2 (the v2 jar can't be had here): hands out Trackers that
// log and keep what they are sent, sending nothing over the network.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics
{
	private static GoogleAnalytics instance;
	private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();
	private Tracker defaultTracker;

	public static GoogleAnalytics getInstance(Context context)
	{
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	/**
	 * One tracker per tracking id.
	 */
	public Tracker getTracker(String trackingId)
	{
		Tracker t = trackers.get(trackingId);
		if (t == null)
		{
			t = new Tracker(trackingId);
			trackers.put(trackingId, t);
		}
		return t;
	}

	public void setDefaultTracker(Tracker tracker)
	{
		defaultTracker = tracker;
	}

	public Tracker getDefaultTracker()
	{
		return defaultTracker;
	}
}
