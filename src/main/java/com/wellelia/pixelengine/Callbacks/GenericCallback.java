/*
 * Parameterless callback; subclasses put their action in doCallback.
 */
package com.wellelia.pixelengine.Callbacks;

public abstract class GenericCallback
{
	public abstract void doCallback();
}
