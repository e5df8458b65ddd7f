/*
 * Relative layout whose constructors make sure the shared Util sizing is initialised, and some of
 * which apply a Util layout.
 */
package com.pelnonex.android.skeeperheartrate.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelnonex.android.skeeperheartrate.util.Util;

public class URelativeLayout extends RelativeLayout {
	Context mContext;
	/**
	 * Only initialises Util; no layout params are set and the view is not attached.
	 */
	public URelativeLayout(Context context) {

		super(context);
		mContext = context;
		if (Util.mWidth == 0)
			Util.init(context);	
	}

	/**
	 * Positions at l, t with the given align value and attaches to parentView when it is not null.
	 */
	public URelativeLayout(Context context, ViewGroup parentView, int l, int t,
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
	 * Sets a sized layout but never attaches the view, so the caller must add it to a parent.
	 */
	public URelativeLayout(Context context, int w, int h, int l,
		int t) {

		super(context);
		mContext = context;
		if (Util.mWidth == 0)
			Util.init(context);
		Util.setPixelLayout(this, w, h, l, t, 0, 0);		

	}
}
