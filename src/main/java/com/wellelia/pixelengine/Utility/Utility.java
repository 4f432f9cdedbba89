package com.wellelia.pixelengine.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class Utility
{
	public static Random random = new Random();

	/**
	 * A random non-negative number, e.g. to make a text id unique.
	 */
	public static int getRandom()
	{
		// The bound is exclusive, so results run from 0 to Integer.MAX_VALUE - 1.
		return random.nextInt(Integer.MAX_VALUE);
	}

	/**
	 * Start inclusive, end exclusive.
	 */
	public static int getRandomInt(int start, int end)
	{
		// end must be above start, because nextInt throws on a bound of zero or less. For example,
		// (3, 3) throws.
		return start + random.nextInt(end - start);
	}

	/**
	 * Reads the stream to its end, then closes it.
	 */
	public static byte[] readAll(InputStream in) throws IOException
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((read = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, read);
			}
			return out.toByteArray();
		}
		finally
		{
			in.close();
		}
	}
}
