/*
 * Radio group that initialises the shared Util sizing on first use, applies a Util layout and adds
 * itself to the parent when one is given.
 */
package com.pelnonex.android.skeeperheartrate.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.pelnonex.android.skeeperheartrate.util.Util;

public class URadioGroup extends RadioGroup {
	Context mContext;
	/**
	 * Passes only a position, l and t, to Util.setLayout.
	 */
	public URadioGroup(Context context, ViewGroup parentView, int l, int t) {

		super(context);
		mContext = context;
		if ( Util.mWidth == 0 ) {
			Util.init(context);
		}
		Util.setLayout(this, l, t, 0, 0);
		if ( parentView != null ) {
			parentView.addView(this);
		}
	}

	/**
	 * Also passes width and height, through Util.setPixelLayout.
	 */
	public URadioGroup(Context context, ViewGroup parentView, int w, int h, int l, int t) {

		super(context);
		mContext = context;
		if ( Util.mWidth == 0 ) {
			Util.init(context);
		}
		Util.setPixelLayout(this, w, h, l, t, 0, 0);
		if ( parentView != null ) {
			parentView.addView(this);
		}
	}
}
