/*
 * Web view that initialises the shared Util sizing on first use, applies a Util layout and adds
 * itself to the parent when one is given. setFullScreen resizes it to the screen size that Util
 * reports.
 */
package com.pelnonex.android.skeeperheartrate.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.pelnonex.android.skeeperheartrate.util.Util;

public class UWebView  extends WebView {
	Context mContext;
	/**
	 * Passes only the position l, t and align to Util.setLayout.
	 */
	public UWebView(Context context, ViewGroup parentView, int l, int t,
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
	public UWebView(Context context, ViewGroup parentView, int w, int h,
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
	/**
	 * Sizes the view to the whole screen from Util. When status is false, a status bar height is
	 * subtracted for three exact sizes: 720x1280 and 800x1920 use the XHDPI value, and 1080x1920
	 * uses the XXHDPI value. Any other size keeps the full height.
	 */
	public void setFullScreen(Boolean status){
		int width = Util.getWidth(mContext);
		int height = Util.getHeight(mContext);
		
		// Leave room for the status bar on known screen sizes
		if(!status){
			if((width == 720)&&(height == 1280)){
				height = height-Util.STATUS_BAR_HEIGHT_XHDPI;
			}else if((width == 800)&&(height == 1920)){
				height = height-Util.STATUS_BAR_HEIGHT_XHDPI;
			}
			else if((width == 1080)&&(height == 1920)){
				height = height-Util.STATUS_BAR_HEIGHT_XXHDPI;
			}
		}
		// New plain RelativeLayout params replace the old ones, so any position or margins set
		// earlier are dropped.
		this.setLayoutParams(new RelativeLayout.LayoutParams(width,height));
	}
}
