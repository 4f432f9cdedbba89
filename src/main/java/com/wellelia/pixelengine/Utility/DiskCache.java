/*
 * Byte and UTF-8 string files kept in the app's cache directory, one file per key, with failures
 * logged rather than thrown.
 */
package com.wellelia.pixelengine.Utility;

import com.wellelia.pixelengine.ObjectRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files kept by key in the app's cache directory.
 */
public class DiskCache
{
	private static final String TAG = "DiskCache";
	private File mDir;

	public DiskCache()
	{
		// ObjectRegistry.context must already be set when a DiskCache is made.
		mDir = ObjectRegistry.context.getCacheDir();
	}

	/**
	 * Null when nothing is cached under the key.
	 */
	public String getStringFromDiskCache(String key)
	{
		byte[] data = getBytesFromDiskCache(key);
		return data == null ? null : new String(data, java.nio.charset.StandardCharsets.UTF_8);
	}

	public void addStringToDiskCache(String key, String value)
	{
		addBytesToDiskCache(key, value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	public byte[] getBytesFromDiskCache(String key)
	{
		File file = new File(mDir, key);
		// A missing key and a failed read both give null, so callers cannot tell them apart.
		if (!file.isFile()) return null;
		try
		{
			return Utility.readAll(new FileInputStream(file));
		}
		catch (IOException e)
		{
			DebugLog.e(TAG, "Read failed: " + key + " " + e);
			return null;
		}
	}

	public void addBytesToDiskCache(String key, byte[] data)
	{
		try
		{
			// Opening the stream replaces any file already stored under the key.
			FileOutputStream out = new FileOutputStream(new File(mDir, key));
			try
			{
				out.write(data);
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			// A failed write is only logged; the caller is not told.
			DebugLog.e(TAG, "Write failed: " + key + " " + e);
		}
	}
}
