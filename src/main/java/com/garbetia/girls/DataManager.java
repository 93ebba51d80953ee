/*
 * Creates facts.db at version 1. Only when the file does not exist yet, it loads every line of the
 * facts.txt asset into the facts table, numbering the lines from 1 in _id. DataAdapter reads the
 * table back through TABLE_FACTS, KEY_ID and KEY_TEXT. Existing rows are never reloaded
 * afterwards.
 */
package com.garbetia.girls;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Opens the facts database. On first creation it fills the facts table from assets/facts.txt,
 * one fact a line; line n gets sqlite ID n.
 */
public class DataManager extends SQLiteOpenHelper {
	public static final String TABLE_FACTS = "facts";
	public static final String KEY_ID = "_id";
	public static final String KEY_TEXT = "fact_text";

	private final Context context;

	public DataManager(Context context) {
		// If this version is raised, the empty onUpgrade runs and the existing rows stay as they
		// are; the facts are not reloaded.
		super(context, "facts.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_FACTS + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY, " + KEY_TEXT + " TEXT NOT NULL)");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open("facts.txt"), "UTF-8"));
			String line;
			// The ids come from line positions: the third line of facts.txt gets _id 3. An empty
			// line still gets a row, with "" as its text.
			for (int id = 1; (line = reader.readLine()) != null; id++) {
				db.execSQL("INSERT INTO " + TABLE_FACTS + " (" + KEY_ID + ", "
						+ KEY_TEXT + ") VALUES (?, ?)", new Object[] { id, line });
			}
			reader.close();
		} catch (IOException e) {
			// onCreate cannot throw IOException, so the error is wrapped and escapes the
			// getWritableDatabase call that triggered the creation.
			throw new RuntimeException("cannot read facts.txt", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
