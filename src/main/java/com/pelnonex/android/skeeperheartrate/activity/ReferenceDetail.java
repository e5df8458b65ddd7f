/*
 * Shows one reference entry chosen by the "SEQ" intent extra, which indexes both a text image and
 * a sound resource. A play button toggles playback through one MediaPlayer field: it stops a
 * playing sound, or it releases the previous player and creates a new one. onPause stops playback
 * and onDestroy releases the player. The bottom menu and the ProcessManager registration work as
 * on the reference list screen, with this screen's own tab disabled. Back pressing returns at once
 * without an animation.
 */
package com.pelnonex.android.skeeperheartrate.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.pelnonex.android.skeeperheartrate.R;
import com.pelnonex.android.skeeperheartrate.custom.activity.BaseActivity;
import com.pelnonex.android.skeeperheartrate.ui.UButton;
import com.pelnonex.android.skeeperheartrate.ui.UImageView;
import com.pelnonex.android.skeeperheartrate.ui.URelativeLayout;
import com.pelnonex.android.skeeperheartrate.ui.UTextView;
import com.pelnonex.android.skeeperheartrate.util.ProcessManager;

public class ReferenceDetail extends BaseActivity implements View.OnClickListener {

    URelativeLayout mLayout;
    UImageView mBG;
    UImageView mTitle;
    UImageView mBgText;

    UButton mBtnMeasure;
    UButton mBtnDiary;
    UButton mBtnRef;
    UButton mBtnSettings;       //!< 설정페이지 메뉴버튼

    UButton mBtnPlay;   //!< mp3 재생 버튼

    Activity mActivity;

    UTextView mTxtDate;     //!< 날짜
    UTextView mTxtTime;     //!< 시간

    /**
     * Index into mRawMp3 and mText, which each have ten entries, so it must be 0 to 9. It is set
     * once in onCreate.
     */
    int mIndex = 0;

    MediaPlayer mMediaPlayer;

    /**
     * Position i here must match position i in mText so that each entry's sound and text image
     * stay paired.
     */
    int[] mRawMp3 = {R.raw.sound01, R.raw.sound02, R.raw.sound03, R.raw.sound04, R.raw.sound05,
                    R.raw.sound06, R.raw.sound07, R.raw.sound08, R.raw.sound09, R.raw.sound10};

    int[] mText = {R.drawable.btn_reference_01_view, R.drawable.btn_reference_02_view, R.drawable.btn_reference_03_view,
                    R.drawable.btn_reference_04_view, R.drawable.btn_reference_05_view, R.drawable.btn_reference_06_view,
                    R.drawable.btn_reference_07_view, R.drawable.btn_reference_08_view, R.drawable.btn_reference_09_view,
                    R.drawable.btn_reference_10_view};

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProcessManager.getInstance().addActivity(this);

        mActivity = this;

        // Without a "SEQ" extra the first entry, index 0, is shown. A value outside 0 to 9 throws
        // ArrayIndexOutOfBoundsException in onResume.
        mIndex = getIntent().getIntExtra("SEQ", 0);

        //layout setting
        mLayout = new URelativeLayout(this);

        //background setting
        mBG = new UImageView(this, mLayout);
        mBG.setBackgroundResource(R.drawable.bg_common_gray);
        mBG.setScaleType(ImageView.ScaleType.MATRIX);
        mBG.setFullScreen(false);

        //title setting
        mTitle = new UImageView(this, mLayout, 800, 243, 0, 0);
        mTitle.setImageResource(R.drawable.title_reference_logo);

        mBgText = new UImageView(this, mLayout, 750, 651, 25, 300);
        // Starts with the same image that marks the stopped state; onClick switches it to
        // btn_ref_play_ing only while a sound plays.
        mBtnPlay = new UButton(this, mLayout, 62, 46, 700, 325);
        mBtnPlay.setBackgroundResource(R.drawable.btn_ref_play_pressed);
        mBtnPlay.setOnClickListener(this);

        //bottom menu setting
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
        mBtnRef.setEnabled(false);

        mBtnSettings = new UButton(this, mLayout, 200, 116, 600, 1088);
        mBtnSettings.setBackgroundResource(R.drawable.btn_bottom_menu04_normal);
        mBtnSettings.setImgState(R.drawable.btn_bottom_menu04_pressed, R.drawable.btn_bottom_menu04_pressed);
        mBtnSettings.setOnClickListener(this);
        mBtnSettings.setBottom();

        setContentView(mLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set in onResume rather than onCreate, so it runs again each time the screen comes back.
        // It always uses the mIndex read in onCreate.
        mBgText.setImageResource(mText[mIndex]);
    }

    @Override protected void onPause() {
        super.onPause();
        // Stops only a sound that is actually playing and restores the stopped icon. The player
        // itself is kept until the next play or onDestroy.
        if ( mMediaPlayer != null && mMediaPlayer.isPlaying() ) {
            mMediaPlayer.stop();
            mBtnPlay.setBackgroundResource(R.drawable.btn_ref_play_pressed);
        }
    }

    @Override
    public void onClick(View v) {

        if ( v == mBtnPlay) {
            try {
                // The button toggles. If a sound is playing it stops it; otherwise it releases the
                // last player and creates a new one for the current entry.
                if ( mMediaPlayer != null && mMediaPlayer.isPlaying() ) {
                    // stop() leaves the player allocated but not playing. The next click therefore
                    // takes the else branch, which releases it and builds a fresh one.
                    mMediaPlayer.stop();
                    mBtnPlay.setBackgroundResource(R.drawable.btn_ref_play_pressed);
                } else {
                    if ( mMediaPlayer != null ) mMediaPlayer.release();
                    // MediaPlayer.create() returns an already prepared player
                    mMediaPlayer = MediaPlayer.create(getBaseContext(), mRawMp3[mIndex]);
                    // MediaPlayer.create returns null when it cannot create the player. start()
                    // then throws NullPointerException, which the catch below absorbs, and the
                    // icon keeps its stopped image.
                    mMediaPlayer.start();
                    mBtnPlay.setBackgroundResource(R.drawable.btn_ref_play_ing);

                    // The listener is attached after start(). When the sound ends naturally it
                    // only restores the stopped icon and does not release the player.
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mBtnPlay.setBackgroundResource(R.drawable.btn_ref_play_pressed);
                        }
                    });
                }
            } catch ( Exception e ) {
                // Any failure while toggling playback is logged and swallowed, so the click never
                // crashes the screen.
                e.printStackTrace();
                Log.d("Test", "asdad");
            }
        }

        // These branches call allEndActivity before starting the target screen, as on the list
        // screen. The mBtnRef branch is empty because that button is disabled.
        if (v == mBtnMeasure) {
            ProcessManager.getInstance().allEndActivity();
            Intent intent = new Intent(this, Record.class);
            startActivity(intent);
        } else if (v == mBtnDiary) {
            ProcessManager.getInstance().allEndActivity();
            Intent intent = new Intent(this, Diary.class);
            startActivity(intent);
        } else if (v == mBtnRef) {

        } else if (v == mBtnSettings) {
            ProcessManager.getInstance().allEndActivity();
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        }
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Unlike the list screen, this screen asks for no confirmation; it runs the default back
        // handling and suppresses the transition animation.
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProcessManager.getInstance().deleteActivity(this);
        // Frees the last player created, whether it is stopped or finished. This runs after
        // deleteActivity removes the activity from ProcessManager.
        if ( mMediaPlayer != null ) mMediaPlayer.release();
    }
}
