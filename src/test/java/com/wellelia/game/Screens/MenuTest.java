/*
 * Drives the main menu through GameHost taps and frames and checks what it does to the shared
 * Global state. For each locked 3-keys or 5-keys button, the first test stores the unlock
 * preference first just short of its threshold and then at it. It taps the button and expects a
 * toast or dialog, or else a game start. The second test pages with More and Back, toggles the
 * sound row and answers the exit dialog. Each test starts its own host, and press() reads
 * Global.menuScreen, so it needs that host started first.
 */
package com.wellelia.game.Screens;

import static com.wellelia.game.GameHost.field;
import static com.wellelia.game.GameHost.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.wellelia.game.GameHost;
import com.wellelia.game.Global;
import com.wellelia.game.Screens.GameScreen.GameType;
import com.wellelia.objects.MenuButton;
import com.wellelia.objects.MenuButtonThree;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** PlayerMenuScreen: the locks on the 3 and 5 keys buttons, More/Back paging, the sound row and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
	GameHost host;

	/**
	 * Whether the pressed button's lock image was visible once its row had opened, read before the
	 * button itself is tapped.
	 */
	boolean lockShown;

	/**
	 * Taps the row face and gives it 15 frames to open its three buttons, then reads the lock by
	 * the field name "bt1Lock" or "bt3Lock" and taps that button; any button number other than 1
	 * taps button3.
	 */
	void press(int row, int button)
	{
		MenuButtonThree three = (MenuButtonThree) Global.menuScreen.menuButtons[row];
		host.tap(three.bg);
		host.frames(15);
		lockShown = ((DrawableObject) field(three, "bt" + button + "Lock")).isVisible();
		host.tap(button == 1 ? three.button1 : three.button3);
		host.frames(2);
	}

	static String title(AlertDialog dialog)
	{
		return shadowOf(dialog).getTitle().toString();
	}

	@Test
	public void lockedButtonsToastAndTheirThresholdOpensThem()
	{
		host = GameHost.start();
		// Each row holds the menu row, the button (1 for 3 keys, 3 for 5 keys), the preference
		// key, a locked value, an unlocking value, the game type and the toast text. For example,
		// the first row stores 8999 after 9000 under "playbest", so only a best below 9000 opens
		// the 3-keys classic. A null text means the lock answers with a dialog instead.
		Object[][] locks = {
			{ 0, 1, "playbest", 9000L, 8999L, GameType.Play, "Achieve a classic 4-keys time of less than 9\" to unlock" },
			{ 0, 3, "playbest", 7000L, 6999L, GameType.Play, "Achieve a classic 4-keys time of less than 7\" to unlock" },
			{ 1, 1, "arcadebest", 149L, 150L, GameType.Arcade, "Score 150 tiles on arcade 4-keys to unlock" },
			{ 1, 3, "arcadebest", 199L, 200L, GameType.Arcade, "Score 200 tiles on arcade 4-keys to unlock" },
			{ 2, 1, "relaybest", 199L, 200L, GameType.Relay, "Score 200 tiles on relay 4-keys to unlock" },
			{ 2, 3, "relaybest", 299L, 300L, GameType.Relay, "Score 300 tiles on relay 4-keys to unlock" },
			{ 4, 1, "bonusmode", false, true, GameType.Music, null },
		};
		for (Object[] lock : locks) {
			int row = (Integer) lock[0], button = (Integer) lock[1];
			String key = (String) lock[2];
			// Pass 0 stores lock[3] and expects the lock, pass 1 stores lock[4] and expects the
			// game; the type of the locked value picks a long or a boolean preference.
			for (int open = 0; open < 2; open++) {
				if (lock[3] instanceof Long)
					PixelHelper.setPrefLong(key, (Long) lock[3 + open]);
				else
					PixelHelper.setPrefBoolean(key, (Boolean) lock[3 + open]);
				// Cleared so the toast checked below can only come from this press.
				ShadowToast.reset();
				press(row, button);
				if (open == 0) {
					assertFalse(key, Global.gameScreen.isActive());
					assertTrue(key, lockShown);
					if (lock[6] != null)
						assertEquals(lock[6], ShadowToast.getTextOfLatestToast());
					else	// locked Music offers the unlock instead
						assertEquals("Try New Top-Rank Winter Game", title(ShadowAlertDialog.getLatestAlertDialog()));
				} else {
					assertTrue(key, Global.gameScreen.isActive());
					assertEquals(lock[5], Global.gameType);
					// Button 1 starts a 3-keys game and button 3 a 5-keys game.
					assertEquals(button == 1 ? 3 : 5, Global.NumRow);
					host.frames(40);
					// Back leaves the game, and the next row must not be pressed until, within 100
					// frames, the menu is active and the game screen is off.
					host.back();
					assertTrue(host.runUntil(() -> Global.menuScreen.isActive() && !Global.gameScreen.isActive(), 100));
				}
			}
		}
	}

	@Test
	public void moreBackSoundAndTheExitDialog()
	{
		host = GameHost.start();
		MenuButton[] rows = Global.menuScreen.menuButtons;
		float viewH = ObjectRegistry.contextParameters.viewHeightInGame;
		// Row 5 is More, which slides the menu by one view height, so its Y must reach viewH
		// within one unit.
		host.tap(rows[5].bg);	// More
		host.frames(30);
		assertEquals(viewH, Global.menuScreen.position.Y, 1);
		host.back();	// page 2 -> page 1
		host.frames(30);
		assertEquals(0, Global.menuScreen.position.Y, 1);
		host.tap(rows[5].bg);
		host.frames(30);
		// Row 8 is the sound row on the second page; each tap flips both the engine flag and the
		// stored preference.
		assertEquals("Sound: on", text(rows[8].mainLabel));
		host.tap(rows[8].bg);
		assertFalse(PixelEngineSettings.isSoundOn);
		// The defaults passed are the opposite of the expected value, so a missing key fails these
		// checks as well.
		assertFalse(PixelHelper.getPrefBoolean("isSoundOn", true));
		assertEquals("Sound: off", text(rows[8].mainLabel));
		host.tap(rows[8].bg);
		assertTrue(PixelHelper.getPrefBoolean("isSoundOn", false));
		assertEquals("Sound: on", text(rows[8].mainLabel));
		host.tap(rows[6].bg);	// Back
		host.frames(30);
		assertEquals(0, Global.menuScreen.position.Y, 1);
		host.back();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit Game", title(exit));
		// The negative button closes the dialog and leaves the menu running.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();	// Keep Playing
		host.frames(2);
		assertFalse(exit.isShowing());
		assertTrue(Global.menuScreen.isActive());
	}
}
