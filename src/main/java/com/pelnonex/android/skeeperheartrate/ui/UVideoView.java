/*
 * Video view that always measures at a fixed width and height. The size comes either from the
 * caller or from the layout params that Util gave it.
 */
package com.pelnonex.android.skeeperheartrate.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.pelnonex.android.skeeperheartrate.util.Util;

public class UVideoView extends VideoView {
	Context mContext;
	/**
	 * Fixed size reported from onMeasure; it stays 0 when the one-argument constructor is used.
	 */
	private int mWidth = 0;
	private int mHeight = 0;
	public UVideoView(Context context) {
		super(context);
	}
	public UVideoView(Context context, int width, int height) {
		super(context);
		mWidth = width;
		mHeight = height;
	}
	/**
	 * Ignores the parent's measure specs, so the view keeps exactly mWidth by mHeight instead of
	 * adjusting to the video's aspect ratio.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mWidth, mHeight);
	}
	
	public UVideoView(Context context, ViewGroup parentView, int w, int h, int l, int t) {

		super(context);
		mContext = context;
		if (Util.mWidth == 0)
			Util.init(context);
		Util.setPixelLayout(this, w, h, l, t, 0, 0);
		// The view measures at the size Util.setPixelLayout gave its layout params.
		mWidth = getLayoutParams().width;
		mHeight = getLayoutParams().height;
		// Added to the parent only after the size is captured.
		if (parentView != null){
			parentView.addView(this);
		}
	}
	
}
