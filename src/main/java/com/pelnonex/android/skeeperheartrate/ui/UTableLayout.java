/*
 * Table layout whose constructors make sure the shared Util sizing is initialised. Some of them
 * also apply an aligned Util layout and attach the table to a parent.
 */
package com.pelnonex.android.skeeperheartrate.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TableLayout;

import com.pelnonex.android.skeeperheartrate.util.Util;

public class UTableLayout extends TableLayout {
	Context mContext;

	/**
	 * Only initialises Util; no layout params are set and the view is not attached.
	 */
	public UTableLayout(Context context) {

		super(context);
		mContext = context;
		if (Util.mWidth == 0)
			Util.init(context);
	}

	/**
	 * Passes only the position l, t and align to Util.setLayout.
	 */
	public UTableLayout(Context context, ViewGroup parentView, int l, int t,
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
	 * Also passes width and height, through Util.setPixelLayout.
	 */
	public UTableLayout(Context context, ViewGroup parentView, int w, int h,
		int l, int t, int align) {

		super(context);
		mContext = context;
		if (Util.mWidth == 0)
			Util.init(context);
		Util.setPixelLayout(this, w, h, l, t, 0, 0, align);
		if (parentView != null) {
			parentView.addView(this);
		}
	}

}
