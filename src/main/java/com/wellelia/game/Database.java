/*
 * Stores the game's saved progress in SQLite on top of GameDatabase. Table creation, deletion and
 * seed data come from SQL held in string resources. The public methods read and write per-level
 * move records, timed-mode bests, pack unlock flags and counters in the GameSetting table.
 * Progress rows are found by a uniqueKey string built from the record's fields joined with
 * hyphens. Across a schema upgrade, preUpgradeReset copies the three progress tables into fields
 * and postUpgradeReset writes them back, so the two must run in that order on the same instance.
 */
package com.wellelia.game;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellelia.pixelengine.Database.GameDatabase;
import com.wellelia.pixelengine.Utility.DebugLog;
import com.wellelia.tapblack.R;

public class Database extends GameDatabase
{
	public static final String SALT = "k#N5f^%";
	public static final String SCORE_TABLE = "ScoreTable";
	public static final String TIMED_SCORE_TABLE = "TimedScoreTable";
	public static final String PACK_TABLE = "PackTable";
	/**
	 * Snapshots filled by preUpgradeReset and read by postUpgradeReset; they stay null until a
	 * pre-upgrade step has run.
	 */
	private ContentValues[] mScores;
	private ContentValues[] mTimedScores;
	private ContentValues[] mPackData;
	
	public Database(Context context, int version) 
	{
		super(context, version);
	}
	
	@Override
	protected void initializeTables(SQLiteDatabase db)
	{
		executeSQLFromXML(R.string.InitializeSettingData, db);
	}

	@Override
	protected void onCreateTable(SQLiteDatabase db) 
	{
		executeSQLFromXML(R.string.CreateGameDatabase, db);
	}

	@Override
	protected void onDeleteTables(SQLiteDatabase db) 
	{
		executeSQLFromXML(R.string.DeleteGameDatabase, db);
	}
	
	@Override
	protected void postUpgradeReset(SQLiteDatabase db, int oldVersion)
	{
		// Writes back the rows copied before the upgrade, so scores, timed bests and unlocks
		// survive the tables being recreated.
		insertTable(db, SCORE_TABLE, mScores);
		insertTable(db, TIMED_SCORE_TABLE, mTimedScores);
		insertTable(db, PACK_TABLE, mPackData);
		DebugLog.e("TossDatabase", "Restoring Score");
	}
	
	@Override
	protected void preUpgradeReset(SQLiteDatabase db, int oldVersion)
	{
		// Only the listed columns are copied, so a column added to one of these tables is not
		// carried across an upgrade unless it is named here too.
		mScores = getAllRowsFromTablesAsContentValues(db, SCORE_TABLE, " uniqueKey, pack, size, level, status, best");
		mTimedScores = getAllRowsFromTablesAsContentValues(db, TIMED_SCORE_TABLE, " uniqueKey, size, time, best");
		mPackData = getAllRowsFromTablesAsContentValues(db, PACK_TABLE, "uniqueKey, isUnlocked");
		DebugLog.e("TossDatabase", "Saving Score");
	}
	
	public boolean isPackUnlocked(String uniqueKey)
	{
		boolean isUnlocked = false;
		// A missing row and a stored 0 both read as locked; any positive value counts as unlocked.
		Integer data = getIntDataFromTable(PACK_TABLE, "isUnlocked", "uniqueKey", uniqueKey);
		if(data != null && data > 0)
		{
			isUnlocked = true;
		}
		return isUnlocked;
	}
	
	public void unlockPack(String uniqueKey)
	{
		Integer data = getIntDataFromTable(PACK_TABLE, "isUnlocked", "uniqueKey", uniqueKey);
		
		ContentValues map = new ContentValues();
		map.put("uniqueKey", uniqueKey);
		map.put("isUnlocked", 1);
		// Inserts on the first unlock and updates only when the stored flag is not 1, so repeated
		// calls write nothing.
		if(data == null)
		{
			insertIntoTable(PACK_TABLE, map);
		}
		else
		{
			if(data != 1)
			{
				updateTable(PACK_TABLE, map);
			}
		}
	}
	
	public int getBestMove(String pack, int size, int level)
	{
		// The key joins pack, size and level, e.g. pack "a", size 4, level 7 gives "a-4-7"; a
		// missing row reads as 0.
		Integer best = getIntDataFromTable(SCORE_TABLE, "best", "uniqueKey", pack + "-" + size + "-" + level);
		
		if(best == null)
		{
			best = 0;
		}
		
		return best;
	}
	
	public int getBestTimedScore(int size, int time)
	{
		Integer best = getIntDataFromTable(TIMED_SCORE_TABLE, "best", "uniqueKey", size + "-" + time);
		if(best == null)
		{
			best = 0;
		}
		return best;
	}
	
	public void saveTimedScore(int size, int time, int score)
	{
		// Uses the same "size-time" key as getBestTimedScore, e.g. size 4 and time 30 give "4-30".
		Integer best = getIntDataFromTable(TIMED_SCORE_TABLE, "best", "uniqueKey", size + "-" + time);
		ContentValues map = new ContentValues();
		
		map.put("uniqueKey", size+"-"+time);
		map.put("best", score);
		
		if(best == null)
		{
			map.put("size", size);
			map.put("time", time);
			insertIntoTable(TIMED_SCORE_TABLE, map);
		}
		else
		{
			// Timed scores keep the highest value: a best of 20 is replaced by 25 but not by 18.
			if(score > best)
			{
				updateTable(TIMED_SCORE_TABLE, map);
			}
		}
	}
	
	public int getLevelStatus(String pack, int size, int level)
	{
		Integer status = getIntDataFromTable(SCORE_TABLE, "status", "uniqueKey", pack + "-" + size + "-" + level);
		
		if(status == null)
		{
			// -1 marks a level with no saved row.
			status = -1;
		}
		
		return status;
	}
	
	public void saveScore(String pack, int size, int level, int status, int score)
	{
		Integer best = getIntDataFromTable(SCORE_TABLE, "best", "uniqueKey",pack + "-" + size + "-" + level);
		ContentValues map = new ContentValues();
		
		map.put("uniqueKey", pack+"-"+size+ "-" +level);
		map.put("status", status);
		map.put("best", score);
		
		// The first save inserts the full row. Later saves update status and best together, but
		// only when the new move count is lower, so a worse run also leaves the earlier status
		// unchanged.
		if(best == null)
		{
			map.put("pack", pack);
			map.put("size", size);
			map.put("level", level);
			insertIntoTable(SCORE_TABLE, map);
		}
		else
		{
			if(score < best)
			{
				updateTable(SCORE_TABLE, map);
			}
		}
	}
	
	public boolean useHint()
	{
		boolean canUseHint = false;
		
		// The count is stored as text in the value column of GameSetting; at 0 or below nothing is
		// written and false is returned.
		int numHints = getIntDataFromTable("GameSetting", "value", "uniqueKey", "numHints");
		if(numHints > 0)
		{
			numHints--;
			updateSetting("numHints", "" + numHints);
			canUseHint = true;
		}
		
		return canUseHint;
	}

	public int getNumberOfLevelsCleared(String pack) 
	{
		int numCleared = 0;

		// Only rows with status above 1 count as cleared. The table name is written into the SQL,
		// so renaming SCORE_TABLE does not change this query.
		Cursor cursor = DBR.rawQuery("SELECT COUNT(*) FROM ScoreTable WHERE pack = ? AND status > 1", new String[] { String.valueOf(pack) });
		
		if (cursor.moveToFirst()) 
		{ 
			numCleared = cursor.getInt(0); 
		}
		
		if (!cursor.isClosed()) 
		{
			cursor.close();
		}
		
		return numCleared;
	}

	public int getTotalNumberOfLevelsCleared() 
	{
		int num = 0;

		// Uses the same cleared rule as getNumberOfLevelsCleared, counted across every pack.
		Cursor cursor = DBR.rawQuery("SELECT COUNT(*) FROM ScoreTable WHERE status > 1", null);
		
		if (cursor.moveToFirst()) 
		{ 
			num = cursor.getInt(0); 
		}
		
		if (!cursor.isClosed()) 
		{
			cursor.close();
		}
		
		return num;
	}
	
	public void incrementNumRateAsked()
	{
		String numRateAsked = getStringDataFromTable("GameSetting", "value", "uniqueKey", "numRateAsked");
		// Parses the stored count, adds one and stores it back as text; the cleared total and the
		// time in whole minutes are recorded with it, e.g. 120000 ms gives 2.
		updateSetting("numRateAsked", String.valueOf(Integer.valueOf(numRateAsked)+1));
		
		// Setting the levels won..
		updateSetting("levelsWonOnRate", String.valueOf(getTotalNumberOfLevelsCleared()));
		
		// Setting the time of asking, in minutes..
		updateSetting("rateTimeStamp", String.valueOf(System.currentTimeMillis()/(60*1000)));
	}
}
