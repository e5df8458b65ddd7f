/*
 * Deletes entries in the app's external cache directory. cleanAll removes every listed entry,
 * while clean removes only files whose names begin with a date and time older than the given
 * number of days.
 */
package com.pelnonex.android.skeeperheartrate.util;

import android.content.Context;
import android.util.Log;

import com.pelnonex.android.gs.util.GSLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CacheCleaner
{
    public static void cleanAll(Context context)
	{
		File temp = context.getExternalCacheDir();
		
		for (File file : temp.listFiles())
		{
			file.delete();
		}
	}
	
	public static void clean(Context context, int days)
	{
		// For days = 7 this is 604,800,000 ms, and a file is deleted only when its age is strictly
		// greater.
		long validateMillis = 1000L * 60 * 60 * 24 * days;
		
		long curMillis = System.currentTimeMillis();
			
		File temp = context.getExternalCacheDir();
		
		for (File file : temp.listFiles())
		{
			String filename = file.getName();
			// Names must read "<yyyy-MM-dd>_<HHmmss>_<rest>". Limit 3 keeps any further
			// underscores inside the rest.
			String[] fileData = filename.split("_", 3);
			GSLog.p(CacheCleaner.class, "filename : " + filename);
			Log.d("Test", "filename : " + filename);
			Date date = null;
			try {
				// HH is the 24-hour field.
				SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-ddHHmmss");
				// A name that does not parse, or has no second underscore-separated part, throws
				// before deletion, and the outer catch keeps the file.
				date = dateformat.parse(String.format("%s%s", fileData[0], fileData[1]));

				if (fileData != null && fileData.length == 3)
				{
					try
					{
						long saveMillis = date.getTime();
						
						if (validateMillis < curMillis - saveMillis)
						{
							file.delete();
							GSLog.p(CacheCleaner.class, filename + " deleted");
							Log.d("Test", "deleted : " + filename);
						}
					}
					catch (NumberFormatException e)
					{
						GSLog.p(e);
					}
				}
			} catch (Exception e) {
			
			}
		}
	}
}
