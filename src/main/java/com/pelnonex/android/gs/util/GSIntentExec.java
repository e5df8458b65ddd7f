package com.pelnonex.android.gs.util;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.text.Spanned;

import java.util.List;

/**
 * Intent를 실행시키는 모듈
 */
public class GSIntentExec
{
  /**
   * Title of the app chooser shown by every method here.
   */
  private final static String chooseStr = "프로그램을 선택하세요.";
  
  /**
   * Intent를 오픈하는 메쏘드
   * @param context Context
   * @param intent Intent
   * @throws ActivityNotFoundException ActivityNotFoundException
   */
  public static void createChooser(Context context, Intent intent) throws ActivityNotFoundException
  {
    // The chooser asks the user every time instead of using a saved default app. It is started
    // without FLAG_ACTIVITY_NEW_TASK, so context needs to be an Activity.
    Intent chooser = Intent.createChooser(intent, chooseStr);
    context.startActivity(chooser);
  }
  
  /**
   * 넘겨 받은 Uri를 VIEW 액션으로 실행함.
   * @param context Context
   * @param uri  Uri
   * @throws ActivityNotFoundException ActivityNotFoundException
   */
  public static void view(Context context, Uri uri) throws ActivityNotFoundException
  {
    Intent it = new Intent();
    it.setAction(Intent.ACTION_VIEW);
    it.setData(uri);
    createChooser(context, it);
  }
  
  /**
   * 공유하기
   * @param context Context
   * @param uri Uri
   * @throws ActivityNotFoundException ActivityNotFoundException
   */
  public static void send(Context context, Uri uri) throws ActivityNotFoundException
  {
    Intent it = new Intent();
    it.setAction(Intent.ACTION_SEND);
    it.setData(uri);
    createChooser(context, it);
  }
  
  /**
   * 공유하기
   * @param context Context
   * @param type String
   * @throws ActivityNotFoundException ActivityNotFoundException
   */
  public static void send(Context context, String type) throws ActivityNotFoundException
  {
    Intent it = new Intent();
    it.setAction(Intent.ACTION_SEND);
    it.setType(type);
    createChooser(context, it);
  }
  
  /**
   * 공유하기
   * @param context Context
   * @param uri Uri
   * @param type String
   * @throws ActivityNotFoundException ActivityNotFoundException
   */
  public static void send(Context context, Uri uri, String type) throws ActivityNotFoundException
  {
    Intent it = new Intent();
    it.setAction(Intent.ACTION_SEND);
    it.setDataAndType(uri, type);
    createChooser(context, it);
  }
  
  /**
   * 공유하기
   * @param context Context
   * @param intent Intent
   * @throws ActivityNotFoundException ActivityNotFoundException
   */
  public static void send(Context context, Intent intent) throws ActivityNotFoundException
  {
    // Changes the caller's intent in place and overwrites any action it already had.
    intent.setAction(Intent.ACTION_SEND);
    createChooser(context, intent);
  }

  /**
   * email을 보냄.
   * @param context Context
   * @param mailAddress String
   * @param mailSubject String
   * @param mailContent String
   * @throws ActivityNotFoundException ActivityNotFoundException
   */
  public static void email(Context context, String mailAddress, String mailSubject, String mailContent) throws ActivityNotFoundException
  {
    Intent it = new Intent();
    it.setAction(Intent.ACTION_SENDTO);
    // fromParts escapes the address as the scheme-specific part, so characters such as '?' are not
    // read as mailto parameters.
    it.setData(Uri.fromParts("mailto", mailAddress, null));
    it.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
    it.putExtra(Intent.EXTRA_TEXT, mailContent);
    createChooser(context, it);
  }
  
  /**
   * email을 보냄.
   * @param context Context
   * @param mailAddress String
   * @param mailSubject String
   * @param mailContent Spanned
   * @throws ActivityNotFoundException ActivityNotFoundException
   */
  public static void email(Context context, String mailAddress, String mailSubject, Spanned mailContent) throws ActivityNotFoundException
  {
    Intent it = new Intent();
    it.setAction(Intent.ACTION_SENDTO);
    it.setData(Uri.fromParts("mailto", mailAddress, null));
    // Passing a Spanned keeps its styling, because it is stored as a CharSequence extra.
    it.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
    it.putExtra(Intent.EXTRA_TEXT, mailContent);
    createChooser(context, it);
  }
  
  /**
   * 문자보내기
   * @param context Context
   * @param textSubject String
   * @param textContent String
   * @throws ActivityNotFoundException ActivityNotFoundException
   */
  public static void text(Context context, String textSubject, String textContent) throws ActivityNotFoundException
  {
    Intent it = new Intent();
    it.setAction(Intent.ACTION_SEND);
    // Any app that accepts plain text appears in the chooser, not only messaging apps.
    it.setType("text/plain");
    it.putExtra(Intent.EXTRA_SUBJECT, textSubject);
    it.putExtra(Intent.EXTRA_TEXT, textContent);
    createChooser(context, it);
  }
  
  /**
   * 전화 다이얼 모드 시작
   * @param context Context
   * @param phoneNumber String
   * @throws ActivityNotFoundException ActivityNotFoundException
   */
  public static void dial(Context context, String phoneNumber) throws ActivityNotFoundException
  {
    // Only opens the dialer with the number filled in; nothing is dialed.
    view(context, Uri.fromParts("tel", phoneNumber, null));
  }
  
  /**
   * 전화를 걸음
   * @param context Context
   * @param phoneNumber String
   * @throws ActivityNotFoundException ActivityNotFoundException
   */
  public static void call(Context context, String phoneNumber) throws ActivityNotFoundException
  {
    Intent it = new Intent();
    // ACTION_CALL places the call directly and needs the CALL_PHONE permission.
    it.setAction(Intent.ACTION_CALL);
    it.setData(Uri.fromParts("tel", phoneNumber, null));
    createChooser(context, it);
  }
  
  /**
   * 웹 URLData를 보냄.
   * @param context Context
   * @param url String
   * @throws ActivityNotFoundException ActivityNotFoundException
   */
  public static void web(Context context, String url) throws ActivityNotFoundException
  {
    view(context, Uri.parse(url));
  }
  
  /**
   * 기본 맵 요청 메쏘드
   * @param context Context
   * @param latitude double
   * @param longitude double
   * @throws ActivityNotFoundException ActivityNotFoundException
   */
  public static void map(Context context, double latitude, double longitude) throws ActivityNotFoundException
  {
    // Builds "geo:lat,lng"; for example, 37.5 and 127.0 give geo:37.5,127.0.
    view(context, Uri.fromParts("geo", latitude + "," + longitude, null));
  }
  
  /**
   * 검색
   * @param context Context
   * @param query String
   * @throws ActivityNotFoundException ActivityNotFoundException
   */
  public static void search(Context context, String query) throws ActivityNotFoundException
  {
    Intent it = new Intent();
    it.setAction(Intent.ACTION_SEARCH);
    it.putExtra(SearchManager.QUERY, query);
    createChooser(context, it);
  }
  
  /**
   * 이미지 뷰어 띄우기
   * @param context Context
   * @param uri Uri
   * @throws ActivityNotFoundException ActivityNotFoundException
   */
  public static void image(Context context, Uri uri) throws ActivityNotFoundException
  {
    image(context, null, uri);
  }
  
  /**
   * 이미지 뷰어 띄우기
   * @param context Context
   * @param extension String
   * @param uri Uri
   * @throws ActivityNotFoundException ActivityNotFoundException
   */
  public static void image(Context context, String extension, Uri uri) throws ActivityNotFoundException
  {
    Intent it = new Intent();
    it.setAction(Intent.ACTION_VIEW);
    it.setDataAndType(uri, "image/" + ((extension == null) ? "*" : extension));
    createChooser(context, it);
  }
  
  /**
   * 비디오 뷰어 띄우기
   * @param context Context
   * @param uri Uri
   * @throws ActivityNotFoundException ActivityNotFoundException
   */
  public static void video(Context context, Uri uri) throws ActivityNotFoundException
  {
    video(context, null, uri);
  }
  
  /**
   * 비디오 뷰어 띄우기
   * @param context Context
   * @param extension String
   * @param uri Uri
   * @throws ActivityNotFoundException ActivityNotFoundException
   */
  public static void video(Context context, String extension, Uri uri) throws ActivityNotFoundException
  {
    Intent it = new Intent();
    it.setAction(Intent.ACTION_VIEW);
    it.setDataAndType(uri, "video/" + ((extension == null) ? "*" : extension));
    createChooser(context, it);
  }
  
  /**
   * 오디오 뷰어 띄우기
   * @param context Context
   * @param uri Uri
   * @throws ActivityNotFoundException ActivityNotFoundException
   */
  public static void audio(Context context, Uri uri) throws ActivityNotFoundException
  {
    audio(context, null, uri);
  }
  
  /**
   * 오디오 뷰어 띄우기
   * @param context Context
   * @param extension String
   * @param uri Uri
   * @throws ActivityNotFoundException ActivityNotFoundException
   */
  public static void audio(Context context, String extension, Uri uri) throws ActivityNotFoundException
  {
    Intent it = new Intent();
    it.setAction(Intent.ACTION_VIEW);
    it.setDataAndType(uri, "audio/" + ((extension == null) ? "*" : extension));
    createChooser(context, it);
  }
  
  /**
   * 보이스 리코그나이저 요청
   * @param activity Activity
   * @param promptStr String
   * @param requestCode int
   * @throws ActivityNotFoundException ActivityNotFoundException
   */
  public static void voice(Activity activity, String promptStr, int requestCode) throws ActivityNotFoundException
  {
    PackageManager pm = activity.getPackageManager();
    // Checked beforehand because this intent is started directly, without a chooser. The result
    // arrives in the activity's onActivityResult under requestCode.
    List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
    if (activities.size() <= 0)
      throw new ActivityNotFoundException("Not found Recognizer");

    Intent it = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    it.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
    it.putExtra(RecognizerIntent.EXTRA_PROMPT, promptStr);
    activity.startActivityForResult(it, requestCode);
  }
}
