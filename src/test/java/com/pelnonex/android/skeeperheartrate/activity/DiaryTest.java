/*
 * Robolectric tests of the diary screen, run against three entries saved before each test: one
 * today, one on another day of this month, and one on that same day a month earlier. The calendar
 * tests check which days carry a mark, which entries the list shows for the chosen day, and that
 * the month arrows move the view. The row tests check that a row opens the detail and play screens
 * with its id, and that delete asks first and then removes only that entry from the database.
 * dayButton and row are static so other tests can reuse them on a live Diary.
 */
package com.pelnonex.android.skeeperheartrate.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.pelnonex.android.skeeperheartrate.Host;
import com.pelnonex.android.skeeperheartrate.R;
import com.pelnonex.android.skeeperheartrate.adapter.diary.DiaryItem;
import com.pelnonex.android.skeeperheartrate.model.diary.DiaryDAO;
import com.pelnonex.android.skeeperheartrate.ui.UButton;
import com.pelnonex.android.skeeperheartrate.ui.UCalendarView;
import com.pelnonex.android.skeeperheartrate.ui.UTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DiaryTest {
    Calendar today = Calendar.getInstance();
    /**
     * Day 3 unless today is the 3rd, then day 4, so the second entry always lands on a different
     * day of the current month. Because it is at most 4, the same day also exists in the previous
     * month.
     */
    int otherDay = today.get(Calendar.DAY_OF_MONTH) == 3 ? 4 : 3;
    int todayId, otherId, lastMonthId;

    @Before
    public void entries() throws Exception {
        // Resets app state so entries from an earlier test don't change the list counts below.
        Host.newProcess();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = (Calendar) today.clone();
        todayId = Host.saveEntry(RuntimeEnvironment.getApplication(), f.format(c.getTime()), "today", 72, null);
        // The same clock time is kept and only the day changes, e.g. today the 17th at 09:30
        // becomes the 3rd at 09:30.
        c.set(Calendar.DAY_OF_MONTH, otherDay);
        otherId = Host.saveEntry(RuntimeEnvironment.getApplication(), f.format(c.getTime()), "other day", 80, null);
        // Applied after the day change, so the third entry falls on otherDay of last month.
        c.add(Calendar.MONTH, -1);
        lastMonthId = Host.saveEntry(RuntimeEnvironment.getApplication(), f.format(c.getTime()), "last month", 64, null);
    }

    /**
     * Finds the button for a day of the shown month in the calendar grid, which is read by name
     * through Host.get. Buttons drawn in the other_month colour are skipped, because the grid's
     * leading and trailing days from neighbouring months can repeat a number such as 3. Asserts
     * that the day's mark icon is shown exactly when marked is true, and fails with "no day N" if
     * the month has no such day.
     */
    static UButton dayButton(Diary diary, int day, boolean marked) throws Exception {
        UCalendarView cal = (UCalendarView) Host.get(diary, "mTbCalendar");
        for (int i = 0; i < cal.mWeek; i++)
            for (int j = 0; j < cal.mDayOfWeek; j++)
                if (cal.mDayButton[i][j].getText().toString().equals("" + day)
                        && cal.mDayButton[i][j].getCurrentTextColor() != diary.getResources().getColor(R.color.other_month)) {
                    assertEquals(marked, cal.mDayIcon[i][j].getVisibility() == View.VISIBLE);
                    return cal.mDayButton[i][j];
                }
        throw new AssertionError("no day " + day);
    }

    /**
     * Asserts that the diary list holds count entries and returns the first row view, or null when
     * count is 0. populateItems makes the list lay out its children so getChildAt can return a
     * row.
     */
    static DiaryItem row(Diary diary, int count) throws Exception {
        ListView list = (ListView) Host.get(diary, "mListDiary");
        assertEquals(count, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        return count == 0 ? null : (DiaryItem) list.getChildAt(0);
    }

    @Test
    public void calendarMarksDaysListsADayAndPagesMonths() throws Exception {
        Diary diary = Robolectric.buildActivity(Diary.class).setup().get();
        // On opening, the calendar shows the current month and the list shows today's entry.
        dayButton(diary, today.get(Calendar.DAY_OF_MONTH), true);
        assertEquals("today", row(diary, 1).mTxtTitle.getText().toString());

        dayButton(diary, otherDay, true).performClick();
        assertEquals("other day", row(diary, 1).mTxtTitle.getText().toString());

        Host.click(diary, "mBtnDiaryPrev");
        Calendar last = (Calendar) today.clone();
        last.set(Calendar.DAY_OF_MONTH, otherDay);
        last.add(Calendar.MONTH, -1);
        // The header reads year.month with a two-digit month, e.g. "2024.03" when last month is
        // March.
        assertEquals(String.format("%d.%02d", last.get(Calendar.YEAR), last.get(Calendar.MONTH) + 1),
                ((UTextView) Host.get(diary, "mTxtYearMonth")).getText().toString());
        dayButton(diary, last.get(Calendar.DAY_OF_MONTH), true);
        // otherDay + 1 has no entry in last month, so its mark must stay hidden.
        dayButton(diary, otherDay + 1, false);
        UCalendarView cal = (UCalendarView) Host.get(diary, "mTbCalendar");
        // Clicks every greyed day of neighbouring months in last month's grid; afterwards the list
        // must show the current month's other-day entry.
        for (int i = 0; i < cal.mWeek; i++)
            for (int j = 0; j < cal.mDayOfWeek; j++)
                if (cal.mDayButton[i][j].getCurrentTextColor() == diary.getResources().getColor(R.color.other_month))
                    cal.mDayButton[i][j].performClick();
        assertEquals("other day", row(diary, 1).mTxtTitle.getText().toString());
        Host.click(diary, "mBtnDiaryNext");
        dayButton(diary, otherDay, true);
    }

    @Test
    public void rowOpensDetailAndPlayAndDeleteAsksFirst() throws Exception {
        Diary diary = Robolectric.buildActivity(Diary.class).setup().get();
        DiaryItem item = row(diary, 1);
        // The row gets a click and then a down/up touch pair 50 ms apart; the next started
        // activity must be the detail for today's entry.
        item.mView.performClick();
        long t = SystemClock.uptimeMillis();
        item.mView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        item.mView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent detail = shadowOf(diary).getNextStartedActivity();
        assertEquals(DiaryDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(todayId, detail.getIntExtra("diary_id", 0));

        item.mBtnPlay.performClick();
        // Runs pending main-thread work so the Play intent is started before it is read.
        Host.idle(0);
        Intent play = shadowOf(diary).getNextStartedActivity();
        assertEquals(Play.class.getName(), play.getComponent().getClassName());
        assertEquals(todayId, play.getIntExtra("diary_id", 0));
        assertEquals(1, play.getIntExtra("MODE", 0));

        item.mBtnDelete.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the delete; without it nothing is removed.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        assertEquals(diary.getString(R.string.toast_deleted), ShadowToast.getTextOfLatestToast());
        // Today's list is now empty, and the database still holds the other day's entry.
        row(diary, 0);
        DiaryDAO dao = new DiaryDAO(diary);
        dao.open();
        assertNull(dao.fetchData(todayId));
        assertNotNull(dao.fetchData(otherId));
        dao.close();
    }
}
