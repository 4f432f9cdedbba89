// Stand-in for Google Play Games' RoomUpdateListener, which can't be had here: told when a quick
// game's room is made and when all its players are in.
package com.google.android.gms.games.multiplayer.realtime;

public interface RoomUpdateListener
{
	void onRoomCreated(int statusCode, Room room);

	void onRoomConnected(int statusCode, Room room);
}
