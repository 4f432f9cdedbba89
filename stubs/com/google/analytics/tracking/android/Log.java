// Replacement for Google Analytics v2's Log (the v2 jar can't be had here): writes to android.util.Log.
package com.google.analytics.tracking.android;

public class Log
{
	static final String TAG = "GAV2";

	public static void e(String msg)
	{
		android.util.Log.e(TAG, msg);
	}
}
