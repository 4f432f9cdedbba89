// Stand-in for Google Play Games' leaderboards, which can't be had here: no server. It keeps the
// best score sent per leaderboard id in scores, as the board would: lower for the game's Classic
// board (a time; its id is the app's Classic_Top string), higher for the others. "Showing" the
// leaderboards is an Intent for the caller to start, as the real API gives.
package com.google.android.gms.games.leaderboard;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;

public class Leaderboards
{
	public static final String ACTION_VIEW_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";

	public final HashMap<String, Long> scores = new HashMap<String, Long>();

	public void submitScore(GoogleApiClient client, String leaderboardId, long score)
	{
		Context context = client.getContext();
		boolean lowerIsBetter = leaderboardId.equals(context.getString(context.getResources().getIdentifier("Classic_Top", "string", context.getPackageName())));
		Long best = scores.get(leaderboardId);
		if (best == null || (lowerIsBetter ? score < best : score > best))
			scores.put(leaderboardId, score);
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client)
	{
		return new Intent(ACTION_VIEW_LEADERBOARDS);
	}
}
