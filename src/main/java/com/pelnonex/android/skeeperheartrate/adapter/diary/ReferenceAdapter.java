/*
 * Shows reference entries as a list of image rows and opens ReferenceDetail for the row the finger
 * is lifted from. Each row is a ReferenceHolder whose id is its position. That id indexes two
 * parallel drawable arrays, one of normal images and one of pressed images, so positions must stay
 * below ten. The adapter itself is the touch listener for every row and swaps the row image as the
 * finger goes down and comes up.
 */
package com.pelnonex.android.skeeperheartrate.adapter.diary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.pelnonex.android.skeeperheartrate.R;
import com.pelnonex.android.skeeperheartrate.activity.ReferenceDetail;
import com.pelnonex.android.skeeperheartrate.ui.UButton;
import com.pelnonex.android.skeeperheartrate.ui.UImageView;
import com.pelnonex.android.skeeperheartrate.ui.URelativeLayout;
import com.pelnonex.android.skeeperheartrate.ui.UTextView;

import java.util.ArrayList;

public class ReferenceAdapter extends ArrayAdapter<ContentValues> implements
		OnTouchListener {

	Activity mActivity;
	Context mContext;
	ProgressDialog mLoadingdialog;

	ArrayList<ContentValues> mList;

	/**
	 * Normal images indexed by position; mListImgPressed must keep the same length and order.
	 */
	int[] mListImg = { 
			R.drawable.btn_reference_01, R.drawable.btn_reference_02,
			R.drawable.btn_reference_03, R.drawable.btn_reference_04,
			R.drawable.btn_reference_05, R.drawable.btn_reference_06,
			R.drawable.btn_reference_07, R.drawable.btn_reference_08,
			R.drawable.btn_reference_09, R.drawable.btn_reference_10 };

	int[] mListImgPressed = { 
			R.drawable.btn_reference_01_pressed, R.drawable.btn_reference_02_pressed, 
			R.drawable.btn_reference_03_pressed, R.drawable.btn_reference_04_pressed, 
			R.drawable.btn_reference_05_pressed, R.drawable.btn_reference_06_pressed, 
			R.drawable.btn_reference_07_pressed, R.drawable.btn_reference_08_pressed, 
			R.drawable.btn_reference_09_pressed, R.drawable.btn_reference_10_pressed};

	public ReferenceAdapter(Activity activity, ArrayList<ContentValues> items) {
		super(activity, 0, items);

		mActivity = activity;
		mContext = activity;
		mList = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only its id, image and listener are reset.
		ReferenceHolder view = (ReferenceHolder) convertView;
		if (view == null) {
			view = new ReferenceHolder(mContext);
		}
		view.setId(position);
		view.mView.setBackgroundResource(mListImg[position]);
		view.setOnTouchListener(this);

		return view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ReferenceHolder view = (ReferenceHolder) v;
		// The id is the position that getView set.
		final int id = v.getId();

		if (event.getAction() == MotionEvent.ACTION_DOWN)
			view.mView.setBackgroundResource(mListImgPressed[id]);
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			view.mView.setBackgroundResource(mListImg[id]);
			
			// On release the normal image comes back and ReferenceDetail starts with SEQ set to
			// the position, so the third row sends 2.
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					Intent intent = new Intent(mActivity, ReferenceDetail.class);
					intent.putExtra("SEQ", id);
					mActivity.startActivity(intent);
					mActivity.overridePendingTransition(0, 0);
				}
			});
		} else {
			// Other actions, such as move or cancel, restore the normal image and return false,
			// leaving the event unconsumed.
			view.mView.setBackgroundResource(mListImg[id]);
			return false;
		}
		return true;
	}

	/**
	 * Only mBg and mView are created here; getView replaces mView's placeholder image with the
	 * image for the row's position.
	 */
	class ReferenceHolder extends URelativeLayout {
		Context mContext;

		public UImageView mBg, mView, mLine;
		public UButton mBtnBg, mBtnFavDel, mBtnFavSel;
		public UTextView mTitle;

		public ReferenceHolder(Context ctx) {
			super(ctx);
			mContext = ctx;
			mBg = new UImageView(mContext, this, 800, 115, 0, 0);

			mView = new UImageView(mContext, this, 750, 102, 25, 12);
			mView.setBackgroundResource(R.drawable.btn_ref_play_normal);
		}
	}
}
