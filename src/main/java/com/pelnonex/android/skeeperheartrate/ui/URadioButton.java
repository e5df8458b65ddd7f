/*
 * Radio button that sizes and places itself through the shared Util helpers when built. It can
 * swap its check mark for a caller-given drawable when checked. Text sizes set through setTextSize
 * are scaled by Util first.
 */
package com.pelnonex.android.skeeperheartrate.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.pelnonex.android.skeeperheartrate.util.Util;

public class URadioButton extends RadioButton {
	Context mContext;

	public URadioButton(Context context, ViewGroup parentView, int w, int h, int l, int t) {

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
	/**
	 * The unchecked state keeps the current background drawable and the checked state shows
	 * resource res; the combined list becomes the button drawable, not the background.
	 */
	public void setButtonState(int res) {
		StateListDrawable bg = new StateListDrawable();
		Drawable imageSelected = mContext.getResources().getDrawable(res);
		int [] state = {-android.R.attr.state_checked};
		bg.addState(state, this.getBackground());
		state = new int[] {android.R.attr.state_checked};
		bg.addState(state, imageSelected);
		this.setButtonDrawable(bg);
	}
	/**
	 * Converts s through Util.getTextSize before handing it to TextView.
	 */
	public void setTextSize(float s) {
		super.setTextSize(Util.getTextSize(s));
		
	}
}
