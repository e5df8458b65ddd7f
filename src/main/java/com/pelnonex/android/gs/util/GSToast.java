/*
 * Shows toasts on the activity's UI thread through one shared static toast, so each new message
 * cancels the one still showing instead of queuing behind it.
 */
package com.pelnonex.android.gs.util;

import android.app.Activity;
import android.widget.Toast;

public class GSToast
{
  private static Toast toast;
  
  public final static void showToast(final Activity activity, final String text, final int duration)
  {
    activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        // The field is only read and written inside this UI-thread runnable.
        if (toast != null)
        {
          toast.cancel();
          toast = null;
        }
        
        toast = Toast.makeText(activity, text, duration);
        toast.show();
      }
    });
  }
  
  public final static void showToast(final Activity activity, int resStringId, final int duration)
  {
    showToast(activity, activity.getString(resStringId), duration);
  }
}
