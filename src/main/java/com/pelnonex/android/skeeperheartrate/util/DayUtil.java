/*
 * Counts whole days from now to a given calendar date, optionally one taken from Setting.
 */
package com.pelnonex.android.skeeperheartrate.util;

import java.util.Calendar;

public class DayUtil
{
	/**
	 * 현재 시각부터 지정한 날짜까지의 날수
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @return 날수, 인자가 음수이면 -1
	 */
	public static long getDDay(int year, int month, int day)
	{
		long l_difference = -1;
		
		if (year < 0 || month < 0 || day < 0)
		{
			return l_difference;
		}
		
		Calendar s_day = Calendar.getInstance();
		
		Calendar e_day = Calendar.getInstance();
		// Only the date fields change, so the target keeps the current time of day. Month follows
		// Calendar's zero-based numbering.
		e_day.set(year, month, day);
	
		long ltime_s = s_day.getTimeInMillis();  
		long ltime_e = e_day.getTimeInMillis();  
		
		long l_timeGap = ltime_e - ltime_s;  
		// Division truncates toward zero, so a gap of 1.5 days gives 1 and one of −1.5 days gives
		// −1.
		l_difference = l_timeGap / (24 * 60 * 60 * 1000); //24시간*60분*60초*1000

		return l_difference;
	}

	public static String getDDayString(int year, int month, int day)
	{
		if (year < 0 || month < 0 || day < 0)
		{
			return "";
		}
		
		return String.valueOf(getDDay(year, month, day));
	}
	
	public static String getDDayString()
	{
		return getDDayString(Setting.getYear(), Setting.getMonth(), Setting.getDay());
	}
}
