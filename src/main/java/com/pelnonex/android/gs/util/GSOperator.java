package com.pelnonex.android.gs.util;

/**
 * 특정 연산자에 대한 연산기
 */
public class GSOperator
{
  /**
   * ==연산자 처럼 동작한다.
   * @param value String
   * @param objs String
   * @return boolean
   */
  public static final boolean eq(String value, String ... objs)
  {
    // True if value equals any of objs, ignoring case. With no objs the result is false. Null
    // entries never match, and a null value throws.
    int length = objs.length;
    for (int i = 0; i < length; i++)
      if(value.equalsIgnoreCase(objs[i]))
        return true;
    return false;
  }
}
