/*
 * Robolectric tests of the settings screen, opened each time with a Twitter name and token already
 * stored. They check that each choice is written to Prefs or AudioUtils, that enabling airplane
 * mode only warns and stays off, that the buttons open the series popup and the two guides, and
 * how the guide's pages snap and update their dots. The Facebook logout is disabled with no stored
 * login, and the Twitter logout is enabled and clears its token.
 */
package com.pelnonex.android.skeeperheartrate.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.pelnonex.android.skeeperheartrate.Host;
import com.pelnonex.android.skeeperheartrate.R;
import com.pelnonex.android.skeeperheartrate.prefs.Prefs;
import com.pelnonex.android.skeeperheartrate.ui.UPageScrollView;
import com.pelnonex.android.skeeperheartrate.util.AudioUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    SettingActivity settings;

    @Before
    public void open() throws Exception {
        Host.newProcess();
        // A stored Twitter name is what enables the Twitter logout button.
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
                .putString("TwitterName", "heart").putString("TwitterToken", "t").commit();
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** A finger on the screen at a point of the 800x1280 design. */
    static void tap(android.app.Activity screen, int x, int y) {
        // The touch goes to the window's root view, so whatever view lies under the point receives
        // it.
        android.view.View window = screen.getWindow().getDecorView();
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        Host.idle(0);
    }

    @Test
    public void eachChoiceIsStoredAndAirplaneModeWarnsOnNewerPlatforms() {
        Prefs prefs = Prefs.getInstance(settings);
        settings.mBtnAmplitude.performClick();
        assertEquals(1, prefs.getMode());
        // This point lies on the emphasis button, which sets amplify to 1 and silent noise
        // cancelling.
        tap(settings, 402, 588);
        assertTrue(settings.mBtnEmphasis.isChecked());
        assertEquals(1, prefs.getAmplify());
        assertEquals(AudioUtils.NOISE_CANCELLER_SILENT, AudioUtils.getNoiseCancellerMode());
        settings.mBtnNormal.performClick();
        assertEquals(AudioUtils.NOISE_CANCELLER_NORMAL, AudioUtils.getNoiseCancellerMode());

        // Turning airplane mode on only shows a warning toast, leaves the disabled choice checked,
        // and stores 0.
        settings.mBtnEnabled.performClick();
        assertEquals(settings.getString(R.string.dialog_message_airplane_warning), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.mBtnDisabled.isChecked());
        assertEquals(0, prefs.getAirplane());
    }

    @Test
    public void seriesPopupAndGuides() throws Exception {
        settings.mBtnSeries.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        settings.mBtnProgram.performClick();
        assertEquals(Guide2.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.mBtnGuide.performClick();
        assertEquals(Guide.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        Guide guide = Robolectric.buildActivity(Guide.class).setup().get();
        UPageScrollView pages = (UPageScrollView) Host.get(guide, "mScrollView");
        // Scrolling two thirds of a page and then lifting the finger after 900 ms must snap to the
        // second page once the scroll animation has run.
        pages.scrollTo(pages.getMeasuredWidth() * 2 / 3, 0);
        long t = android.os.SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 300, 300, 0));
        pages.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 900, android.view.MotionEvent.ACTION_UP, 300, 300, 0));
        Host.idle(1000);
        java.util.List<?> dots = (java.util.List<?>) Host.get(Host.get(guide, "mPageControl"), "imageList");
        // The second dot is shown as pressed and the first as normal.
        assertEquals(R.drawable.img_guide_dot_pressed, shadowOf(((android.widget.ImageView) dots.get(1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.img_guide_dot_normal, shadowOf(((android.widget.ImageView) dots.get(0)).getDrawable()).getCreatedFromResId());
        int[] view = new int[2], page2 = new int[2];
        pages.getLocationOnScreen(view);
        ((android.view.View) ((java.util.List<?>) Host.get(guide, "mPageList")).get(1)).getLocationOnScreen(page2);
        // The second page's screen position equals the scroll view's, so it is fully in view.
        assertArrayEquals(view, page2);
        // Guide2 must build and open without error.
        Robolectric.buildActivity(Guide2.class).setup();
    }

    @Test
    public void twitterLogoutIsEnabledWhileANameIsStoredAndClearsIt() {
        assertFalse(settings.mBtnLogoutFacebook.isEnabled());
        assertTrue(settings.mBtnLogoutTwitter.isEnabled());
        settings.mBtnLogoutTwitter.performClick();
        assertFalse(settings.mBtnLogoutTwitter.isEnabled());
        // Logout stores an empty token rather than removing the key, so the default null is not
        // returned.
        assertEquals("", settings.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("TwitterToken", null));
    }
}
