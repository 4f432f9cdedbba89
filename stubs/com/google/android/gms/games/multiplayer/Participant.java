// Stand-in for Google Play Games' room Participant, which can't be had here: an id in the room
// and the player's picture.
package com.google.android.gms.games.multiplayer;

import android.net.Uri;

public class Participant
{
	private final String participantId;
	private final Uri iconImageUri;

	public Participant(String participantId, Uri iconImageUri)
	{
		this.participantId = participantId;
		this.iconImageUri = iconImageUri;
	}

	public String getParticipantId()
	{
		return participantId;
	}

	public Uri getIconImageUri()
	{
		return iconImageUri;
	}
}
