/*
 * Builds a guide screen: a gray background, a framed panel, a title image, a paged scroll view of
 * five guide images, and a bottom bar of four menu buttons. The activity registers itself with
 * ProcessManager in onCreate and removes itself in onDestroy. onClick calls ProcessManager's
 * allEndActivity before starting the chosen screen. Window transitions are turned off for clicks
 * and for back presses.
 */
package com.pelnonex.android.skeeperheartrate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pelnonex.android.skeeperheartrate.R;
import com.pelnonex.android.skeeperheartrate.custom.activity.BaseActivity;
import com.pelnonex.android.skeeperheartrate.ui.UButton;
import com.pelnonex.android.skeeperheartrate.ui.UImageView;
import com.pelnonex.android.skeeperheartrate.ui.UPageScrollView;
import com.pelnonex.android.skeeperheartrate.ui.URelativeLayout;
import com.pelnonex.android.skeeperheartrate.util.ProcessManager;

import java.util.ArrayList;

public class Guide2 extends BaseActivity implements View.OnClickListener {

	/////////////////////////////////////////////////////////////////////////////////////////////
	// Declare
	/////////////////////////////////////////////////////////////////////////////////////////////

	// View
	URelativeLayout mLayout;

	UImageView mBG;
	UImageView mBG2;

	UImageView mTitle;

	/**
	 * Each entry becomes one page, so the number of guide pages follows this array's length.
	 */
	int[] mListImg = {
			R.drawable.img_guide_01,
			R.drawable.img_guide_02,
			R.drawable.img_guide_03,
			R.drawable.img_guide_04,
			R.drawable.img_guide_05,
	};

	ArrayList<UImageView> mPageList;
	UPageScrollView mScrollView;

	UButton mBtnMeasure;
	UButton mBtnDiary;
	UButton mBtnRef;
	UButton mBtnSettings;


	/////////////////////////////////////////////////////////////////////////////////////////////
	// Override
	/////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This registration is paired with deleteActivity in onDestroy, so ProcessManager's list
		// does not keep this activity after it is destroyed.
		ProcessManager.getInstance().addActivity(this);

		// Background
		mLayout = new URelativeLayout(this);
		mBG = new UImageView(this, mLayout);
		mBG.setBackgroundResource(R.drawable.bg_common_gray);
		mBG.setScaleType(ImageView.ScaleType.MATRIX);
		mBG.setFullScreen(false);

		mBG2 = new UImageView(this, mLayout, 750, 928, 27, 159);
		mBG2.setBackgroundResource(R.drawable.bg_img_guide);
		mBG2.set720pGap(50);


		// Title
		mTitle = new UImageView(this, mLayout, 800, 128, 0, 0);
		mTitle.setImageResource(R.drawable.title_img_guide);


		mPageList = new ArrayList<UImageView>();

		for(int i = 0; i < mListImg.length; i++)
		{

			// View
			UImageView img = new UImageView(this, null, 690, 850, 0, 0);
			img.setImageResource(mListImg[i]);

			mPageList.add(img);
		}

		// Scroll View
		mScrollView = new UPageScrollView(this, mLayout, 690, 850, 57, 191);
		mScrollView.setContentItems(mPageList, 690, 850);
		mScrollView.set720pGap(50);




		// Button Measure
		mBtnMeasure = new UButton(this, mLayout, 200, 116, 0, 1088);
		mBtnMeasure.setBackgroundResource(R.drawable.btn_bottom_menu01_normal);
		mBtnMeasure.setImgState(R.drawable.btn_bottom_menu01_pressed, R.drawable.btn_bottom_menu01_pressed);
		mBtnMeasure.setOnClickListener(this);
		mBtnMeasure.setBottom();

		// Button Diary
		mBtnDiary = new UButton(this, mLayout, 200, 116, 200, 1088);
		mBtnDiary.setBackgroundResource(R.drawable.btn_bottom_menu02_normal);
		mBtnDiary.setImgState(R.drawable.btn_bottom_menu02_pressed, R.drawable.btn_bottom_menu02_pressed);
		mBtnDiary.setOnClickListener(this);
		mBtnDiary.setBottom();

		// Button Ref
		mBtnRef = new UButton(this, mLayout, 200, 116, 400, 1088);
		mBtnRef.setBackgroundResource(R.drawable.btn_bottom_menu03_normal);
		mBtnRef.setImgState(R.drawable.btn_bottom_menu03_pressed, R.drawable.btn_bottom_menu03_pressed);
		mBtnRef.setOnClickListener(this);
		mBtnRef.setBottom();

		// Button Settings
		mBtnSettings = new UButton(this, mLayout, 200, 116, 600, 1088);
		mBtnSettings.setBackgroundResource(R.drawable.btn_bottom_menu04_normal);
		mBtnSettings.setImgState(R.drawable.btn_bottom_menu04_pressed, R.drawable.btn_bottom_menu04_pressed);
		mBtnSettings.setOnClickListener(this);
		mBtnSettings.setBottom();
		// With the button disabled, taps on it produce no click, and onClick has no branch for it
		// anyway.
		mBtnSettings.setEnabled(false);

		// This is set only after every child has been attached to mLayout.
		setContentView(mLayout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ProcessManager.getInstance().deleteActivity(this);
	}

	@Override
	public void onClick(View v) {

		// The views are matched by reference, because this activity is the single listener for
		// every button.
		if (v == mBtnMeasure) {
			ProcessManager.getInstance().allEndActivity();
			Intent intent = new Intent(this, Record.class);
			startActivity(intent);

		} else if (v == mBtnDiary) {
			ProcessManager.getInstance().allEndActivity();
			Intent intent = new Intent(this, Diary.class);
			startActivity(intent);

		} else if (v == mBtnRef) {
			ProcessManager.getInstance().allEndActivity();
			Intent intent = new Intent(this, Reference.class);
			startActivity(intent);
		}

		// This runs after every click, whether or not a branch matched; passing 0 for both
		// animations shows the switch with no transition.
		this.overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This is called after super.onBackPressed so that the closing activity also leaves with
		// no animation.
		this.overridePendingTransition(0, 0);
	}
}
