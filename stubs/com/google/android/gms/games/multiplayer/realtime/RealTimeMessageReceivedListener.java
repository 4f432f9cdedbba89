// Stand-in for Google Play Games' RealTimeMessageReceivedListener, which can't be had here:
// given each message another participant of the room sends.
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeMessageReceivedListener
{
	void onRealTimeMessageReceived(RealTimeMessage message);
}
