// Stand-in for Google Play Games' RealTimeMessage, which can't be had here: the bytes another
// participant sent.
package com.google.android.gms.games.multiplayer.realtime;

public class RealTimeMessage
{
	private final byte[] messageData;

	RealTimeMessage(byte[] messageData)
	{
		this.messageData = messageData;
	}

	public byte[] getMessageData()
	{
		return messageData;
	}
}
