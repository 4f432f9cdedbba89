// Stand-in for Google Play Games' RoomConfig, which can't be had here: the listeners a player
// joins a quick game with.
package com.google.android.gms.games.multiplayer.realtime;

public class RoomConfig
{
	final RoomUpdateListener updateListener;
	final RealTimeMessageReceivedListener messageListener;

	private RoomConfig(Builder builder)
	{
		updateListener = builder.updateListener;
		messageListener = builder.messageListener;
	}

	public static Builder builder(RoomUpdateListener listener)
	{
		return new Builder(listener);
	}

	public static class Builder
	{
		private final RoomUpdateListener updateListener;
		private RealTimeMessageReceivedListener messageListener;

		private Builder(RoomUpdateListener listener)
		{
			updateListener = listener;
		}

		public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener)
		{
			messageListener = listener;
			return this;
		}

		public RoomConfig build()
		{
			return new RoomConfig(this);
		}
	}
}
