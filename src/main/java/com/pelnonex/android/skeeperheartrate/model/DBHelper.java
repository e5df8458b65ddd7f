/*
 * Opens the app's SQLite database and creates the diary table from DiaryTable.SCHEMA when the file
 * is first made. Any change of version drops that table and creates it again, which loses every
 * stored entry.
 */
package com.pelnonex.android.skeeperheartrate.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelnonex.android.skeeperheartrate.model.diary.DiaryTable;

public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DiaryTable.SCHEMA);
	}

	/**
	 * An older table lacks the columns that the current saveData writes, so it is built anew.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS means the drop does not fail when the table was never created.
		db.execSQL("DROP TABLE IF EXISTS " + DiaryTable.NAME);
		onCreate(db);
	}
}
