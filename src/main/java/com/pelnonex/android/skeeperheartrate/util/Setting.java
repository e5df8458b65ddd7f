/*
 * Holds app-wide constants and a static, process-wide copy of the user preferences. Each setter
 * stores its value and raises mbUpdated. save writes every field to the "Settings"
 * SharedPreferences file only while that flag is set, and load reads the fields back with
 * defaults. Call load before reading values, since the fields start as null, 0 or false.
 */
package com.pelnonex.android.skeeperheartrate.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class Setting {
	public static final String WAVE_TEMP_FILENAME = "data.wav";
	public static final String GRAPH_TEMP_FILENAME = "graph.jpg";
	public static final String TITLE_IMAGE_URL = "title.jpg";
	public static final String TEMP_DIR = "temp";
	public static final int WAVE_SAMPLE_RATE = 8000; 
	public static final int WAVE_FRAME_SIZE = 128;
	public static final int WAVE_MAX_FRAME = 60000;
	/**
	 * Equals MAX_TIME × WAVE_SAMPLE_RATE: 60 × 8000 = 480000 samples.
	 */
	public static final int WAVE_MAX_SIZE = 480000;
	/**
	 * Equals WAVE_SAMPLE_RATE / WAVE_FRAME_SIZE: 8000 / 128 = 62.5.
	 */
	public static final float FRAME_COUNT_PER_SECOND = 62.5f;
	public static final int MAX_TIME = 60;
	public static final float[] AMP_VALUE = {1f, 2f, 2.5f, 3f, 3.5f, 4f};
	public static final int COLOR_WAVE_GRAPH = Color.argb(0xff, 0x24, 0xf2, 0x73);
	public static final int COLOR_PLAY_GRAPH = Color.YELLOW;
	public static final int COLOR_TIME_GRAPH = Color.WHITE;
	public static final int COLOR_RMS_GRAPH = Color.argb(0xff, 0x24, 0xf2, 0x73);
	public static final int FRAME_COUNT_FOR_RECORD = 250;	
	public static final int SONAR_GRAPH_DATA = 26;
	/**
	 * These are mutable statics rather than constants, so any code may change them for the whole
	 * process, and save does not write them. AMP_INDEX 4 selects AMP_VALUE[4] = 3.5f.
	 */
	public static  int PLAY_VOICE_TYPE = 1;
	public static  int AMP_INDEX = 4;
	
	private static String mName;
	private static int mYear;
	private static int mMon;
	private static int mDay;
	private static String mTitleUrl;
	private static String mLocale;
	private static boolean mSkipIntro;
	/**
	 * A dirty flag raised by every setter; load does not reset it.
	 */
	private static boolean mbUpdated = false;
	
	public static String getLocale() {
		return mLocale;
	}

	public static void setLocale(String locale) {
		mLocale = locale;
		mbUpdated = true;
	}	
	public static String getTitleUrl() {
		return mTitleUrl;
	}

	public static void setTitleUrl(String titleUrl) {
		mTitleUrl = titleUrl;
		mbUpdated = true;
	}

	public static String getName() {
		return mName;
	}

	public static void setName(String name) {
		mName = name;
		mbUpdated = true;
	}

	public static int getYear() {
		return mYear;
	}
	
	public static int getMonth() {
		return mMon;
	}

	public static int getDay() {
		return mDay;
	}

	public static void setDate(int year, int mon, int day) {
		mYear = year;
		mMon = mon;
		mDay = day;
		mbUpdated = true;
	}

	public static boolean getSkipIntro() {
		return mSkipIntro;
	}

	public static void setSkipIntro(boolean isSkip) {
		mSkipIntro = isSkip;
		mbUpdated = true;
	}
	
	/**
	 * Clears the flag before writing, then puts all seven fields and commits synchronously. If no
	 * setter has run since the last save, the call writes nothing.
	 */
	public static void save(Context context) {
		if (mbUpdated) {
			mbUpdated = false;
			SharedPreferences prefs = context.getSharedPreferences("Settings",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("Name", mName);
			edit.putInt("Year", mYear);
			edit.putInt("Mon", mMon);
			edit.putInt("Day", mDay);
			edit.putBoolean("Skip Intro", mSkipIntro);
			edit.putString("Title", mTitleUrl);
			edit.putString("Locale", mLocale);
			edit.commit();
		}
	}
	
	/**
	 * Overwrites all seven fields on every call. Missing keys give a null name and title, -1 for
	 * year, month and day, false for skip intro and "ko" for the locale.
	 */
	public static void load(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("Settings",
				Context.MODE_PRIVATE);		
		mName = prefs.getString("Name", null);
		mYear = prefs.getInt("Year", -1);
		mMon = prefs.getInt("Mon", -1);
		mDay = prefs.getInt("Day", -1);
		mSkipIntro = prefs.getBoolean("Skip Intro", false);
		mTitleUrl = prefs.getString("Title", null);
		mLocale = prefs.getString("Locale", "ko");
	}
}
