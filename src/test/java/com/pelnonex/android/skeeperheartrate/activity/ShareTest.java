/*
 * Robolectric tests of sharing a saved heart-rate entry from the diary screens: mail with an image
 * and a wave file, a message from a diary row, KakaoTalk once its package is installed, and
 * Twitter through a local TwitterServer. Setup saves a 72 BPM "morning" entry stamped with the
 * current time and opens DiaryDetail on it. Each test then clicks a share button and inspects the
 * Intent that was started.
 */
package com.pelnonex.android.skeeperheartrate.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import com.pelnonex.android.skeeperheartrate.Host;
import com.pelnonex.android.skeeperheartrate.R;
import com.pelnonex.android.skeeperheartrate.ui.UWebView;
import com.pelnonex.android.skeeperheartrate.util.ShareSNS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import twitterserver.TwitterServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Static, so one server and the twitter4j properties set once serve every test in the JVM; its
     * posts therefore carry over between tests, which is why the Twitter test clears them first.
     */
    static TwitterServer twitter;
    DiaryDetail detail;
    int id;

    @Before
    public void savedAndShared() throws Exception {
        Host.newProcess();
        if (twitter == null) {
            twitter = new TwitterServer(0, "skeeper");
            // twitter4j reads its configuration from system properties with the twitter4j. prefix,
            // so these send the app's OAuth and REST calls to the local server.
            for (Map.Entry<String, String> e : twitter.settings().entrySet()) System.setProperty("twitter4j." + e.getKey(), e.getValue());
        }
        id = Host.saveEntry(RuntimeEnvironment.getApplication(),
                new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()), "morning", 72, null);
        detail = Robolectric.buildActivity(DiaryDetail.class, new Intent().putExtra("diary_id", id).putExtra("MODE", 1)).setup().get();
    }

    /**
     * getNextStartedActivity consumes the intent it returns; a chooser is unwrapped to the
     * EXTRA_INTENT it carries, so the assertions see the share itself.
     */
    static Intent shared(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return chooser.getAction().equals(Intent.ACTION_CHOOSER) ? (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT) : chooser;
    }

    @Test
    public void mailAttachesTheResultImageAndTheHeartSoundAsWave() throws Exception {
        detail.mPopBtnEmail.performClick();
        Intent mail = shared(detail);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("morning"));
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // EXTRA_STREAM holds the image at index 0 and the wave file at index 1.
        RandomAccessFile wave = new RandomAccessFile(new File(files.get(1).getPath()), "r");
        byte[] head = new byte[44];
        wave.readFully(head);
        assertEquals("RIFF", new String(head, 0, 4));
        assertEquals("WAVEfmt ", new String(head, 8, 8));
        // Bytes 24 and 25 hold the low half of the little-endian sample rate: 0x40, 0x1F gives
        // 0x1F40 = 8000.
        assertEquals(8000, (head[24] & 0xff) | (head[25] & 0xff) << 8);
        // A 44-byte header plus 8 s of 8000 frames at 2 bytes each: 44 + 128000 = 128044 bytes.
        assertEquals(44 + 8 * 8000 * 2, wave.length());
        assertTrue(new File(files.get(0).getPath()).length() > 0);
    }

    @Test
    public void messageFromADiaryRowAndKakaoTalkWhenItIsInstalled() throws Exception {
        Diary diary = Robolectric.buildActivity(Diary.class).setup().get();
        DiaryTest.row(diary, 1).mBtnMail.performClick();
        ((View) Host.get(Host.get(diary, "mDiaryAdapter"), "mPopBtnMessage")).performClick();
        Intent message = shared(diary);
        assertEquals(Intent.ACTION_SEND, message.getAction());
        assertEquals("image/jpeg", message.getType());
        assertEquals(ShareSNS.mText, message.getStringExtra("sms_body"));
        assertTrue(new File(((Uri) message.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        detail.mPopBtnKakao.performClick();
        Host.idle(0);
        assertEquals(detail.getString(R.string.toast_kakao), ShadowToast.getTextOfLatestToast());
        PackageInfo kakao = new PackageInfo();
        kakao.packageName = "com.kakao.talk";
        // Once a com.kakao.talk package is installed and the popup is rebuilt by addPopupShare,
        // the click starts an Intent aimed at that package.
        shadowOf(detail.getPackageManager()).installPackage(kakao);
        detail.addPopupShare();
        detail.mPopBtnKakao.performClick();
        Intent talk = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.kakao.talk", talk.getPackage());
        assertTrue(talk.getStringExtra(Intent.EXTRA_TEXT).contains("BPM:72"));
    }

    @Test
    public void twitterSignsInOnceThenPostsTheImageWithTheText() throws Exception {
        twitter.posts.clear();
        detail.mPopBtnTwitter.performClick();
        UWebView web = null;
        long until = System.currentTimeMillis() + 10000;
        // The web view appears asynchronously, so this polls every 10 ms for up to 10 s; if it
        // never shows, web stays null and the next line fails.
        while ((web = Host.find(detail.mLayout, UWebView.class)) == null && System.currentTimeMillis() < until) { Thread.sleep(10); Host.idle(0); }
        // Acts as the browser: it loads the authorize URL without following redirects, so the 302
        // Location, the app's callback with token and verifier, can be handed over by hand.
        HttpURLConnection browser = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        browser.setInstanceFollowRedirects(false);
        assertEquals(302, browser.getResponseCode());
        // A true result means the app takes the callback URL over to finish sign-in.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, browser.getHeaderField("Location")));
        until = System.currentTimeMillis() + 10000;
        while (twitter.posts.isEmpty() && System.currentTimeMillis() < until) Thread.sleep(10);
        assertEquals(ShareSNS.mText, twitter.posts.get(0).text);
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xff, twitter.posts.get(0).media[0]);
        assertEquals((byte) 0xd8, twitter.posts.get(0).media[1]);
        assertEquals("skeeper", detail.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("TwitterName", ""));

        // No sign-in is driven this time, so a second post shows that the saved access token is
        // reused.
        detail.addPopupShare();
        detail.mPopBtnTwitter.performClick();
        until = System.currentTimeMillis() + 10000;
        while (twitter.posts.size() < 2 && System.currentTimeMillis() < until) Thread.sleep(10);
        assertEquals(2, twitter.posts.size());
    }
}
