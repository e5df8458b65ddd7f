/*
 * Records a new heart sound or replays a saved diary entry, and keeps the Play, Record and Stop
 * buttons in step with the static AudioUtils state. onCreate reads the intent extras and builds
 * the views. The graph setup waits for the first window focus. With a positive diary id, a
 * background thread loads the samples and summary from DiaryDAO, and the results reach the views
 * through runOnUiThread. Recording starts only when a four-second countdown finishes. AudioUtils
 * callbacks post elapsed time and beat counts to the views. Stopping a recording hands the graph
 * view to MyUtils.mGraphView and opens Save.
 */
package com.pelnonex.android.skeeperheartrate.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.pelnonex.android.skeeperheartrate.R;
import com.pelnonex.android.skeeperheartrate.config.Keys;
import com.pelnonex.android.skeeperheartrate.custom.activity.BaseActivity;
import com.pelnonex.android.skeeperheartrate.graph.MyGraphView;
import com.pelnonex.android.skeeperheartrate.model.diary.DiaryDAO;
import com.pelnonex.android.skeeperheartrate.prefs.Prefs;
import com.pelnonex.android.skeeperheartrate.ui.UButton;
import com.pelnonex.android.skeeperheartrate.ui.UImageView;
import com.pelnonex.android.skeeperheartrate.ui.URelativeLayout;
import com.pelnonex.android.skeeperheartrate.ui.UTextView;
import com.pelnonex.android.skeeperheartrate.util.AudioUtils;
import com.pelnonex.android.skeeperheartrate.util.Flags;
import com.pelnonex.android.skeeperheartrate.util.MyUtils;
import com.pelnonex.android.skeeperheartrate.util.ProcessManager;
import com.pelnonex.android.skeeperheartrate.util.Setting;
import com.pelnonex.android.skeeperheartrate.util.Util;

import java.nio.ShortBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Screen that records a new heart sound or replays a saved diary entry, drawing the wave and
 * showing elapsed time, total beats and beats per minute.
 */
public class Play extends BaseActivity implements View.OnClickListener {
	/**
	 * Assigned in initObjects, before anything reads the mode, amplify or airplane values from it.
	 */
	private Prefs mPrefs;
	
	private URelativeLayout mLayout;
	UImageView mImgTotalBeat;
	UImageView mImgElapsedTime;
	UImageView mImgBPM;
	private UButton mBtnPlay;
	private UButton mBtnRecord;
	private UButton mBtnStop;
	private UButton mBtnMeasure;
	private UButton mBtnDiary;
	private UButton mBtnRef;
    private UButton mBtnSettings;
	public UImageView mMeasurementTime;
	UImageView mTimerBg;
	UImageView mTimerCount;
	private UTextView mTxtTime;
	private UTextView mTxtElapsedTime;
	private UTextView mTxtTotalBeats;
	private UTextView mTxtBeatMin; 
	private MyGraphView mCtMyGraphView;
	/**
	 * Indexed by countdown seconds minus one: index 0 is the start image and index 3 is the image
	 * for three seconds left.
	 */
	int[] mTimerRes = 
		{R.drawable.img_record_count_start, R.drawable.img_record_count_1, R.drawable.img_record_count_2, R.drawable.img_record_count_3};
	
	/**
	 * Read from preferences. initMode turns it into a graph mode: 0 picks the RMS variant and 1
	 * picks the wave variant; any other value leaves the graph mode unchanged.
	 */
	private int mMode;
	/**
	 * Starts as the preference value. A loaded diary entry overwrites it unless the entry stores
	 * -1.
	 */
	private int mAmplify;
	/**
	 * Set true when recording starts or a diary entry finishes loading. stopRecord opens Save only
	 * when it is true.
	 */
	private boolean mIsExistData;
	private boolean mIsHeadsetPlugged;
	/**
	 * A missing extra gives 0, which means record mode. A positive id loads that entry on the
	 * first window focus.
	 */
	private int mDiaryId; // 값이 있다면 재생
	/**
	 * When this is 1, setTopBtns forces Play and Stop on and Record off, whatever the audio state.
	 */
	private int mViewMode; // 값이 있다면 재생
	/**
	 * Set in startRecord and formatted by stopRecord as the measurement time passed on to Save.
	 */
	Date mDate;

	private final int DIALOG_MIC = 3;
	private final int DIALOG_PROGRESS = 4;	
	
	/**
	 * Guards the one-time graph setup, because onWindowFocusChanged runs on every focus gain and
	 * loss.
	 */
	boolean mInit = false;
	
	/**
	 * Non-null only while a countdown is pending. onFinish clears it, so onResume restarts only an
	 * unfinished countdown, and the restart begins again from the full duration.
	 */
	CountDownTimer mTimer;
	
	@Override
	public void onClick(View v) {
		// Each navigation first ends every activity tracked by ProcessManager and then starts the
		// target screen. The Diary branch does nothing, but the transition override below still
		// runs for every click.
		if(v == mBtnMeasure) {
			ProcessManager.getInstance().allEndActivity();
			
			startActivity(new Intent(this, Record.class));
		}
		else if(v == mBtnDiary) {
			
		}else if(v == mBtnRef){
			ProcessManager.getInstance().allEndActivity();
			
			startActivity(new Intent(this, Reference.class));
		}else if(v == mBtnSettings){
			ProcessManager.getInstance().allEndActivity();
			
			startActivity(new Intent(this, SettingActivity.class));
		}
		overridePendingTransition(0, 0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered so that allEndActivity, called from other screens, can finish this one;
		// onDestroy removes the registration.
		ProcessManager.getInstance().addActivity(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		prepare();
		init();
	}
	
	@Override
	protected void onDestroy() {
		ProcessManager.getInstance().deleteActivity(this);
		// Pairs with AudioUtils.initialize in initContents. The audio state is static, so it must
		// be released when this screen goes away.
		AudioUtils.deInitialize();
		super.onDestroy();
	}
	
	private void prepare() {
		Intent prevIntent = getIntent();
		// Extras are read only here, before init. onNewIntent does not re-read them.
		mDiaryId = prevIntent.getIntExtra(Keys.DIARY_ID, 0);
		mViewMode = prevIntent.getIntExtra("MODE", 0);
	}
		
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs once, on the first focus gain. Graph mode and amplify are applied here rather than
		// in onCreate.
		if(mInit == false && hasFocus) {
			initMode(mMode);
			
			mInit = true;
			if(mDiaryId > 0) {
				showDialog(DIALOG_PROGRESS);
				// Database reads and graph filling run off the UI thread. Only the text and button
				// changes are sent back through runOnUiThread.
				Thread pThread =new Thread(new Runnable() {
					@Override
					public void run() {
						DiaryDAO diaryDAO = new DiaryDAO(Play.this);
						diaryDAO.open();
						
						// The first query loads the raw samples into the buffer that playAudio
						// later plays. initBuffer runs before setData so that the buffer is reset
						// first.
						Cursor c = diaryDAO.fetchRecordOnlyData(mDiaryId);
						if(c != null) {
							AudioUtils.initBuffer();
							ShortBuffer buffer = diaryDAO.getData(c);
							AudioUtils.setData(buffer);
							c.close();
						}
						
						// The second query holds the summary: beat totals, the stored amplify
						// level, the flag lists (index 0 for wave, 1 for RMS) and the registration
						// date.
						c = diaryDAO.fetchRecordData(mDiaryId); 
						if(c != null) {
							final int totalBeat = diaryDAO.getTotalBeat(c);
							final int minBeat = diaryDAO.getMinBeat(c);
							int amplify = diaryDAO.getAmplify(c);
							// A stored value of -1 means no amplify level was saved, so the
							// preference value stays in use.
							if(amplify != -1) {
								mAmplify = amplify;
							}
							
							Flags waveFlags = diaryDAO.getFlagsList(c, 0);
							Flags rmsFlags = diaryDAO.getFlagsList(c, 1);
							mCtMyGraphView.setFlags(waveFlags, rmsFlags);
							
	 						final String regDate = diaryDAO.getRegDate(c);
							c.close();
							diaryDAO.close();
							
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mTxtTime.setText(regDate);
								}
							});
							
							// Amplify must be applied to the noise canceller and the wave Y range
							// before fillData and drawGraph use the data.
							initAmplify(mAmplify);
							setWaveGraphY(mAmplify);
							
							mCtMyGraphView.fillData();
							mCtMyGraphView.clear();
							mCtMyGraphView.setRange(0, Setting.FRAME_COUNT_FOR_RECORD); //임의 설정 가로250sec
							mCtMyGraphView.drawGraph();
							
							mCtMyGraphView.redraw();
							
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mTxtTotalBeats.setText(String.format("%d", totalBeat));
									mTxtBeatMin.setText(String.format("%d", minBeat));
									
									// The state is now stopped, so the default branch of
									// setTopBtns enables Play. mIsExistData and the dialog removal
									// run last, in the same UI-thread step.
									setTopBtns();
									mIsExistData = true;
									removeDialog(DIALOG_PROGRESS);
								}
							});
						}
					}
				});
				pThread.start();
			}
			else {
				// Record mode: apply the preference amplify and draw an empty graph that waits for
				// live data.
				initAmplify(mAmplify);
				setWaveGraphY(mAmplify);
				mCtMyGraphView.clear();
				mCtMyGraphView.drawGraph();
				mCtMyGraphView.redraw();
			}
		}
		// Runs on every focus change, so an mAmplify changed later by the loading thread reaches
		// the graph at the next focus change.
		mCtMyGraphView.amplify = mAmplify;
		
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Only replaces what getIntent returns. mDiaryId and mViewMode keep the values prepare
		// read in onCreate.
		setIntent(intent);
	}
	
	@Override
	protected void onPause() {
		// Leaving the screen ends any recording or playback so audio does not continue in the
		// background. A running countdown is cancelled, and onResume starts it again.
		if(mTimer != null) mTimer.cancel();
		switch(AudioUtils.getState()) {
			case AudioUtils.STATE_RECORD:
				// An airplane preference of 1 means startTimer switched airplane mode on, so it is
				// switched back off before the recording ends.
				if(mPrefs.getAirplane() == 1) {
					setAirplaneMode(0);
				}
				AudioUtils.stopRecord();
				mCtMyGraphView.stopRecord();
				break;
				
			case AudioUtils.STATE_PLAY:
			case AudioUtils.STATE_PAUSE:
				AudioUtils.stopAudio();
				break;
		}
		
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mTimer != null) mTimer.start();
	}
	
	/**
	 * Order matters: the listeners must exist before initEvents attaches them, and initViews must
	 * create the buttons before initEvents and setTopBtns touch them.
	 */
	private void init() {
		initObjects();
		initValues();
		initListeners();
		initViews();
		initEvents();
		initContents();
	}
	
	private void initObjects() {
		mPrefs = Prefs.getInstance(this);
	}
	
	private void initValues() {
		// Nothing in this class sets this to true.
		mIsHeadsetPlugged = false;
		mMode = mPrefs.getMode();
		mAmplify = mPrefs.getAmplify();
		mIsExistData = false;
	}

	private AudioUtils.RecordCallback mRecordCallback;
	private AudioUtils.PlayCallback mPlayCallback;
	private View.OnClickListener mTopBtnClickListener;
	
	private void initListeners() {
		mRecordCallback = new AudioUtils.RecordCallback() {
			@Override
			public void onData(short[] waveBuffer, short[] rmsBuffer,
					short[] colorBuffer, int pos, final int beatCount, final int beatMin) {
				// Record callbacks arrive at 62.5 per second, so pos 124 gives (125 / 62.5) = 2
				// seconds. Once this reaches MAX_TIME the recording is stopped, which caps a
				// measurement at one minute.
				final int time = (int) ((pos + 1)/ Setting.FRAME_COUNT_PER_SECOND);

				mTxtElapsedTime.post(new Runnable() {
					@Override
					public void run() {
						// Example: time 75 shows "01:15" and time 42 shows "00:42". Both of the
						// shown callbacks use the same format.
						if(time >= 60) {
							mTxtElapsedTime.setText(
								String.format("%02d:%02d", (time/60), (time%60)));
						}else{
							mTxtElapsedTime.setText(
									String.format("00:%02d", time));
						}

						mTxtTotalBeats.setText(String.format("%d", beatCount));
						mTxtBeatMin.setText(String.format("%d", beatMin));
						// The graph keeps the latest counts as well as the labels showing them.
						mCtMyGraphView.totalBeat = beatCount;
						mCtMyGraphView.minBeat = beatMin;
					}
				});
				// At the limit, the stop and the button reset are posted instead of run inline,
				// and this last frame is not passed to the graph.
				if(time >= Setting.MAX_TIME) {
					mCtMyGraphView.post(new Runnable() {
						@Override
						public void run() {
							stopRecord();
							setTopBtns();
						}
					});
				}
				else {
					mCtMyGraphView.onData(waveBuffer, rmsBuffer, colorBuffer, pos);
				}
			}
			
			@Override
			public void onReadError(int error) {
			}
		};
		
		mPlayCallback = new AudioUtils.PlayCallback() {
			@Override
			public void onUpdatePos(int pos) {
				// Negative positions are ignored. A position is a sample index: dividing by
				// WAVE_SAMPLE_RATE gives whole seconds, and dividing by WAVE_FRAME_SIZE gives the
				// graph frame to highlight.
				if(pos>=0) {
					final int time = pos / Setting.WAVE_SAMPLE_RATE;
					mCtMyGraphView.drawForPlay(pos / Setting.WAVE_FRAME_SIZE);
					mTxtElapsedTime.post(new Runnable() {
						@Override
						public void run() {
							if(time >= 60) {
								mTxtElapsedTime.setText(
									String.format("%02d:%02d", (time/60), (time%60)));
							}else{
								mTxtElapsedTime.setText(
									String.format("00:%02d", time));
							}
						}
					});
				}
			}
			
			@Override
			public void onAudioStop() {
				// Refreshes the buttons back to the stopped layout and repaints the graph without
				// the play marker.
				setTopBtns();
				mCtMyGraphView.redraw();
			}
			
			@Override
			public void onAudioResume() {
				setTopBtns();
			}
			
			@Override
			public void onAudioPause() {
				setTopBtns();
			}
		};
		
		mTopBtnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Play toggles: playing pauses, paused resumes, and any other state starts
				// playback of the loaded buffer. setTopBtns then switches the icon to pause
				// whenever the state becomes STATE_PLAY.
				if(v == mBtnPlay) {
					switch(AudioUtils.getState()) {
						case AudioUtils.STATE_PLAY:
							mBtnPlay.setImgState(R.drawable.btn_main_play_pressed, R.drawable.btn_main_play_disable);
							AudioUtils.pauseAudio();
							break;
							
						case AudioUtils.STATE_PAUSE:
							mBtnPlay.setImgState(R.drawable.btn_main_play_pressed, R.drawable.btn_main_play_disable);
							AudioUtils.resumeAudio();
							break;
							
						default:
							AudioUtils.playAudio(mPlayCallback);
							break;
					}
					
					setTopBtns();
				}
				else if(v == mBtnRecord) {
					// Record does not start capturing here. The countdown's onFinish calls
					// startRecord.
					startTimer();
				}
				else if(v == mBtnStop) {
					// While recording, stopRecord may also open Save. While playing or paused,
					// only the audio stops. In the stopped state only the buttons are refreshed.
					switch(AudioUtils.getState()) {
						case AudioUtils.STATE_RECORD:
							stopRecord();
							break;
							
						case AudioUtils.STATE_PLAY:
						case AudioUtils.STATE_PAUSE:
							AudioUtils.stopAudio();
							break;
					}
					
					setTopBtns();
				}
			}
		};
	}
	
	public void startTimer() {
		// Overlay views are created on every call and removed only in onFinish. Record stays
		// disabled until then.
		mBtnRecord.setEnabled(false);
		mTimerBg = new UImageView(this, mLayout);
		mTimerBg.setImageResource(R.drawable.bg_record_count_back);
		mTimerBg.setFullScreen(false);
		mTimerCount = new UImageView(this, mLayout,
				800, 439, 0, 415);
		mTimerCount.setImageResource(R.drawable.img_record_count_3);
	
		// An airplane preference of 1 switches airplane mode on for the recording. stopRecord and
		// onPause switch it off again.
		setAirplaneMode(mPrefs.getAirplane());
		
		// Ticks near 4200, 3200, 2200 and 1200 ms give time 4, 3, 2 and 1, indexing mTimerRes from
		// the last image down to the start image. Newer platforms also tick with the last 200 ms
		// left, which gives 0 and keeps the start image.
		mTimer = new CountDownTimer(4200L, 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				int time = Math.round(millisUntilFinished / 1000L);
				if (time > 0) mTimerCount.setImageResource(mTimerRes[time - 1]);
			}
			
			@Override
			public void onFinish() {
			
				mLayout.removeView(mTimerBg);
				mLayout.removeView(mTimerCount);
				// Cleared so that onResume cannot restart a countdown that has already finished.
				mTimer = null;
				startRecord();
			}
		};
		
		mTimer.start();
	}
	
	private void setAirplaneMode(int modeOn) {
	    // Writes the system airplane setting, then broadcasts the change with a matching boolean
	    // state. Only below API 17: from 17 on the setting moved and the broadcast is the system's.
	    if(Build.VERSION.SDK_INT >= 17) return;
	    Settings.System.putInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, modeOn);
	
	    Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
	    if(modeOn == 0){
	        intent.putExtra("state", false);
	    }else{
	        intent.putExtra("state", true);
	    }
	    sendBroadcast(intent);
	}
	
	public void startRecord() {
		// mIsHeadsetPlugged is only ever assigned false in this class, so echo back stays off
		// unless that changes.
		if(mIsHeadsetPlugged) {
			AudioUtils.setEchoBack(true);
		}
		else {
			AudioUtils.setEchoBack(false);
		}
		AudioUtils.startRecord(mRecordCallback);
		
		mCtMyGraphView.startRecord();
		mIsExistData = true;
		mDate = new Date();
		// A 12-hour clock with an AM/PM marker is used for the label, while stopRecord formats the
		// same date as 24-hour time with seconds.
		SimpleDateFormat format2 = new SimpleDateFormat ("yyyy-MM-dd hh:mm a"); 
		mTxtTime.setText(format2.format(mDate));
		
		setTopBtns();
	}
	
	public void stopRecord() {
		//Airplane Mode 설정
		if(mPrefs.getAirplane() == 1) {
			setAirplaneMode(0);
		}
		
		AudioUtils.stopRecord();
		
		mCtMyGraphView.stopRecord();
		
		// The graph and its labels are stored in the static MyUtils.mGraphView before Save starts.
		// bpm is parsed from the label text, so that label must contain only digits.
		if(mIsExistData) {
		
			SimpleDateFormat format = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");   
			String txtDate = format.format(mDate);
		
			MyUtils.mGraphView = mCtMyGraphView;
			MyUtils.mGraphView.measureTime = txtDate;
			MyUtils.mGraphView.elapsedTime = mTxtElapsedTime.getText().toString();
			MyUtils.mGraphView.bpm = Integer.parseInt(mTxtBeatMin.getText().toString());
			
			Intent intent = new Intent(this, Save.class);
			startActivity(intent);
		}
	}
	
	private void initViews() {
		mLayout = new URelativeLayout(this);

		mBtnPlay = new UButton(this, mLayout, 245, 130, 27, 29);
		mBtnPlay.setBackgroundResource(R.drawable.btn_main_play_normal);
		mBtnPlay.setImgState(R.drawable.btn_main_play_pressed, R.drawable.btn_main_play_disable);
		// Disabled until setTopBtns runs after a recording starts or a diary entry loads.
		mBtnPlay.setEnabled(false);
		
		mBtnRecord = new UButton(this, mLayout, 258, 130, 272, 29);
		mBtnRecord.setBackgroundResource(R.drawable.btn_main_record_normal);
		mBtnRecord.setImgState(R.drawable.btn_main_record_pressed, R.drawable.btn_main_record_disable);
		mBtnRecord.setEnabled(true);
		

		mBtnStop = new UButton(this, mLayout, 245, 130, 529, 29);
		mBtnStop.setBackgroundResource(R.drawable.btn_main_stop_normal);
		mBtnStop.setImgState(R.drawable.btn_main_stop_pressed, R.drawable.btn_main_stop_disable);
		mBtnStop.setEnabled(false);		
		
		mMeasurementTime = new UImageView(this, mLayout, 220,
				20, 297, 227);
		mMeasurementTime
				.setImageResource(R.drawable.img_measu_time);
		mMeasurementTime.set720pGap(47);

		mTxtTime = new UTextView(this, mLayout, 800, 60, 0,
				257);
		mTxtTime.setTypeface(Typeface.DEFAULT_BOLD);
		mTxtTime.setTextColor(Color.BLACK);
		mTxtTime.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		mTxtTime.setTextSize(17);
		
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		mTxtTime.setText(format.format(new Date()));
		mTxtTime.set720pGap(47);
		
		mCtMyGraphView = new MyGraphView(this, mLayout, 800, 591, 0, 320);
		mCtMyGraphView.set720pGap(47);
		
		mImgElapsedTime = new UImageView(this, mLayout, 200, 50, 50, 1030);
		mImgElapsedTime.setImageResource(R.drawable.title_elapsed_img);
		mImgElapsedTime.set720pGap(97);
		
		mImgTotalBeat = new UImageView(this, mLayout, 200, 50, 300, 1030);
		mImgTotalBeat.setImageResource(R.drawable.title_totalbeat_img);
		mImgTotalBeat.set720pGap(97);
				
		mImgBPM = new UImageView(this, mLayout, 200, 50, 575, 1030);
		mImgBPM.setImageResource(R.drawable.title_beatmin_img);
		mImgBPM.set720pGap(97);
		
		mTxtElapsedTime = new UTextView(this, mLayout, 290, 110, 0, 930);
		mTxtElapsedTime.setTypeface(Util.TF_DIGIT);
		mTxtElapsedTime.setTextColor(Color.rgb(89, 133, 39));
		mTxtElapsedTime.setTextSize(45);
		mTxtElapsedTime.setText("00:00");
		mTxtElapsedTime.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		mTxtElapsedTime.set720pGap(97);
		
		mTxtTotalBeats = new UTextView(this, mLayout, 130, 110, 342, 930);
		mTxtTotalBeats.setTypeface(Util.TF_DIGIT);
		mTxtTotalBeats.setTextColor(Color.rgb(236, 28, 35));
		mTxtTotalBeats.setTextSize(45);
		mTxtTotalBeats.setText("0");
		mTxtTotalBeats.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		mTxtTotalBeats.set720pGap(97);
		
		mTxtBeatMin = new UTextView(this, mLayout, 130, 110, 605, 930);
		mTxtBeatMin.setTypeface(Util.TF_DIGIT);
		mTxtBeatMin.setTextColor(Color.rgb(0, 114, 188));
		mTxtBeatMin.setTextSize(45);
		mTxtBeatMin.setText("0");
		mTxtBeatMin.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		mTxtBeatMin.set720pGap(97);
		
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
		// Stays disabled, because setBottomBtnsEnabled never changes it.
		mBtnDiary.setEnabled(false);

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
		
		setContentView(mLayout);
	}
	
	private void setTopBtns() {	
		// Maps the static audio state to button states. Recording, playing and paused all lock the
		// bottom menu; only the stopped state unlocks it.
		switch(AudioUtils.getState()) {
			case AudioUtils.STATE_RECORD:
				mBtnPlay.setEnabled(false);
				// The selected highlight stays on Record through the pause state and is cleared
				// only in the stopped branch.
				mBtnRecord.setSelected(true);
				mBtnRecord.setEnabled(false);
				mBtnStop.setEnabled(true);
				setBottomBtnsEnabled(false);
				break;
			case AudioUtils.STATE_PLAY:
				mBtnPlay.setEnabled(true);
				mBtnPlay.setBackgroundResource(R.drawable.btn_main_pause_normal);
				mBtnPlay.setImgState(R.drawable.btn_main_pause_pressed, R.drawable.btn_main_pause_disable);
				mBtnRecord.setEnabled(false);
				mBtnStop.setEnabled(true);
				setBottomBtnsEnabled(false);
				break;
			case AudioUtils.STATE_PAUSE:
				mBtnPlay.setEnabled(true);
				mBtnPlay.setBackgroundResource(R.drawable.btn_main_play_normal);
				mBtnPlay.setImgState(R.drawable.btn_main_play_pressed, R.drawable.btn_main_play_disable);
				mBtnRecord.setEnabled(true);
				mBtnStop.setEnabled(true);		
				
				setBottomBtnsEnabled(false);
				break;
			default: // Stop
				mBtnPlay.setEnabled(true);
				mBtnPlay.setBackgroundResource(R.drawable.btn_main_play_normal);
				mBtnPlay.setImgState(R.drawable.btn_main_play_pressed, R.drawable.btn_main_play_disable);
				mBtnRecord.setEnabled(true);
				mBtnRecord.setSelected(false);
				mBtnStop.setEnabled(true);
				
				setBottomBtnsEnabled(true);
				break;
		}
		
		// Replay mode overrides the state mapping, so Record is never enabled in it.
		if(mViewMode == 1) {
			mBtnPlay.setEnabled(true);
			mBtnRecord.setEnabled(false);
			mBtnStop.setEnabled(true);
		}
		
	}
	
	/**
	 * Diary is left out here and keeps the disabled state set in initViews.
	 */
	private void setBottomBtnsEnabled(boolean enabled) {
		mBtnMeasure.setEnabled(enabled);
		mBtnRef.setEnabled(enabled);
	    mBtnSettings.setEnabled(enabled);		
	}
	
	private void initEvents() {
		mBtnPlay.setOnClickListener(mTopBtnClickListener);
		mBtnRecord.setOnClickListener(mTopBtnClickListener);
		mBtnStop.setOnClickListener(mTopBtnClickListener);
	}
	
	private void initContents() {
		// The hardware volume keys then adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC); 
		
		AudioUtils.initialize();
	}
	
	private void initAmplify(int amplify) {		
		// Setting.PLAY_VOICE_TYPE is a global static, so the level set here stays in effect for
		// code outside this screen too.
		Setting.PLAY_VOICE_TYPE = amplify;
		AudioUtils.setNoiseCancellerMode(Setting.PLAY_VOICE_TYPE);
	}
		
	private void initMode(int mode) {
		// Each branch keeps the sonar or plain family and switches only between wave and RMS. A
		// graph already in the target variant is left alone.
		switch(mode) {
		case 0:
			if (mCtMyGraphView.getGraphMode() == MyGraphView.GRAPH_SONAR_WAVE) {
				mCtMyGraphView.setGraphMode(MyGraphView.GRAPH_SONAR_RMS);
			} else if (mCtMyGraphView.getGraphMode() == MyGraphView.GRAPH_WAVE) {
				mCtMyGraphView.setGraphMode(MyGraphView.GRAPH_RMS);
			}
			break;
		
		case 1:
			if (mCtMyGraphView.getGraphMode() == MyGraphView.GRAPH_SONAR_RMS) {
				mCtMyGraphView.setGraphMode(MyGraphView.GRAPH_SONAR_WAVE);
			} else if (mCtMyGraphView.getGraphMode() == MyGraphView.GRAPH_RMS) {
				mCtMyGraphView.setGraphMode(MyGraphView.GRAPH_WAVE);
			}
			break;
		
		default:
			break;
		}
	}
	
	private void setWaveGraphY(int amplify) {
		int width = Util.getWidth(this);
		int height = Util.getHeight(this);
		
		// The default is 128. A 720x1280 screen on one of the three listed model prefixes uses 32,
		// and 480x800 uses 1024. The Y size pair is (baseY, 2 * baseY), for example (128, 256).
		int baseY=128;
		 String model = Build.MODEL.toUpperCase();
		 
		 if((width == 720 && height == 1280 )) {
			if(model.startsWith("GT-I9300") || model.startsWith("SHV-E210") || model.startsWith("SHW-M440") ) { // 갤럭시 S3는 high 로 보여줌
				baseY = 32;
			}			
		 } else if(( width == 480 && height==800 )) {
				baseY = 1024;
		 } 
		
		mCtMyGraphView.mWaveGraph.setYSize(baseY, baseY * 2);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		// The builder is used only by DIALOG_MIC. An unknown id returns null.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		switch(id) {
			case DIALOG_MIC:
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(R.string.txt_mic_headset);
				builder.setPositiveButton(android.R.string.ok, null);
				dialog = builder.create();
				break;
				
			case DIALOG_PROGRESS:
				ProgressDialog pdialog = new ProgressDialog(this);
				pdialog.setMessage(getString(R.string.dialog_message_loading));
				// An indeterminate spinner, because the loading thread reports no progress. The
				// thread removes it with removeDialog.
				pdialog.setIndeterminate(true);
				pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog = pdialog;
				break;
		}
		
		return dialog;
	}
	

} // end of Play activity
