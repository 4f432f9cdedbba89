// Stand-in for Google Play Games' real-time multiplayer, which can't be had here: no matchmaking
// server. A quick game (create) joins the room waiting for a second player or opens one; with two
// in, every player is told the room is connected. Messages go at once (on the sender's thread)
// to the listeners of the others still in the room. The other player's device joins the same way,
// with its own GoogleApiClient: that is how a run or a test brings in an opponent.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.HashMap;
import java.util.UUID;

public class RealTimeMultiplayer
{
	public interface ReliableMessageSentCallback
	{
		void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
	}

	private static final int PLAYERS = 2;

	private Room waiting;
	private final HashMap<String, Room> rooms = new HashMap<String, Room>();

	public void create(GoogleApiClient client, RoomConfig config)
	{
		if (waiting == null)
		{
			waiting = new Room(UUID.randomUUID().toString());
			rooms.put(waiting.getRoomId(), waiting);
		}
		Room room = waiting;

		Room.Seat seat = new Room.Seat();
		seat.client = client;
		seat.config = config;
		seat.participant = new Participant("p" + (room.seats.size() + 1), client.iconImageUri);
		room.seats.add(seat);
		config.updateListener.onRoomCreated(0, room);

		if (room.seats.size() == PLAYERS)
		{
			waiting = null;
			for (Room.Seat s : room.seats)
				s.config.updateListener.onRoomConnected(0, room);
		}
	}

	public void sendUnreliableMessageToOthers(GoogleApiClient client, byte[] messageData, String roomId)
	{
		send(client, messageData, roomId, null);
	}

	/**
	 * The callback is never called here, unlike Play Games, which reports each reliable message's
	 * delivery status to it.
	 */
	public void sendReliableMessage(GoogleApiClient client, ReliableMessageSentCallback callback, byte[] messageData, String roomId, String recipientParticipantId)
	{
		send(client, messageData, roomId, recipientParticipantId);
	}

	/**
	 * The listener is ignored here, unlike Play Games, which calls its onLeftRoom once the room is
	 * left.
	 */
	public void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId)
	{
		Room room = rooms.get(roomId);
		if (room == null)
			return;
		room.seats.remove(room.seatOf(client));
		if (room.seats.isEmpty())
		{
			rooms.remove(roomId);
			if (waiting == room)
				waiting = null;
		}
	}

	// recipient null sends to every other participant
	private void send(GoogleApiClient client, byte[] messageData, String roomId, String recipient)
	{
		Room room = rooms.get(roomId);
		Room.Seat from = room == null ? null : room.seatOf(client);
		if (from == null)
			return;
		RealTimeMessage message = new RealTimeMessage(messageData);
		for (Room.Seat to : room.seats)
		{
			if (to != from && (recipient == null || recipient.equals(to.participant.getParticipantId())))
				to.config.messageListener.onRealTimeMessageReceived(message);
		}
	}
}
