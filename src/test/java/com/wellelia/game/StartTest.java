package com.wellelia.game;

import static org.junit.Assert.*;

import com.wellelia.objects.MenuButtonThree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void startShowsTheMenuWithItsRows()
	{
		GameHost host = GameHost.start();
		assertSame(host.activity, Global.mainActivity);
		assertTrue(Global.menuScreen.isActive());
		assertEquals(12, Global.menuScreen.menuButtons.length);
		for (int i = 0; i < 5; i++)
			assertTrue(Global.menuScreen.menuButtons[i] instanceof MenuButtonThree);
	}
}
