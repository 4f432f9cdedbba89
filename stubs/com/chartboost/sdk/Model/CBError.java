// Stand-in for the Chartboost SDK's error types, which can't be had here: the two enums the
// delegate callbacks take.
package com.chartboost.sdk.Model;

public final class CBError
{
	/**
	 * These are empty here, unlike the SDK's error enums.
	 */
	public enum CBImpressionError
	{
	}

	public enum CBClickError
	{
	}
}
