/*
 * Column names and the CREATE TABLE statement for the diary table that DiaryDAO reads and writes.
 * Every column name DiaryDAO uses comes from these constants.
 */
package com.pelnonex.android.skeeperheartrate.model.diary;

public class DiaryTable {
	public static final String NAME = "diary";
	public static final String ID = "_id";
	public static final String REG_DATE = "reg_date";
	public static final String FILENAME = "filename";
	public static final String MEMO = "memo";
	public static final String PICTURE = "picture";
	public static final String OPTION_GRAPH = "option_graph";
	public static final String DATA = "data";
	public static final String TOTALBEAT = "total_beat";
	public static final String MINBEAT = "min_beat";
	public static final String AMPLIFY = "amplify";
	public static final String FLAGS1 = "flags1";
	public static final String FLAGS2 = "flags2";
	public static final String ELAPSEDTIME = "elapsed_time";
	public static final String SEX = "sex";
	public static final String OLD = "old";
	public static final String ING = "ing";
       
    /**
     * AUTOINCREMENT makes each new _id larger than any earlier one, which recentData relies on for
     * newest-first order. The text, picture, graph, data and elapsed-time columns are NOT NULL, so
     * an insert missing any of them fails.
     */
    public static final String SCHEMA =
        "CREATE TABLE " + NAME + " ("+ 
        ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
        REG_DATE + " VARCHAR NOT NULL," +
        FILENAME + " TEXT NOT NULL, " + 
        MEMO + " TEXT NOT NULL, " + 
        PICTURE + " BLOB NOT NULL, " +
        OPTION_GRAPH + " BLOB NOT NULL, " +
        DATA + " BLOB NOT NULL, " +
        TOTALBEAT + " INTEGER, " +
        MINBEAT + " INTEGER, " +
        AMPLIFY + " INTEGER, " +
        FLAGS1 + " BLOB, " +
        FLAGS2 + " BLOB, " +
        ELAPSEDTIME + " VARCHAR NOT NULL," +
        SEX + " INTEGER, " +
        OLD + " INTEGER, " +
        ING + " INTEGER" +
        ");";			
}
