/*
 * Checks the bottom menu. On a detail screen opened over Reference, Settings finishes both screens
 * and starts SettingActivity. On the Settings screen, each of the other three buttons starts its
 * own screen, and Settings ends up finishing.
 */
package com.pelnonex.android.skeeperheartrate.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelnonex.android.skeeperheartrate.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BottomMenuTest {
    @Test
    public void aMenuButtonClosesTheOpenScreensAndOpensItsOwn() throws Exception {
        Host.newProcess();
        Reference reference = Robolectric.buildActivity(Reference.class).setup().get();
        ReferenceDetail detail = Robolectric.buildActivity(ReferenceDetail.class, new Intent().putExtra("SEQ", 0)).setup().get();
        // The button for the screen already shown is disabled.
        assertFalse(((android.view.View) Host.get(reference, "mBtnRef")).isEnabled());
        Host.click(detail, "mBtnSettings");
        // Reference finishes even though the click was on the detail screen, because the button
        // closes every registered screen.
        assertTrue(reference.isFinishing());
        assertTrue(detail.isFinishing());
        assertEquals(SettingActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        String[] buttons = {"mBtnMeasure", "mBtnDiary", "mBtnRef"};
        Class<?>[] screens = {Record.class, Diary.class, Reference.class};
        for (int i = 0; i < 3; i++) {
            // Each getNextStartedActivity call removes one start, so each iteration checks only
            // the intent of its own click.
            Host.click(settings, buttons[i]);
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(settings.isFinishing());
    }
}
