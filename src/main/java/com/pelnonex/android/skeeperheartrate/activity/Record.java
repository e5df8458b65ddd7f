/*
 * Records microphone audio through AudioUtils after a short countdown, feeds each chunk to
 * MyGraphView and the time and count text views, and plays the result back with pause and stop.
 * When mDiaryId is positive it instead loads a stored record from DiaryDAO on a worker thread into
 * AudioUtils and the graph. AudioUtils holds the shared audio state, and after each change
 * setTopBtns reads it to enable or disable the top and bottom buttons. Stopping a recording that
 * has data passes the graph through the static MyUtils.mGraphView and opens the Save screen. A
 * headset receiver stops or pauses audio on plug changes and switches echo-back.
 */
package com.pelnonex.android.skeeperheartrate.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.pelnonex.android.skeeperheartrate.R;
import com.pelnonex.android.skeeperheartrate.custom.activity.BaseActivity;
import com.pelnonex.android.skeeperheartrate.graph.MyGraphView;
import com.pelnonex.android.skeeperheartrate.model.diary.DiaryDAO;
import com.pelnonex.android.skeeperheartrate.prefs.Prefs;
import com.pelnonex.android.skeeperheartrate.ui.UButton;
import com.pelnonex.android.skeeperheartrate.ui.UImageView;
import com.pelnonex.android.skeeperheartrate.ui.UPageScrollView;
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
import java.util.ArrayList;
import java.util.Date;

/**
 * Bottom menu clicks come to this class's onClick, while the play, record and stop buttons share
 * mTopBtnClickListener.
 */
public class Record extends BaseActivity implements View.OnClickListener {

	/**
	 * Root view built in code by init(); startTimer adds its countdown images to it and onFinish
	 * removes them.
	 */
	URelativeLayout mLayout;
	
	/**
	 * Receives live frames while recording, stored data after a load, and play positions during
	 * playback; stopRecord hands this same view to the Save screen.
	 */
	private MyGraphView mCtMyGraphView;
	
	private UButton mBtnPlay, mBtnRecord, mBtnStop;
	private UButton mBtnMeasure, mBtnDiary, mBtnRef, mBtnSettings;
	
	private UTextView mTxtTime;
	private UTextView mTxtElapsedTime;
	private UTextView mTxtTotalBeats;
	private UTextView mTxtBeatMin;

	public UImageView mMeasurementTime;
	
	private Prefs mPrefs;

	/**
	 * Starts from the preferences and is replaced by the stored record's value unless that is -1;
	 * it feeds initAmplify and setWaveGraphY and is copied to the graph on every focus change.
	 */
	private int mAmplify;
	
	/**
	 * When positive, the first focus change loads this stored record instead of starting with an
	 * empty graph.
	 */
	private int mDiaryId;
	/**
	 * Becomes true once a recording starts or a stored record finishes loading; stopRecord opens
	 * the Save screen only when it is true.
	 */
	private boolean mIsExistData;
	
	/**
	 * Kept up to date by mHeadsetPlugReceiver; startRecord turns echo-back on only when it is
	 * true.
	 */
	private boolean mIsHeadsetPlugged;
	/**
	 * Graph mode from the preferences: initMode treats 0 as RMS and 1 as wave.
	 */
	private int mMode;
	
	//count Down
	UImageView mBG, mTimerBg, mTimerCount, mImgBPM, mImgTotalBeat, mImgElapsedTime;
	/**
	 * Set when recording starts; stopRecord formats it as the measurement time.
	 */
	Date mDate;
	/**
	 * The pending countdown, or null once it has finished, so onPause and onResume act only on a
	 * countdown that is still running.
	 */
	CountDownTimer mTimer;
	
	/**
	 * MODE extra from the starting intent; the guide popup is shown only when it is 1 and the
	 * preference allows it.
	 */
	public int mInitNum = 0;
		
	private AudioUtils.RecordCallback mRecordCallback;
	private AudioUtils.PlayCallback mPlayCallback;
	private View.OnClickListener mTopBtnClickListener;
	private BroadcastReceiver mHeadsetPlugReceiver;
	
	//popUp
	Dialog mPopDialog;
	UPageScrollView mPopScrollView; 
	UButton mPopBtnNo, mPopBtnClose;
	UImageView mPopBG;
	ArrayList<UImageView> mPopList;
	
	/**
	 * onWindowFocusChanged runs on every focus gain; this flag limits its setup to the first one.
	 */
	boolean mInit = false;
	/**
	 * onTick shows mTimerRes[time - 1], so 3 seconds left shows the last entry and 1 second left
	 * shows the first.
	 */
	int[] mTimerRes = { R.drawable.img_record_count_start, R.drawable.img_record_count_1,R.drawable.img_record_count_2,R.drawable.img_record_count_3};
	/**
	 * Guide pages, shown in this order as pages of the popup's scroll view.
	 */
	int[] mPopImg = {R.drawable.img_guide_01,R.drawable.img_guide_02,R.drawable.img_guide_03,R.drawable.img_guide_04,R.drawable.img_guide_05};
	
	/**
	 * Ids given to showDialog and removeDialog and built by onCreateDialog.
	 */
	private final int DIALOG_MIC = 3;
	private final int DIALOG_PROGRESS = 4;
	
	/**
	 * Runs the screen setup the first time the window gains focus, either loading a stored record
	 * or preparing an empty graph; later calls skip it but still copy mAmplify to the graph.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
        if (!mInit && hasFocus) {
            initMode(mMode);
            mInit = true;

            // The load runs off the UI thread while the progress dialog is shown; text and button
            // changes are sent back through runOnUiThread.
            if (mDiaryId > 0) {
                showDialog(DIALOG_PROGRESS);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DiaryDAO diaryDAO = new DiaryDAO(Record.this);
                        diaryDAO.open();
                        // The first query returns only the audio samples; AudioUtils' buffer is
                        // reset before the samples are set, so playback holds just this record.
                        Cursor c = diaryDAO.fetchRecordOnlyData(mDiaryId);
                        if (c != null) {
                            //Get Data
                            AudioUtils.initBuffer();
                            ShortBuffer buffer = diaryDAO.getData(c);
                            AudioUtils.setData(buffer);
                            c.close();
                        }

                        // The second query returns the counts, amplify, flag lists and
                        // registration date of the same record.
                        c = diaryDAO.fetchRecordData(mDiaryId);
                        if (c != null) {
                            final int totalBeat = diaryDAO.getTotalBeat(c);
                            final int minBeat = diaryDAO.getMinBeat(c);
                            int amplify = diaryDAO.getAmplify(c);
                            if (amplify != -1) {
                                mAmplify = amplify;
                            }
                            // Flag lists selected by 0 and 1 are passed to the graph as the wave
                            // flags and the RMS flags.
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

                            // Amplify is applied before the graph is filled. The graph is then
                            // cleared, given a range of 0 to Setting.FRAME_COUNT_FOR_RECORD frames
                            // and drawn, all before the counts appear.
                            initAmplify(mAmplify);
                            setWaveGraphY(mAmplify);

                            mCtMyGraphView.fillData();
                            mCtMyGraphView.clear();
                            mCtMyGraphView.setRange(0, Setting.FRAME_COUNT_FOR_RECORD);
                            mCtMyGraphView.drawGraph();
                            mCtMyGraphView.redraw();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mTxtTotalBeats.setText(String.format("%d", totalBeat));
                                    mTxtBeatMin.setText(String.format("%d", minBeat));
                                    setTopBtns();
                                    
                                    // Set in the same UI step that removes the progress dialog, so
                                    // the record counts as present only after the load has
                                    // finished.
                                    mIsExistData = true;

                                    removeDialog(DIALOG_PROGRESS);
                                }
                            });
                        }
                    }
                }).start();
            } else {
                // With no stored record the graph starts empty but already uses the current
                // amplify and Y size.
                initAmplify(mAmplify);
                setWaveGraphY(mAmplify);
                mCtMyGraphView.clear();

                mCtMyGraphView.drawGraph();
                mCtMyGraphView.redraw();
            }
        }
        mCtMyGraphView.amplify = mAmplify;
        super.onWindowFocusChanged(hasFocus);
    }

	/**
	 * Registers with ProcessManager (undone in onDestroy), keeps the screen on while this activity
	 * is visible, builds the views in init, and may then show the guide popup.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ProcessManager.getInstance().addActivity(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        init();

        // A missing MODE extra gives 0, which never shows the popup.
        mInitNum = getIntent().getIntExtra("MODE",0); 
        
        if(mPrefs.getPopUp()==true && mInitNum == 1){
        	addPopUp();
        	mInitNum = 1;
		}
    
    }

	@Override
    protected void onPause() {
        // A recording is stopped here through AudioUtils directly, not through stopRecord(), so
        // leaving the screen never opens the Save screen. A running countdown is cancelled, and
        // onResume starts it again.
        if (mTimer != null) mTimer.cancel();
        switch (AudioUtils.getState()) {
            case AudioUtils.STATE_RECORD:
                // With the airplane preference at 1, startTimer requested airplane mode, so
                // leaving during a recording sets it back to 0.
                if (mPrefs.getAirplane() == 1) {
                    setAirplaneMode(0);
                }
                AudioUtils.stopRecord();
                mCtMyGraphView.stopRecord();

                break;
            // Playback is stopped rather than paused, so returning starts from the idle state.
            case AudioUtils.STATE_PLAY:
            case AudioUtils.STATE_PAUSE:
                AudioUtils.stopAudio();

                break;
        }
        super.onPause();
    }

    /**
     * CountDownTimer.start() begins again at the full 4200 ms, so a countdown interrupted by
     * onPause restarts from its first image.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mTimer != null) mTimer.start();
    }

	/**
	 * Undoes init: removes the headset receiver registered there and releases what
	 * AudioUtils.initialize set up.
	 */
	@Override
    protected void onDestroy() {
        ProcessManager.getInstance().deleteActivity(this);
        AudioUtils.deInitialize();

        unregisterReceiver(mHeadsetPlugReceiver);

        super.onDestroy();
    }

    /**
     * mBtnMeasure has no action and stays disabled. The other buttons finish this activity before
     * opening their screen, and overridePendingTransition(0, 0) after every click removes the
     * switch animation.
     */
    @Override
    public void onClick(View v) {
		if (v == mBtnMeasure) {
		} else if (v == mBtnDiary) {
			finish();
			startActivity(new Intent(this, Diary.class));
		} else if (v == mBtnRef) {
			finish();
			startActivity(new Intent(this, Reference.class));
		} else if (v == mBtnSettings) {
			finish();
			startActivity(new Intent(this, SettingActivity.class));
		}
		
		overridePendingTransition(0, 0);
	}
	
	/**
	 * Reads the preferences and builds the whole screen in code. Listeners are created first
	 * because the buttons and the receiver set up below use them.
	 */
	private void init() {
        mPrefs = Prefs.getInstance(this);
        mIsHeadsetPlugged = false;

        mMode = mPrefs.getMode();
        mAmplify = mPrefs.getAmplify();

        mIsExistData = false;
        
        //init Listeners
        initListeners();
        
        //init TopButtons
        mLayout = new URelativeLayout(this);

        // Play and stop start disabled, and record is the only enabled top button; setTopBtns sets
        // all three again after a recording, a load or any audio change.
        mBtnPlay = new UButton(this, mLayout, 245, 130, 27, 29);
        mBtnPlay.setBackgroundResource(R.drawable.btn_main_play_normal);
        mBtnPlay.setImgState(R.drawable.btn_main_play_pressed, R.drawable.btn_main_play_disable);
        mBtnPlay.setEnabled(false);

        mBtnRecord = new UButton(this, mLayout, 258, 130, 272, 29);
        mBtnRecord.setBackgroundResource(R.drawable.btn_main_record_normal);
        mBtnRecord.setImgState(R.drawable.btn_main_record_pressed, R.drawable.btn_main_record_disable);
        mBtnRecord.setEnabled(true);

        mBtnStop = new UButton(this, mLayout, 245, 130, 529, 29);
        mBtnStop.setBackgroundResource(R.drawable.btn_main_stop_normal);
        mBtnStop.setImgState(R.drawable.btn_main_stop_pressed, R.drawable.btn_main_stop_disable);
        mBtnStop.setEnabled(false);

        //init Texts & WgpImages
        //Measurement Time
        mMeasurementTime = new UImageView(this, mLayout, 220, 20, 297, 227);
        mMeasurementTime.setImageResource(R.drawable.img_measu_time);
        mMeasurementTime.set720pGap(47);
        //TxtTime
        mTxtTime = new UTextView(this, mLayout, 800, 60, 0, 257);
        mTxtTime.setTypeface(Typeface.DEFAULT_BOLD);
        mTxtTime.setTextColor(Color.BLACK);
        mTxtTime.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        mTxtTime.setTextSize(17);
        // Only the date is shown at first; startRecord replaces it with date and time, and a
        // loaded record replaces it with its registration date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        mTxtTime.setText(format.format(new Date()));
        mTxtTime.set720pGap(47);

        //Graph
        mCtMyGraphView = new MyGraphView(this, mLayout, 800, 591, 0, 320);
        mCtMyGraphView.set720pGap(47);
        
      //imgElapsedTime
        mImgElapsedTime = new UImageView(this,mLayout,200,50,50,1030);
        mImgElapsedTime.setImageResource(R.drawable.title_elapsed_img);	
        mImgElapsedTime.set720pGap(97);
        
      //imgTotalBeats
        mImgTotalBeat = new UImageView(this,mLayout,200,50,300,1030);
        mImgTotalBeat.setImageResource(R.drawable.title_totalbeat_img);	
        mImgTotalBeat.set720pGap(97);
        
      //imgBMP
        mImgBPM = new UImageView(this,mLayout,200,50,575,1030);
        mImgBPM.setImageResource(R.drawable.title_beatmin_img);	
        mImgBPM.set720pGap(97);
        
        
        //TxtElapsedTime
        mTxtElapsedTime = new UTextView(this, mLayout, 290, 110, 0, 930);
        mTxtElapsedTime.setTypeface(Util.TF_DIGIT);
        mTxtElapsedTime.setTextColor(Color.rgb(0x59, 0x85, 0x27));
        mTxtElapsedTime.setTextSize(45);
        mTxtElapsedTime.setText("00:00");
        mTxtElapsedTime.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        mTxtElapsedTime.set720pGap(97);
        
        //TxtTotalBeats
        mTxtTotalBeats = new UTextView(this, mLayout, 130, 110, 342, 930);
        mTxtTotalBeats.setTypeface(Util.TF_DIGIT);
        mTxtTotalBeats.setTextColor(Color.rgb(0xEC, 0x1C, 0x23));
        mTxtTotalBeats.setTextSize(45);
        mTxtTotalBeats.setText("0");
        mTxtTotalBeats.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        mTxtTotalBeats.set720pGap(97);

        //TxtBMP
        mTxtBeatMin = new UTextView(this, mLayout, 130, 110, 605, 930);
        mTxtBeatMin.setTypeface(Util.TF_DIGIT);
        mTxtBeatMin.setTextColor(Color.rgb(0x00, 0x72, 0xBC));
        mTxtBeatMin.setTextSize(45);
        mTxtBeatMin.setText("0");
        mTxtBeatMin.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        mTxtBeatMin.set720pGap(97);


        //BottomButtons
        mBtnMeasure = new UButton(this, mLayout, 200,116, 0, 1088);
        mBtnMeasure.setBackgroundResource(R.drawable.btn_bottom_menu01_normal);
        mBtnMeasure.setImgState(R.drawable.btn_bottom_menu01_pressed,R.drawable.btn_bottom_menu01_pressed);
        mBtnMeasure.setOnClickListener(this);
        mBtnMeasure.setBottom();
        // Measure stays disabled for the life of the screen, since setBottomBtnsEnabled never
        // touches it.
        mBtnMeasure.setEnabled(false);
        
        mBtnDiary = new UButton(this, mLayout, 200, 116, 200, 1088);
        mBtnDiary.setBackgroundResource(R.drawable.btn_bottom_menu02_normal);
        mBtnDiary.setImgState(R.drawable.btn_bottom_menu02_pressed,R.drawable.btn_bottom_menu02_pressed);
        mBtnDiary.setOnClickListener(this);
        mBtnDiary.setBottom();
        
        mBtnRef = new UButton(this, mLayout, 200, 116, 400, 1088);
        mBtnRef.setBackgroundResource(R.drawable.btn_bottom_menu03_normal);
        mBtnRef.setImgState(R.drawable.btn_bottom_menu03_pressed,R.drawable.btn_bottom_menu03_pressed);
        mBtnRef.setOnClickListener(this);
        mBtnRef.setBottom();
        
        mBtnSettings = new UButton(this, mLayout, 200, 116, 600, 1088);
        mBtnSettings.setBackgroundResource(R.drawable.btn_bottom_menu04_normal);
        mBtnSettings.setImgState(R.drawable.btn_bottom_menu04_pressed,R.drawable.btn_bottom_menu04_pressed);
        mBtnSettings.setOnClickListener(this);
        mBtnSettings.setBottom();
        
        // The layout becomes the content only after every child view has been added to it.
        setContentView(mLayout);

        mBtnPlay.setOnClickListener(mTopBtnClickListener);
        mBtnRecord.setOnClickListener(mTopBtnClickListener);
        mBtnStop.setOnClickListener(mTopBtnClickListener);

        IntentFilter filter = new IntentFilter();
        // Only plug and unplug events reach mHeadsetPlugReceiver.
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        // ACTION_HEADSET_PLUG is a sticky broadcast, so the receiver fires at once with the
        // current state. That sets mIsHeadsetPlugged at start and may show the microphone dialog.
        registerReceiver(mHeadsetPlugReceiver, filter);
        
        // Volume keys on this screen control the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // AudioUtils is set up last, after the receiver is registered; onDestroy calls
        // deInitialize to match.
        AudioUtils.initialize();
	}

    /**
     * Builds the recording and playback callbacks, the top button listener and the headset
     * receiver. The recording callback moves its view updates onto the UI thread with post, and so
     * do the position updates in the play callback.
     */
    private void initListeners() {
        mRecordCallback = new AudioUtils.RecordCallback() {
            @Override
            public void onReadError(int errorCode) {
            }

            @Override
            public void onData(short[] waveBuffer, short[] rmsBuffer, short[] colorBuffer, final int shortReadCount, final int result, final int min) {
                // shortReadCount counts frames, and only the whole part of the division is kept;
                // for example, with 10 frames per second a count of 29 gives (29 + 1) / 10 = 3
                // seconds.
                final int seconds = (int)((shortReadCount + 1) / Setting.FRAME_COUNT_PER_SECOND);
                mTxtElapsedTime.post(new Runnable() {
                    @Override
                    public void run() {
                        // At a minute or more the text is minutes and seconds, so 125 seconds
                        // shows 02:05; below that it shows 00:SS.
                        if (seconds >= 60) {
                            mTxtElapsedTime.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
                        } else {
                            mTxtElapsedTime.setText(String.format("00:%02d", seconds));
                        }
                        mTxtTotalBeats.setText(String.format("%d", result));
                        mTxtBeatMin.setText(String.format("%d", min));

                        // The graph keeps the latest counts as well, so the Save screen can read
                        // them from it.
                        mCtMyGraphView.totalBeat = result;
                        mCtMyGraphView.minBeat = min;
                    }
                });

                // At Setting.MAX_TIME the recording stops on the UI thread and the Save screen
                // opens, just as with the stop button; the frame that reached the limit is not
                // drawn.
                if (seconds >= Setting.MAX_TIME) {
                    mCtMyGraphView.post(new Runnable() {
                        @Override
                        public void run() {
                            stopRecord();
                            setTopBtns();
                        }
                    });
                } else {
                    mCtMyGraphView.onData(waveBuffer, rmsBuffer, colorBuffer, shortReadCount);
                }
            }
        };

        mPlayCallback = new AudioUtils.PlayCallback() {
            @Override
            public void onUpdatePos(int pos) {
                // Negative positions are ignored and leave the graph and time unchanged.
                if (pos >= 0) {
                    // pos is in samples. Dividing by the sample rate gives whole seconds and dividing
                    // by the frame size gives the graph position, for example pos 16000 gives 2 s
                    // and step 125.
                    final int seconds = pos / Setting.WAVE_SAMPLE_RATE;

                    mCtMyGraphView.drawForPlay(pos / Setting.WAVE_FRAME_SIZE);

                    mTxtElapsedTime.post(new Runnable() {
                        @Override
                        public void run() {
                            if (seconds >= 60) {
                                mTxtElapsedTime.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
                            } else {
                                mTxtElapsedTime.setText(String.format("00:%02d", seconds));
                            }
                        }
                    });
                }
            }

            // Stop, resume and pause each refresh the buttons from the AudioUtils state; stop also
            // redraws the graph.
            @Override
            public void onAudioStop() {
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
                // Play toggles playback: while playing it pauses, while paused it resumes, and
                // otherwise it starts playback with mPlayCallback. setTopBtns then swaps the play
                // and pause images.
                if (v == mBtnPlay) {
                    switch (AudioUtils.getState()) {
                        case AudioUtils.STATE_PLAY:
                            mBtnPlay.setImgState(R.drawable.btn_main_play_pressed, R.drawable.btn_main_play_disable);
                            AudioUtils.pauseAudio();
                            break;
                        case AudioUtils.STATE_PAUSE:
                            mBtnPlay.setImgState(R.drawable.btn_main_play_pressed, R.drawable.btn_main_play_disable);		
                            AudioUtils.resumeAudio();
                            break;
                        default :
                            AudioUtils.playAudio(mPlayCallback);
                            break;
                    }
                    setTopBtns();
                } else if (v == mBtnRecord) {
                   	// Recording does not start here; the countdown calls startRecord when it
                   	// finishes.
                   	startTimer();
                } else if (v == mBtnStop) {
                    // While recording, stopRecord may open the Save screen; during playback the
                    // audio is stopped; in any other state only the buttons are refreshed.
                    switch (AudioUtils.getState()) {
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

        // A state of 0 means unplugged. A change in either direction stops a recording, which can
        // open the Save screen, or pauses playback. Unplugging also turns off echo-back and
        // removes the microphone dialog. Plugging in shows that dialog when the microphone extra
        // is 1.
        mHeadsetPlugReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                    int state = intent.getExtras().getInt("state");
                    int audioState = AudioUtils.getState();
                    if (state == 0) {
                        switch (audioState) {
                            case AudioUtils.STATE_RECORD:
                                stopRecord();
                                break;
                            case AudioUtils.STATE_PLAY:
                            case AudioUtils.STATE_PAUSE:
                                AudioUtils.pauseAudio();
                                break;
                        }
                        // Buttons are refreshed only when audio was active, since nothing changed
                        // otherwise.
                        if (audioState != AudioUtils.STATE_NONE) {
                            setTopBtns();
                        }
                        mIsHeadsetPlugged = false;

                        AudioUtils.setEchoBack(false);

                        removeDialog(DIALOG_MIC);
                    } else {
                        switch (audioState) {
                            case AudioUtils.STATE_RECORD:
                                stopRecord();
                                break;
                            case AudioUtils.STATE_PLAY:
                            case AudioUtils.STATE_PAUSE:
                                AudioUtils.pauseAudio();
                                break;  	
                        }
                        if (audioState != AudioUtils.STATE_NONE) {
                            setTopBtns();
                        }

                        if (intent.getExtras().getInt("microphone") == 1) {	
                            showDialog(DIALOG_MIC);
                        }

                        mIsHeadsetPlugged = true;
                    }
                }
            }
        };
    }
    
    /* 카운트다운 */
    public void startTimer(){
		// Disabled through the countdown. startRecord() sets the buttons again.
		mBtnRecord.setEnabled(false);
		// The background and the count image are added over the screen here and removed from
		// mLayout in onFinish.
		mTimerBg = new UImageView(this, mLayout);
		mTimerBg.setImageResource(R.drawable.bg_record_count_back);
		mTimerBg.setFullScreen(false);
		
		mTimerCount = new UImageView(this, mLayout, 800,439,0,415);
		mTimerCount.setImageResource(R.drawable.img_record_count_3);
		
		// Airplane mode is set to the preference value before counting; stopRecord and onPause set
		// it back to 0 when that value is 1.
		setAirplaneMode(mPrefs.getAirplane());
		
		// The ticks arrive with about 4200, 3200, 2200 and 1200 ms left, which gives 4, 3, 2 and
		// 1. These map to mTimerRes[3] down to mTimerRes[0]. Newer platforms also tick with the last
		// 200 ms left, which gives 0 and keeps the start image.
		mTimer = new CountDownTimer(4200, 1000) {  
			@Override
			public void onTick(long millisUntilFinished) {  
				int time = Math.round(millisUntilFinished/1000);
				if (time > 0) mTimerCount.setImageResource(mTimerRes[time-1]);
			}  
			@Override
			public void onFinish() {  
                mLayout.removeView(mTimerBg);
				mLayout.removeView(mTimerCount);
				// Cleared before recording starts, so a later onPause or onResume does not touch a
				// finished countdown.
				mTimer = null;
				startRecord();
			}  
		}; 
		  
		mTimer.start(); 
    }
    
    /**
     * Reads the global airplane flag and returns 0 when it is not set; Settings.Global needs API
     * 17, hence the lint suppression.
     */
    @SuppressLint("NewApi")
	private int isAirplaneMode() {
        return Settings.Global.getInt(getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0);
    }
    
	/**
	 * Acts only below API 17: it writes the system airplane setting and broadcasts
	 * ACTION_AIRPLANE_MODE_CHANGED with state false for 0 and true for any other value. On newer
	 * versions it does nothing. Exceptions are printed and logged, and the caller carries on.
	 */
	private void setAirplaneMode(int value) {
		try {
        	if (Build.VERSION.SDK_INT < 17) {
        		Settings.System.putInt(getContentResolver(),Settings.System.AIRPLANE_MODE_ON, value);
        		
        		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        		if (value == 0) {
    				intent.putExtra("state", false);
    			} else {
    				intent.putExtra("state", true);
    			}
    			sendBroadcast(intent);
        	}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("Test","asdadddddddddddddddd");
		}
    }

    /**
     * Called when the countdown finishes. Echo-back follows the headset state at this moment; a
     * later plug change stops the recording through the receiver.
     */
    public void startRecord() {
        if (mIsHeadsetPlugged) {
            AudioUtils.setEchoBack(true);
        } else {
            AudioUtils.setEchoBack(false);
        }


        AudioUtils.startRecord(mRecordCallback);
        mCtMyGraphView.startRecord();

        // From here on stopRecord will hand the recording to the Save screen.
        mIsExistData = true;
        
        mDate = new Date();
        // Shown in 12-hour time with AM or PM; stopRecord formats the same mDate as 24-hour time
        // with seconds.
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
        mTxtTime.setText(format2.format(mDate));
        setTopBtns();
    }
    
    /**
     * Turns airplane mode back off when the preference set it, stops AudioUtils and the graph, and
     * then, if there is data, fills the shared graph with the measurement time, elapsed text and
     * beats per minute before opening Save.
     */
    public void stopRecord() {
        if (mPrefs.getAirplane() == 1) {
            setAirplaneMode(0);
        }

        AudioUtils.stopRecord();
        mCtMyGraphView.stopRecord();

        if(mIsExistData) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String txtDate = format.format(mDate);  // 사용하는 곳은 레코드 한 측정 날짜
            
            MyUtils.mGraphView = mCtMyGraphView;
            MyUtils.mGraphView.measureTime = txtDate;
            MyUtils.mGraphView.elapsedTime = mTxtElapsedTime.getText().toString();
            // The value is parsed from the displayed text, which starts as 0 and is always set
            // with %d, so it stays a plain decimal integer.
            MyUtils.mGraphView.bpm = Integer.parseInt(mTxtBeatMin.getText().toString());
            
            startActivity(new Intent(this, Save.class));
        }
    }

    /* Guide popup shown on entry */
    public void addPopUp(){
		// The dialog is shown with an empty layout, and the views are then added to that layout.
		URelativeLayout popupLayout = new URelativeLayout(this);
		
		mPopDialog = new Dialog(this);
		mPopDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopDialog.setOwnerActivity(this);
		mPopDialog.setContentView(popupLayout);
		mPopDialog.show();
		
		mPopBG = new UImageView(this, popupLayout, 640, 788, 0, 60);
		mPopBG.setBackgroundResource(R.drawable.bg_detail_guide);
		
        mPopList = new ArrayList<UImageView>();
        for(int i=0; i < mPopImg.length; i++) {
            // Pages are made with no parent and handed to the scroll view, which pages them at 600
            // by 739.
            UImageView img = new UImageView(this, null, 600,739,0,0);
            img.setImageResource(mPopImg[i]);
            mPopList.add(img);
        } 
        
        mPopScrollView = new UPageScrollView(this, popupLayout, 600,739,20,80); 
        mPopScrollView.setContentItems(mPopList, 600, 739); 
        
        mPopBtnNo = new UButton(this, popupLayout,285,40,0,5);
        mPopBtnNo.setBackgroundResource(R.drawable.btn_record_tutorial_check_normal);
        mPopBtnNo.setImgPressed(R.drawable.btn_record_tutorial_check_pressed);
        mPopBtnNo.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// This button stores the popup preference as off, so onCreate does not show the
				// guide again; the close button below only dismisses it, so it shows again next
				// time.
				mPrefs.setPopUp(false, true);
				mPopDialog.dismiss();
			}
		});
        
        mPopBtnClose = new UButton(this, popupLayout,40,43,600,0);
        mPopBtnClose.setBackgroundResource(R.drawable.btn_pop_guide_close);
        mPopBtnClose.setImgPressed(R.drawable.btn_pop_guide_close_pressed);
        mPopBtnClose.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				mPopDialog.dismiss();
			}
		});
	}
	
    /**
     * Maps the AudioUtils state to the buttons. Recording leaves only stop enabled, playing shows
     * the pause image, paused allows record again, and idle enables every top button. The bottom
     * menu is enabled only when idle.
     */
    private void setTopBtns() {
        switch (AudioUtils.getState()) {
            case AudioUtils.STATE_RECORD:
                mBtnPlay.setEnabled(false);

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
            default :
                mBtnPlay.setEnabled(true);
                mBtnPlay.setBackgroundResource(R.drawable.btn_main_play_normal);
                mBtnPlay.setImgState(R.drawable.btn_main_play_pressed, R.drawable.btn_main_play_disable);

                mBtnRecord.setEnabled(true);
                mBtnRecord.setSelected(false);

                mBtnStop.setEnabled(true);
                
                setBottomBtnsEnabled(true);
                break;
        }
    }
    
    /**
     * Measure is left out, so it stays disabled in every state.
     */
    private void setBottomBtnsEnabled(boolean flag) {
        mBtnDiary.setEnabled(flag);
        mBtnRef.setEnabled(flag);
        mBtnSettings.setEnabled(flag);
    }

    /**
     * Stores amplify in the global Setting.PLAY_VOICE_TYPE and passes the same value to AudioUtils
     * as the noise canceller mode.
     */
    private void initAmplify(int amplify) {
        Setting.PLAY_VOICE_TYPE = amplify;
        AudioUtils.setNoiseCancellerMode(Setting.PLAY_VOICE_TYPE);
    }
    
    /**
     * Switches only between RMS and wave while keeping the sonar or plain variant; for example,
     * mode 0 turns GRAPH_SONAR_WAVE into GRAPH_SONAR_RMS. Other modes leave the graph unchanged.
     */
    private void initMode(int mode) {
        switch (mode) {
            case 0:
                if (mCtMyGraphView.getGraphMode() == MyGraphView.GRAPH_SONAR_WAVE)
                    mCtMyGraphView.setGraphMode(MyGraphView.GRAPH_SONAR_RMS);
                else if (mCtMyGraphView.getGraphMode() == MyGraphView.GRAPH_WAVE) 
                    mCtMyGraphView.setGraphMode(MyGraphView.GRAPH_RMS);
                break;
            case 1:
                if (mCtMyGraphView.getGraphMode() == MyGraphView.GRAPH_SONAR_RMS) 
                    mCtMyGraphView.setGraphMode(MyGraphView.GRAPH_SONAR_WAVE);
                else if (mCtMyGraphView.getGraphMode() == MyGraphView.GRAPH_RMS) 
                    mCtMyGraphView.setGraphMode(MyGraphView.GRAPH_WAVE);
                break;
        }
    }

    /**
     * Chooses the wave graph's Y size from the screen size. It is 128 by default, 32 on 720 by
     * 1280 screens for the three listed model prefixes, and 1024 on 480 by 800 screens. The second
     * value is always double, so 480 by 800 gives setYSize(1024, 2048).
     */
    private void setWaveGraphY(int Amplify) {
        int width = Util.getWidth(this);
        int height = Util.getHeight(this);
        
        String deviceName = Build.MODEL.toUpperCase();
        int size = 128;
        if (width == 720 && height == 1280) {
            if (deviceName.startsWith("GT-I9300") || deviceName.startsWith("SHV-E210") || deviceName.startsWith("SHW-M440")) {
                size = 32;
            }
        } else if (width == 480 && height == 800) {
            size = 1024;
        }

        mCtMyGraphView.mWaveGraph.setYSize(size, size*2);
    }
    
    /**
     * Builds the microphone alert or the spinner progress dialog for the given id and returns null
     * for any other id. Both are closed with removeDialog, so each showDialog builds them again.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ProgressDialog progressDialog;
        String message;
        switch(id) {
            case DIALOG_MIC :
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(R.string.txt_mic_headset);
                builder.setPositiveButton(android.R.string.ok, null);
                dialog = builder.create();

                break;
            case DIALOG_PROGRESS :
                progressDialog = new ProgressDialog(this);
                dialog = progressDialog;

                message = getString(R.string.dialog_message_loading);
                progressDialog.setMessage(message);
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                break;
        }
        return dialog;
    }

    /**
     * Asks for confirmation before leaving. OK runs the normal back handling of the superclass,
     * and cancel only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(R.string.app_name);
        builder.setMessage(getString(R.string.dialog_message_app_exit, getString(R.string.app_name)));     
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {       
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

                                Record.super.onBackPressed();
							}
        			});
        builder.setNegativeButton(android.R.string.cancel, null);
        
        AlertDialog alert = builder.create();

        alert.show();
    }
}
