/*
 * Works out whether the device is offline, on Wi-Fi or on mobile data, and before a data request
 * shows a matching confirmation dialog. The dialog reports the user's choice through
 * GSDialogActionListener. loadData calls isNetworkAvailable and is3G, then compares the result
 * with the static status field, the last network the user accepted, to pick between a plain dialog
 * and a network-changed dialog. getStatus makes the same choice without showing anything. Every
 * dialog except the offline one has a "don't show again" checkbox whose flag is kept in private
 * SharedPreferences, and once that flag is set loadData skips the dialog and calls actionOk. The
 * OK handler in showDialog writes the accepted network back into status, so the next call can
 * notice a change.
 */
package com.pelnonex.android.gs.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnonex.android.gs.listener.GSDialogActionListener;

/**
 * 3G나 WIFI에 따른 다이얼로그를 쉽게 만들 수 있게 하기 위해서 만들어진 클래스.<br><br>
 * <b>사용법</b> : loadData메쏘드를 사용해서 데이터를 요청 시키면 네트워크 타입에 따른 다이얼로그가 보여지고 확인 시 응답이 옴.
 * @see #loadData(Context, GSDialogActionListener)
 * @see #loadData(Context, GSDialogActionListener, String)
 */
public class GSNetInfo
{
  /**
   * 초기값 = 0
   */
  public static final int INIT = 0;
  
  /**
   * 네트워크 되지 않음 = -1
   */
  public static final int NOT_CONNECTION = -1;
  
  /**
   * WIFI의 상태 = 1
   */
  public static final int WIFI = 1;
  
  /**
   * 3G의 상태 = 2
   */
  public static final int US3G = 2;
  
  /**
   * WIFI -> 3G로 변경됨 = 3
   */
  public static final int WIFI_TO_US3G = 3;
  
  /**
   * 3G -> WIFI로 변경됨 = 4
   */
  public static final int US3G_TO_WIFI = 4;
  
  /**
   * These are SharedPreferences keys, one per dialog type. Each is set to true when its checkbox
   * is ticked on OK, and this class never resets them to false.
   */
  private static final String NOT_SEE_WIFI = "not_see_wifi";
  private static final String NOT_SEE_3G = "not_see_3g";
  private static final String NOT_SEE_WIFI_TO_3G = "not_see_wifi_to_3g";
  private static final String NOT_SEE_3G_TO_WIFI = "not_see_3g_to_wifi";
  
  private static final String NOT_SEE_TEXT = "안내문 다시보지 않기";
  
  private static final String DIALOG_TITLE_NOT_CONNECT = "네트워크";
  private static final String DIALOG_MESSAGE_NOT_CONNECT = "네트워크를 사용 할 수 없습니다.";
  private static final String DIALOG_TITLE_WIFI = "WIFI 네트워크";
  private static final String DIALOG_MESSAGE_WIFI = "WIFI로 데이터를 요청합니다.";
  private static final String DIALOG_TITLE_3G = "3G 네트워크";
  private static final String DIALOG_TITLE_WIFI_TO_3G = "3G로 네트워크 변경";
  private static final String DIALOG_TITLE_3G_TO_WIFI = "WIFI로 네트워크 변경";
  private static final String DIALOG_MESSAGE_3G = "3G로 데이터를 요청합니다.";
  private static final String DIALOG_MESSAGE_3G_DATA_DESC = "3G로 데이터를 요청합니다. %1$s";
  
  /**
   * Holds the network the user last accepted in a dialog, or whatever setStatus stored, and is
   * INIT until then. It is static, so all callers in the process share it, and it starts again at
   * INIT in a new process.
   */
  private static int status = INIT;
  private static final String PREFS_NAME = "com.pelnonex.android.gs.net.GSNetInfo"; 
  
  /**
   * 네트워크 가용상태 체크
   * @param context Context
   * @return boolean
   */
  public static final boolean isNetworkAvailable(Context context)
  {
    // One network in the CONNECTED state is enough. A null array from getAllNetworkInfo counts as
    // no network.
    boolean isAvailable = false;
    ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

    NetworkInfo[] networkInfos = manager.getAllNetworkInfo();
    if(networkInfos != null)
    {
      int size = networkInfos.length;
      for(int i = 0; i < size; i++)
        if(networkInfos[i].getState() == NetworkInfo.State.CONNECTED)
        {
          isAvailable = true;
          break;
        }
    }
    
    return isAvailable;
  }
  
  /**
   * 3G인지 체크
   * @param context Context
   * @return boolean
   */
  public static final boolean is3G(Context context)
  {
    boolean is3g = false;
    
    // Only checked when some network is connected, so an offline device gets false here rather
    // than 3G.
    if(isNetworkAvailable(context))
    {
      WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
      WifiInfo wifiInfo = wifiManager.getConnectionInfo();
      
      // Mobile data is inferred from the Wi-Fi state alone: Wi-Fi switched off or no SSID reported
      // means 3G.
      if(!wifiManager.isWifiEnabled() || wifiInfo.getSSID() == null)
        is3g = true;
    }
    return is3g;
  }
  
  /**
   * 현재 네트워크 상태를 파악하여 리턴한다.
   * @param context Context
   * @return int
   */
  public static int getStatus(Context context)
  {
    // NOT_CONNECTION is returned when nothing is connected.
    int ret = NOT_CONNECTION;
    
    // Reads status but never changes it, so repeated calls give the same answer until a dialog OK
    // or setStatus updates status.
    if(isNetworkAvailable(context))
    {
      if(is3G(context))
      {
        // INIT counts as no change. For example, status WIFI with the device now on mobile data
        // gives WIFI_TO_US3G, while status US3G gives US3G.
        if(status == INIT || status == US3G)
          ret = US3G;
        else
          ret = WIFI_TO_US3G;
      }
      else
      {
        if(status == INIT || status == WIFI)
          ret = WIFI;
        else
          ret = US3G_TO_WIFI;
      }
    }
    return ret;
  }
  
  /**
   * 이전 사용 네트워크 상태를 설정함.
   * @param conType int
   */
  public static void setStatus(int conType)
  {
    // Any int is stored. A value other than INIT, WIFI or US3G makes loadData and getStatus treat
    // both networks as changed.
    status = conType;
  }
  
  /**
   * 네트워크 상태에 따른 다이얼로그를 출력시키고 확인 시 응답을 보냄.
   * @param context Context
   * @param dialogActionListener GSDialogActionListener
   */
  public static void loadData(final Context context, final GSDialogActionListener dialogActionListener)
  {
    // With a null description the 3G dialogs show the plain message.
    loadData(context, dialogActionListener, null);
  }
  
  /**
   * 네트워크 상태에 따른 다이얼로그를 출력시키고 확인 시 응답을 보냄.
   * @param context Context
   * @param dialogActionListener GSDialogActionListener
   * @param desc 3G버전의 경우에만 설명이 붙을때 사용함.
   */
  public static void loadData(final Context context, final GSDialogActionListener dialogActionListener, final String desc)
  {
    // When offline no preference is read, so the offline dialog is shown on every call.
    if(isNetworkAvailable(context))
    {
      // Uses the same preferences file that the OK handler in showDialog writes to.
      SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

      if(is3G(context))
      {
        // Mirrors getStatus: INIT or a matching status means no network change.
        if(status == INIT || status == US3G)
        {
          // When the flag is set, actionOk runs before loadData returns and status is left as it
          // was.
          boolean notSee = prefs.getBoolean(NOT_SEE_3G, false);
          if(!notSee)
            showDialog(context, US3G, dialogActionListener, desc);
          else
            dialogActionListener.actionOk();
        }
        else
        {
          boolean notSee = prefs.getBoolean(NOT_SEE_WIFI_TO_3G, false);
          if(!notSee)
            showDialog(context, WIFI_TO_US3G, dialogActionListener, desc);
          else
            dialogActionListener.actionOk();
        }
      }
      else
      {
        if(status == INIT || status == WIFI)
        {
          // The Wi-Fi branches pass null, so desc only appears in the two mobile-data messages.
          boolean notSee = prefs.getBoolean(NOT_SEE_WIFI, false);
          if(!notSee)
            showDialog(context, WIFI, dialogActionListener, null);
          else
            dialogActionListener.actionOk();
        }
        else
        {
          boolean notSee = prefs.getBoolean(NOT_SEE_3G_TO_WIFI, false);
          if(!notSee)
            showDialog(context, US3G_TO_WIFI, dialogActionListener, null);
          else
            dialogActionListener.actionOk();
        }
      }
    }
    else
      showDialog(context, NOT_CONNECTION, dialogActionListener, null);
  }
  
  /**
   * 다이얼로그 보여지는 함수.
   * @param context Context
   * @param type int
   * @param dialogActionListener GSDialogActionListener
   * @param desc String
   */
  public static void showDialog(final Context context, final int type, final GSDialogActionListener dialogActionListener, String desc)
  {
    // This is public, so a caller can show any type directly and skip the preference check in
    // loadData.
    String title = "";
    String message = "";
    
    switch(type)
    {
      // A type not listed here leaves title and message empty.
      case NOT_CONNECTION :
        title = DIALOG_TITLE_NOT_CONNECT;
        message = DIALOG_MESSAGE_NOT_CONNECT;
        break;
      case WIFI :
        title = DIALOG_TITLE_WIFI;
        message = DIALOG_MESSAGE_WIFI;
        break;
      case US3G :
        title = DIALOG_TITLE_3G;
          // desc fills the %1$s slot, so desc "2MB" gives the 3G message followed by a space and
          // "2MB".
          if(desc == null)
            message = DIALOG_MESSAGE_3G;
          else
            message = String.format(DIALOG_MESSAGE_3G_DATA_DESC, desc);
        break;
      case WIFI_TO_US3G :
        title = DIALOG_TITLE_WIFI_TO_3G;
        if(desc == null)
          message = DIALOG_MESSAGE_3G;
        else
          message = String.format(DIALOG_MESSAGE_3G_DATA_DESC, desc);
        break;
      case US3G_TO_WIFI :
        title = DIALOG_TITLE_3G_TO_WIFI;
        message = DIALOG_MESSAGE_WIFI;
        break;
    }
    
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(title);
    builder.setMessage(message);
    
    // Created for every type because the OK listener captures it. For NOT_CONNECTION it is never
    // added to a layout.
    final CheckBox checkBox = new CheckBox(context);
    
    if(type != NOT_CONNECTION)
    {
      LinearLayout linearLayout = new LinearLayout(context);
      
      LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      linearLayout.setLayoutParams(linearLayoutParams);
      
      LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      // Layout margins are in pixels, so this 10 is not scaled by screen density.
      checkBoxParams.leftMargin = 10;
      checkBox.setLayoutParams(checkBoxParams);
      TextView textView = new TextView(context);
      LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      textViewParams.leftMargin = 10;
      textView.setLayoutParams(textViewParams);
      textView.setTextColor(Color.WHITE);
      textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
      textView.setText(NOT_SEE_TEXT);
      
      linearLayout.addView(checkBox);
      linearLayout.addView(textView);
      
      builder.setView(linearLayout);
    }
    
    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        // For NOT_CONNECTION, OK only closes the dialog; the listener gets neither actionOk nor
        // actionCancel.
        if(type != NOT_CONNECTION)
        {
          // commit writes synchronously before actionOk runs, so a loadData started from the
          // listener already sees the new flag.
          if(checkBox.isChecked())
          {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Only the flag of the dialog actually shown is set, so ticking it on the plain 3G
            // dialog does not hide the WIFI_TO_US3G dialog.
            switch(type)
            {
              case WIFI :
                editor.putBoolean(NOT_SEE_WIFI, true);
                status = WIFI;
                break;
              case US3G :
                editor.putBoolean(NOT_SEE_3G, true);
                status = US3G;
                break;
              case WIFI_TO_US3G :
                editor.putBoolean(NOT_SEE_WIFI_TO_3G, true);
                status = US3G;
                break;
              case US3G_TO_WIFI :
                editor.putBoolean(NOT_SEE_3G_TO_WIFI, true);
                status = WIFI;
                break;
            }
            editor.commit();
          }

          // Runs whether or not the box was ticked, so accepting a changed-network dialog stores
          // the new network and the next loadData on that network shows the plain dialog. For
          // example, OK on WIFI_TO_US3G sets status to US3G.
          switch(type)
          {
            case WIFI :
              status = WIFI;
              break;
            case US3G :
              status = US3G;
              break;
            case WIFI_TO_US3G :
              status = US3G;
              break;
            case US3G_TO_WIFI :
              status = WIFI;
              break;
          }
          dialogActionListener.actionOk();
        }
      }
    });
    
    // Only the two mobile-data dialogs get a Cancel button.
    if(type == US3G || type == WIFI_TO_US3G)
      builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which)
        {
          dialogActionListener.actionCancel();
        }
      });

    AlertDialog dialog = builder.create();
    // Dismissing the dialog without a button reports actionCancel for every type, including
    // NOT_CONNECTION, whose OK reports nothing.
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
    {
      public void onCancel(DialogInterface dialog)
      {
        dialogActionListener.actionCancel();
      }
    });
    // show returns at once, and the listener is called later from the button or cancel handlers.
    dialog.show();
  }
}
