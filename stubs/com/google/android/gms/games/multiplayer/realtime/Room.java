// Stand-in for Google Play Games' real-time Room, which can't be had here: one shared object per
// room, holding who is in it (their client, listeners and participant entry).
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public class Room
{
	static class Seat
	{
		GoogleApiClient client;
		RoomConfig config;
		Participant participant;
	}

	final ArrayList<Seat> seats = new ArrayList<Seat>();
	private final String roomId;

	Room(String roomId)
	{
		this.roomId = roomId;
	}

	Seat seatOf(GoogleApiClient client)
	{
		for (Seat seat : seats)
			if (seat.client == client)
				return seat;
		return null;
	}

	public String getRoomId()
	{
		return roomId;
	}

	public ArrayList<String> getParticipantIds()
	{
		ArrayList<String> ids = new ArrayList<String>();
		for (Seat seat : seats)
			ids.add(seat.participant.getParticipantId());
		return ids;
	}

	public String getParticipantId(String playerId)
	{
		for (Seat seat : seats)
			if (Games.Players.getCurrentPlayerId(seat.client).equals(playerId))
				return seat.participant.getParticipantId();
		return null;
	}

	public Participant getParticipant(String participantId)
	{
		for (Seat seat : seats)
			if (seat.participant.getParticipantId().equals(participantId))
				return seat.participant;
		return null;
	}
}
