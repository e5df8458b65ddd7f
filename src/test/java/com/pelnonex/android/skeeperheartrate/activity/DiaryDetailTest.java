/*
 * Before each test, resets the process, stores one diary entry and opens DiaryDetail on its id.
 * The first test checks the fields shown and that Play receives the id with MODE 1. The second
 * test walks through editing the title. A blank title is refused with a toast and editing stays
 * on. An unchanged title leaves edit mode without a dialog. A new title asks for confirmation,
 * then saves, shows a toast and writes to the database. title() reads the stored title straight
 * from the database.
 */
package com.pelnonex.android.skeeperheartrate.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;

import com.pelnonex.android.skeeperheartrate.Host;
import com.pelnonex.android.skeeperheartrate.R;
import com.pelnonex.android.skeeperheartrate.model.diary.DiaryDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiaryDetailTest {
    DiaryDetail detail;
    int id;

    @Before
    public void open() throws Exception {
        Host.newProcess();
        id = Host.saveEntry(RuntimeEnvironment.getApplication(), "2012-08-24 12:30:05", "morning", 72, null);
        detail = Robolectric.buildActivity(DiaryDetail.class, new Intent().putExtra("diary_id", id)).setup().get();
    }

    String title() throws Exception {
        DiaryDAO dao = new DiaryDAO(detail);
        dao.open();
        Cursor c = dao.fetchData(id);
        String t = c.getString(c.getColumnIndex("filename"));
        c.close();
        dao.close();
        return t;
    }

    @Test
    public void showsTheEntryAndPlaysIt() {
        // The stored time is shown without seconds and with a 12-hour AM/PM mark.
        assertEquals("2012-08-24 12:30 PM", detail.mTxtDate.getText().toString());
        assertEquals("00:10", detail.mTxtTime.getText().toString());
        assertEquals("72", detail.mTxtBPM.getText().toString());
        assertEquals("morning", detail.mTxtTitle.getText().toString());
        assertEquals("Female", detail.mOptionTxtSex.getText().toString());
        assertEquals("200", detail.mTxtMAX.getText().toString());
        assertNotNull(detail.mPicBitmap);
        detail.mBtnPlay.performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(Play.class.getName(), play.getComponent().getClassName());
        assertEquals(id, play.getIntExtra("diary_id", 0));
        assertEquals(1, play.getIntExtra("MODE", 0));
    }

    @Test
    public void editingTheTitleRefusesEmptyLeavesUnchangedAndSavesAfterConfirming() throws Exception {
        detail.mBtnDiaryEdit.performClick();
        assertTrue(detail.mEditing);
        // A title of spaces only counts as empty.
        detail.mEditTitle.setText("  ");
        detail.mBtnDiaryEdit.performClick();
        // idle(0) lets the toast that was posted appear.
        Host.idle(0);
        assertEquals(detail.getString(R.string.toast_no_title), ShadowToast.getTextOfLatestToast());
        assertTrue(detail.mEditing);

        detail.mEditTitle.setText("morning");
        detail.mBtnDiaryEdit.performClick();
        assertFalse(detail.mEditing);
        // No dialog has been shown yet in this test, so an unchanged title leaves edit mode
        // without asking.
        assertNull(ShadowDialog.getLatestDialog());

        detail.mBtnDiaryEdit.performClick();
        detail.mEditTitle.setText("after the run");
        detail.mBtnDiaryEdit.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        long until = System.currentTimeMillis() + 5000;
        // The save finishes through later work, so this polls for up to 5 s of real time and runs
        // the looper every 10 ms.
        while (detail.mEditing && System.currentTimeMillis() < until) { Thread.sleep(10); Host.idle(0); }
        assertFalse(detail.mEditing);
        assertEquals("after the run", detail.mTxtTitle.getText().toString());
        assertEquals(detail.getString(R.string.toast_saved), ShadowToast.getTextOfLatestToast());
        // The title is checked in the database itself, not only in the label.
        assertEquals("after the run", title());
    }
}
