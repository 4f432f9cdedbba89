/*
 * Plays each game mode from the menu through GameHost by tapping tiles of the Board and checks the
 * result screen texts, the stored best scores and the sounds played. The helpers read private
 * fields of Global.gameScreen and its board by name, so they work only once a game has been
 * launched; launch() must come before taps(). toMenu() waits until only the menu is active, which
 * the tests use to prove that a screen led back.
 */
package com.wellelia.game.Screens;

import static com.wellelia.game.GameHost.field;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.wellelia.game.GameHost;
import com.wellelia.game.Global;
import com.wellelia.game.Screens.GameScreen.GameType;
import com.wellelia.objects.Board;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Graphics.DrawableNumber;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.UI.TouchButton;
import com.wellelia.tapblack.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

/** Every mode played from the menu by tapping, to its result screen, as GameScreen, Board and the result screens code them. */
@RunWith(RobolectricTestRunner.class)
public class PlayModesTest
{
	GameHost host;

	/**
	 * Reads the named field of a screen and returns the text of that label.
	 */
	static String text(Object screen, String name)
	{
		return GameHost.text(field(screen, name));
	}

	/** The number the HUD shows at the top of the game screen. */
	static DrawableNumber hud()
	{
		return (DrawableNumber) ((DrawableObject) field(Global.gameScreen, "time")).getImage();
	}

	static Board board()
	{
		// Read again on every call, so it follows whatever board the game screen holds at that
		// time.
		return (Board) field(Global.gameScreen, "board");
	}

	@SuppressWarnings("unchecked")
	static List<Integer> blacks()
	{
		// The board's own list; the replay test copies it before replaying so the comparison is
		// not against the same changing list.
		return (List<Integer>) field(board(), "blacks");
	}

	void taps(int n)
	{
		// Each call taps a correct tile; the tests pass false to tapTile for a wrong tap.
		for (int i = 0; i < n; i++)
			host.tapTile(board(), true);
	}

	/** Opens a menu row and taps its 3, 4 or 5 keys button; the menu slides away. */
	void launch(int row, int keys)
	{
		host.launch(row, keys);
		assertTrue(Global.gameScreen.isActive());
		assertEquals(keys, Global.NumRow);
	}

	void toMenu()
	{
		// Up to 100 frames, and the game screen and both result screens must all be off.
		assertTrue(host.runUntil(() -> Global.menuScreen.isActive() && !Global.gameScreen.isActive()
				&& !Global.winScreen.isActive() && !Global.winScreen2.isActive(), 100));
	}

	ShadowSoundPool sounds()
	{
		// The pool's shadow records which sounds played; the tests clear it before a wait so
		// sounds from earlier taps don't count.
		return shadowOf(ObjectRegistry.soundSystem.soundPool);
	}

	@Test
	public void classicClockRunsFromTheFirstTapAndFiftyTilesWin()
	{
		host = GameHost.start();
		launch(0, 4);
		assertEquals(GameType.Play, Global.gameType);
		host.frames(30);
		// Without a tap the clock stays at 0 for 30 frames, and the HUD shows one digit.
		assertEquals(0, Global.timeElapsed, 0);
		assertEquals("0", 1, hud().getDigitCount());
		taps(50);
		assertTrue(host.runUntil(() -> Global.winScreen.isActive(), 30));
		float t = Global.timeElapsed / 1000f;
		assertTrue(t > 1);
		assertEquals(t + "\"", text(Global.winScreen, "winTime"));
		// The rate is rounded to three decimals: 50 taps in 4 s gives 12.5 taps/s.
		assertEquals(Math.round(50f / t * 1000f) / 1000f + " taps/s", text(Global.winScreen, "tapsPerSec"));
		assertEquals("Best Time!", text(Global.winScreen, "bestTime"));
		assertEquals(1f, ((DrawableObject) field(Global.winScreen, "medal")).color.color[3], 0f);
		// The best time is stored in ms under "playbest"; a 4-keys game never writes the 5-keys
		// key.
		assertEquals((long) Global.timeElapsed, PixelHelper.getPrefLong("playbest", 0));
		assertFalse(ObjectRegistry.context.getSharedPreferences(ObjectRegistry.context.getPackageName(), 0).contains("playbest5"));
	}

	@Test
	public void arcadeSpeedsUpAndEndsWhenATileScrollsAway()
	{
		host = GameHost.start();
		// 200 under "arcadebest" opens the 5-keys arcade button, the same threshold MenuTest
		// checks.
		PixelHelper.setPrefLong("arcadebest", 200);	// 5 keys open
		launch(1, 5);
		assertEquals(GameType.Arcade, Global.gameType);
		taps(20);
		sounds().clearPlayed();
		// With no more taps after 20, a tile scrolls away and the game ends within 400 frames.
		assertTrue(host.runUntil(() -> Global.winScreen2.isActive(), 400));
		host.frames(30);
		assertTrue(sounds().wasResourcePlayed(R.raw.piano3));	// the error chord
		assertEquals("20", text(Global.winScreen2, "winTime"));
		assertEquals("Best Try!", text(Global.winScreen2, "bestTime"));
		// A 5-keys score goes under "arcadebest5" and leaves the 4-keys best at 200.
		assertEquals(20, PixelHelper.getPrefLong("arcadebest5", 0));
		assertEquals(200, PixelHelper.getPrefLong("arcadebest", 0));
		// top speed in rows/s, above the start speed of .868 view heights (3.5 rows) a second
		String taps = text(Global.winScreen2, "tapsPerSec");
		// .868 × 3.5 is about 3.04 rows/s, so the top speed shown must be above that.
		assertTrue(taps, Float.parseFloat(taps.replace(" taps/s", "")) > .868f * 3.5f);
		host.tap((TouchButton) field(Global.winScreen2, "menu"));
		toMenu();
	}

	@Test
	public void relaxScrollsUpToItsCapAndEndsSilently()
	{
		host = GameHost.start();
		// 50 is above the 36 tiles scored, so the result reads "Best Try: 50" and the stored value
		// stays.
		PixelHelper.setPrefLong("relaxbest5", 50);	// 3 and 5 keys share it; not beaten here
		launch(3, 3);
		assertEquals(GameType.Relax, Global.gameType);
		taps(36);
		sounds().clearPlayed();
		assertTrue(host.runUntil(() -> Global.winScreen2.isActive(), 1200));
		host.frames(30);
		float viewH = ObjectRegistry.contextParameters.viewHeightInGame;
		// topVelocity is negative upward; its size must have reached one view height a second,
		// within half a percent.
		assertEquals(viewH, -(Float) field(board(), "topVelocity"), viewH * .005f);
		assertFalse(sounds().wasResourcePlayed(R.raw.piano3));
		assertEquals("36", text(Global.winScreen2, "winTime"));
		assertEquals("Best Try: 50", text(Global.winScreen2, "bestTime"));
		assertEquals(50, PixelHelper.getPrefLong("relaxbest5", 0));
		assertFalse(((DrawableObject) field(Global.winScreen2, "tapsPerSec")).isVisible());
		assertFalse(((TouchButton) field(Global.winScreen2, "shareButton")).isPressable);
	}

	@Test
	public void relayGivesTenSecondsALegThenTimesOut()
	{
		host = GameHost.start();
		launch(2, 4);
		assertEquals(GameType.Relay, Global.gameType);
		host.frames(5);
		// A relay leg starts at 10 seconds, drawn as "10.000": six characters counting the point.
		assertEquals(10f, hud().getNumber(), 0);
		assertEquals("10.000", 6, hud().getDigitCount());
		taps(50);
		// After 50 taps the next leg is set to 10000 ms and the bonus object is on the game
		// screen.
		assertEquals(10000f, (Float) field(Global.gameScreen, "relayTime"), 0);
		assertSame(Global.gameScreen, ((DrawableObject) field(Global.gameScreen, "bonus")).getParent());
		// The time used by the first leg, which must fit inside its 10 seconds.
		float leg = Global.timeElapsed;
		assertTrue(leg > 0 && leg < 10000);
		sounds().clearPlayed();
		// Without more taps the second leg runs out, playing both the tick and the timeout sound.
		assertTrue(host.runUntil(() -> board().isGameOver, 700));
		assertSame(Global.gameScreen, ((DrawableObject) field(Global.gameScreen, "timeOut")).getParent());
		assertTrue(sounds().wasResourcePlayed(R.raw.tick));
		assertTrue(sounds().wasResourcePlayed(R.raw.timeout));
		assertTrue(host.runUntil(() -> Global.winScreen2.isActive(), 100));
		host.frames(30);
		// The final time is the first leg plus the whole second leg; a 6000 ms leg gives 16000 ms
		// and 50 / 16 = 3.125 taps/s.
		assertEquals(leg + 10000, Global.timeElapsed, 0);
		assertEquals("50", text(Global.winScreen2, "winTime"));
		assertEquals(Math.round(50 / (Global.timeElapsed / 1000f) * 1000) / 1000f + " taps/s", text(Global.winScreen2, "tapsPerSec"));
		assertEquals("Best Try!", text(Global.winScreen2, "bestTime"));
		assertEquals(50, PixelHelper.getPrefLong("relaybest", 0));
	}

	@Test
	public void musicMissFlashesAndResetsTheStreakAndBackLeaves()
	{
		host = GameHost.start();
		launch(4, 4);
		assertEquals(GameType.Music, Global.gameType);
		taps(5);
		// In Music a wrong tap only resets the streak to 0; the game goes on and currentIndex
		// stays at 5.
		assertEquals(5, board().correctTilePressed);
		host.tapTile(board(), false);
		assertEquals(0, board().correctTilePressed);
		assertFalse(board().isGameOver);
		assertEquals(5, board().currentIndex);
		host.frames(60);
		assertFalse(Global.winScreen2.isActive());
		taps(2);
		assertEquals(2, board().correctTilePressed);
		host.tap((TouchButton) field(Global.gameScreen, "backButton"));
		toMenu();
	}

	@Test
	public void replayStartsTheSameModeOnANewBoard()
	{
		host = GameHost.start();
		launch(0, 4);
		taps(3);
		// One wrong tap ends a classic game, shown as "Fail".
		host.tapTile(board(), false);	// a wrong tap loses
		assertTrue(host.runUntil(() -> Global.winScreen2.isActive(), 60));
		host.frames(30);
		assertEquals("Fail", text(Global.winScreen2, "winTime"));
		List<Integer> before = new ArrayList<Integer>(blacks());
		host.tap((TouchButton) field(Global.winScreen2, "replay"));
		assertFalse(Global.winScreen2.isActive());
		assertEquals(GameType.Play, Global.gameType);
		assertEquals(0, board().currentIndex);
		// Replay deals a new set of black tiles and starts again from index 0.
		assertNotEquals(before, blacks());
		taps(50);
		assertTrue(host.runUntil(() -> Global.winScreen.isActive(), 30));
		before = new ArrayList<Integer>(blacks());
		host.tap((TouchButton) field(Global.winScreen, "replay"));
		assertFalse(Global.winScreen.isActive());
		assertTrue(Global.gameScreen.isActive());
		assertEquals(0, board().currentIndex);
		assertFalse(board().isGameOver);
		assertNotEquals(before, blacks());
		// The first tap after replay moves the index to 1, so the new board takes input.
		host.tapTile(board(), true);
		assertEquals(1, board().currentIndex);
	}

	@Test
	public void backFromEachScreenReturnsToTheMenu()
	{
		host = GameHost.start();
		// Back is checked from a running game, from the fail screen and from the win screen, each
		// time landing on the menu.
		launch(3, 4);
		taps(2);
		host.back();
		toMenu();
		launch(0, 4);
		host.tapTile(board(), false);
		assertTrue(host.runUntil(() -> Global.winScreen2.isActive(), 60));
		host.frames(30);
		host.back();
		toMenu();
		launch(0, 4);
		taps(50);
		assertTrue(host.runUntil(() -> Global.winScreen.isActive(), 30));
		host.back();
		toMenu();
	}
}
