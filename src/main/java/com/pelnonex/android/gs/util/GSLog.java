package com.pelnonex.android.gs.util;

import android.util.Log;

/**
 * STATUS가 true인 상태에서 로그를 출력.
 */
public class GSLog
{
  /**
   * 로그 출력 상태
   */
  public static boolean STATUS = true;
  
  /**
   * 로그 출력
   * @param tClass Class<?>
   * @param text String
   */
  public static final void p(Class<?> tClass, String text)
  {
    // STATUS is public and mutable, and it is read on every call. Setting it to false silences
    // every p overload. The tag is the fully qualified class name.
    if(STATUS)
      Log.d(tClass.getName(), text);
  }
  
  /**
   * 로그 출력
   * @param tag String
   * @param tClass Class<?>
   * @param text String
   */
  public static final void p(String tag, Class<?> tClass, String text)
  {
    // The tag becomes tag, a space, then the simple class name. For example, "NET" and GSNetInfo
    // give "NET GSNetInfo".
    if(STATUS)
      Log.d(tag + " " + tClass.getSimpleName(), text);
  }
  
  /**
   * 로그 출력
   * @param obj Object
   * @param text String
   */
  public static final void p(Object obj, String text)
  {
    if(STATUS)
      p(obj.getClass(), text);
  }
  
  /**
   * 에러 출력 메쏘드
   * @param error Throwable
   */
  public static final void p(Throwable error)
  {
    if(STATUS)
    {
      // Stack traces go to standard error, not through Log.d.
      error.printStackTrace();
    }
  }
}
