package com.wellelia.pixelengine.Affects;

/**
 * What EffectManager.add does when the owner already has an effect of the same class: Multiple
 * adds anyway, Extend keeps the existing one, Replace swaps it out, Return drops the new one.
 */
public class Affect
{
	/**
	 * Compared by value. Each constant must stay distinct.
	 */
	public static byte Multiple = 0;
	public static byte Extend = 1;
	public static byte Replace = 2;
	public static byte Return = 3;
}
