// Stand-in for Google Play Games' RealTimeMessage, which can't be had here: the bytes another
// participant sent and who sent them.
package com.google.android.gms.games.multiplayer.realtime;

public class RealTimeMessage
{
	private final String senderParticipantId;
	private final byte[] messageData;

	RealTimeMessage(String senderParticipantId, byte[] messageData)
	{
		this.senderParticipantId = senderParticipantId;
		this.messageData = messageData;
	}

	public String getSenderParticipantId()
	{
		return senderParticipantId;
	}

	public byte[] getMessageData()
	{
		return messageData;
	}
}
