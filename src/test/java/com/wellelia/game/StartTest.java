/*
 * Checks the state GameHost.start leaves behind. The host's activity must be Global.mainActivity,
 * and the menu must be active with 12 rows, the first five of them three-button rows. The engine's
 * splash must be a LogoScreen that is no longer active, with the load thread Ready and the engine
 * thread Running. The splash is read from the engine's private mSplash field.
 */
package com.wellelia.game;

import static com.wellelia.game.GameHost.field;
import static org.junit.Assert.*;

import com.wellelia.game.Screens.LogoScreen;
import com.wellelia.objects.MenuButtonThree;
import com.wellelia.pixelengine.EngineThread;
import com.wellelia.pixelengine.LoadThread;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Screens.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void startShowsTheMenuWithItsRows() throws Exception
	{
		GameHost host = GameHost.start();
		assertSame(host.activity, Global.mainActivity);
		assertTrue(Global.menuScreen.isActive());
		assertEquals(12, Global.menuScreen.menuButtons.length);
		for (int i = 0; i < 5; i++)
			assertTrue(Global.menuScreen.menuButtons[i] instanceof MenuButtonThree);

		// The logo splash came first, waited for the load, and was taken off when the menu came.
		Screen splash = field(ObjectRegistry.engine, "mSplash");
		assertTrue(splash instanceof LogoScreen);
		assertFalse(splash.isActive());
		assertEquals(LoadThread.LoadState.Ready, ObjectRegistry.loadthread.loadState);
		assertEquals(EngineThread.EngineState.Running, ObjectRegistry.engineThread.mEngineState);
	}
}
