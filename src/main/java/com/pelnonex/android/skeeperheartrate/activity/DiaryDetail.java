/*
 * Shows one saved heart-rate diary entry, chosen by an id from the launching intent, lets the user
 * rename it and offers a popup for sharing it. onCreate builds a layout of custom widgets at fixed
 * coordinates, then loadIndexData reads the entry's row through DiaryDAO, fills the widgets and
 * calls drawGraph to place the zone bars and the pointer. The edit button switches between the
 * title text and an edit field through setStatus. A changed title is confirmed in a dialog and
 * written on a background thread. The DAO and cursors opened while loading are released in
 * onDestroy.
 */
package com.pelnonex.android.skeeperheartrate.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.pelnonex.android.gs.net.GSNetInfo;
import com.pelnonex.android.gs.util.GSToast;
import com.pelnonex.android.skeeperheartrate.R;
import com.pelnonex.android.skeeperheartrate.config.Keys;
import com.pelnonex.android.skeeperheartrate.model.diary.DiaryDAO;
import com.pelnonex.android.skeeperheartrate.model.diary.DiaryTable;
import com.pelnonex.android.skeeperheartrate.ui.UButton;
import com.pelnonex.android.skeeperheartrate.ui.UEditText;
import com.pelnonex.android.skeeperheartrate.ui.UFacebookActivity;
import com.pelnonex.android.skeeperheartrate.ui.UImageView;
import com.pelnonex.android.skeeperheartrate.ui.URelativeLayout;
import com.pelnonex.android.skeeperheartrate.ui.UTextView;
import com.pelnonex.android.skeeperheartrate.util.ByteLengthFilter;
import com.pelnonex.android.skeeperheartrate.util.MyCheckGraph;
import com.pelnonex.android.skeeperheartrate.util.MyUtils;
import com.pelnonex.android.skeeperheartrate.util.ProcessManager;
import com.pelnonex.android.skeeperheartrate.util.ShareSNS;
import com.pelnonex.android.skeeperheartrate.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Screen for one diary entry. The Facebook share path relies on the inherited mBitmap, mMsg and
 * onClickLogin.
 */
public class DiaryDetail extends UFacebookActivity implements View.OnClickListener {

		/**
		 * Ids passed to showDialog and removeDialog and matched in the switch of onCreateDialog.
		 */
		final int DIALOG_EDIT						= 1;
		final int	DIALOG_PROGRESS_LOADING	= 3;
		final int DIALOG_PROGRESS_DELETING = 4;
		final int	DIALOG_PROGRESS_SAVING	= 5;

		Bitmap				mGraph;
		Bitmap 				mPicBitmap;
		String				mElapsedTime;
		String				mDate;
		/**
		 * Title as last loaded or saved. onClick compares the edited text against it to decide
		 * whether a save dialog is needed.
		 */
		String				mTitle;
		int					mDiaryId;
		/**
		 * mSex, mOld and mIng index into mArraySex, mArrayOld and mArrayIng, so they must be valid
		 * positions in those arrays. mSex 0 also picks the woman icon.
		 */
		int 				mSex;
		int					mOld;
		int					mIng;
		String[]			mArraySex, mArrayOld, mArrayIng;
		/**
		 * Read from the MINBEAT column. drawGraph clamps it to 40..120 for the pointer position,
		 * but the full value is shown as text.
		 */
		int					mBPM;
		DiaryDAO			mDiaryDAO;
		Cursor				mCursor;
		/**
		 * Second cursor for the same diary id. It is only kept here so that onDestroy can close
		 * it.
		 */
		Cursor				mDataCursor;
		public URelativeLayout	mLayout;
		
		UButton			mBtnMeasure, mBtnDiary, mBtnRef, mBtnSettings;
		UButton			mBtnPlay;
		UButton			mBtnDiaryEdit;
		UImageView	mTitleBG;
		UTextView		mTxtDate;
		UTextView		mTxtTime;
		UTextView		mTxtBPM;
		UTextView		mTxtTitle;
		UEditText		mEditTitle;
		UTextView		mTxtMAX;
		UImageView	mImgGraph;
		UImageView	mMyMax;
		UImageView	mMyPoint;
		UImageView	mGraphGreen, mGraphYellow, mGraphRed;
		UImageView	mOptionBG, mOptionIcon;
		UTextView		mOptionTxtSex, mOptionTxtOld, mOptionTxtIng;
		UImageView	mBG;
		MyCheckGraph 	mMyCheck;
		Activity 			mActivity;
		/**
		 * True while the title edit field is showing. Only setStatus flips it, so every mode
		 * change must go through setStatus.
		 */
		boolean 			mEditing;
		
		//popup share
		UButton mPopBtnClose;
		Dialog mPopDialog;
		UButton mPopBtnEmail, mPopBtnFacebook, mPopBtnTwitter, mPopBtnMessage, mPopBtnKakao;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			// Registers this screen so ProcessManager can end it from the bottom menu. onDestroy
			// removes the registration.
			ProcessManager.getInstance().addActivity(this);
			mActivity = this;
			
			mArraySex = getResources().getStringArray(R.array.sex);
			mArrayOld = getResources().getStringArray(R.array.old);
			mArrayIng = getResources().getStringArray(R.array.ing);
			Intent intent = getIntent();
			// If the extra is missing the id defaults to 0 and the DAO is queried for that id.
			mDiaryId = intent.getIntExtra(Keys.DIARY_ID, 0);
			mDiaryDAO = new DiaryDAO(this);
			mEditing = false;
		
			mLayout = new URelativeLayout(this);
			mBG = new UImageView(this, mLayout);
			mBG.setImageResource(R.drawable.bg_snsmemo);
			mBG.setFullScreen(false);
			mTxtDate = new UTextView(this, mLayout, 330, 60, 460, 18);
			mTxtDate.setTypeface(Typeface.DEFAULT_BOLD);
			mTxtDate.setEllipsize(TextUtils.TruncateAt.END);
			mTxtDate.setTextColor(Color.BLACK);
			mTxtDate.setGravity(Gravity.CENTER_VERTICAL);
			mTxtDate.setTextSize(15);
			mTxtDate.setSingleLine();
			mTxtDate.set720pGap(60);
			mTxtTime = new UTextView(this, mLayout, 150, 60, 460, 83);
			mTxtTime.setTypeface(Typeface.DEFAULT_BOLD);
			mTxtTime.setTextColor(Color.BLACK);
			mTxtTime.setGravity(Gravity.CENTER_VERTICAL);
			mTxtTime.setTextSize(15);
			mTxtTime.set720pGap(60);
			mTxtBPM = new UTextView(this, mLayout, 150, 80, 465, 135);
			mTxtBPM.setTypeface(Typeface.DEFAULT_BOLD);
			mTxtBPM.setTextColor(Color.rgb(0xEC, 0x1C, 0x23));
			mTxtBPM.setGravity(Gravity.CENTER_VERTICAL);
			mTxtBPM.setTextSize(20);
			mTxtBPM.set720pGap(60);
			mTitleBG = new UImageView(this, mLayout, 630, 77, 27, 300);
			mTitleBG.setBackgroundResource(R.drawable.bg_snspage_input);
			mTitleBG.setVisibility(View.GONE);
			mTitleBG.set720pGap(60);
			mTxtTitle = new UTextView(this, mLayout, 630, 77, 27, 315);
			mTxtTitle.setTypeface(Typeface.DEFAULT_BOLD);
			mTxtTitle.setTextColor(Util.MAIN_GRAY);
			mTxtTitle.setGravity(Gravity.TOP);
			mTxtTitle.setTextSize(18);
			mTxtTitle.setEllipsize(TextUtils.TruncateAt.END);
			mTxtTitle.setHint(R.string.edit_hint_title);
			mTxtTitle.setSingleLine();
			mTxtTitle.set720pGap(60);
			mEditTitle = new UEditText(this, mLayout, 630, 77, 27, 312);
			mEditTitle.setSingleLine();
			mEditTitle.setTextColor(Util.MAIN_GRAY);
			mEditTitle.setTextSize(14);
			mEditTitle.setHint(R.string.edit_hint_title);
			mEditTitle.setGravity(Gravity.TOP);
			mEditTitle.setBackgroundColor(Color.TRANSPARENT);
			// Caps the title by its UTF-8 byte length (70) rather than by character count, so
			// multi-byte characters use up the limit sooner.
			mEditTitle.setFilters(new InputFilter[] {new ByteLengthFilter(70,"UTF-8")});
			// Starts hidden. setStatus later uses VISIBLE and INVISIBLE, never GONE.
			mEditTitle.setVisibility(View.GONE);
			mEditTitle.set720pGap(60);
			mImgGraph = new UImageView(this, mLayout, 336, 239, 28, 31);
			mBtnPlay = new UButton(this, mLayout, 75, 87, 167, 106);
			mBtnPlay.setBackgroundResource(R.drawable.btn_memo_graph_play);
			mBtnPlay.setImgPressed(R.drawable.btn_memo_graph_play_pressed);
			mBtnPlay.setOnClickListener(this);
			mBtnPlay.set720pGap(60);
			mMyMax = new UImageView(this, mLayout, 90, 30, 551, 824);
			mMyMax.setBackgroundResource(R.drawable.img_mycheck_max);
			mMyMax.set720pGap(60);
			mTxtMAX = new UTextView(this, mLayout, 100, 70, 650, 800);
			mTxtMAX.setTypeface(Typeface.DEFAULT_BOLD);
			mTxtMAX.setTextColor(Color.rgb(0xEC, 0x1C, 0x23));
			mTxtMAX.setGravity(Gravity.CENTER_VERTICAL);
			mTxtMAX.setTextSize(18);
			mTxtMAX.set720pGap(60);
			// The three zone bars start with zero in the first size argument. drawGraph replaces
			// it with each zone's width and position once the entry is loaded.
			mGraphGreen = new UImageView(this, mLayout, 0, 157, 194, 578);
			mGraphGreen.setBackgroundResource(R.drawable.bg_record_graph_green);
			mGraphGreen.set720pGap(60);
			mGraphYellow = new UImageView(this, mLayout, 0, 157, 194, 578);
			mGraphYellow.setBackgroundResource(R.drawable.bg_record_graph_yellow);
			mGraphYellow.set720pGap(60);
			mGraphRed = new UImageView(this, mLayout, 0, 157, 194, 578);
			mGraphRed.setBackgroundResource(R.drawable.bg_record_graph_red);
			mGraphRed.set720pGap(60);
			mMyPoint = new UImageView(this, mLayout, 150, 125, 119, 430);
			mOptionBG = new UImageView(this, mLayout, 694, 156, 51, 873);
			mOptionBG.setBackgroundResource(R.drawable.bg_snsresult_bottom_area);
			mOptionBG.set720pGap(60);
			mOptionIcon = new UImageView(this, mLayout, 34, 60, 109, 955);
			mOptionIcon.set720pGap(60);
			mOptionTxtSex = new UTextView(this, mLayout, 140, 60, 149, 955);
			mOptionTxtSex.setTypeface(Typeface.DEFAULT_BOLD);
			mOptionTxtSex.setTextColor(Util.MAIN_GRAY);
			mOptionTxtSex.setGravity(Gravity.LEFT);
			mOptionTxtSex.setTextSize(18);
			mOptionTxtSex.set720pGap(60);
			mOptionTxtOld = new UTextView(this, mLayout, 220, 60, 300, 955);
			mOptionTxtOld.setTypeface(Typeface.DEFAULT_BOLD);
			mOptionTxtOld.setTextColor(Util.MAIN_GRAY);
			mOptionTxtOld.setGravity(Gravity.CENTER_HORIZONTAL);
			mOptionTxtOld.setTextSize(18);
			mOptionTxtOld.set720pGap(60);
			mOptionTxtIng = new UTextView(this, mLayout, 200, 60, 530, 955);
			mOptionTxtIng.setTypeface(Typeface.DEFAULT_BOLD);
			mOptionTxtIng.setTextColor(Util.MAIN_GRAY);
			mOptionTxtIng.setGravity(Gravity.CENTER_HORIZONTAL);
			mOptionTxtIng.setTextSize(18);
			mOptionTxtIng.set720pGap(60);
			mBtnDiaryEdit = new UButton(this, mLayout, 102, 92, 673, 295);
			mBtnDiaryEdit.setBackgroundResource(R.drawable.btn_snsresult_modify_normal);
			mBtnDiaryEdit.setImgState(R.drawable.btn_snsresult_modify_pressed, R.drawable.btn_snsresult_modify_pressed);
			mBtnDiaryEdit.setOnClickListener(this);
			mBtnDiaryEdit.set720pGap(60);
			mBtnMeasure = new UButton(this, mLayout, 200, 116, 0, 1088);
			mBtnMeasure.setBackgroundResource(R.drawable.btn_bottom_menu01_normal);
			mBtnMeasure.setImgState(R.drawable.btn_bottom_menu01_pressed, R.drawable.btn_bottom_menu01_pressed);
			mBtnMeasure.setOnClickListener(this);
			mBtnMeasure.setBottom();
			mBtnDiary = new UButton(this, mLayout, 200, 116, 200, 1088);
			mBtnDiary.setBackgroundResource(R.drawable.btn_bottom_menu02_normal);
			mBtnDiary.setImgState(R.drawable.btn_bottom_menu02_pressed, R.drawable.btn_bottom_menu02_pressed);
			mBtnDiary.setOnClickListener(this);
			mBtnDiary.setBottom();
			mBtnRef = new UButton(this, mLayout, 200, 116, 400, 1088);
			mBtnRef.setBackgroundResource(R.drawable.btn_bottom_menu03_normal);
			mBtnRef.setImgState(R.drawable.btn_bottom_menu03_pressed, R.drawable.btn_bottom_menu03_pressed);
			mBtnRef.setOnClickListener(this);
			mBtnRef.setBottom();
			mBtnSettings = new UButton(this, mLayout, 200, 116, 600, 1088);
			mBtnSettings.setBackgroundResource(R.drawable.btn_bottom_menu04_normal);
			mBtnSettings.setImgState(R.drawable.btn_bottom_menu04_pressed, R.drawable.btn_bottom_menu04_pressed);
			mBtnSettings.setOnClickListener(this);
			mBtnSettings.setBottom();
			
			// Runs before setContentView. onCreate is on the UI thread, so the runOnUiThread block
			// inside loadIndexData runs at once and the widgets are filled before the layout is
			// attached.
			loadIndexData(mDiaryId);
		
			setContentView(mLayout);
			
			//popup open
			if (intent.getIntExtra("MODE",0) == 1) addPopupShare();
		}
		
		/**
		 * Lays the green, yellow and red zones end to end from pivot + startX, using the widths
		 * from mMyCheck. It then places the pointer by the clamped BPM at 7 units per beat from
		 * 50. Example: with 70 BPM, startArrow = 194 + (70 − 50) × 7 = 334, and the 150-wide
		 * pointer is placed at 334 − 75 = 259 so that it is centred. The pointer image is picked
		 * by the zone that x falls in. mMyCheck must already be set, which loadIndexData does.
		 */
		public void drawGraph( )
		{
			int wGreen			= mMyCheck.getGreenWidth();
			int wYellow			= mMyCheck.getYellowWidth();
			int wRed				= mMyCheck.getRedWidth();
			int startX			= mMyCheck.getStartX( );
			int pivot				= 194; // x origin of the graph area; the arrow moves 7 per beat
			
			int startGreen	= pivot + startX;
			int startYellow = pivot + startX + wGreen;
			int startRed 		= pivot + startX + wGreen + wYellow;
			
			mGraphGreen.setLayout( wGreen, 157, startGreen, 578 );
			mGraphYellow.setLayout( wYellow, 157, startYellow, 578 );
			mGraphRed.setLayout( wRed, 157, startRed, 578 );
			
			// Reapplied after each setLayout call, as in onCreate, so the new geometry gets the
			// same 720p gap adjustment.
			mGraphGreen.set720pGap(60);
			mGraphYellow.set720pGap(60);
			mGraphRed.set720pGap(60);
			
			int bpm = mBPM;
			// Clamping keeps the pointer inside the range 194 + (40 − 50) × 7 = 124 to 194 + 70 ×
			// 7 = 684.
			if ( bpm > 120 ) bpm =120;
			else if ( bpm < 40 ) bpm = 40;
			
			int startArrow = pivot + ( bpm - 50 ) * 7;
			mMyPoint.setLayout( 150, 125, startArrow - 75, 430 );
			mMyPoint.set720pGap(60);
			// The comparisons use <=, so a pointer exactly at the start of the yellow zone still
			// gets the green-zone arrow, and one exactly at the start of red gets the yellow
			// arrow.
			if ( startArrow <= startYellow ) 					mMyPoint.setBackgroundResource(R.drawable.img_mycheck_arrow_01);
			else if( startArrow <= startRed )					mMyPoint.setBackgroundResource(R.drawable.img_mycheck_arrow_02);
			else 															mMyPoint.setBackgroundResource(R.drawable.img_mycheck_arrow_03);		
			
			mTxtMAX.setText("" + mMyCheck.getMax( ));
		}

		/**
		 * Handles the play, edit and bottom-menu buttons. The first two checks are separate ifs,
		 * and the menu chain is its own if/else. overridePendingTransition(0, 0) runs after every
		 * click, including edit clicks that start no activity.
		 */
		public void onClick(View v) {
			if (v == mBtnPlay) {
				Intent intent = new Intent(this, Play.class);
				intent.putExtra(Keys.DIARY_ID, mDiaryId);
				intent.putExtra("MODE", 1);
				startActivity(intent);
			}
			if (v == mBtnDiaryEdit) {
				// While editing, an empty or whitespace-only title shows a toast and stays in edit
				// mode. An unchanged title just leaves edit mode. A changed title goes to the
				// confirm dialog, which saves it or cancels.
				if (mEditing) {	
					String newTitle = mEditTitle.getText().toString();
					if(newTitle == null || newTitle.trim().length() == 0){
						GSToast.showToast(this, R.string.toast_no_title, Toast.LENGTH_SHORT);
					}else{
						if(newTitle.equals(mTitle)){
							setStatus();
						}else{
							showDialog(DIALOG_EDIT);
						}
					}
				} else {
					// Before entering edit mode, the displayed title is captured so that setStatus
					// can copy it into the edit field.
					mTitle = mTxtTitle.getText().toString();
					setStatus();
				}
			}
			if(v == mBtnMeasure){
				// Each menu button ends the activities registered with ProcessManager, this one
				// included, before starting its screen, so the menu target replaces the stack
				// instead of stacking on it.
				ProcessManager.getInstance().allEndActivity();
				startActivity(new Intent(this,Record.class));
			}else if( v == mBtnDiary ) {
				ProcessManager.getInstance().allEndActivity();
				startActivity(new Intent(this, Diary.class));
			} else if( v == mBtnRef ) {
				ProcessManager.getInstance().allEndActivity();
				startActivity(new Intent(this, Reference.class));
			} else if( v == mBtnSettings ) {
				ProcessManager.getInstance().allEndActivity();
				startActivity(new Intent(this, SettingActivity.class));
			}
			overridePendingTransition(0, 0);
		}
		
		/**
		 * Chooses the button image and visibility from the old value of mEditing, then flips it.
		 * Entering edit mode shows the edit field, filled with mTitle, and its background, and
		 * hides the title text. Leaving reverses that. The field is refilled from mTitle on every
		 * switch, so unsaved edits are discarded when leaving without saving.
		 */
		private void setStatus(){
			mBtnDiaryEdit.setBackgroundResource(mEditing ? R.drawable.btn_snsresult_modify_normal : R.drawable.btn_snsresult_modify_pressed);
			mTxtTitle.setVisibility(mEditing ? View.VISIBLE : View.INVISIBLE);
			mEditTitle.setText(mTitle);
			mEditTitle.setVisibility(mEditing ? View.INVISIBLE : View.VISIBLE);
			mTitleBG.setVisibility(mEditing ? View.INVISIBLE : View.VISIBLE);
			mEditing = !mEditing;
		}
		
		/**
		 * Reads the row for mDiaryId. If the cursor is null or empty, the fields keep their
		 * defaults, mMyCheck stays null and neither the widgets nor drawGraph are touched. The DAO
		 * is left open for onDestroy to close.
		 */
		private void loadIndexData(int arg) {
			mDiaryDAO.open();
			mCursor = mDiaryDAO.fetchData( mDiaryId );
			if( mCursor != null && mCursor.moveToFirst() ) {
				mDate					= mCursor.getString( mCursor.getColumnIndex( DiaryTable.REG_DATE ) );
				mTitle				= mCursor.getString( mCursor.getColumnIndex( DiaryTable.FILENAME ) );
				mPicBitmap		= mDiaryDAO.getBitmap( mCursor );
				mGraph				= mDiaryDAO.getOptionGraph( mCursor );
				mElapsedTime	= mCursor.getString( mCursor.getColumnIndex( DiaryTable.ELAPSEDTIME ) );
				mSex					= mCursor.getInt( mCursor.getColumnIndex( DiaryTable.SEX ) );
				mOld					= mCursor.getInt( mCursor.getColumnIndex( DiaryTable.OLD ) );
				mIng					= mCursor.getInt( mCursor.getColumnIndex( DiaryTable.ING ) );
				// BPM comes from the MINBEAT column, not from a max or average column.
				mBPM					= mCursor.getInt( mCursor.getColumnIndex( DiaryTable.MINBEAT ) );
				// Built from the same sex, age and activity indices shown below. It supplies the
				// zone widths, start offset and max used by drawGraph.
				mMyCheck = new MyCheckGraph( mSex, mOld, mIng );
				runOnUiThread( new Runnable() {
					@Override
					public void run() {
						String txtDate = "";
						try{
							// "HH" reads the stored 24-hour time. If mDate fails to parse, the date line is
							// left empty instead of failing.
							SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Date date = fromFormat.parse(mDate);
							// Example: a stored time of 13:05:00 is shown as 01:05 followed by the
							// locale's PM marker.
							SimpleDateFormat toFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
							txtDate = toFormat.format(date);
						}catch(Exception e){
							
						}
						mTxtDate.setText(txtDate);
						mTxtTitle.setText(mTitle);
						
						mImgGraph.setImageBitmap(mPicBitmap);
						mImgGraph.set720pGap(60);
						mTxtTime.setText(mElapsedTime);
						mTxtBPM.setText("" + mBPM);
						if ( mSex == 0 )
							mOptionIcon.setBackgroundResource(R.drawable.icon_memo_bottom_woman);
						else
							mOptionIcon.setBackgroundResource(R.drawable.icon_memo_bottom_man);
							
						// An index outside its resource array would throw
						// ArrayIndexOutOfBoundsException here.
						mOptionTxtSex.setText( mArraySex[ mSex ] );
						mOptionTxtOld.setText( mArrayOld[ mOld ] );
						mOptionTxtIng.setText( mArrayIng[ mIng ] );
						
						// Called last so that mBPM and mMyCheck are both set before the graph is
						// laid out.
						drawGraph( );
					}
				} );
			}
			
			mDataCursor = mDiaryDAO.fetchRecordOnlyData(mDiaryId);
		}
		
		/**
		 * Legacy managed dialogs: the one built for an id is reused by later showDialog calls
		 * until removeDialog drops it.
		 */
		protected Dialog onCreateDialog(int id) 
		{
			Dialog dialog =null;
			switch(id) 
			{
				case DIALOG_EDIT:
					AlertDialog.Builder editDialogBuilder = new AlertDialog.Builder(this);
					editDialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
					
					editDialogBuilder.setTitle(R.string.dialog_title_save);
					editDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {    
			
				        public void onClick(DialogInterface dialog, int whichButton) {           
			            // Removing rather than dismissing means the next showDialog builds a fresh
			            // dialog.
			            removeDialog( DIALOG_EDIT );
			            showDialog( DIALOG_PROGRESS_SAVING );            
			            // The edit field's text is read on the UI thread before the worker starts,
			            // so the thread uses a fixed value of mTitle.
			            mTitle = mEditTitle.getText().toString();
			    				mTxtTitle.setText( mTitle );
			    				// Opened here and closed by the worker after updateData, so each
			    				// save pairs its own open and close.
			    				mDiaryDAO.open();
			    				(new Thread(new Runnable(){
			    					@Override
			    					public void run() {
			    						if(mDiaryDAO.updateData(mDiaryId, mTitle, "")){
			    							GSToast.showToast(DiaryDetail.this, R.string.toast_saved, Toast.LENGTH_SHORT);
			    						}
			    						mDiaryDAO.close();
				            	// Leaving edit mode and removing the spinner are sent back to the
				            	// UI thread. They run whether or not updateData succeeded, and
				            	// only success shows the toast.
				            	runOnUiThread( new Runnable() {
												@Override
												public void run()
												{
					            	setStatus();
						            removeDialog( DIALOG_PROGRESS_SAVING );
												}
				            	} );
			    					}
			    				})).start();
								}
						});
					editDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
		          	// Cancel keeps the old mTitle. setStatus then refills the edit field from it
		          	// and leaves edit mode.
		          	mTxtTitle.setText( mTitle );
		          	setStatus();
			         }
			    	});
					dialog = editDialogBuilder.create();
					break;
				case DIALOG_PROGRESS_SAVING:
					// The three progress dialogs differ only in their message. Each is an
					// indeterminate spinner.
					ProgressDialog savingProgressDialog = new ProgressDialog(this);
					savingProgressDialog.setMessage( getString(R.string.dialog_message_saving) );
					savingProgressDialog.setIndeterminate(true);
					savingProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog = savingProgressDialog;
					break;
			
				case DIALOG_PROGRESS_LOADING:
					ProgressDialog loadingProgressdialog = new ProgressDialog(this);
					loadingProgressdialog.setMessage( getString(R.string.dialog_message_loading) );
					loadingProgressdialog.setIndeterminate(true);
					loadingProgressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog = loadingProgressdialog;
					break;
					
				case DIALOG_PROGRESS_DELETING:
					ProgressDialog deletingProgressDialog = new ProgressDialog(this);
					deletingProgressDialog.setMessage( getString(R.string.dialog_message_deleting) );
					deletingProgressDialog.setIndeterminate(true);
					deletingProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog = deletingProgressDialog;
					break;	
			}
			return dialog;
		}
		
		protected void onDestroy() {
			// This releases the registration, the cursors and the DAO opened in loadIndexData.
			ProcessManager.getInstance().deleteActivity(this);
			mCursor.close();
			if( mDataCursor != null ) mDataCursor.close();
			mDiaryDAO.close();
			super.onDestroy();
		}
		
		public void onBackPressed() {
			super.onBackPressed();
			// Suppresses the back transition, matching the zero animations set in onClick.
			overridePendingTransition(0, 0);
		}
		
		
		//popup share
		public void addPopupShare( )
		{
			// Builds and shows the share dialog first, then adds the buttons to its layout. Each
			// share button dismisses the dialog before it hands off, except when a network check
			// fails.
			URelativeLayout popupLayout = new URelativeLayout( this );
			
			mPopDialog = new Dialog( this );
			mPopDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
			// A transparent window background lets the button images be the only visible part of
			// the popup.
			mPopDialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT));
			mPopDialog.setOwnerActivity( this );
			mPopDialog.setContentView( popupLayout );
			mPopDialog.show();
			
			mPopBtnClose = new UButton( this, popupLayout, 40, 43, 600, 0 );
			mPopBtnClose.setBackgroundResource( R.drawable.btn_pop_guide_close );
			mPopBtnClose.setImgPressed( R.drawable.btn_pop_guide_close_pressed );
			mPopBtnClose.setOnClickListener( new View.OnClickListener() 
			{
				@Override
				public void onClick( View v ) 
				{
					mPopDialog.dismiss();
				}
			} );
			
			mPopBtnEmail = new UButton( this, popupLayout, 185, 201, 0, 60 );
			mPopBtnEmail.setBackgroundResource( R.drawable.btn_pop_sns_email );
			mPopBtnEmail.setImgPressed( R.drawable.btn_pop_sns_email_pressed );
			mPopBtnEmail.setOnClickListener( new View.OnClickListener() 
			{
				@Override
				public void onClick( View v ) 
				{
					// Email, Facebook and Twitter need a network. Without one they show a toast
					// and leave the popup open.
					if(GSNetInfo.isNetworkAvailable(mActivity)){
						mPopDialog.dismiss();
						ShareSNS.sendMail(mActivity,mDiaryId);
					}else{
						GSToast.showToast(mActivity, R.string.toast_network_unavailable, Toast.LENGTH_SHORT);
					}
				}
			} );
			
			mPopBtnFacebook = new UButton( this, popupLayout, 185, 201, 220, 60);
			mPopBtnFacebook.setBackgroundResource( R.drawable.btn_pop_sns_facebook  );
			mPopBtnFacebook.setImgPressed( R.drawable.btn_pop_sns_facebook_pressed  );
			mPopBtnFacebook.setOnClickListener( new View.OnClickListener() 
			{
				@Override
				public void onClick( View v ) 
				{
					if(GSNetInfo.isNetworkAvailable(mActivity)){
						mPopDialog.dismiss();
						(new Thread(new Runnable(){
							@Override
							public void run() {
								mBitmap = mGraph;
								mMsg = ShareSNS.mText;
								onClickLogin();
							}
						})).start();
						
					}else{
						GSToast.showToast(mActivity, R.string.toast_network_unavailable, Toast.LENGTH_SHORT);
					}
				}
			} );
			
			mPopBtnTwitter = new UButton( this, popupLayout, 185, 201, 440, 60);
			mPopBtnTwitter.setBackgroundResource( R.drawable.btn_pop_sns_twitter );
			mPopBtnTwitter.setImgPressed( R.drawable.btn_pop_sns_twitter_pressed );
			mPopBtnTwitter.setOnClickListener( new View.OnClickListener() 
			{
				@Override
				public void onClick( View v ) 
				{
					if(GSNetInfo.isNetworkAvailable(mActivity)){
						mPopDialog.dismiss();
						// The graph bitmap is written to a temporary file first, because
						// sendTwitter takes a File and not a Bitmap.
						File file = MyUtils.saveTempImage(mActivity, mGraph);
						ShareSNS.sendTwitter(mActivity,mLayout, file,ShareSNS.mText);
					}else{
						GSToast.showToast(mActivity, R.string.toast_network_unavailable, Toast.LENGTH_SHORT);
					}
				}
			} );
			
			mPopBtnMessage = new UButton( this, popupLayout, 185, 201, 120, 290);
			mPopBtnMessage.setBackgroundResource( R.drawable.btn_pop_sns_message  );
			mPopBtnMessage.setImgPressed( R.drawable.btn_pop_sns_message_pressed   );
			mPopBtnMessage.setOnClickListener( new View.OnClickListener() 
			{
				@Override
				public void onClick( View v ) 
				{
					// The message and Kakao buttons skip the network check and always dismiss and
					// send.
					mPopDialog.dismiss();
					ShareSNS.sendMMS(mActivity,mGraph,ShareSNS.mText);
				}
			} );
			
			mPopBtnKakao = new UButton( this, popupLayout, 185, 201, 340, 290);
			mPopBtnKakao.setBackgroundResource( R.drawable.btn_pop_sns_kakao );
			mPopBtnKakao.setImgPressed( R.drawable.btn_pop_sns_kakao_pressed );
			mPopBtnKakao.setOnClickListener( new View.OnClickListener() 
			{
				@Override
				public void onClick( View v ) 
				{
					mPopDialog.dismiss();
					String txtDate = "";
					try{
						SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						// This date comes from MyUtils.mGraphView.measureTime, not from this
						// diary's mDate. If parsing fails, the date value is sent empty.
						Date date = fromFormat.parse(MyUtils.mGraphView.measureTime);
						SimpleDateFormat toFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
						txtDate = toFormat.format(date);
					}catch(Exception e){
						
					}
					// The kakao array must have at least six labels. Each of the six %s:%s pairs
					// joins label msg[i] with its value, and the time and BPM values are read back
					// from the text widgets.
					String[] msg = getResources().getStringArray(R.array.kakao);
					String subject = String.format("Skeeper Heart Rate\n%s:%s\n%s:%s\n%s:%s\n%s:%s\n%s:%s\n%s:%s\n",
							msg[0], txtDate, 	msg[1], mTxtTime.getText(), msg[2], mTxtBPM.getText(), msg[3], 
							mArraySex[mSex], msg[4], mArrayOld[mOld], msg[5], mArrayIng[mIng]);
					ShareSNS.sendKakao(mActivity,mGraph,subject);
				}
			} );
		}
}
