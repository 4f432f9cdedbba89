// Stand-in for Amazon GameCircle's features list, which can't be had here: the one the game asks for.
package com.amazon.ags.api;

public enum AmazonGamesFeature
{
	Leaderboards
}
