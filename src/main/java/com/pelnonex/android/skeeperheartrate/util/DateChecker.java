package com.pelnonex.android.skeeperheartrate.util;

import com.pelnonex.android.gs.util.GSLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 날짜를 확인함
 *
 */
public class DateChecker
{
	/**
	 * 현재일이 date 보다 작으면 true, 아니면 false
	 * 
	 * @param date 날짜 ( 연월일, yyyyMMdd 형식 )
	 * @return 확인 결과
	 */
	public final static boolean check(String date)
	{
		// The limit date parses to midnight at the start of that day, so the check turns false as
		// soon as the day begins.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
		boolean result = false;
		
		try
		{
			Date curDate = new Date();
			Date limitDate = dateformat.parse(date);
			
			if (curDate.getTime() < limitDate.getTime())
			{
				result = true;
			}
			else
			{
				result = false;
			}
		}
		catch (ParseException e)
		{
			// An unparseable date returns false.
			GSLog.p(e);
		}
		
		return result;
	}
}
