// Stand-in for Amazon GameCircle's LeaderboardsClient, which can't be had here: no server. It
// keeps the best score sent per leaderboard id in scores, as the board would: lower for
// "classictop" (a time), higher for the others. Showing the overlay is counted in overlaysShown.
package com.amazon.ags.api.leaderboards;

import java.util.HashMap;

public class LeaderboardsClient
{
	public final HashMap<String, Long> scores = new HashMap<String, Long>();
	public int overlaysShown;

	public void submitScore(String leaderboardId, long score, Object... userData)
	{
		Long best = scores.get(leaderboardId);
		if (best == null || ("classictop".equals(leaderboardId) ? score < best : score > best))
			scores.put(leaderboardId, score);
	}

	public void showLeaderboardsOverlay(Object... userData)
	{
		overlaysShown++;
	}
}
