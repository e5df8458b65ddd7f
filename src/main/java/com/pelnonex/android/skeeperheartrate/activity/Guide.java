/*
 * Shows three guide images in a horizontally paged scroll view with a page indicator, under a
 * title and gray background, above the bottom menu bar. The scroll view reports page changes
 * through the UPageScrollViewDelegate callback loadPage, which forwards the page to mPageControl.
 * The activity registers with ProcessManager in onCreate and unregisters in onDestroy. Each bottom
 * button except Settings ends all tracked activities through ProcessManager before starting its
 * target screen. The Settings button is disabled, and its click branch does nothing.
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
import com.pelnonex.android.skeeperheartrate.ui.UPageControl;
import com.pelnonex.android.skeeperheartrate.ui.UPageScrollView;
import com.pelnonex.android.skeeperheartrate.ui.UPageScrollViewDelegate;
import com.pelnonex.android.skeeperheartrate.ui.URelativeLayout;
import com.pelnonex.android.skeeperheartrate.util.ProcessManager;

import java.util.ArrayList;

public class Guide extends BaseActivity implements UPageScrollViewDelegate, View.OnClickListener {

	URelativeLayout mLayout;
	
	UImageView mBG2;
	UImageView mBG;
	UImageView mTitle;
	
	UPageControl mPageControl;
	ArrayList<UImageView> mPageList;
	UPageScrollView mScrollView;
	UButton mBtnMeasure;
	UButton mBtnDiary;
	UButton mBtnRef;
	UButton mBtnSettings;
	
	/**
	 * One scroll page is built per entry, and the page indicator count follows the number of
	 * pages.
	 */
	int[] mListImg = { R.drawable.img_detail_guide_01, R.drawable.img_detail_guide_02, R.drawable.img_detail_guide_03 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ProcessManager.getInstance().addActivity(this);

		mLayout = new URelativeLayout(this);

		// bg gray
		mBG = new UImageView(this, mLayout);
        mBG.setBackgroundResource(R.drawable.bg_common_gray);
		mBG.setScaleType(ImageView.ScaleType.MATRIX);
		mBG.setFullScreen(false);

		// bg
		mBG2 = new UImageView(this, mLayout,
				750, 887, 27, 159);
		mBG2.setBackgroundResource(R.drawable.bg_detail_guide);
		mBG2.set720pGap(50);
		
		// Title
		mTitle = new UImageView(this, mLayout, 800, 128, 0, 0);
		mTitle.setImageResource(R.drawable.title_detail_guide);
		
		// 스크롤 페이지에 올라갈 리스트
		mPageList = new ArrayList<UImageView>();
		for (int i = 0; i < mListImg.length; i++) {
			// The pages get no parent layout here; they are handed to the scroll view through
			// setContentItems below.
			UImageView img = new UImageView(this, null, 686, 830, 0, 0);
			img.setImageResource(mListImg[i]);
			mPageList.add(img);
		}
		// Scroll view
		mScrollView = new UPageScrollView(this, mLayout, 686, 830, 57, 189);
		mScrollView.setContentItems(mPageList, 686, 830);
		// Registers this activity so loadPage is called when the shown page changes.
		mScrollView.setDelegate(this);
		mScrollView.set720pGap(50);
		
		// Scroll PageControl
		mPageControl = new UPageControl(this, mLayout, 800, 50, 0, 1055, mPageList.size());
		mPageControl.set720pGap(100);
		
		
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
		// Settings is disabled here, and onClick ignores it as well.
		mBtnSettings.setEnabled(false);
		
		setContentView(mLayout);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        ProcessManager.getInstance().deleteActivity(this);
	}

	@Override
	public void loadPage(int page) {
		mPageControl.setPage(page);
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnMeasure) {
			// Unlike Diary, which only finishes itself, these branches call allEndActivity on
			// every tracked activity before starting the target screen.
			ProcessManager.getInstance().allEndActivity();
			startActivity(new Intent(this, Record.class));
		} else if (v == mBtnDiary) {
			ProcessManager.getInstance().allEndActivity();
			startActivity(new Intent(this, Diary.class));
		} else if (v == mBtnRef) {
			ProcessManager.getInstance().allEndActivity();
			startActivity(new Intent(this, Reference.class));
		} else if (v == mBtnSettings) {
			// nothing
		}
		// Runs for every click and removes the transition animations.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applied after super.onBackPressed finishes the activity, so closing shows no animation.
		overridePendingTransition(0, 0);
	}

}
