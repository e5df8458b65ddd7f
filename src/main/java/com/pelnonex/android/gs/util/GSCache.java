package com.pelnonex.android.gs.util;

import android.content.Context;

import java.io.File;

/**
 * 캐쉬 데이터를 지우는 메쏘드 클래스
 */
public class GSCache
{
  /**
   * 캐쉬데이터를 삭제하는 메쏘드.
   * @param context Context
   * @param cacheDir File
   */
  public static void clear(Context context, File cacheDir)
  {
    // Null means the app's own cache directory.
    if(cacheDir == null)
      cacheDir = context.getCacheDir();
    
    if (cacheDir.exists())
    {
      File[] files = cacheDir.listFiles();
      // listFiles는 디렉토리가 아니거나 읽기 실패 시 null을 리턴함
      if (files == null)
        return;
      int fileNum = files.length;
      for (int i = 0; i < fileNum; i++)
      {
        // Subdirectories are emptied first, because File.delete removes only empty directories.
        // The starting directory itself is kept.
        if (files[i].isDirectory())
          clear(context, files[i]);
        files[i].delete();  
      }
    }
  }
  
  /**
   * 캐쉬데이터를 삭제하는 메쏘드.
   * @param context Context
   */
  public static void clear(Context context)
  {
    clear(context, null);
  }
}
