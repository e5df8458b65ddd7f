/*
 * Spinner that initialises the shared Util sizing on first use, applies an aligned Util layout and
 * adds itself to the parent when one is given.
 */
package com.pelnonex.android.skeeperheartrate.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.pelnonex.android.skeeperheartrate.util.Util;

public class USpinner extends Spinner  {
	Context mContext;
	/**
	 * Passes only the position l, t and align to Util.setLayout.
	 */
	public USpinner(Context context , ViewGroup parentView,  int l, int t, int align) {
		
			super(context);
			mContext = context;
			if (Util.mWidth == 0)
				Util.init(context);
			Util.setLayout(this, l, t, 0, 0, align);
			if (parentView != null)
				parentView.addView(this);
			
	}
	/**
	 * Also passes width and height, through Util.setPixelLayout.
	 */
	public USpinner(Context context , ViewGroup parentView,  int w, int h,int l, int t, int align) {
		
			super(context);
			mContext = context;
			if (Util.mWidth == 0)
				Util.init(context);
			Util.setPixelLayout(this, w, h, l,t, 0, 0, align);
			if (parentView != null)
				parentView.addView(this);
			
	}

}
