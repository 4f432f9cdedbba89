// Stand-in for Google Play services' GoogleApiClient (Play Games sign-in), which can't be had here:
// no Google account or server. connect() signs in at once and tells the callbacks; each client is
// its own player (see Games.Players).
package com.google.android.gms.common.api;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class GoogleApiClient
{
	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);
	}

	public static class Builder
	{
		private final Context context;
		private ConnectionCallbacks callbacks;

		public Builder(Context context)
		{
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks)
		{
			this.callbacks = callbacks;
			return this;
		}

		public GoogleApiClient build()
		{
			return new GoogleApiClient(context, callbacks);
		}
	}

	// Stand-in only: the signed-in player's picture, as other participants of a room see it
	public Uri iconImageUri;

	private final Context context;
	private final ConnectionCallbacks callbacks;
	private boolean connected;

	private GoogleApiClient(Context context, ConnectionCallbacks callbacks)
	{
		this.context = context;
		this.callbacks = callbacks;
	}

	public Context getContext()
	{
		return context;
	}

	/**
	 * This calls back at once, whereas the real client connects asynchronously.
	 */
	public void connect()
	{
		connected = true;
		if (callbacks != null)
			callbacks.onConnected(null);
	}

	public void disconnect()
	{
		connected = false;
	}

	public boolean isConnected()
	{
		return connected;
	}
}
