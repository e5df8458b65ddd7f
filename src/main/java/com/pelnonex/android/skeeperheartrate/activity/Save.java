/*
 * Builds the screen that saves one heart-rate measurement. It shows the measurement's date,
 * elapsed time, bpm and graph image, all read from the shared MyUtils.mGraphView, and places three
 * colored zone bars and an arrow from widths that MyCheckGraph returns for the chosen sex, old and
 * ing options. The three option buttons open single-choice dialogs that update the fields and
 * MyCheckGraph, then redraw through drawGraph. Save checks the title and free space, switches the
 * layout to capture mode, snapshots it, and writes everything through DiaryDAO on a background
 * thread. It then opens DiaryDetail with the id read from recentData(). onResume redraws and
 * leaves capture mode.
 */
package com.pelnonex.android.skeeperheartrate.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StatFs;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.pelnonex.android.gs.util.GSToast;
import com.pelnonex.android.skeeperheartrate.R;
import com.pelnonex.android.skeeperheartrate.config.Keys;
import com.pelnonex.android.skeeperheartrate.custom.activity.BaseActivity;
import com.pelnonex.android.skeeperheartrate.model.diary.DiaryDAO;
import com.pelnonex.android.skeeperheartrate.model.diary.DiaryTable;
import com.pelnonex.android.skeeperheartrate.ui.UButton;
import com.pelnonex.android.skeeperheartrate.ui.UEditText;
import com.pelnonex.android.skeeperheartrate.ui.UImageView;
import com.pelnonex.android.skeeperheartrate.ui.URelativeLayout;
import com.pelnonex.android.skeeperheartrate.ui.UTextView;
import com.pelnonex.android.skeeperheartrate.util.AudioUtils;
import com.pelnonex.android.skeeperheartrate.util.ByteLengthFilter;
import com.pelnonex.android.skeeperheartrate.util.MyCheckGraph;
import com.pelnonex.android.skeeperheartrate.util.MyUtils;
import com.pelnonex.android.skeeperheartrate.util.ProcessManager;
import com.pelnonex.android.skeeperheartrate.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Every U* widget is built with the activity, the shared mLayout and four numbers; drawGraph
 * passes the same kind of four numbers (width, height, x, y) to setLayout.
 */
public class Save extends BaseActivity implements OnClickListener{
	UImageView 			mBG;
	UImageView 			mTitleBG;
	UEditText 			mEditTitle;
	UImageView 			mImgGraph;
	UTextView 			mTxtDate;
	UTextView 			mTxtTime;
	UTextView 			mTxtBPM;
	
	UImageView			mGraphGreen;
	UImageView			mGraphYellow;
	UImageView			mGraphRed;
	UImageView			mMyPoint;
	
	UImageView			mMyMax;
	UTextView			mTxtMAX;
	UButton				mBtnSex;
	UButton				mBtnOld;
	UButton				mBtnIng;
	
	UImageView 			mOptionBG;
	UImageView 			mOptionIcon;
	UTextView 			mOptionTxtSex;
	UTextView 			mOptionTxtOld;
	UTextView 			mOptionTxtIng;
	UButton 			mBtnSave;
	UButton 			mBtnCancel;
	UTextView 			mTxtTitle;
	URelativeLayout		mLayout;
	
	String[]			mArraySex;
	String[]			mArrayOld;
	String[]			mArrayIng;
	
	/**
	 * Taken once in onCreate from mGraphView. It is shown in mImgGraph, its row bytes feed the
	 * free-space estimate, and it is stored by saveData.
	 */
	Bitmap				mGraphBitmap;
	
	MyCheckGraph		mMyCheck;

	Activity			mActivity;
	long				mIndex = 0;
	
	/**
	 * Defaults for the three options. Each is used as the checked item of its dialog and as an
	 * index into mArraySex, mArrayOld or mArrayIng in save, so it must stay inside that array's
	 * range.
	 */
	int					mSex = 1;
	int					mOld = 6;
	int					mIng = 0;
	
	/**
	 * Created in save and dismissed on the UI thread once the background save ends.
	 */
	ProgressDialog		mProgress;
	
	/**
	 * The drawing cache of mLayout, taken while capture mode is on, so it holds the static title
	 * and option texts instead of the edit controls.
	 */
	Bitmap 				mCaptureView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity with ProcessManager; onDestroy removes it again.
        ProcessManager.getInstance().addActivity(this);
        mActivity = this;
        // Seeded with the defaults before onResume calls drawGraph, which reads widths, start and
        // max from it.
        mMyCheck = new MyCheckGraph();
        mMyCheck.setSex(mSex);
        mMyCheck.setOld(mOld);
        mMyCheck.setIng(mIng);
        
        // These are the same resource arrays the option dialogs list, so a dialog's selected
        // position indexes the matching label here.
        mArraySex = getResources().getStringArray(R.array.sex);
        mArrayOld = getResources().getStringArray(R.array.old);
        mArrayIng = getResources().getStringArray(R.array.ing);
        
        mLayout = new URelativeLayout(this);
        
        mBG = new UImageView(this, mLayout);
        mBG.setImageResource(R.drawable.bg_snsmemo);
        mBG.setFullScreen(false);
        
        mTxtDate = new UTextView(this, mLayout, 650, 60, 460, 18);
        mTxtDate.setGravity(Gravity.CENTER_VERTICAL);
        mTxtDate.setTypeface(Typeface.DEFAULT_BOLD);
        mTxtDate.setEllipsize(TextUtils.TruncateAt.END);
        mTxtDate.setTextColor(Color.BLACK);
        mTxtDate.setTextSize(15f);
        mTxtDate.setSingleLine();
        mTxtDate.set720pGap(60);
        // Stays empty if measureTime is null or does not parse. The date label and the prefilled
        // title are then blank, and save refuses a blank title until the user types one.
        String txtDate = "";
        try {
                SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Parses measureTime in 24-hour form and reformats it in 12-hour form with an
                // AM/PM marker, dropping seconds: a time of 14:05:09 is shown as 02:05 PM. The
                // marker text follows the default locale.
                Date inputDate = dateFmt.parse(MyUtils.mGraphView.measureTime);
                dateFmt = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
                txtDate = dateFmt.format(inputDate);
        } catch (Exception e) {
        }
        mTxtDate.setText(txtDate);

        mTxtTime = new UTextView(this, mLayout, 150, 60, 460, 83);
        mTxtTime.setGravity(Gravity.CENTER_VERTICAL);
        mTxtTime.setTypeface(Typeface.DEFAULT_BOLD);
        mTxtTime.setTextColor(Color.BLACK);
        mTxtTime.setTextSize(15f);
        mTxtTime.set720pGap(60);
        mTxtTime.setText(MyUtils.mGraphView.elapsedTime);
        
        mTxtBPM = new UTextView(this, mLayout, 150, 80, 465, 135);
        mTxtBPM.setGravity(Gravity.CENTER_VERTICAL);
        mTxtBPM.setTypeface(Typeface.DEFAULT_BOLD);
        mTxtBPM.setTextColor(Color.rgb(236, 28, 35));
        mTxtBPM.setTextSize(20f);
        mTxtBPM.set720pGap(60);
        // The int bpm is turned into a string by concatenation.
        mTxtBPM.setText(""+MyUtils.mGraphView.bpm);
        
        mTitleBG = new UImageView(this, mLayout, 744, 77, 27, 300);
        mTitleBG.setBackgroundResource(R.drawable.bg_snspage_input);
        mTitleBG.set720pGap(60);
        
        mTxtTitle = new UTextView(this, mLayout, 744, 77, 27, 315);
        mTxtTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTxtTitle.setTextColor(Util.MAIN_GRAY);
        mTxtTitle.setGravity(Gravity.TOP);
        mTxtTitle.setTextSize(18f);
        mTxtTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTxtTitle.setHint(R.string.edit_hint_title);
        mTxtTitle.setSingleLine();
        // Hidden while editing; capture mode shows it in place of mEditTitle, with the typed title
        // copied in by save.
        mTxtTitle.setVisibility(View.INVISIBLE);
        mTxtTitle.set720pGap(60);
        
        mEditTitle = new UEditText(this, mLayout, 744, 77, 27, 312);
        mEditTitle.setTextColor(Util.MAIN_GRAY);
        mEditTitle.setTextSize(14f);
        mEditTitle.setHint(R.string.edit_hint_title);
        mEditTitle.setGravity(Gravity.TOP);
        mEditTitle.setSingleLine();
        mEditTitle.setBackgroundColor(Color.TRANSPARENT);
        mEditTitle.set720pGap(60);
        // Prefilling with the formatted date lets the user save without typing a title, unless
        // parsing failed.
        mEditTitle.setText(txtDate);
        mEditTitle.setFilters(new InputFilter[] { new ByteLengthFilter(70, "UTF-8") });
        
        mGraphBitmap = MyUtils.mGraphView.getBitmap();
        mImgGraph = new UImageView(this, mLayout, 336, 239, 28, 31);
        mImgGraph.setImageBitmap(mGraphBitmap); 
        mImgGraph.set720pGap(60);

        mMyMax = new UImageView(this, mLayout, 90, 30, 551, 824);
        mMyMax.setBackgroundResource(R.drawable.img_mycheck_max);
        mMyMax.set720pGap(60);
        
        mTxtMAX = new UTextView(this, mLayout, 100, 70, 650, 800);
        mTxtMAX.setTypeface(Typeface.DEFAULT_BOLD);
        mTxtMAX.setTextColor(Color.rgb(236, 28, 35));
        mTxtMAX.setGravity(Gravity.CENTER_VERTICAL);
        mTxtMAX.setTextSize(18f);
        mTxtMAX.set720pGap(60);
        
        // The three zone bars start with width 0; drawGraph gives them their real widths and
        // positions in onResume.
        mGraphGreen = new UImageView(this, mLayout, 0, 157, 194, 578);
        mGraphGreen.setBackgroundResource(R.drawable.bg_record_graph_green);
        mGraphGreen.set720pGap(60);

        mGraphYellow = new UImageView(this, mLayout, 0, 157, 194, 578);
        mGraphYellow.setBackgroundResource(R.drawable.bg_record_graph_yellow);
        mGraphYellow.set720pGap(60);
        
        mGraphRed = new UImageView(this, mLayout, 0, 157, 194, 578);
        mGraphRed.setBackgroundResource(R.drawable.bg_record_graph_red);
        mGraphRed.set720pGap(60);
        
        // Has no image until drawGraph picks one of the three arrow drawables from the bpm.
        mMyPoint = new UImageView(this, mLayout, 150, 125, 119, 430);
        mMyPoint.set720pGap(60);
        
        
        mBtnSex = new UButton(this, mLayout, 213, 126, 54, 902);
        mBtnSex.setBackgroundResource(R.drawable.btn_snspage_select01);
        mBtnSex.setImgPressed(R.drawable.btn_snspage_select01_pressed);
        mBtnSex.set720pGap(60);
        mBtnSex.setOnClickListener(this);
        
        mBtnOld = new UButton(this, mLayout, 213, 126, 294, 902);
        mBtnOld.setBackgroundResource(R.drawable.btn_snspage_select02);
        mBtnOld.setImgPressed(R.drawable.btn_snspage_select02_pressed);
        mBtnOld.set720pGap(60);
        mBtnOld.setOnClickListener(this);
        
        mBtnIng = new UButton(this, mLayout, 213, 126, 534, 902);
        mBtnIng.setBackgroundResource(R.drawable.btn_snspage_select03);
        mBtnIng.setImgPressed(R.drawable.btn_snspage_select03_pressed);
        mBtnIng.set720pGap(60);
        mBtnIng.setOnClickListener(this);
        
        // The option summary widgets start hidden and are shown only in capture mode, so the saved
        // image shows chosen values instead of buttons.
        mOptionBG = new UImageView(this, mLayout, 694, 156, 51, 873);
        mOptionBG.setBackgroundResource(R.drawable.bg_snsresult_bottom_area);
        mOptionBG.set720pGap(60);
        mOptionBG.setVisibility(View.INVISIBLE);

        mOptionIcon = new UImageView(this, mLayout, 34, 60, 109, 955);
        mOptionIcon.set720pGap(60);
        mOptionIcon.setVisibility(View.INVISIBLE);
        
        mOptionTxtSex = new UTextView(this, mLayout, 140, 60, 149, 955);
        mOptionTxtSex.setTypeface(Typeface.DEFAULT_BOLD);
        mOptionTxtSex.setTextColor(Util.MAIN_GRAY);
        mOptionTxtSex.setGravity(Gravity.LEFT);
        mOptionTxtSex.setTextSize(18f);
        mOptionTxtSex.set720pGap(60);
        mOptionTxtSex.setVisibility(View.INVISIBLE);
        
        mOptionTxtOld= new UTextView(this, mLayout, 220, 60, 300, 955);
        mOptionTxtOld.setTypeface(Typeface.DEFAULT_BOLD);
        mOptionTxtOld.setTextColor(Util.MAIN_GRAY);
        mOptionTxtOld.setGravity(Gravity.CENTER_HORIZONTAL);
        mOptionTxtOld.setTextSize(18f);
        mOptionTxtOld.set720pGap(60);
        mOptionTxtOld.setVisibility(View.INVISIBLE);
        
        mOptionTxtIng = new UTextView(this, mLayout, 200, 60, 530, 955);
        mOptionTxtIng.setTypeface(Typeface.DEFAULT_BOLD);
        mOptionTxtIng.setTextColor(Util.MAIN_GRAY);
        mOptionTxtIng.setGravity(Gravity.CENTER_HORIZONTAL);
        mOptionTxtIng.setTextSize(18f);
        mOptionTxtIng.setVisibility(View.INVISIBLE);
        mOptionTxtIng.set720pGap(60);


        mBtnSave = new UButton(this, mLayout, 364, 93, 28, 1112);
        mBtnSave.setBackgroundResource(R.drawable.btn_snspage_save_normal);
        mBtnSave.setImgPressed(R.drawable.btn_snspage_save_pressed);
        mBtnSave.setOnClickListener(this);
        mBtnSave.set720pGap(60);
        
        mBtnCancel = new UButton(this, mLayout, 364, 93, 411, 1112);
        mBtnCancel.setBackgroundResource(R.drawable.btn_snspage_cancel_normal);
        mBtnCancel.setImgPressed(R.drawable.btn_snspage_cancel_pressed);
        mBtnCancel.setOnClickListener(this);
        mBtnCancel.set720pGap(60);
        
        setContentView(mLayout);
    }

    @Override 
    protected void onResume() {
		super.onResume();
		// Redraws the bars for the current options, then restores the editable view in case the
		// screen comes back after a capture.
		drawGraph();
    	
    	setCaptureMode(false);
    }
    
    // In capture mode the editable controls are replaced by static text so the layout can be saved as an image
    public void setCaptureMode(boolean b){
    	// Capture branch: static title and option summary visible, and title box, edit field,
    	// option buttons, save and cancel hidden.
    	if(b){
    		mTitleBG.setVisibility(View.INVISIBLE);
            mTxtTitle.setVisibility(View.VISIBLE);
            mEditTitle.setVisibility(View.INVISIBLE);
            
            mOptionBG.setVisibility(View.VISIBLE);
            mOptionIcon.setVisibility(View.VISIBLE);
            mOptionTxtSex.setVisibility(View.VISIBLE);
            mOptionTxtOld.setVisibility(View.VISIBLE);
            mOptionTxtIng.setVisibility(View.VISIBLE);

            mBtnSex.setVisibility(View.INVISIBLE);
            mBtnOld.setVisibility(View.INVISIBLE);
            mBtnIng.setVisibility(View.INVISIBLE);

            mBtnSave.setVisibility(View.INVISIBLE);
            mBtnCancel.setVisibility(View.INVISIBLE);
    	}else{
    		mTitleBG.setVisibility(View.VISIBLE);
            mTxtTitle.setVisibility(View.INVISIBLE);
            mEditTitle.setVisibility(View.VISIBLE);
            
            mOptionBG.setVisibility(View.INVISIBLE);
            mOptionIcon.setVisibility(View.INVISIBLE);
            mOptionTxtSex.setVisibility(View.INVISIBLE);
            mOptionTxtOld.setVisibility(View.INVISIBLE);
            mOptionTxtIng.setVisibility(View.INVISIBLE);

            mBtnSex.setVisibility(View.VISIBLE);
            mBtnOld.setVisibility(View.VISIBLE);
            mBtnIng.setVisibility(View.VISIBLE);

            mBtnSave.setVisibility(View.VISIBLE);
            mBtnCancel.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * Lays the green, yellow and red bars end to end, starting at pivot plus MyCheckGraph's start
     * offset. Example: start 10, green 100, yellow 50 gives green at 204, yellow at 304 and red at
     * 354.
     */
    public void drawGraph(){
		int green = mMyCheck.getGreenWidth();
		int yellow = mMyCheck.getYellowWidth();
		int red = mMyCheck.getRedWidth();
        int start = mMyCheck.getStartX();
        
        int pivot = 194;
        int g_start = pivot + start;
        int y_start = pivot + start + green;
        int r_start = pivot + start + green + yellow;
        
        mGraphGreen.setLayout(green, 157, g_start, 578);
        mGraphYellow.setLayout(yellow, 157, y_start, 578);
        mGraphRed.setLayout(red, 157, r_start, 578);
        mGraphGreen.set720pGap(60);
        mGraphYellow.set720pGap(60);
        mGraphRed.set720pGap(60);

    	// Clamps bpm to 40..130 so the arrow stays within a fixed span: 130 puts the tip at 194 +
    	// 80*7 = 754, and 40 puts it at 194 - 70 = 124, left of the pivot.
    	int bpm = MyUtils.mGraphView.bpm;
    	if(bpm > 130){
    		bpm = 130;
    	}else if(bpm < 40){
    		bpm = 40;
    	}
    	 
        // Arrow x position: 7 pixels per bpm, 50 bpm at the graph origin
        mMyPoint.setLayout(150, 125, pivot + (bpm - 50) * 7 - 75, 430);
        mMyPoint.set720pGap(60);
        // Picks the arrow by comparing the tip x (without the 75 offset) to the bar starts. With
        // the example starts, bpm 65 gives 299, at or before 304, so arrow_01; bpm 70 gives 334,
        // at or before 354, so arrow_02; anything past 354 gives arrow_03.
        if(pivot + (bpm - 50) * 7 <= y_start){
        	mMyPoint.setBackgroundResource(R.drawable.img_mycheck_arrow_01);
        }else if(pivot + (bpm - 50) * 7 <= r_start){
        	mMyPoint.setBackgroundResource(R.drawable.img_mycheck_arrow_02);
		} else {
			mMyPoint.setBackgroundResource(R.drawable.img_mycheck_arrow_03);
		} 
        
        
        // Refreshed on every redraw because the max depends on the current options.
        mTxtMAX.setText(""+mMyCheck.getMax());
    }
    
	@Override
	public void onClick(View v) {
		// Each option dialog stores the picked position, passes it to MyCheckGraph, closes and
		// redraws; Cancel leaves the value and graph as they were.
		if(v == mBtnSex){
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle(R.string.dialog_title_option);
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.setSingleChoiceItems(R.array.sex, mSex, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mSex = which;
					mMyCheck.setSex(mSex);
					dialog.dismiss();
					drawGraph();
				}
			});
			builder.create().show();
		}else if(v == mBtnOld){
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle(R.string.dialog_title_option);
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.setSingleChoiceItems(R.array.old, mOld, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mOld = which;
					mMyCheck.setOld(mOld);
					dialog.dismiss();
					drawGraph();
				}
			});
			builder.create().show();
		}else if(v == mBtnIng){
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle(R.string.dialog_title_option);
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.setSingleChoiceItems(R.array.ing, mIng, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mIng = which;
					mMyCheck.setIng(mIng);
					dialog.dismiss();
					drawGraph();
				}
			});
			builder.create().show();
		}
		if(v == mBtnSave){
			save();
		}else if(v == mBtnCancel){
			finish();
		}
	}
	
	/**
	 * Save runs in order: check the title, check free space, fill and show the capture layout,
	 * snapshot it, then write to the database on a new thread.
	 */
	private void save(){
		final String title = mEditTitle.getText().toString();
		// A title made only of spaces counts as empty and stops the save with a toast.
		if (title == null || title.trim().length() == 0) {
			GSToast.showToast(Save.this, R.string.toast_no_title, Toast.LENGTH_SHORT); 
			return;
		}
		
		StatFs stat = new StatFs(getFilesDir().getPath());
		// The cast makes the multiply happen in long, so a large free-block count times the block
		// size does not overflow int.
		long fsize = (long) stat.getFreeBlocks() * stat.getBlockSize();
		int audioSize = AudioUtils.mRawBuffer.length;
		
		// Rough estimate of the storage needed for the audio data, graph image and record fields
		int rowBytes = 2 * audioSize * 2 + 2 * mGraphBitmap.getRowBytes() + 4 + 4 + 4 + 5*4*8;
		// Saving goes on only when free space is strictly above the estimate; otherwise only a
		// toast is shown.
		if(fsize > rowBytes){
			mProgress = new ProgressDialog(Save.this);
			mProgress.setMessage(getString(R.string.dialog_message_saving));
	        mProgress.setIndeterminate(true);
	        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        mProgress.show();

			// Index 0 picks the woman icon; any other sex index picks the man icon.
			if(mSex == 0){
				mOptionIcon.setBackgroundResource(R.drawable.icon_memo_bottom_woman);
			}else{
				mOptionIcon.setBackgroundResource(R.drawable.icon_memo_bottom_man);
			}
			// The chosen labels and title are copied into the static widgets before capture mode
			// shows them.
			mOptionTxtSex.setText(mArraySex[mSex]);
			mOptionTxtOld.setText(mArrayOld[mOld]);
			mOptionTxtIng.setText(mArrayIng[mIng]);
			mTxtTitle.setText(mEditTitle.getText());
			
			// Capture mode must be switched on before the drawing cache is built, or the snapshot
			// would show the edit field and buttons.
			setCaptureMode(true);
			mLayout.buildDrawingCache();
			mCaptureView = mLayout.getDrawingCache();
			// The snapshot is also published through MyUtils.mOptionGraph, where other screens can
			// read it.
			MyUtils.mOptionGraph = mCaptureView;
			
			// The database write runs off the UI thread while the spinner shows; the title was
			// read into a final local before starting.
			new Thread(new Runnable(){
	        	@Override
	        	public void run(){
	    			DiaryDAO db = new DiaryDAO(Save.this);
	    			db.open();
	    			mIndex = db.saveData(
	    					title,
	    					MyUtils.mGraphView.measureTime,
	    					"",
	    					mGraphBitmap,
	    					mCaptureView,
	    					AudioUtils.mRawBuffer,
	    					AudioUtils.mWaveIndex,
	    					MyUtils.mGraphView.totalBeat,
	    					MyUtils.mGraphView.minBeat,
	    					MyUtils.mGraphView.amplify,
	    					MyUtils.mGraphView.getFlags(0),
	    					MyUtils.mGraphView.getFlags(1),
	    					mTxtTime.getText().toString(),
	    					mSex,
	    					mOld,
	    					mIng
	    					);
	    			// The id sent to DiaryDetail is read from the first row of recentData(); it
	    			// stays 0 if the cursor is null or empty.
	    			Cursor c = db.recentData();
	    			int i = 0;
	    	        if(c != null && c.moveToFirst()){
	    	        	i = c.getInt(c.getColumnIndex(DiaryTable.ID));
	    	        	c.close();
	    	        }
	    	        db.close();
	    			// This screen is closed and DiaryDetail opened with the id and MODE 1, with
	    			// the transition animation turned off.
	    			finish();
	    			
	    			Intent intent = new Intent(Save.this, DiaryDetail.class);
	    			intent.putExtra(Keys.DIARY_ID, i); 
	    	        intent.putExtra("MODE", 1);
	    			startActivity(intent);
	    			overridePendingTransition(0, 0);
	    			
	    			
	        		// The toast and the spinner dismissal are posted to the UI thread because this
	        		// code runs on the worker thread.
	        		runOnUiThread(new Runnable() {
						@Override
						public void run() {
				        	GSToast.showToast(Save.this, R.string.toast_saved, Toast.LENGTH_SHORT); 
							mProgress.dismiss();
						}
	        		});
	        	}
	        }).start();	
		}else{
			GSToast.showToast(Save.this, R.string.toast_not_enough_space, Toast.LENGTH_SHORT); 
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProcessManager.getInstance().deleteActivity(this);
	}
}
