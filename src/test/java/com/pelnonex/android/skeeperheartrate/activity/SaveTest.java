/*
 * Robolectric tests of the save screen, opened each time from a six-second measurement at 72 bpm
 * stopped on Record. They check that choosing an age moves the heart-rate bands, that the title is
 * cut at 70 characters, that an empty title or a full disk stores nothing, and that a good save
 * opens the entry's detail with the share popup.
 */
package com.pelnonex.android.skeeperheartrate.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.pelnonex.android.skeeperheartrate.Host;
import com.pelnonex.android.skeeperheartrate.R;
import com.pelnonex.android.skeeperheartrate.model.diary.DiaryDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    Record record;
    Save save;

    @Before
    public void measured() throws Exception {
        Host.newProcess();
        record = Host.open(Record.class, new Intent());
        Host.measure(record, 72, 6);
        Host.click(record, "mBtnStop");
        // The save screen is built from the intent that Stop started, so it carries that
        // measurement.
        save = Robolectric.buildActivity(Save.class, shadowOf(record).getNextStartedActivity()).setup().get();
    }

    @Test
    public void choosingAnAgeMovesTheBands() {
        assertEquals("190", save.mTxtMAX.getText().toString());
        int green = save.mGraphGreen.getLayoutParams().width;
        save.mBtnOld.performClick();
        // Choosing the eleventh age item lowers the shown maximum from 190 to 150 and resizes the
        // green band.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(10);
        assertEquals("150", save.mTxtMAX.getText().toString());
        assertNotEquals(green, save.mGraphGreen.getLayoutParams().width);
    }

    @Test
    public void aTitleKeeps70BytesAndAnEmptyTitleOrAFullDiskSavesNothing() {
        // 80 'a' characters are cut to 70; each is one byte, so the limit in bytes and in
        // characters agree here.
        save.mEditTitle.setText(new String(new char[80]).replace('\0', 'a'));
        assertEquals(70, save.mEditTitle.getText().length());
        // A single space counts as no title and only shows the no-title toast.
        save.mEditTitle.setText(" ");
        save.mBtnSave.performClick();
        Host.idle(0);
        assertEquals(save.getString(R.string.toast_no_title), ShadowToast.getTextOfLatestToast());
        save.mEditTitle.setText("evening");
        // 100 blocks with none free or available makes the space check fail.
        ShadowStatFs.registerStats(save.getFilesDir(), 100, 0, 0);
        save.mBtnSave.performClick();
        Host.idle(0);
        assertEquals(save.getString(R.string.toast_not_enough_space), ShadowToast.getTextOfLatestToast());
        DiaryDAO dao = new DiaryDAO(save);
        dao.open();
        // Neither rejected save stored anything, so the database has no recent entry.
        assertNull(dao.recentData());
        dao.close();
    }

    @Test
    public void savingStoresTheMeasurementAndOpensItsDetailWithTheSharePopup() throws Exception {
        // Enough free blocks for the save to pass the space check.
        ShadowStatFs.registerStats(save.getFilesDir(), 100000, 100000, 100000);
        save.mEditTitle.setText("evening");
        save.mBtnSave.performClick();
        long until = System.currentTimeMillis() + 10000;
        Intent next;
        while ((next = shadowOf(save).getNextStartedActivity()) == null && System.currentTimeMillis() < until) Thread.sleep(10);
        assertEquals(DiaryDetail.class.getName(), next.getComponent().getClassName());
        // The detail opens in mode 1 and shows the share popup.
        assertEquals(1, next.getIntExtra("MODE", 0));
        Thread.sleep(100);
        Host.idle(0);
        assertEquals(save.getString(R.string.toast_saved), ShadowToast.getTextOfLatestToast());

        DiaryDetail detail = Robolectric.buildActivity(DiaryDetail.class, next).setup().get();
        assertEquals("evening", detail.mTxtTitle.getText().toString());
        // The stored bpm equals what Record showed when it stopped.
        assertEquals(((com.pelnonex.android.skeeperheartrate.ui.UTextView) Host.get(record, "mTxtBeatMin")).getText().toString(),
                detail.mTxtBPM.getText().toString());
        assertNotNull(detail.mGraph);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
