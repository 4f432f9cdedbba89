/*
 * Opens menu screens that the running game does not open. It clears the preferences first and
 * takes the main menu off, then taps each button by its action number. button() searches the
 * screen's tree of drawables for the child whose callback is a ScreenActionCallback with that
 * mAction. tap() presses it and waits for a condition built by starts, market, dialog, toast,
 * sound, LEADER or BACK_TO_MENU. After each tap it turns off any game that started and shows the
 * screen again. Taps change preferences, the sound flag and the queue of started activities, so
 * the order of taps in a test matters.
 */
package com.wellelia.game.Screens;

import static com.wellelia.game.GameHost.field;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.wellelia.game.GameHost;
import com.wellelia.game.Global;
import com.wellelia.game.ScreenActionCallback;
import com.wellelia.game.Screens.GameScreen.GameType;
import com.wellelia.objects.MenuButton;
import com.wellelia.objects.MenuButtonThree;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.TouchButton;
import com.wellelia.pixelengine.Utility.LinkedListNode;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The menus nothing in the game opens, opened by hand: each button's tap does what its action says. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest
{
	GameHost host;
	/**
	 * Set by open() and read by tap() and the conditions, so open() must come first.
	 */
	Screen screen;

	/** Starts the game with fresh prefs (plus the given longs), takes the menu off and opens the screen. */
	void open(Screen s, boolean allocate, Object... prefs)
	{
		host = GameHost.start();
		// Preferences are cleared after start, so each test begins with only the version float and
		// the key/Long pairs it passes; each value must be a Long, and the count of arguments must
		// be even.
		ObjectRegistry.context.getSharedPreferences(ObjectRegistry.context.getPackageName(), 0).edit().clear().commit();
		PixelHelper.setPrefFloat("version", 99);
		for (int i = 0; i < prefs.length; i += 2)
			PixelHelper.setPrefLong((String) prefs[i], (Long) prefs[i + 1]);
		// The menu is turned off and given 30 frames before the screen under test is activated.
		Global.menuScreen.deactivate();
		host.frames(30);
		screen = s;
		// Fresh screens need their textures and allocation; the screens already held in Global are
		// opened with false.
		if (allocate) {
			s.preloadTextures();
			s.allocate();
		}
		s.activate();
		host.frames(20);
	}

	/** The object a finger taps to send the action: a button, or the face of a menu row. */
	static DrawableObject button(DrawableObject parent, int action)
	{
		// Depth-first search in child order: a child is checked before its own subtree, the first
		// match wins, and null means no button sends the action. A match that is a MenuButton
		// returns its bg face.
		for (LinkedListNode n = parent.getChildrenRoot(); n != null; n = n.Next) {
			DrawableObject c = (DrawableObject) n.object;
			Object cb = c instanceof TouchButton ? field(c, "callback")
				: c instanceof MenuButton ? field(c, "buttonCallback") : null;
			if (cb instanceof ScreenActionCallback && (int) field(cb, "mAction") == action)
				return c instanceof MenuButton ? ((MenuButton) c).bg : c;
			DrawableObject inner = button(c, action);
			if (inner != null)
				return inner;
		}
		return null;
	}

	/** Taps the button sending the action, checks what it did, and puts the screen back on show. */
	void tap(int action, BooleanSupplier did)
	{
		ShadowAlertDialog.reset();
		ShadowToast.reset();
		DrawableObject b = button(screen, action);
		assertNotNull("no button sends " + action, b);
		// A button inside a MenuButtonThree is reachable only after its row opens, so the row face
		// is tapped first and given 20 frames.
		if (b.getParent() instanceof MenuButtonThree) {
			host.tap(((MenuButtonThree) b.getParent()).bg);
			host.frames(20);
		}
		host.tap(b);
		assertTrue("action " + action, host.runUntil(did, 60));
		// A game started by the tap is turned off so that the screen can be shown again and the
		// next tap begins from it.
		if (Global.gameScreen.isActive()) {
			Global.gameScreen.deactivate();
			host.frames(5);
		}
		screen.activate();
		host.frames(25);
	}

	BooleanSupplier starts(GameType type, int rows, boolean closes)
	{
		// With closes true, the screen under test must also have gone inactive.
		return () -> Global.gameType == type && Global.NumRow == rows && Global.gameScreen.isActive()
			&& screen.isActive() != closes;
	}

	Intent started()
	{
		// Drains the queue of started activities and returns the last one, so each call sees only
		// intents started since the call before.
		Intent i, last = null;
		while ((i = shadowOf(host.activity).getNextStartedActivity()) != null)
			last = i;
		return last;
	}

	BooleanSupplier market(int count)
	{
		return () -> {
			Intent i = started();
			// Besides a market: link, the "gotoMarket" preference must equal the count exactly
			// after the tap.
			return i != null && i.getData().toString().startsWith("market:") && PixelHelper.getPrefInt("gotoMarket", 0) == count;
		};
	}

	/** The leaderboards are shown (the sign-in stand-in is connected). */
	final BooleanSupplier LEADER = () -> {
		Intent i = started();
		return i != null && Leaderboards.ACTION_VIEW_LEADERBOARDS.equals(i.getAction());
	};

	static BooleanSupplier dialog(String title)
	{
		// The null check lets the condition be polled before any dialog exists.
		return () -> ShadowAlertDialog.getLatestAlertDialog() != null
			&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	static BooleanSupplier toast(String text)
	{
		return () -> text.equals(ShadowToast.getTextOfLatestToast());
	}

	static BooleanSupplier sound(boolean on)
	{
		return () -> PixelEngineSettings.isSoundOn == on;
	}

	/** Back kills the process (the old main menus). */
	void backExits()
	{
		host.back();
		// The shadow records the kill of the test's own process.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	final BooleanSupplier BACK_TO_MENU = () -> !screen.isActive() && Global.menuScreen.isActive();

	@Test
	public void singlePlayerMenu()
	{
		open(new SinglePlayerMenuScreen(), true);
		// Read before the taps so the sound tap can be checked against the flipped value.
		boolean on = PixelEngineSettings.isSoundOn;
		tap(1, starts(GameType.Arcade, Global.NumRow, true));
		tap(2, LEADER);
		tap(3, market(1));
		tap(6, dialog("Try New Top-Rank Winter Game"));
		tap(5, sound(!on));
		backExits();
	}

	@Test
	public void singlePlayerMenu2()
	{
		open(new SinglePlayerMenuScreen2(), true, "arcadebest", 200L);
		tap(0, starts(GameType.Play, 4, true));
		tap(1, starts(GameType.Arcade, 4, true));
		tap(2, starts(GameType.Relay, 4, true));
		tap(3, starts(GameType.Relax, 4, true));
		tap(9, starts(GameType.Music, 4, true));
		tap(5, toast("Achieve a classic time of less than 7\" to unlock"));
		tap(6, starts(GameType.Arcade, 5, true));
		tap(7, toast("Score 300 tiles on relay to unlock"));
		tap(8, starts(GameType.Relax, 5, true));
		tap(10, dialog("Try New Top-Rank Winter Game"));
		tap(4, BACK_TO_MENU);
	}

	@Test
	public void playMenu()
	{
		open(new PlayMenuScreen(), true, "playbest", 6000L);
		tap(0, starts(GameType.Play, 4, true));
		tap(1, starts(GameType.Arcade, 4, true));
		tap(2, starts(GameType.Relay, 4, true));
		tap(3, starts(GameType.Relax, 4, true));
		tap(9, starts(GameType.Music, 4, true));
		tap(5, starts(GameType.Play, 5, true));
		tap(6, toast("Score 200 tiles on arcade to unlock"));
		tap(7, toast("Score 300 tiles on relay to unlock"));
		tap(8, starts(GameType.Relax, 5, true));
		tap(4, BACK_TO_MENU);
	}

	@Test
	public void multiPlayerMenu()
	{
		open(new MultiPlayerMenuScreen(), true);
		boolean on = PixelEngineSettings.isSoundOn;
		tap(0, starts(GameType.Play, Global.NumRow, true));
		tap(4, starts(GameType.Relax, Global.NumRow, true));
		tap(2, LEADER);
		tap(3, market(1));
		tap(5, sound(!on));
		// Disconnected first so action 1 can be shown to connect the client again.
		Global.apiClient.disconnect();
		tap(1, () -> Global.apiClient.isConnected());
		// On nook the Rate button shows only when there is a market id to go to.
		PixelEngineSettings.Platform = PixelEngineSettings.PlatformType.nook;
		try {
			MultiPlayerMenuScreen nook = new MultiPlayerMenuScreen();
			nook.allocate();
			// On nook, action 3 has a button and action 2 has none.
			assertNotNull(button(nook, 3));
			assertNull(button(nook, 2));
		} finally {
			PixelEngineSettings.Platform = PixelEngineSettings.PlatformType.android;
		}
		backExits();
	}

	@Test
	public void multiPlayerMenu2()
	{
		open(Global.menuScreen2, false);
		tap(0, starts(GameType.Play, Global.NumRow, true));
		tap(1, starts(GameType.Arcade, Global.NumRow, true));
		tap(4, starts(GameType.Relax, Global.NumRow, true));
		host.back();
		assertTrue(host.runUntil(BACK_TO_MENU, 30));
	}

	@Test
	public void nookMenu()
	{
		open(new NookMenu(), true);
		boolean on = PixelEngineSettings.isSoundOn;
		tap(0, starts(GameType.Play, Global.NumRow, true));
		tap(1, starts(GameType.Arcade, Global.NumRow, true));
		tap(4, starts(GameType.Relax, Global.NumRow, true));
		tap(3, market(1));
		tap(5, sound(!on));
		backExits();
	}

	@Test
	public void playerMenu2()
	{
		open(new PlayerMenuScreen2(), true, "arcadebest", 150L);
		boolean on = PixelEngineSettings.isSoundOn;
		tap(33, LEADER);
		tap(34, market(3));
		tap(35, dialog("Remove Ads"));
		tap(32, dialog("Try New Top-Rank Winter Game"));
		tap(37, sound(!on));
		// Action 30 opens the More part, seen through the moreShown field.
		tap(30, () -> (boolean) field(screen, "moreShown"));
		tap(2, starts(GameType.Play, 4, true));
		tap(1, toast("Achieve a classic 4-keys time of less than 9\" to unlock"));
		tap(4, starts(GameType.Arcade, 3, true));
		tap(6, toast("Score 200 tiles on arcade 4-keys to unlock"));
		List<String> hits = GoogleAnalytics.getInstance(null).getDefaultTracker().hits;
		// The last tracked hit must name the Relax 4-keys mode.
		tap(11, () -> starts(GameType.Relax, 4, true).getAsBoolean() && hits.get(hits.size() - 1).contains("/Relax4/"));
		tap(13, dialog("Try New Top-Rank Winter Game"));
		// The first back closes the More part; the second shows the exit dialog.
		host.back();
		host.frames(25);
		assertFalse((boolean) field(screen, "moreShown"));
		host.back();
		assertTrue(dialog("Exit Game").getAsBoolean());
	}

	@Test
	public void backgroundScreenCoversTheView()
	{
		open(new BackgroundScreen(), true);
		DrawableObject bg = BackgroundScreen.bg;
		assertTrue(screen.isActive());
		// A unit of slack allows for rounding in the scaled size.
		assertTrue(bg.getScaledWidth() >= ObjectRegistry.contextParameters.viewWidthInGame - 1
			&& bg.getScaledHeight() >= ObjectRegistry.contextParameters.viewHeightInGame - 1);
		screen.deactivate();
		assertFalse(screen.isActive());
	}

	/** The colour screen fades in over what is on show, then out and off its layer. */
	@Test
	public void transitionScreenFadesInAndOut()
	{
		// The transition cover is fully opaque while shown, and after deactivate it fades to 0
		// within 30 frames and leaves the screen inactive.
		open(Global.transScreen, false);
		Screen trans = screen;
		DrawableObject cover = (DrawableObject) field(trans, "cover");
		assertTrue(trans.isActive());
		assertEquals(1f, cover.color.color[3], 0.01f);
		trans.deactivate();
		host.frames(30);
		assertEquals(0f, cover.color.color[3], 0.01f);
		assertFalse(trans.isActive());
	}
}
