/*
 * Sends a measurement by email, MMS and KakaoTalk, and posts it to Twitter. sendMail reads a diary
 * entry through DiaryDAO, writes its image and sound to temporary files through MyUtils, and
 * offers a chooser. MMS and Kakao save the given bitmap as a temporary JPEG and attach it to the
 * text. sendTwitter does its network work on a worker thread. With a stored token it posts at
 * once. Without one it gets a request token, shows a sign-in web view on the UI thread, catches
 * the callback URL, exchanges the verifier for an access token, stores that token and posts.
 */
package com.pelnonex.android.skeeperheartrate.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.pelnonex.android.gs.util.GSIntentExec;
import com.pelnonex.android.gs.util.GSToast;
import com.pelnonex.android.skeeperheartrate.R;
import com.pelnonex.android.skeeperheartrate.model.diary.DiaryDAO;
import com.pelnonex.android.skeeperheartrate.model.diary.DiaryTable;
import com.pelnonex.android.skeeperheartrate.ui.URelativeLayout;
import com.pelnonex.android.skeeperheartrate.ui.UWebView;

import java.io.File;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Shares a measurement with other apps and services. Twitter's consumer key and endpoints come
 * from twitter4j's own configuration (system properties or twitter4j.properties).
 */
public class ShareSNS {
	/**
	 * This default text is public and can be changed; it opens the mail body.
	 */
	public static String mText = "My heart, heard and measured with Skeeper Heart Rate.";

	/**
	 * The package is checked before sending, and the intent is limited to it.
	 */
	private static final String KAKAO_PACKAGE = "com.kakao.talk";
	/**
	 * A custom scheme: the web view catches any URL that starts with it and never loads that URL.
	 */
	private static final String TWITTER_CALLBACK = "skeeperheartrate://twitter";

	/**
	 * Attaches the entry's result image and its heart sound as a WAV file.
	 */
	public static void sendMail(Activity activity, int diaryId) {
		DiaryDAO dao = new DiaryDAO(activity);
		dao.open();
		Cursor c = dao.fetchData(diaryId);
		Cursor data = dao.fetchRecordOnlyData(diaryId);
		// If either cursor is missing, the DAO is closed and nothing is sent.
		if (c == null || data == null) {
			dao.close();
			return;
		}
		String title = c.getString(c.getColumnIndex(DiaryTable.FILENAME));
		// The body lines are mText, the entry title, then the date and elapsed time followed by
		// the minimum beat, for example "00:10, 72 bpm".
		String text = String.format("%s\n%s\n%s %s, %d bpm", mText, title, dao.getRegDate(c), dao.getElapsedTime(c), dao.getMinBeat(c));
		File image = MyUtils.saveTempImage(activity, dao.getOptionGraph(c));
		ShortBuffer buffer = dao.getData(data);
		// Copies the buffer into an array sized to its limit, so the WAV holds every stored
		// sample.
		short[] sound = new short[buffer.limit()];
		buffer.get(sound);
		File wave = MyUtils.saveTempWave(activity, sound, sound.length);
		// The cursors and the DAO stay open until both files are written, because the getters
		// above read from them.
		c.close();
		data.close();
		dao.close();

		ArrayList<Uri> files = new ArrayList<Uri>();
		files.add(Uri.fromFile(image));
		files.add(Uri.fromFile(wave));
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		// The message/rfc822 type narrows the chooser to mail apps; both files go in EXTRA_STREAM
		// as file URIs.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " - " + title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
		GSIntentExec.createChooser(activity, intent);
	}

	public static void sendMMS(Activity activity, Bitmap bitmap, String text) {
		Intent intent = new Intent();
		// The text is set both as sms_body, which messaging apps read, and as EXTRA_TEXT for other
		// apps.
		intent.putExtra("sms_body", text);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(MyUtils.saveTempImage(activity, bitmap)));
		intent.setType("image/jpeg");
		GSIntentExec.send(activity, intent);
	}

	public static void sendKakao(Activity activity, Bitmap bitmap, String text) {
		try {
			// getPackageInfo throws NameNotFoundException when KakaoTalk is not installed; the
			// user then gets a toast and nothing is sent.
			activity.getPackageManager().getPackageInfo(KAKAO_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			GSToast.showToast(activity, R.string.toast_kakao, Toast.LENGTH_SHORT);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(KAKAO_PACKAGE);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(MyUtils.saveTempImage(activity, bitmap)));
		activity.startActivity(intent);
	}

	/**
	 * Without a stored login it signs in by OAuth in a web view laid over layout first. The token,
	 * its secret and the user's name are kept in the "Settings" preferences.
	 */
	public static void sendTwitter(final Activity activity, final URelativeLayout layout, final File file, final String text) {
		final SharedPreferences pref = activity.getSharedPreferences("Settings", Context.MODE_PRIVATE);
		// An empty string means no Twitter login has been stored yet.
		final String token = pref.getString("TwitterToken", "");
		// twitter4j calls block on the network, so they run off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final Twitter twitter = new TwitterFactory().getInstance();
					if (token.length() > 0) {
						twitter.setOAuthAccessToken(new AccessToken(token, pref.getString("TwitterSecret", "")));
						postTwitter(twitter, file, text);
						return;
					}
					final RequestToken requestToken = twitter.getOAuthRequestToken(TWITTER_CALLBACK);
					// The web view must be created on the UI thread, so sign-in is handed back
					// there with the request token.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							signInTwitter(activity, layout, twitter, requestToken, file, text);
						}
					});
				} catch (Exception e) {
					// Any failure, whether network or authorisation, ends in this one toast.
					GSToast.showToast(activity, R.string.toast_network_unavailable, Toast.LENGTH_SHORT);
				}
			}
		}).start();
	}

	private static void signInTwitter(final Activity activity, final URelativeLayout layout, final Twitter twitter,
			final RequestToken requestToken, final File file, final String text) {
		final UWebView web = new UWebView(activity, layout, 800, 1088, 0, 0);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the web view load the normal pages of the sign-in flow.
				if (!url.startsWith(TWITTER_CALLBACK)) return false;
				// The web view is removed before the exchange, so it is gone even if the exchange
				// fails.
				layout.removeView(web);
				final String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The WebViewClient runs on the UI thread, so the blocking token
							// exchange gets its own thread.
							AccessToken access = twitter.getOAuthAccessToken(requestToken, verifier);
							// commit writes the login before posting, so a later sendTwitter finds
							// the token even if this post fails.
							activity.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
									.putString("TwitterToken", access.getToken())
									.putString("TwitterSecret", access.getTokenSecret())
									.putString("TwitterName", access.getScreenName())
									.commit();
							postTwitter(twitter, file, text);
						} catch (Exception e) {
							GSToast.showToast(activity, R.string.toast_network_unavailable, Toast.LENGTH_SHORT);
						}
					}
				}).start();
				// true stops the web view from trying to load the custom-scheme URL.
				return true;
			}
		});
		web.loadUrl(requestToken.getAuthorizationURL());
	}

	/**
	 * Every exception goes back to the caller's catch, which shows the network toast.
	 */
	private static void postTwitter(Twitter twitter, File file, String text) throws Exception {
		StatusUpdate status = new StatusUpdate(text);
		status.setMedia(file);
		twitter.updateStatus(status);
	}
}
