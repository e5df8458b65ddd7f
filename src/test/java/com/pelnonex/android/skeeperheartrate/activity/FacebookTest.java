/*
 * Robolectric tests of sharing a measurement on Facebook, from a diary entry's detail popup and
 * from a diary row, and of logging out in settings. Each post is caught in Request.wall, a list of
 * bundles that is cleared before each test, and posted polls that list until the expected number
 * of posts arrives. The tests also follow the Session across screens and across a simulated
 * process restart: the login is kept, picked up again by a later screen, and ended by the settings
 * logout.
 */
package com.pelnonex.android.skeeperheartrate.activity;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.Request;
import com.facebook.Session;
import com.pelnonex.android.skeeperheartrate.Host;
import com.pelnonex.android.skeeperheartrate.util.ShareSNS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    int id;

    @Before
    public void saved() throws Exception {
        Host.newProcess();
        Request.wall.clear();
        // One entry saved with the current time, titled "morning" at 72 bpm, gives each test an id
        // to share.
        id = Host.saveEntry(RuntimeEnvironment.getApplication(),
                new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()), "morning", 72, null);
    }

    /**
     * Waits up to 10 s for count posts, sleeping 10 ms and running main-thread work on each turn,
     * since posting finishes off the test thread. It then asserts the exact count, so an extra
     * post fails too.
     */
    static void posted(int count) throws Exception {
        long until = System.currentTimeMillis() + 10000;
        while (Request.wall.size() < count && System.currentTimeMillis() < until) { Thread.sleep(10); Host.idle(0); }
        assertEquals(count, Request.wall.size());
        Thread.sleep(50);
    }

    @Test
    public void theDetailPopupSignsInAndPostsTheResultThenSettingsLogsOut() throws Exception {
        // MODE 1 together with the diary id opens the detail for the saved entry.
        DiaryDetail detail = Robolectric.buildActivity(DiaryDetail.class, new Intent().putExtra("diary_id", id).putExtra("MODE", 1)).setup().get();
        detail.mPopBtnFacebook.performClick();
        posted(1);
        assertEquals(ShareSNS.mText, Request.wall.get(0).getString("message"));
        // The post carries the share text and the very bitmap the detail drew, checked by
        // identity.
        assertSame(detail.mGraph, Request.wall.get(0).getParcelable("picture"));
        // Signing in stores the user's name under FacebookName in the "Settings" preferences.
        assertEquals(Request.userName, detail.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("FacebookName", ""));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(settings.mBtnLogoutFacebook.isEnabled());
        settings.mBtnLogoutFacebook.performClick();
        assertFalse(settings.mBtnLogoutFacebook.isEnabled());
        assertFalse(Session.getActiveSession().isOpened());
        // A new Session built from the settings context has no token, so the logout also cleared
        // what is kept on disk.
        assertNull(new Session(settings).getAccessToken());
    }

    @Test
    public void afterARestartSettingsLogoutEndsTheKeptLoginSoTheNextShareSignsInAnew() throws Exception {
        Robolectric.buildActivity(DiaryDetail.class, new Intent().putExtra("diary_id", id).putExtra("MODE", 1)).setup().get().mPopBtnFacebook.performClick();
        posted(1);
        // The token from the first sign-in is kept to compare with the token after signing in
        // again.
        String token = Session.getActiveSession().getAccessToken();

        // Simulates a restart, so the settings screen works only from the stored login.
        Host.newProcess();
        Robolectric.buildActivity(SettingActivity.class).setup().get().mBtnLogoutFacebook.performClick();
        Diary diary = Robolectric.buildActivity(Diary.class).setup().get();
        assertFalse(Session.getActiveSession().isOpened());
        // The row's mail button opens the share popup held by the diary adapter, whose Facebook
        // button then posts.
        DiaryTest.row(diary, 1).mBtnMail.performClick();
        ((View) Host.get(Host.get(diary, "mDiaryAdapter"), "mPopBtnFacebook")).performClick();
        posted(2);
        // A different token shows the second post came from a new sign-in, not the old login.
        assertNotEquals(token, Session.getActiveSession().getAccessToken());
    }

    @Test
    public void aDiaryRowPostsThroughTheSessionPickedUpFromAnEarlierVisit() throws Exception {
        Diary first = Robolectric.buildActivity(Diary.class).setup().get();
        DiaryTest.row(first, 1).mBtnMail.performClick();
        ((View) Host.get(Host.get(first, "mDiaryAdapter"), "mPopBtnFacebook")).performClick();
        posted(1);
        assertNotNull(Request.wall.get(0).getParcelable("picture"));

        // Clearing the active session makes the next Diary find the login on its own; it must come
        // back already opened.
        Session.setActiveSession(null);
        Diary later = Robolectric.buildActivity(Diary.class).setup().get();
        assertTrue(Session.getActiveSession().isOpened());
        DiaryTest.row(later, 1).mBtnMail.performClick();
        ((View) Host.get(Host.get(later, "mDiaryAdapter"), "mPopBtnFacebook")).performClick();
        posted(2);
    }
}
