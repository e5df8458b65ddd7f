/*
 * Holds a year, month and day in final fields that only the constructor sets, so a DateInfo never
 * changes once made.
 */
package com.pelnonex.android.skeeperheartrate.model.diary;

/**
 * The day a calendar cell stands for; month counts from 0 as in Calendar.
 */
public class DateInfo {
	private final int mYear;
	private final int mMonth;
	private final int mDay;

	public DateInfo(int year, int month, int day) {
		mYear = year;
		mMonth = month;
		mDay = day;
	}

	public int getYear() { return mYear; }

	public int getMonth() { return mMonth; }

	public int getDay() { return mDay; }
}
