// Stand-in for Google Play Games' Players, which can't be had here: each signed-in client is
// its own player.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players
{
	public String getCurrentPlayerId(GoogleApiClient client)
	{
		return "player" + Integer.toHexString(System.identityHashCode(client));
	}
}
