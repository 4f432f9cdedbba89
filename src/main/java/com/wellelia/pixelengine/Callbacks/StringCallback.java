/*
 * Callback that receives one string value.
 */
package com.wellelia.pixelengine.Callbacks;

public abstract class StringCallback
{
	public abstract void doCallback(String s);
}
