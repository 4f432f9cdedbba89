/*
 * Checks that SuperPool remembers in the game database how far a pool grew. A pool that served 150
 * gets stores 150 and an unused one stores 0, so a new SuperPool then starts that pool at 150
 * rather than 100.
 */
package com.wellelia.pixelengine;

import static org.junit.Assert.*;

import com.wellelia.game.Database;
import com.wellelia.game.MainActivity;
import com.wellelia.pixelengine.Database.GameDatabase;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Input.InputEventPointer;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SuperPoolTest
{
	@Test
	public void poolStartsAtTheSizeItLearnt()
	{
		Context context = RuntimeEnvironment.getApplication();
		// Deleting the database first keeps counts saved by an earlier run from changing the
		// starting size this test expects.
		context.deleteDatabase(GameDatabase.DATABASE_NAME);
		ObjectRegistry.gameDatabase = new Database(context, MainActivity.DATABASE_VERSION);

		SuperPool pool = new SuperPool();
		pool.allocate("objectPool", InputEventPointer.class);
		pool.allocate("objectPool", FadeEffect.class);
		assertEquals(100, pool.get(InputEventPointer.class).mPool.initialSize);
		// The get inside the assertion above plus these 149 make 150 gets, the count expected
		// after saving.
		for (int i = 1; i < 150; i++)
			pool.get(InputEventPointer.class);
		pool.updateToDatabase("TapBlack");
		// Only a pool that ran past its start learns a size.
		assertEquals(150, ObjectRegistry.gameDatabase.getResourceCount("objectPool", "InputEventPointer"));
		assertEquals(0, ObjectRegistry.gameDatabase.getResourceCount("objectPool", "FadeEffect"));

		SuperPool next = new SuperPool();
		next.allocate("objectPool", InputEventPointer.class);
		assertEquals(150, next.get(InputEventPointer.class).mPool.initialSize);
	}
}
