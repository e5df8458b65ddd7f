/*
 * Formats a count of seconds as zero-padded hours, minutes and seconds joined by a divider.
 */
package com.pelnonex.android.gs.util;

public class GSTimeManager
{
  /**
   * For example, 3725 with ":" gives 1 hour, 2 minutes and 5 seconds, so "01:02:05". Hours are not
   * capped at 24.
   */
  public final static String getTimeStr(int time, String divider)
  {
    int seconds = time % 60;
    int minutes = (time / 60) % 60;
    int hours = time / 3600;
    
    StringBuilder sb = new StringBuilder();
    sb.append(toString(hours)).append(divider).append(toString(minutes)).append(divider).append(toString(seconds));
    return sb.toString();
  }
  
  public final static String toString(int time)
  {
    String timeString = null;
    if(time < 10)
      timeString = "0"+time;
    else
      timeString = String.valueOf(time);
    return timeString;
  }
}
