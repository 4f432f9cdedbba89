/*
 * Robolectric tests of Global.submitScore and the leaderboard row. Best scores stored in prefs
 * (playbest, arcadebest and relaybest) are sent to the Classic, Arcade and Relay boards, either
 * through Google Games, whose received scores are gathered in Leaderboards.scores, or through the
 * Amazon client when the platform is switched. The tests check that values of zero, key counts
 * other than 4 and a signed-out client send nothing, and that played games replace a best only
 * when they improve on it.
 */
package com.wellelia.game;

import static com.wellelia.game.GameHost.field;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.wellelia.objects.Board;
import com.wellelia.objects.MenuButtonThree;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelEngineSettings.PlatformType;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.tapblack.R;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest
{
	/**
	 * Builds the expected map, keyed by the leaderboard ids in the string resources. A zero leaves
	 * its entry out, matching values that are never sent. For example, board(0, 0, 5) gives only
	 * Relay_Top → 5.
	 */
	private static Map<String, Long> board(long classic, long arcade, long relay)
	{
		Map<String, Long> m = new HashMap<String, Long>();
		String[] ids = { ObjectRegistry.context.getString(R.string.Classic_Top), ObjectRegistry.context.getString(R.string.Arcade_Top), ObjectRegistry.context.getString(R.string.Relay_Top) };
		long[] v = { classic, arcade, relay };
		for (int i = 0; i < 3; i++)
			if (v[i] != 0)
				m.put(ids[i], v[i]);
		return m;
	}

	/** Opens a mode's row in the menu, taps its 4 Keys and plays; a wrong tap ends endless modes. */
	private static void play(GameHost host, int row, int tiles)
	{
		MenuButtonThree b = (MenuButtonThree) Global.menuScreen.menuButtons[row];
		host.tap(b.bg);
		host.frames(20);
		host.tap(b.button2);
		host.frames(40);
		Board board = field(Global.gameScreen, "board");
		for (int i = 0; i < tiles; i++)
			host.tapTile(board, true);
		// Classic (row 0) ends on winScreen after its tiles. The other modes only end on a tap on
		// the white tile, which brings up winScreen2.
		if (row > 0)
			host.tapTile(board, false);
		assertTrue(host.runUntil(() -> (row == 0 ? Global.winScreen : Global.winScreen2).isActive(), 100));
		host.frames(30);
		host.back();
		assertTrue(host.runUntil(() -> !Global.gameScreen.isActive() && Global.menuScreen.isActive(), 60));
	}

	@Test
	public void playedGamesSendTheirBestsAndOnlyBetterOnesReplace()
	{
		GameHost host = GameHost.start();
		Leaderboards lb = Games.Leaderboards;
		lb.scores.clear();
		PixelHelper.setPrefLong("playbest", 60000);
		PixelHelper.setPrefLong("arcadebest", 100);
		// The bests are set straight in prefs, then sent. Relay is 0, so it is left out.
		Global.submitScore();
		assertEquals(board(60000, 100, 0), lb.scores);

		// Classic's 50 tiles set a time under 60000, which replaces it. Arcade's 6 does not beat
		// 100. Relay's 7 is its first score, so it is added.
		play(host, 0, 50);
		play(host, 1, 6);
		play(host, 2, 7);
		long time = PixelHelper.getPrefLong("playbest", 0);
		assertTrue(time > 0 && time < 60000);
		assertEquals(board(time, 100, 7), lb.scores);
	}

	@Test
	public void googleSubmissionSkipsUnsetValuesOtherKeyCountsAndSignedOut()
	{
		GameHost.start();
		Games.Leaderboards.scores.clear();
		// Only the 4-key count is submitted. Later, the bests submitted with NumRow 3 and 5 leave
		// the map unchanged.
		Global.NumRow = 4;
		Global.submitScore();
		assertEquals(board(0, 0, 0), Games.Leaderboards.scores);
		PixelHelper.setPrefLong("relaybest", 5);
		Global.submitScore();
		assertEquals(board(0, 0, 5), Games.Leaderboards.scores);

		PixelHelper.setPrefLong("playbest", 9000);
		PixelHelper.setPrefLong("arcadebest", 50);
		PixelHelper.setPrefLong("relaybest", 80);
		for (int keys : new int[] { 3, 5 }) {
			Global.NumRow = keys;
			Global.submitScore();
		}
		Global.NumRow = 4;
		// While signed out nothing is sent, so the map still holds only Relay's 5. After
		// reconnecting, all three new bests go out.
		Global.apiClient.disconnect();
		Global.submitScore();
		assertEquals(board(0, 0, 5), Games.Leaderboards.scores);
		Global.apiClient.connect();
		Global.submitScore();
		assertEquals(board(9000, 50, 80), Games.Leaderboards.scores);
	}

	@Test
	public void amazonSubmissionAndOverlay() throws Exception
	{
		GameHost host = GameHost.start();
		// The platform is static. It is set to Amazon and setupPlayServices is called reflectively
		// so the Amazon client gets wired up. The finally block restores android even if an
		// assertion fails.
		PixelEngineSettings.Platform = PlatformType.amazon;
		try {
			Method setup = MainActivity.class.getDeclaredMethod("setupPlayServices");
			setup.setAccessible(true);
			setup.invoke(host.activity);
			LeaderboardsClient lb = AmazonGamesClient.getInstance().getLeaderboardsClient();
			lb.scores.clear();
			int overlays = lb.overlaysShown;
			Global.NumRow = 4;
			PixelHelper.setPrefLong("arcadebest", 120);
			Global.submitScore();
			// The Amazon ids are plain names. Classic and Relay are still 0 at this point, so only
			// Arcade is sent.
			assertEquals(Map.of("arcadetop", 120L), lb.scores);
			PixelHelper.setPrefLong("playbest", 8000);
			PixelHelper.setPrefLong("relaybest", 30);
			Global.submitScore();
			assertEquals(Map.of("classictop", 8000L, "arcadetop", 120L, "relaytop", 30L), lb.scores);

			// Requesting the leaderboard shows one overlay after a frame.
			Global.mainActivity.showLeaderboard("");
			host.frame();
			assertEquals(overlays + 1, lb.overlaysShown);
		} finally {
			PixelEngineSettings.Platform = PlatformType.android;
		}
	}

	@Test
	public void leaderboardRowSignsInThenShowsTheBoards()
	{
		GameHost host = GameHost.start();
		// Signed out first. Row 5 opens the further rows, and row 7 among them is the leaderboard
		// row.
		Global.apiClient.disconnect();
		host.tap(Global.menuScreen.menuButtons[5].bg);
		host.frames(30);
		// Each tap signs in if needed, starts the leaderboards activity and clears
		// showLeaderBoard. The second pass checks the same thing while already signed in.
		for (int i = 0; i < 2; i++) {
			host.tap(Global.menuScreen.menuButtons[7].bg);
			host.frame();
			assertTrue(Global.apiClient.isConnected());
			Intent shown = shadowOf(host.activity).getNextStartedActivity();
			assertEquals(Leaderboards.ACTION_VIEW_LEADERBOARDS, shown.getAction());
			assertFalse(Global.showLeaderBoard);
		}
	}
}
