// Stand-in for Amazon GameCircle's AmazonGames, which can't be had here (its SDK was withdrawn):
// the client's leaderboards and where its pop-ups go.
package com.amazon.ags.api;

import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.overlay.PopUpLocation;

public interface AmazonGames
{
	void setPopUpLocation(PopUpLocation location);

	LeaderboardsClient getLeaderboardsClient();
}
