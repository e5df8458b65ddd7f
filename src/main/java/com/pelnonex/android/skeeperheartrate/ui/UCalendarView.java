/*
 * Builds a fixed 6-row by 7-column month grid of day buttons, each with an icon overlay, for the
 * month containing the current date. The constructor must run init, then initViews, then setDays:
 * setDays reads the month helper from init and writes into the buttons from initViews. Cells
 * outside the month show neighbouring days in a pale colour, and today is drawn darker.
 */
package com.pelnonex.android.skeeperheartrate.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.MonthDisplayHelper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelnonex.android.skeeperheartrate.R;
import com.pelnonex.android.skeeperheartrate.util.Util;

import java.util.Calendar;

public class UCalendarView extends RelativeLayout {
    public int mWeek = 6;
    public int mDayOfWeek = 7;

    /**
     * Array sizes are fixed here from the initial mWeek and mDayOfWeek, so changing those fields
     * later does not resize the grid.
     */
    public UButton[][] mDayButton = new UButton[mWeek][mDayOfWeek];
    public UImageView[][] mDayIcon = new UImageView[mWeek][mDayOfWeek];
    /**
     * Calendar.MONTH values are zero-based, as MonthDisplayHelper expects, so mMonth compares
     * directly with its getMonth.
     */
    public int mToday;
    public int mMonth;
    public int mYear;

    Context mContext;
    Calendar mCalendar;
    MonthDisplayHelper mMonthHelper;

    int mDayWidth = 105;
    int mDayHeight = 91;

    int mColorThisMonth = Color.rgb(134, 134, 134);
    int mColorOtherMonth = Color.rgb(234, 234, 234);
    int mColorToday = Color.rgb(3, 3, 3);
    int mColorSelectedDay = Color.rgb(197, 233, 171);
    int mColorYearMonth = Color.rgb(46, 46, 46);

    public UCalendarView(Context context, ViewGroup parent, int aLeft, int aTop, int gravity) {
        super(context);
        mContext = context;

        if (Util.mWidth == 0) Util.init(context);
        Util.setLayout(this, aLeft, aTop, 0, 0, gravity);

        if (parent != null) parent.addView(this);

        init();
        initViews();
        setDays();
    }

    public void init() {
        mCalendar = Calendar.getInstance();
        mMonthHelper = new MonthDisplayHelper(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH));

        mToday = mCalendar.get(Calendar.DATE);
        mMonth = mCalendar.get(Calendar.MONTH);
        mYear = mCalendar.get(Calendar.YEAR);
    }

    public void initViews() {
        for (int i = 0; i < mWeek; i++)
            for (int j = 0; j < mDayOfWeek; j++) {
                // Cells are spaced by width plus a 1-pixel gap with a 1-pixel inset, e.g. column 2
                // starts at 105*2 + 2 + 1 = 213 and row 1 at 91 + 1 + 1 = 93.
                int ax = mDayWidth * j + j * 1 + 1;
                int ay = mDayHeight * i + i * 1 + 1;
                UButton btnDay = new UButton(mContext, this, mDayWidth, mDayHeight, ax, ay,
                                                Gravity.TOP);
                // Colour 0 gives a transparent background, leaving only the number visible.
                btnDay.setBackgroundColor(0);
                btnDay.setTextSize(18.0f);
                btnDay.setGravity(Gravity.CENTER);
                btnDay.setTypeface(Typeface.DEFAULT_BOLD);
                mDayButton[i][j] = btnDay;
                // 다이어리 아이콘
                UImageView iconDay = new UImageView(mContext, this, 58, 54, ax + 46, ay);
                iconDay.setImageResource(R.drawable.img_diary_save_icon);
                mDayIcon[i][j] = iconDay;
            }
    }

    public void setDays() {
        int y = mMonthHelper.getYear();
        int m = mMonthHelper.getMonth();

        for (int i = 0; i < mWeek; i++)
            for (int j = 0; j < mDayOfWeek; j++) {
                // For leading and trailing cells this returns days of the previous or next month,
                // which isWithinCurrentMonth flags below.
                int cDay = mMonthHelper.getDayAt(i, j);
                mDayButton[i][j].setText(String.valueOf(cDay));
                // The today test compares the helper's month and year as well as the day, so the
                // same day number in another month stays normal.
                if (mMonthHelper.isWithinCurrentMonth(i, j) == false)      // Other month
                    mDayButton[i][j].setTextColor(mColorOtherMonth);
                else if (mToday == cDay && mMonth == m && mYear == y)  // Today
                    mDayButton[i][j].setTextColor(mColorToday);
                else        // Normal
                    mDayButton[i][j].setTextColor(mColorThisMonth);
            }
    }
}
