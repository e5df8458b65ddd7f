/*
 * Shows a full-screen splash image, then starts Record with a MODE extra of 1 and finishes itself
 * after a delay. onCreate builds the view and calls init, which creates the main-thread Handler,
 * the navigation Runnable and the Prefs instance. onResume picks the delay on a worker thread and
 * posts the Runnable, and onPause removes it. The first launch, judged by Prefs.isExist, uses the
 * shorter delay and records that the splash has been shown.
 */
package com.pelnonex.android.skeeperheartrate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.pelnonex.android.gs.util.GSLog;
import com.pelnonex.android.skeeperheartrate.activity.Record;
import com.pelnonex.android.skeeperheartrate.config.C;
import com.pelnonex.android.skeeperheartrate.custom.activity.BaseActivity;
import com.pelnonex.android.skeeperheartrate.prefs.Prefs;
import com.pelnonex.android.skeeperheartrate.ui.UImageView;
import com.pelnonex.android.skeeperheartrate.ui.URelativeLayout;
import com.pelnonex.android.skeeperheartrate.util.Util;

public class SplashActivity extends BaseActivity {
    private final int SPLASH_MILLIS = 2500;
    private final int PREFS_CREATE_SPLASH_MILLIS = 1500;

    private Handler mHandler;
    private Prefs mPrefs;
    private Runnable mSplash;

    UImageView mImgSplash;
    URelativeLayout mLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLayout = new URelativeLayout(this);
        mImgSplash = new UImageView(this, mLayout);
        mImgSplash.setImageResource(R.drawable.bg_splash);
        mImgSplash.setFullScreen(true);
        setContentView(mLayout);

        C.app.package_name =  getPackageName();
        GSLog.STATUS = C.app.log;

		init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The Handler was created on the main thread in initObjects, so mSplash still runs on the
        // main thread even though it is posted from this worker thread; only the Prefs read and
        // write happen off the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {

                // 처음 스플래시 화면 출력일 때
                if (!mPrefs.isExist()) {
                    mPrefs.setExist();  // 스플래시 출력 정보 저장
                    mHandler.postDelayed(mSplash, PREFS_CREATE_SPLASH_MILLIS);
                } else {
                    mHandler.postDelayed(mSplash, SPLASH_MILLIS);
                }
            }
        }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the pending navigation so Record is not opened after the user leaves. On return,
        // onResume posts it again, which restarts the full delay.
        mHandler.removeCallbacks(mSplash);
    }

    private void init() {
        initObjects();
    }

    private void initObjects() {
        mHandler = new Handler();
        mSplash = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, Record.class);
                intent.putExtra("MODE", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                // Finishing removes the splash from the back stack, so Back from Record does not
                // return here.
                finish();
            }
        };
        mPrefs = Prefs.getInstance(getApplicationContext());
        Util.init(this);
    }
}
