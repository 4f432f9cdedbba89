package com.wellelia.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.wellelia.pixelengine.ObjectRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * The two-player race over a Play Games real-time room. A quick game finds the other player; the
 * room id, the same on both devices, seeds both boards. The other player's messages (type byte,
 * time int, index int) go to Global.multiPlayerGameScreen: 2 = ready, 1 = progress, 3 = done.
 */
public class MultiPlayer implements RoomUpdateListener, RealTimeMessageReceivedListener
{
	private Room room;
	private String opponentId;
	
	/**
	 * This object gets both the room updates and the other player's messages.
	 */
	public void startQuickGame()
	{
		Games.RealTimeMultiplayer.create(Global.apiClient, RoomConfig.builder(this).setMessageReceivedListener(this).build());
	}
	
	public void onRoomCreated(int statusCode, Room room)
	{
		// Kept for sending and leaving. It stays null until the room is created.
		this.room = room;
	}
	
	public void onRoomConnected(int statusCode, Room room)
	{
		// In a two-player room the one id that is not ours is the opponent. With more players, the
		// last other id found wins.
		String myId = room.getParticipantId(Games.Players.getCurrentPlayerId(Global.apiClient));
		for (String id : room.getParticipantIds())
		{
			if (!id.equals(myId))
				opponentId = id;
		}
		
		Uri icon = room.getParticipant(opponentId).getIconImageUri();
		// Locked so the board and picture change between frames.
		synchronized (ObjectRegistry.engineThread)
		{
			if (icon != null)
				loadImage(icon);
			
			// String.hashCode is fixed by the Java spec, so both devices get the same seed from
			// the shared room id.
			Global.multiPlayerGameScreen.setupBoard(room.getRoomId().hashCode());
		}
	}
	
	// The opponent's picture replaces texture "player", which the screen's face then shows
	private void loadImage(Uri icon)
	{
		try
		{
			InputStream in = ObjectRegistry.context.getContentResolver().openInputStream(icon);
			Bitmap bitmap;
			try
			{
				bitmap = BitmapFactory.decodeStream(in);
			}
			finally
			{
				in.close();
			}
			ObjectRegistry.libraryPrimative.deallocateTexture("player");
			ObjectRegistry.libraryPrimative.allocateTexture("player", bitmap);
			Global.multiPlayerGameScreen.loadImage();
		}
		catch (IOException e)
		{
			// the face keeps the default picture
		}
	}
	
	public void onRealTimeMessageReceived(RealTimeMessage message)
	{
		// The layout is 1 type byte and two big-endian ints, 9 bytes in all. A shorter message
		// throws BufferUnderflowException.
		ByteBuffer buffer = ByteBuffer.wrap(message.getMessageData());
		byte type = buffer.get();
		int time = buffer.getInt();
		int index = buffer.getInt();
		
		synchronized (ObjectRegistry.engineThread)
		{
			// Only type 2 starts the game. Every other type goes to receivedMessage.
			if (type == 2)
				Global.multiPlayerGameScreen.checkStart();
			else
				Global.multiPlayerGameScreen.receivedMessage(time, index);
		}
	}
	
	public void sendMessage(byte[] message)
	{
		// The unreliable send goes to everyone in the room. The reliable send goes to the opponent
		// only.
		Games.RealTimeMultiplayer.sendUnreliableMessageToOthers(Global.apiClient, message, room.getRoomId());
	}
	
	public void sendReliableMessage(byte[] message)
	{
		Games.RealTimeMultiplayer.sendReliableMessage(Global.apiClient, null, message, room.getRoomId(), opponentId);
	}
	
	public void leaveRoom()
	{
		// Back can come before the quick game has made a room
		if (room != null)
			Games.RealTimeMultiplayer.leave(Global.apiClient, this, room.getRoomId());
	}
}
