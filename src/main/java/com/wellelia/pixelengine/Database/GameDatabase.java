package com.wellelia.pixelengine.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite store of the engine. The game's tables come from SQL held in string resources; the engine
 * keeps its own GameSetting (uniqueKey, value) and ResourceCount (pool sizes for SuperPool)
 * tables. Rows are keyed on a "uniqueKey" column and every value is bound as a parameter.
 */
public abstract class GameDatabase extends SQLiteOpenHelper
{
	/**
	 * Renaming this starts an empty database and leaves the old file in place.
	 */
	public static final String DATABASE_NAME = "GameDatabase.db";
	public static final String SETTING_TABLE = "GameSetting";
	public static final String RESOURCE_TABLE = "ResourceCount";

	private Context mContext;
	protected SQLiteDatabase DBW;
	protected SQLiteDatabase DBR;

	public GameDatabase(Context context, int version)
	{
		super(context, DATABASE_NAME, null, version);
		mContext = context;
		// Opening runs onCreate/onUpgrade first when needed.
		DBW = getWritableDatabase();
		DBR = getReadableDatabase();
	}

	protected abstract void initializeTables(SQLiteDatabase db);

	protected abstract void onCreateTable(SQLiteDatabase db);

	protected abstract void onDeleteTables(SQLiteDatabase db);

	protected abstract void preUpgradeReset(SQLiteDatabase db, int oldVersion);

	protected abstract void postUpgradeReset(SQLiteDatabase db, int oldVersion);

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Engine tables come first, so initializeTables can already write setting rows.
		createEngineTables(db);
		onCreateTable(db);
		initializeTables(db);
	}

	/**
	 * The game's tables are saved, dropped, recreated and written back. Settings and pool sizes are
	 * kept; initializeTables adds setting rows that are new in this version.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// The game's rows must be read before onDeleteTables drops the tables. postUpgradeReset
		// writes them back after the tables are recreated.
		preUpgradeReset(db, oldVersion);
		onDeleteTables(db);
		// IF NOT EXISTS keeps the settings and pool-size rows through an upgrade.
		createEngineTables(db);
		onCreateTable(db);
		initializeTables(db);
		postUpgradeReset(db, oldVersion);
	}

	private void createEngineTables(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS " + SETTING_TABLE + " (uniqueKey TEXT PRIMARY KEY, value TEXT)");
		// There is one row per pair of set and class.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + RESOURCE_TABLE + " (setID TEXT, className TEXT, count INTEGER, PRIMARY KEY (setID, className))");
	}

	/**
	 * Runs each statement of a string resource; statements are separated by ';'.
	 */
	public void executeSQLFromXML(int stringResId, SQLiteDatabase db)
	{
		// Splits on every ';'. A ';' inside an SQL string literal would split that statement too.
		// Blank pieces, such as the one after the last ';', are skipped.
		String[] statements = mContext.getString(stringResId).split(";");
		for (String sql : statements)
		{
			if (sql.trim().length() > 0)
			{
				db.execSQL(sql);
			}
		}
	}

	/**
	 * Every row of the table with the given columns (a comma-separated list).
	 */
	public ContentValues[] getAllRowsFromTablesAsContentValues(SQLiteDatabase db, String table, String columns)
	{
		// The table and column names go into the SQL as given. Nothing is bound here.
		Cursor cursor = db.rawQuery("SELECT " + columns + " FROM " + table, null);
		// Sized from the cursor count and filled in cursor order. An empty table gives an empty
		// array.
		ContentValues[] rows = new ContentValues[cursor.getCount()];
		int i = 0;
		while (cursor.moveToNext())
		{
			rows[i] = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(cursor, rows[i]);
			i++;
		}
		cursor.close();
		return rows;
	}

	public void insertTable(SQLiteDatabase db, String table, ContentValues[] rows)
	{
		for (ContentValues row : rows)
		{
			// insert returns -1 on a key conflict or other error, and that row is skipped without
			// notice.
			db.insert(table, null, row);
		}
	}

	public void insertIntoTable(String table, ContentValues row)
	{
		DBW.insert(table, null, row);
	}

	/**
	 * Updates the row whose uniqueKey is the one in the given values.
	 */
	public void updateTable(String table, ContentValues row)
	{
		// The row must carry uniqueKey. If no row has that key, nothing changes.
		DBW.update(table, row, "uniqueKey = ?", new String[] { row.getAsString("uniqueKey") });
	}

	/**
	 * Null when there is no such row (or the value is null).
	 */
	public Integer getIntDataFromTable(String table, String column, String keyColumn, String keyValue)
	{
		Integer data = null;
		// Only the first matching row is read.
		Cursor cursor = DBR.query(table, new String[] { column }, keyColumn + " = ?", new String[] { keyValue }, null, null, null);
		if (cursor.moveToFirst() && !cursor.isNull(0))
		{
			data = cursor.getInt(0);
		}
		cursor.close();
		return data;
	}

	public String getStringDataFromTable(String table, String column, String keyColumn, String keyValue)
	{
		String data = null;
		Cursor cursor = DBR.query(table, new String[] { column }, keyColumn + " = ?", new String[] { keyValue }, null, null, null);
		if (cursor.moveToFirst())
		{
			// Returns null if there is no row or the value is null.
			data = cursor.getString(0);
		}
		cursor.close();
		return data;
	}

	/**
	 * Writes the setting, adding its row when there is none.
	 */
	public void updateSetting(String key, String value)
	{
		ContentValues map = new ContentValues();
		map.put("uniqueKey", key);
		map.put("value", value);
		// A setting with the same uniqueKey is replaced as a whole row.
		DBW.insertWithOnConflict(SETTING_TABLE, null, map, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The pool size learnt for this set and class, 0 when none was stored.
	 */
	public int getResourceCount(String setId, String className)
	{
		int count = 0;
		Cursor cursor = DBR.query(RESOURCE_TABLE, new String[] { "count" }, "setID = ? AND className = ?", new String[] { setId, className }, null, null, null);
		if (cursor.moveToFirst())
		{
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	public void setResourceCount(String setId, String className, int count)
	{
		ContentValues map = new ContentValues();
		map.put("setID", setId);
		map.put("className", className);
		map.put("count", count);
		// A later call for the same set and class overwrites the stored count.
		DBW.insertWithOnConflict(RESOURCE_TABLE, null, map, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
