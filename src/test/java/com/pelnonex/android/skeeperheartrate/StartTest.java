/*
 * Checks first launch: after its delay the splash records that the preferences exist, opens Record
 * with MODE 1, and finishes itself.
 */
package com.pelnonex.android.skeeperheartrate;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Looper;

import com.pelnonex.android.skeeperheartrate.activity.Record;
import com.pelnonex.android.skeeperheartrate.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashMarksFirstRunAndOpensMeasureInGuideMode() throws Exception {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = c.get();
        Thread.sleep(300);
        // Three seconds of main-looper time, enough for the splash's delayed start to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(Prefs.getInstance(splash).isExist());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Record.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing MODE extra fail the check.
        assertEquals(1, next.getIntExtra("MODE", 0));
        assertTrue(splash.isFinishing());
    }
}
