package com.wellelia.pixelengine.Screens;

import static com.wellelia.game.GameHost.field;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;

import com.wellelia.game.GameHost;
import com.wellelia.game.Global;
import com.wellelia.game.MySound;
import com.wellelia.objects.Board;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Graphics.RenderElement;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.UI.TouchButton;
import com.wellelia.tapblack.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Robolectric runs these tests, so every sound goes to a ShadowSoundPool that records what was
 * played.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensInputSoundTest
{
	GameHost host;

	/**
	 * Clear the shadow before an action, then ask wasResourcePlayed, so a check sees only the
	 * sounds from that action.
	 */
	ShadowSoundPool pool()
	{
		return shadowOf(ObjectRegistry.soundSystem.soundPool);
	}

	/**
	 * The drawable's world position, as {x, y}, in the form touch() and host.tap() take.
	 */
	static float[] at(DrawableObject o)
	{
		RenderElement e = o.getRElement();
		return new float[] { e.position.X, e.position.Y };
	}

	// One touch event at a world point, then a frame.
	void touch(int action, float[] p)
	{
		host.touchWorld(action, p[0], p[1]);
		host.frame();
	}

	void down(float[] p) { touch(MotionEvent.ACTION_DOWN, p); }
	void up(float[] p) { touch(MotionEvent.ACTION_UP, p); }
	void tap(float[] p) { down(p); up(p); }

	/**
	 * Plays a game to a win with up to 50 board taps. It waits at most 100 frames for the win
	 * screen, then runs 30 frames more.
	 */
	void winClassic()
	{
		host.launch(0, 4);
		Board b = field(Global.gameScreen, "board");
		for (int i = 0; i < 50; i++)
			host.tapTile(b, true);
		assertTrue(host.runUntil(() -> Global.winScreen.isActive(), 100));
		host.frames(30);
	}

	@Test
	public void buttonsActOnTouchDownOnlyOnActiveScreens()
	{
		host = GameHost.start();
		winClassic();
		ShadowSoundPool pool = pool();

		// A button on the game's transition screen, above the win screen and clear of its buttons.
		int[] count = { 0 };
		TouchButton b = new TouchButton();
		b.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("button"));
		b.sound = MySound.click;
		b.setCallback(new GenericCallback() { public void doCallback() { count[0]++; } });
		b.setPosition(0, ObjectRegistry.contextParameters.halfViewHeightInGame * 0.6f);
		Global.transScreen.add(b);
		Global.transScreen.activate();
		host.frame();
		float[] p = at(b);
		// Clearing here lets the click check below see only this touch down.
		pool.clearPlayed();
		down(p);
		// The count is 1 before any touch up, so the button acts on touch down.
		assertEquals(1, count[0]);
		assertTrue(pool.wasResourcePlayed(R.raw.click));
		up(p);
		// With isPressable false, a full tap leaves the count at 1.
		b.isPressable = false;
		tap(p);
		assertEquals(1, count[0]);
		b.isPressable = true;
		// Fading out, still on its layer but inactive: it takes no touches.
		Global.transScreen.deactivate();
		tap(p);
		assertEquals(1, count[0]);

		// The win screen's replay button (a ScreenActionCallback) acts on touch down.
		TouchButton replay = (TouchButton) field(Global.winScreen, "replay");
		float[] r = at(replay), m = at((TouchButton) field(Global.winScreen, "menu"));
		// An unpressable replay button leaves the win screen up.
		replay.isPressable = false;
		tap(r);
		assertTrue(Global.winScreen.isActive());
		replay.isPressable = true;
		pool.clearPlayed();
		down(r);
		assertTrue(pool.wasResourcePlayed(R.raw.click));
		// Replay closes the win screen and starts a new board that is not over.
		assertFalse(Global.winScreen.isActive());
		assertFalse(((Board) field(Global.gameScreen, "board")).isGameOver);
		up(r);
		// Once the win screen has gone, its menu button no longer reaches doScreenAction.
		pool.clearPlayed();
		down(m);
		assertFalse(Global.menuScreen.isActive());
		assertFalse(pool.wasResourcePlayed(R.raw.click));
	}

	@Test
	public void backKeyGoesToTheTopScreen()
	{
		host = GameHost.start();
		host.launch(0, 4);
		// The menu shows at once. The game screen goes inactive only within 60 frames, while it
		// fades.
		host.back();
		assertTrue(Global.menuScreen.isActive());
		assertTrue(host.runUntil(() -> !Global.gameScreen.isActive(), 60));

		host.frames(30);
		winClassic();
		host.back();
		// The win screen's own back: the game leaves, the menu returns, the win screen follows.
		assertFalse(Global.gameScreen.isActive());
		assertTrue(Global.menuScreen.isActive());
		assertTrue(Global.winScreen.isActive());
		// The menu, on the transition layer, is the top screen now and asks before exiting.
		host.back();
		assertEquals("Exit Game", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(host.runUntil(() -> !Global.winScreen.isActive(), 60));
	}

	@Test
	public void musicPlaysSongsInOrderAndSoundOffPlaysNothing() throws Exception
	{
		host = GameHost.start();
		ShadowSoundPool pool = pool();
		// Every song is available and none is current, so the first playMusic starts a song from
		// the full list.
		MySound.musicToUse.clear();
		MySound.musicToUse.addAll(MySound.music);
		MySound.currentMusic = null;
		Integer[] song = null;
		// Each playMusic plays one note, and note n is resource piano(n + 12); for example, note 3
		// is R.raw.piano15. The loop ends when currentMusic changes.
		for (int i = 0; ; i++) {
			pool.clearPlayed();
			MySound.playMusic();
			if (song == null)
				song = MySound.currentMusic;
			// This compares references, so only a different song array counts as a new song.
			if (MySound.currentMusic != song) {
				// After the last note a song not yet played this round begins.
				assertEquals(song.length, i);
				assertTrue(pool.wasResourcePlayed(R.raw.class.getField("piano" + (MySound.currentMusic[0] + 12)).getInt(null)));
				break;
			}
			assertTrue(pool.wasResourcePlayed(R.raw.class.getField("piano" + (song[i] + 12)).getInt(null)));
		}

		// The menu's Sound row (second page) switches sound off; then nothing plays.
		host.tap(Global.menuScreen.menuButtons[5].bg);
		host.frames(30);
		host.tap(Global.menuScreen.menuButtons[8].bg);
		assertFalse(PixelEngineSettings.isSoundOn);
		// The setting is also stored in preferences under "isSoundOn".
		assertFalse(PixelHelper.getPrefBoolean("isSoundOn", true));
		pool.clearPlayed();
		// With sound off, a menu tap, a direct click and a music step all play nothing.
		host.tap(Global.menuScreen.menuButtons[6].bg);
		MySound.play(MySound.click, 1f);
		MySound.playMusic();
		assertFalse(pool.wasResourcePlayed(R.raw.click));
		for (int i = 1; i <= 42; i++)
			assertFalse(pool.wasResourcePlayed(R.raw.class.getField("piano" + i).getInt(null)));
	}
}
