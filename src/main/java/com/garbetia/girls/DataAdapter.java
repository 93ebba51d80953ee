/*
 * Gives read access to the facts table through DataManager. Construct it, then call createDatabase
 * so the helper creates and fills the table if it is missing, then open before queueAll or the
 * fetch method, and close when done. mDb stays null until open, so the queries must come after it.
 */
package com.garbetia.girls;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads fact texts from the database that DataManager creates.
 */
public class DataAdapter {
	private final DataManager mDbHelper;
	private SQLiteDatabase mDb;

	public DataAdapter(Context context) {
		mDbHelper = new DataManager(context);
	}

	/** Creates and fills the database on first use; later calls find it made. */
	public void createDatabase() {
		// The returned handle is dropped. This call exists for its side effect: if the file is
		// new, SQLiteOpenHelper runs onCreate and loads the facts.
		mDbHelper.getWritableDatabase();
	}

	public void open() {
		mDb = mDbHelper.getReadableDatabase();
	}

	public void close() {
		// Closes the helper, which also closes the database that open returned, so mDb must not be
		// used again until the next open.
		mDbHelper.close();
	}

	/** Returns how many facts the open database holds. */
	public long queueAll() {
		// Counts rows with SELECT COUNT(*), so the number matches the lines loaded from facts.txt.
		return DatabaseUtils.queryNumEntries(mDb, DataManager.TABLE_FACTS);
	}

	/** Returns the fact's text, or null when no fact has that ID. */
	public String fetchFactTextFromDBWithSqliteID(int sqliteID) {
		Cursor cursor = mDb.rawQuery("SELECT " + DataManager.KEY_TEXT + " FROM "
				+ DataManager.TABLE_FACTS + " WHERE " + DataManager.KEY_ID
				+ " = ?", new String[] { String.valueOf(sqliteID) });
		try {
			// moveToFirst is false when no row matches, which gives null; _id is the primary key,
			// so there is never more than one row.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
