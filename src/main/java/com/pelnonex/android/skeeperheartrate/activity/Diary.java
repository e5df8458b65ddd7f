/*
 * Shows a month calendar that marks days with diary entries, and lists the entries for the
 * selected day. MonthDisplayHelper holds the shown month, and initCalendar loads that month's rows
 * from DiaryDAO into mDataExistDays, marks those days, labels every day button and tags in-month
 * buttons with a DateInfo. Tapping a day requeries mDayCursor and refills mItems, which backs
 * DiaryAdapter; tapping a list row opens DiaryDetail with that row's ID. DataSetObservers on both
 * cursors rebuild the marks or the list when their data changes. Months are 0-based here and are
 * passed to the DAO as month + 1.
 */
package com.pelnonex.android.skeeperheartrate.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.util.MonthDisplayHelper;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.pelnonex.android.skeeperheartrate.R;
import com.pelnonex.android.skeeperheartrate.adapter.diary.DiaryAdapter;
import com.pelnonex.android.skeeperheartrate.config.Keys;
import com.pelnonex.android.skeeperheartrate.model.diary.DateInfo;
import com.pelnonex.android.skeeperheartrate.model.diary.DiaryDAO;
import com.pelnonex.android.skeeperheartrate.model.diary.DiaryTable;
import com.pelnonex.android.skeeperheartrate.ui.UButton;
import com.pelnonex.android.skeeperheartrate.ui.UCalendarView;
import com.pelnonex.android.skeeperheartrate.ui.UFacebookActivity;
import com.pelnonex.android.skeeperheartrate.ui.UImageView;
import com.pelnonex.android.skeeperheartrate.ui.UListView;
import com.pelnonex.android.skeeperheartrate.ui.URelativeLayout;
import com.pelnonex.android.skeeperheartrate.ui.UTextView;
import com.pelnonex.android.skeeperheartrate.util.ProcessManager;
import com.pelnonex.android.skeeperheartrate.util.Util;

import java.util.ArrayList;
import java.util.Calendar;

public class Diary extends UFacebookActivity implements OnClickListener {

	/**
	 * Day-of-month numbers with at least one row in the shown month. A day with several rows
	 * appears several times, which only matters to contains(), so it is harmless.
	 */
	private ArrayList<Integer> mDataExistDays;
	/**
	 * Rows of the selected day as ContentValues keyed by DiaryTable columns. setDayData clears and
	 * refills this list in place, then notifies mDiaryAdapter, which was built over it.
	 */
	private ArrayList<ContentValues> mItems;
	private Calendar mCalendar;
	Activity mActivity;
	
	/**
	 * Holds the shown year and 0-based month and maps each grid cell to a day number. The previous
	 * and next buttons move it one month.
	 */
	private MonthDisplayHelper mMonthHelper;
	
	// UI
	UImageView mBG;
	private UImageView mImgNoData;
	private UButton mBtnDiaryPrev;
	private UButton mBtnDiaryNext;
	UButton mBtnMeasure;
	UButton mBtnDiary;
	UButton mBtnRef;
	UButton mBtnSettings;

	private UTextView mTxtYearMonth;
	private UListView mListDiary;
	
	private DiaryAdapter mDiaryAdapter;
	
	private UCalendarView mTbCalendar;
	
	public URelativeLayout mLayout;
	public Bitmap mBitmap;
	public String mMsg;

	private Resources mRes;

	/**
	 * DateInfo of the day button last tapped.
	 */
	private DateInfo mDateInfo;
	
	/**
	 * mYear, mMonth (0-based) and mToday are today's date, captured once in init. Today is
	 * highlighted only when the shown month matches them.
	 */
	private int mYear;
	private int mMonth;
	private int mToday;

	private OnClickListener mCalendarClickListener;
	private OnClickListener mBtnClickListener;
	
	private OnItemClickListener mDiaryListClickListener;
	
	private DataSetObserver mMonthDataSetObserver;
	private DataSetObserver mDayDataSetObserver;

	private DiaryDAO mDiaryDAO;
	
	/**
	 * mMonthCursor and mDayCursor are each replaced on every load. The old cursor has its observer
	 * unregistered and is closed first.
	 */
	private Cursor mMonthCursor;
	private Cursor mDayCursor;
	
	/**
	 * Stays false until the first initCalendar pass ends. Only that first pass sets the bold
	 * typeface and preselects today.
	 */
	private boolean mIsInit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        ProcessManager.getInstance().addActivity(this);
        mActivity = this;

		init();
		SessionCheck(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
        ProcessManager.getInstance().deleteActivity(this);
		mDiaryDAO.close();
		super.onDestroy();
	}

	private void init() {

		mCalendar = Calendar.getInstance();
		mMonthHelper = new MonthDisplayHelper(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH));

		mRes = getResources();

		mDiaryDAO = new DiaryDAO(this);
		// The DAO stays open for the life of the activity and is closed in onDestroy. Every fetch
		// below relies on it being open.
		mDiaryDAO.open();

		mDataExistDays = new ArrayList<Integer>();
		mItems = new ArrayList<ContentValues>();
		mDiaryAdapter = new DiaryAdapter(this, mItems);
		
		mIsInit = false;
		
		mToday = mCalendar.get(Calendar.DAY_OF_MONTH);
		mMonth = mCalendar.get(Calendar.MONTH);
		mYear = mCalendar.get(Calendar.YEAR);

		// Listeners must exist before initCalendar runs, because it attaches
		// mCalendarClickListener to the day buttons.
		initListeners();
		mLayout = new URelativeLayout(this);
		/**
		 * 배경
		 */
		mBG = new UImageView(this, mLayout,
				750, 618, 27, 138);
		mBG.setImageResource(R.drawable.bg_calendar_img);
		
		/**
		 * 달력
		 */
		mTbCalendar = new UCalendarView(this, mLayout, 29, 198, 48);
		
		/**
		 * 이전/다음 버튼
		 */
		mBtnDiaryPrev = new UButton(this, mLayout, 70, 70, 39, 31, 48);
		mBtnDiaryPrev.setBackgroundResource(R.drawable.btn_diary_prev_normal);
		mBtnDiaryPrev.setImgPressed(R.drawable.btn_diary_prev_pressed);
		
		mTxtYearMonth = new UTextView(this, mLayout, 800, 100, 0, 20);
		mTxtYearMonth.setTypeface(Util.TF_FUTURA);
		mTxtYearMonth.setTextSize(28);
		mTxtYearMonth.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		mTxtYearMonth.setTextColor(Util.YEAR_MONTH);
		
		mBtnDiaryNext = new UButton(this, mLayout, 70, 70, 683, 31, 48);
		mBtnDiaryNext.setBackgroundResource(R.drawable.btn_diary_next_normal);
		mBtnDiaryNext.setImgPressed(R.drawable.btn_diary_next_pressed);
	
		mListDiary = new UListView(this, mLayout, 750, 347, 27, 769, 48);
		mListDiary.setDivider(null);
		mListDiary.setFadingEdgeLength(0);
		mListDiary.setDrawingCacheBackgroundColor(0);
		mListDiary.setSelector(new PaintDrawable(Color.parseColor("#FFA4C484")));
		
		// size up
		if (Util.is720(this)) {
			mListDiary.setLayout(750, 470, 27, 769);
		}
		
		mImgNoData = new UImageView(this, mLayout, 192, 83, 304, 935);
		mImgNoData.setImageResource(R.drawable.img_no_data);
		
		// 달력 리스너 등록 후 현재 달력으로 초기화
		initCalendar(false);

		// Bottom
		mBtnMeasure = new UButton(this, mLayout, 200, 116, 0, 1088);
		mBtnMeasure.setBackgroundResource(R.drawable.btn_bottom_menu01_normal);
		mBtnMeasure.setImgState(R.drawable.btn_bottom_menu01_pressed,
								R.drawable.btn_bottom_menu01_pressed);
		mBtnMeasure.setOnClickListener(this);
		mBtnMeasure.setBottom();

		mBtnDiary = new UButton(this, mLayout, 200, 116, 200, 1088);
		mBtnDiary.setBackgroundResource(R.drawable.btn_bottom_menu02_normal);
		mBtnDiary.setImgState(R.drawable.btn_bottom_menu02_pressed,
                R.drawable.btn_bottom_menu02_pressed);
		mBtnDiary.setOnClickListener(this);
		mBtnDiary.setBottom();
		// Diary is the current screen, so its button is disabled here and again in onResume.
		mBtnDiary.setEnabled(false);

		mBtnRef = new UButton(this, mLayout, 200, 116, 400, 1088);
		mBtnRef.setBackgroundResource(R.drawable.btn_bottom_menu03_normal);
		mBtnRef.setImgState(R.drawable.btn_bottom_menu03_pressed,
                R.drawable.btn_bottom_menu03_pressed);
		mBtnRef.setOnClickListener(this);
		mBtnRef.setBottom();

		mBtnSettings = new UButton(this, mLayout, 200, 116, 600, 1088);
		mBtnSettings.setBackgroundResource(R.drawable.btn_bottom_menu04_normal);
		mBtnSettings.setImgState(R.drawable.btn_bottom_menu04_pressed,
                R.drawable.btn_bottom_menu04_pressed);
		mBtnSettings.setOnClickListener(this);
		mBtnSettings.setBottom();
		
		setContentView(mLayout);
		
		mBtnDiaryPrev.setOnClickListener(mBtnClickListener);
		mBtnDiaryNext.setOnClickListener(mBtnClickListener);

		mListDiary.setAdapter(mDiaryAdapter);
		mListDiary.setOnItemClickListener(mDiaryListClickListener);
	}

	private void initListeners() {
		
		mBtnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the selected-day highlight before moving the month, so no highlight
				// carries over to the new grid.
				initCalendarColor();
				
				if (v == mBtnDiaryPrev) {
					mMonthHelper.previousMonth();
				} else if (v == mBtnDiaryNext) {
					mMonthHelper.nextMonth();
				}
				
				// false forces a fresh month query. mIsInit is already true, so today is not
				// reselected on the new page.
				initCalendar(false);
			}
		};
		
		mCalendarClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initCalendarColor();
				// Only in-month buttons get this listener, and initCalendar tags exactly those
				// buttons with a DateInfo, so the cast holds.
				v.setBackgroundColor(mRes.getColor(R.color.selected_day));
				
				// 리스트 갱신 날짜 저장
				mDateInfo = (DateInfo) v.getTag();
						
				loadDayData(mDateInfo.getYear(), mDateInfo.getMonth(), mDateInfo.getDay());
			}
		};

		mDiaryListClickListener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position is used directly as an index into mItems.
				int diaryId = mItems.get(position).getAsInteger(DiaryTable.ID);
				Intent diaryDetailIntent = new Intent(Diary.this, DiaryDetail.class);
				diaryDetailIntent.putExtra(Keys.DIARY_ID, diaryId);
				startActivity(diaryDetailIntent);
			}
		};
		
		mMonthDataSetObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				// true re-reads the existing month cursor instead of issuing a new query, then
				// redraws the marks.
				initCalendar(true);
			}
		};
		
		mDayDataSetObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				setDayData();
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		mBtnDiary.setEnabled(false);
	}
	
	/**
	 * With isOnChanged true, it re-reads the current mMonthCursor; with false, it replaces the
	 * cursor with a new query for the helper's month. Either way, mDataExistDays is filled before
	 * the grid loop uses it.
	 */
	private void initCalendar(boolean isOnChanged) {
		int year = mMonthHelper.getYear();
		int month = mMonthHelper.getMonth();

		if (isOnChanged) {
			setMonthData();
		} else {
			loadMonthData(year, month);
		}
		
		// Update title
		String strYearMonth = year + "." + String.format("%02d", month + 1);
		
		mTxtYearMonth.setText(strYearMonth);

		for (int i = 0; i < mTbCalendar.mWeek; i++) {
			for (int j = 0; j < mTbCalendar.mDayOfWeek; j++) {
				UButton btnDay = mTbCalendar.mDayButton[i][j];
				
				UImageView imgDataExist = mTbCalendar.mDayIcon[i][j];
				
				if (!mIsInit) {
					btnDay.setTypeface(Typeface.DEFAULT_BOLD);
				}
				
				// Cells outside the shown month hold day numbers of the neighbouring months, so
				// isWithinCurrentMonth, not the day value, decides how a cell is drawn.
				int day = mMonthHelper.getDayAt(i, j);

				if (mMonthHelper.isWithinCurrentMonth(i, j)) {

					if (mDataExistDays.contains(day)) {
						imgDataExist.setVisibility(View.VISIBLE);
					} else {
						imgDataExist.setVisibility(View.GONE);
					}
					
					// 현재 날짜 배경 처리
					if ((mToday == day) && (mMonth == month) && (mYear == year)) {// 현재 날짜일 때
						btnDay.setTextColor(mRes.getColor(R.color.today));

						// On the first pass only, today is highlighted and its rows are loaded if
						// it has any. Otherwise mItems is still empty at this point, so the
						// no-data image is shown.
						if (!mIsInit) {
							btnDay.setBackgroundColor(mRes.getColor(R.color.selected_day));
							
							if (mDataExistDays.contains(mToday)) {
								loadDayData(mYear, mMonth, mToday);
							} else {
								mListDiary.setVisibility(mItems.isEmpty() ? View.GONE : View.VISIBLE);
								mImgNoData.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
							}
							
						}
						
					} else {// 현재 날짜가 아닌 날
						btnDay.setTextColor(mRes.getColor(R.color.main_gray));
					}
					
					btnDay.setOnClickListener(mCalendarClickListener);
					// Read back by mCalendarClickListener to know which day to load.
					btnDay.setTag(new DateInfo(year, month, day));
					
				} else { // Month 의 날이 아닌 날
					btnDay.setTextColor(mRes.getColor(R.color.other_month));
					imgDataExist.setVisibility(View.GONE);
					// Out-of-month cells lose their listener, so taps on them do nothing. Any tag
					// left from an earlier month is never read.
					btnDay.setOnClickListener(null);
				}
				
				btnDay.setText(String.valueOf(day));
			}
		}
		
		mIsInit = true;
	}

	private void initCalendarColor() {
		for (int i = 0; i < mTbCalendar.mWeek; i++) {
			for (int j = 0; j < mTbCalendar.mDayOfWeek; j++) {
				mTbCalendar.mDayButton[i][j].setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}
	
	private void loadMonthData(int year, int month) {
		
		// 이전에 눌렸던 달력 DataSetObserver 해제
		if (mMonthCursor != null) {
			// The observer is removed before closing so the old cursor cannot trigger a redraw.
			// Managing is stopped before close so the activity no longer handles a closed cursor
			// during its lifecycle.
			mMonthCursor.unregisterDataSetObserver(mMonthDataSetObserver);
			stopManagingCursor(mMonthCursor);
			mMonthCursor.close();
		}
		
		// The DAO takes a 1-based month; the helper's month 0 is requested as 1.
		mMonthCursor = mDiaryDAO.fetchMonthData(year, month + 1);
		
		if (mMonthCursor != null) {
			mMonthCursor.registerDataSetObserver(mMonthDataSetObserver);
			startManagingCursor(mMonthCursor);
		}
		
		setMonthData();
	}
	
	private void setMonthData() {
		// Cleared first, so a null cursor leaves no days marked.
		mDataExistDays.clear();
		
		if (mMonthCursor == null) {
			return;
		}
		
		if (mMonthCursor.moveToFirst()) {
			int iRegDate = mMonthCursor.getColumnIndex(DiaryTable.REG_DATE);
			do {
				// Takes the characters at indexes 8 and 9 of REG_DATE as the day, so "07" there
				// gives 7. A shorter string throws StringIndexOutOfBoundsException, and non-digits
				// throw NumberFormatException.
				int day = Integer.parseInt(mMonthCursor.getString(iRegDate).substring(8, 10));
				mDataExistDays.add(day);
			} while (mMonthCursor.moveToNext());
		}
	}

	private void loadDayData(int year, int month, int day) {
		
		if (mDayCursor != null) {
			mDayCursor.unregisterDataSetObserver(mDayDataSetObserver);
			stopManagingCursor(mDayCursor);
			mDayCursor.close();
		}
		
		// The month passed in is 0-based, the same as the helper and mMonth, and is converted
		// here.
		mDayCursor = mDiaryDAO.fetchDayData(year, month + 1, day);
		
		if (mDayCursor != null) {
			mDayCursor.registerDataSetObserver(mDayDataSetObserver);
			startManagingCursor(mDayCursor);
		}
		
		setDayData();
	}
	
	private void setDayData() {
		mItems.clear();
		
		// moveToFirst is false for an empty cursor. In that case mItems stays empty, the list is
		// hidden and the no-data image is shown.
		if (mDayCursor != null && mDayCursor.moveToFirst()) {
			do {
				ContentValues cv = new ContentValues();
				cv.put(DiaryTable.ID, mDayCursor.getInt(mDayCursor.getColumnIndex(DiaryTable.ID)));
				cv.put(DiaryTable.FILENAME, mDayCursor.getString(mDayCursor.getColumnIndex(DiaryTable.FILENAME)));
				cv.put(DiaryTable.MEMO, mDayCursor.getString(mDayCursor.getColumnIndex(DiaryTable.MEMO)));
				cv.put(DiaryTable.REG_DATE, mDayCursor.getString(mDayCursor.getColumnIndex(DiaryTable.REG_DATE)));
				mItems.add(cv);
			} while (mDayCursor.moveToNext());
		}
		
		// The adapter is notified only after mItems has been fully refilled.
		mDiaryAdapter.notifyDataSetChanged();
		mListDiary.setVisibility(mItems.isEmpty() ? View.GONE : View.VISIBLE);
		mImgNoData.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnMeasure) {
			finish();
			// Each menu target finishes this screen before starting the next one, so these screens
			// do not stack up.
			startActivity(new Intent(this, Record.class));
		} else if (v == mBtnDiary) {
			// nothing
		} else if (v == mBtnRef) {
			finish();
			startActivity(new Intent(this, Reference.class));
		} else if (v == mBtnSettings) {
			finish();
			startActivity(new Intent(this, SettingActivity.class));
		}
		// Runs for every click, including the no-op Diary case, and removes both transition
		// animations.
		overridePendingTransition(0, 0);
	}
	
	/**
	 * Back asks for confirmation first. Cancel only dismisses the dialog.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(R.string.app_name);
        builder.setMessage(getString(R.string.dialog_message_app_exit, getString(R.string.app_name)));  
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// Diary.super skips this override; calling the override again would just show the
            	// dialog again.
            	Diary.super.onBackPressed();
            }
        });
         
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
	}
}
