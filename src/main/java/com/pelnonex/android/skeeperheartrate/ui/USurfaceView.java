/*
 * Surface view that initialises the shared Util sizing on first use, applies a Util layout and
 * adds itself to the parent when one is given. Its later margin changes are delegated to Util.
 */
package com.pelnonex.android.skeeperheartrate.ui;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.pelnonex.android.skeeperheartrate.util.Util;

public class USurfaceView  extends SurfaceView {
	Context mContext;
	/**
	 * Positions at l, t with align, with size left to Util.setLayout.
	 */
	public USurfaceView(Context context, ViewGroup parentView, int l, int t,
		int align) {

		super(context);
		mContext = context;
		if (Util.mWidth == 0)
			Util.init(context);
		Util.setLayout(this, l, t, 0, 0, align);
		if (parentView != null) {
			parentView.addView(this);
		}
	}

	/**
	 * Sized form; unlike the other constructor it takes no align value.
	 */
	public USurfaceView(Context context, ViewGroup parentView, int w, int h,
		int l, int t) {

		super(context);
		mContext = context;
		if (Util.mWidth == 0)
			Util.init(context);
		Util.setPixelLayout(this, w, h, l, t, 0, 0);
		if (parentView != null) {
			parentView.addView(this);
		}
	}
	public void setBottom(){
		Util.setMarginBottom(this);
	}
	/**
	 * Hands the gap value i and this view to Util.set720pGap.
	 */
	public void set720pGap(int i){
		Util.set720pGap(this, i);
	}
}
