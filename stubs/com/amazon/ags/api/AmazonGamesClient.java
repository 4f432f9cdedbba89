// Stand-in for Amazon GameCircle's AmazonGamesClient, which can't be had here (its SDK was
// withdrawn): initialize signs in at once and reports the client ready; getInstance is null
// before that.
package com.amazon.ags.api;

import android.app.Activity;

import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.overlay.PopUpLocation;

import java.util.EnumSet;

public class AmazonGamesClient implements AmazonGames
{
	private static AmazonGamesClient instance;

	private final LeaderboardsClient leaderboardsClient = new LeaderboardsClient();

	public static void initialize(Activity activity, AmazonGamesCallback callback, EnumSet<AmazonGamesFeature> features)
	{
		if (instance == null)
			instance = new AmazonGamesClient();
		callback.onServiceReady(instance);
	}

	public static AmazonGamesClient getInstance()
	{
		return instance;
	}

	/**
	 * Empty here, whereas GameCircle sets the pop-up position.
	 */
	public void setPopUpLocation(PopUpLocation location)
	{
	}

	public LeaderboardsClient getLeaderboardsClient()
	{
		return leaderboardsClient;
	}
}
