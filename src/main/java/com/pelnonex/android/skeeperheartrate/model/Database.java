/*
 * Database file name and schema version that DiaryDAO passes to DBHelper.
 */
package com.pelnonex.android.skeeperheartrate.model;

public class Database {
	public static final String NAME = "heart_beat.db";
	public static final int VERSION = 2;
}
