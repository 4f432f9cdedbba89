// Stand-in for Amazon GameCircle's AmazonGamesCallback, which can't be had here: told whether
// the service is ready after initialize.
package com.amazon.ags.api;

public interface AmazonGamesCallback
{
	void onServiceNotReady(AmazonGamesStatus status);

	void onServiceReady(AmazonGamesClient amazonGamesClient);
}
