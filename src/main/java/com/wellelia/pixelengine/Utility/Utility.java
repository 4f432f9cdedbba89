package com.wellelia.pixelengine.Utility;

import java.util.Random;

public class Utility
{
	public static Random random = new Random();

	/**
	 * A random non-negative number, e.g. to make a text id unique.
	 */
	public static int getRandom()
	{
		return random.nextInt(Integer.MAX_VALUE);
	}

	/**
	 * Start inclusive, end exclusive.
	 */
	public static int getRandomInt(int start, int end)
	{
		return start + random.nextInt(end - start);
	}
}
