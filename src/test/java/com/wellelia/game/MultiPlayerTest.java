/*
 * Robolectric tests of the real-time race, in which this class plays the opponent. It listens for
 * room updates and messages, joins through its own GoogleApiClient, and records the 9-byte
 * messages the game sends. quickGame puts the multiplayer menu in place of the main one and starts
 * a quick game from Arcade. raceToGo adds the opponent and runs through the ready exchange. The
 * tests cover a full race to a win with matching boards and progress messages, the opponent's face
 * following progress, and leaving the room with Back.
 */
package com.wellelia.game;

import static com.wellelia.game.GameHost.field;
import static org.junit.Assert.*;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.wellelia.game.Screens.MultiPlayerMenuScreen;
import com.wellelia.objects.Board;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.PrimativeTexture;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.UI.TouchButton;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The test plays the other device: a second client in the stand-in's room. */
@RunWith(RobolectricTestRunner.class)
public class MultiPlayerTest implements RoomUpdateListener, RealTimeMessageReceivedListener
{
	private GameHost host;
	private GoogleApiClient other;
	private Room room, created;
	private Board board;
	private Uri icon;	// the other player's picture
	private final List<ByteBuffer> received = new ArrayList<ByteBuffer>();

	/**
	 * created is the room the opponent's client made, and room is the one it connected to. room
	 * stays null when no match is made.
	 */
	public void onRoomCreated(int statusCode, Room room) { created = room; }

	public void onRoomConnected(int statusCode, Room room) { this.room = room; }

	public void onRealTimeMessageReceived(RealTimeMessage message) { received.add(ByteBuffer.wrap(message.getMessageData())); }

	/**
	 * A message is one type byte, then an int 0, then the index as an int, 9 bytes in all. The
	 * index therefore sits at offset 5. For example, send(1, 3) puts 1 in byte 0 and 3 in bytes 5
	 * to 8.
	 */
	private void send(int type, int index)
	{
		byte[] m = ByteBuffer.allocate(9).put((byte) type).putInt(0).putInt(index).array();
		Games.RealTimeMultiplayer.sendUnreliableMessageToOthers(other, m, room.getRoomId());
	}

	private void joinAsOther()
	{
		other = new GoogleApiClient.Builder(host.activity).build();
		other.connect();
		// Gives the opponent a picture, which the game loads as its "player" texture.
		other.iconImageUri = icon;
		Games.RealTimeMultiplayer.create(other, RoomConfig.builder(this).setMessageReceivedListener(this).build());
	}

	/** The run puts the multiplayer menu in place of the main one; its Arcade signs in, then starts a quick game. */
	private void quickGame()
	{
		host = GameHost.start();
		Global.apiClient.disconnect();
		// Left at 5 on purpose. The race later asserts that the quick game played with 4 keys.
		Global.NumRow = 5;	// left from an earlier 5-key game
		Global.menuScreen.deactivate();
		MultiPlayerMenuScreen menu = new MultiPlayerMenuScreen();
		menu.preloadTextures();
		menu.allocate();
		menu.activate();
		host.frames(30);
		TouchButton arcade = field(menu, "arcadeButton");
		// The first tap only signs the client in. The second tap starts the quick game.
		host.tap(arcade);
		host.frame();
		assertTrue(Global.apiClient.isConnected());
		assertFalse(Global.multiPlayerGameScreen.isActive());
		host.tap(arcade);
		host.frame();
		assertFalse(menu.isActive());
		assertTrue(Global.multiPlayerGameScreen.isActive());
		board = field(Global.multiPlayerGameScreen, "board");
	}

	/** Both in, the board slides in and this side says ready; taps wait for the other's ready. */
	private void raceToGo()
	{
		quickGame();
		joinAsOther();
		assertEquals(2, room.getParticipantIds().size());
		host.frames(80);
		// After 80 frames exactly one message has arrived: this side's ready, type 2.
		assertEquals(1, received.size());
		assertEquals(2, received.get(0).get(0));
		// Before the opponent is ready, a tap is not taken and currentIndex stays 0.
		host.tapTile(board, true);
		assertEquals(0, board.currentIndex);
		send(2, 0);
		host.frame();
		assertTrue(board.isBoardMoveable());
		UIObject go = field(Global.multiPlayerGameScreen, "readyMessage");
		// Right after the opponent's ready, GO is mostly opaque. Forty frames of 16 ms later, it
		// has faded to zero.
		assertTrue(go.color.color[3] > .5f);
		host.frames(40);	// GO fades in half a second
		assertEquals(0f, go.color.color[3], 0f);
	}

	@Test
	public void raceFromQuickGameToWin() throws Exception
	{
		File png = File.createTempFile("icon", ".png");
		png.deleteOnExit();
		// A 3 by 2 PNG written to a temporary file, so the face texture is expected to be 3 pixels
		// wide.
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB), "png", png);
		icon = Uri.fromFile(png);
		raceToGo();
		PrimativeTexture face = (PrimativeTexture) ObjectRegistry.libraryPrimative.getTextureByResource("player");
		assertTrue(face.loaded);
		assertEquals(3, face.bitmap.getWidth());
		List<Integer> ours = field(board, "blacks");
		Board theirs = new Board();	// the other device builds its board from the same room
		// A board seeded with the room id's hash and 50 tiles gives the same black columns, so
		// both devices race the same sequence.
		theirs.setupBoard(room.getRoomId().hashCode(), 50);
		assertEquals(ours, field(theirs, "blacks"));
		assertEquals(4, Global.NumRow);

		Games.Leaderboards.scores.clear();
		// The race's time does not replace playbest, so the Classic board receives the 20000 set
		// here.
		PixelHelper.setPrefLong("playbest", 20000);
		received.clear();
		for (int i = 0; i < 50; i++)
			host.tapTile(board, true);
		assertTrue(host.runUntil(() -> Global.winScreen.isActive(), 30));
		assertEquals(Long.valueOf(20000), Games.Leaderboards.scores.get(host.activity.getString(com.wellelia.tapblack.R.string.Classic_Top)));
		// 51 messages arrive: 50 of type 1 carrying indexes 1 to 50, then one of type 3 carrying
		// 50.
		assertEquals(51, received.size());
		for (int i = 0; i < 51; i++) {
			assertEquals(i < 50 ? 1 : 3, received.get(i).get(0));
			assertEquals(Math.min(i + 1, 50), received.get(i).getInt(5));
		}

		host.frames(30);
		host.back();
		// After Back this side has left the room, and only the opponent remains.
		assertEquals(List.of("p2"), room.getParticipantIds());
		assertFalse(Global.multiPlayerGameScreen.isActive());
		assertTrue(Global.menuScreen.isActive());
	}

	@Test
	public void opponentProgressMovesTheFace()
	{
		raceToGo();
		UIObject face = field(Global.multiPlayerGameScreen, "face");
		float half = ObjectRegistry.contextParameters.halfViewHeightInGame;
		assertEquals(1f, face.color.color[3], 0f);
		assertEquals(0f, face.position.Y, 0f);
		// The face's Y is the opponent's lead divided by 10, times the half height, and never goes
		// past the half height. Worked through: 3 against 0 gives .3, 3 against 5 gives -.2, and
		// 40 against 5 would give 3.5, which is held at 1.
		send(1, 3);
		assertEquals(.3f * half, face.position.Y, .01f);
		for (int i = 0; i < 5; i++)
			host.tapTile(board, true);
		assertEquals(-.2f * half, face.position.Y, .01f);
		send(1, 40);
		assertEquals(half, face.position.Y, .01f);
	}

	@Test
	public void backLeavesTheRoom()
	{
		// Back while waiting for a second player: a later quick game does not find that room
		quickGame();
		// Back while waiting means a later join finds no room to connect to. The opponent's own
		// room is left afterwards so it does not match the next quick game.
		host.back();
		assertFalse(Global.multiPlayerGameScreen.isActive());
		assertTrue(Global.menuScreen.isActive());
		joinAsOther();
		assertNull(room);
		Games.RealTimeMultiplayer.leave(other, this, created.getRoomId());

		// Back in a race
		quickGame();
		joinAsOther();
		host.frames(80);
		host.back();
		// Back in a race leaves the room, so only the opponent remains.
		assertEquals(List.of("p2"), room.getParticipantIds());
		assertFalse(Global.multiPlayerGameScreen.isActive());
		received.clear();
		send(1, 1);	// nothing reaches the screen left behind
	}
}
