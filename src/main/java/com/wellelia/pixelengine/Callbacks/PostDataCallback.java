package com.wellelia.pixelengine.Callbacks;

/**
 * Answer of a server request: the response body in result[0], or the connection error.
 */
public abstract class PostDataCallback
{
	public abstract void successResponse(String[] result);

	/**
	 * Called instead of successResponse when no answer arrived.
	 */
	public abstract void failConnectResponse(String error);
}
