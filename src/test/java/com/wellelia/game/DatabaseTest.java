/*
 * Robolectric tests of the game's Database, each run on a newly created file. They cover pack
 * unlocks, each level's best move count and its status, the best timed scores, hint use, the
 * rate-prompt counters, and the data kept when the database is opened at a higher version.
 */
package com.wellelia.game;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;

import com.wellelia.pixelengine.Database.GameDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest
{
	Context context = RuntimeEnvironment.getApplication();
	Database db;

	@Before
	public void freshDatabase()
	{
		// The file is deleted first so that rows from an earlier test are gone. The database is
		// then opened at the app's current version.
		context.deleteDatabase(GameDatabase.DATABASE_NAME);
		db = new Database(context, MainActivity.DATABASE_VERSION);
	}

	/**
	 * Reads the "value" column of the settings row whose uniqueKey matches, as a string.
	 */
	String setting(Database d, String key)
	{
		return d.getStringDataFromTable(GameDatabase.SETTING_TABLE, "value", "uniqueKey", key);
	}

	@Test
	public void packUnlocksOnceAndStaysUnlocked()
	{
		assertFalse(db.isPackUnlocked("a"));
		db.unlockPack("a");
		db.unlockPack("a");
		assertTrue(db.isPackUnlocked("a"));
		assertFalse(db.isPackUnlocked("b"));
		// A row stored locked is updated, not added again.
		ContentValues locked = new ContentValues();
		locked.put("uniqueKey", "b");
		locked.put("isUnlocked", 0);
		db.insertIntoTable(Database.PACK_TABLE, locked);
		assertFalse(db.isPackUnlocked("b"));
		db.unlockPack("b");
		assertTrue(db.isPackUnlocked("b"));
	}

	@Test
	public void levelKeepsItsLowestMovesAndTimedScoreItsHighest()
	{
		// A level never saved reads as 0 best moves and status -1.
		assertEquals(0, db.getBestMove("a", 4, 1));
		assertEquals(-1, db.getLevelStatus("a", 4, 1));
		db.saveScore("a", 4, 1, 1, 20);
		// A save replaces the row only when it has fewer moves, and the status comes along with
		// it. Here 25 moves with status 3 leaves 20 and 1, then 15 moves with status 2 replaces
		// both.
		db.saveScore("a", 4, 1, 3, 25);
		assertEquals(20, db.getBestMove("a", 4, 1));
		assertEquals(1, db.getLevelStatus("a", 4, 1));
		db.saveScore("a", 4, 1, 2, 15);
		assertEquals(15, db.getBestMove("a", 4, 1));
		assertEquals(2, db.getLevelStatus("a", 4, 1));
		db.saveScore("b", 4, 1, 3, 9);
		// Pack "a" has one cleared level. The total also counts pack "b", which makes 2.
		assertEquals(1, db.getNumberOfLevelsCleared("a"));
		assertEquals(2, db.getTotalNumberOfLevelsCleared());

		assertEquals(0, db.getBestTimedScore(4, 30));
		// The highest timed score is kept: 80 leaves 100 in place and 120 replaces it. Scores are
		// keyed by key count and time, so the 5-key entry stays at 0.
		db.saveTimedScore(4, 30, 100);
		db.saveTimedScore(4, 30, 80);
		assertEquals(100, db.getBestTimedScore(4, 30));
		db.saveTimedScore(4, 30, 120);
		assertEquals(120, db.getBestTimedScore(4, 30));
		assertEquals(0, db.getBestTimedScore(5, 30));
	}

	@Test
	public void hintsAreTakenWhileSomeAreLeft()
	{
		// A new database allows three hints. The fourth call fails and the count stays at "0".
		for (int i = 0; i < 3; i++)
			assertTrue(db.useHint());
		assertFalse(db.useHint());
		assertEquals("0", setting(db, "numHints"));
	}

	@Test
	public void rateCounterCountsUp()
	{
		db.saveScore("a", 4, 1, 2, 10);
		db.incrementNumRateAsked();
		db.incrementNumRateAsked();
		assertEquals("2", setting(db, "numRateAsked"));
		assertEquals("1", setting(db, "levelsWonOnRate"));
		// The stamp is stored in whole minutes since the epoch, so one minute of leeway is
		// allowed. levelsWonOnRate records the one level saved above.
		assertEquals(System.currentTimeMillis() / 60000, Long.parseLong(setting(db, "rateTimeStamp")), 1);
	}

	@Test
	public void upgradeKeepsProgressSettingsAndPoolSizes()
	{
		db.saveScore("a", 4, 1, 2, 15);
		db.saveTimedScore(4, 30, 100);
		db.unlockPack("a");
		db.useHint();
		db.setResourceCount("objectPool", "UIObject", 150);
		// Closed before it is reopened at the next version, so the upgrade runs on this same file.
		db.close();

		Database newer = new Database(context, MainActivity.DATABASE_VERSION + 1);
		assertEquals(15, newer.getBestMove("a", 4, 1));
		assertEquals(2, newer.getLevelStatus("a", 4, 1));
		assertEquals(100, newer.getBestTimedScore(4, 30));
		assertTrue(newer.isPackUnlocked("a"));
		// Three hints minus the one used leaves "2".
		assertEquals("2", setting(newer, "numHints"));
		assertEquals(150, newer.getResourceCount("objectPool", "UIObject"));
		newer.close();
	}
}
