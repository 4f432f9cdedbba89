/*
 * Logging calls that are forwarded to android.util.Log only while the Debug setting is on, and
 * dropped otherwise.
 */
package com.wellelia.pixelengine.Utility;

import android.util.Log;

import com.wellelia.pixelengine.PixelEngineSettings;

/**
 * android.util.Log, written only while PixelEngineSettings.Debug is on.
 */
public class DebugLog
{
	public static boolean isDebug()
	{
		// Read on every call, so switching Debug takes effect from the next message.
		return PixelEngineSettings.Debug;
	}

	public static void d(String tag, String msg)
	{
		if (isDebug()) Log.d(tag, msg);
	}

	public static void i(String tag, String msg)
	{
		if (isDebug()) Log.i(tag, msg);
	}

	public static void w(String tag, String msg)
	{
		if (isDebug()) Log.w(tag, msg);
	}

	public static void e(String tag, String msg)
	{
		if (isDebug()) Log.e(tag, msg);
	}
}
