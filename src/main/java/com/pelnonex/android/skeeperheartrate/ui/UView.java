/*
 * Plain view that initialises the shared Util sizing on first use, applies an aligned Util layout
 * and adds itself to the parent when one is given. It can turn its background into a two-state
 * drawable that shows a given resource while pressed or while selected.
 */
package com.pelnonex.android.skeeperheartrate.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.pelnonex.android.skeeperheartrate.util.Util;

public class UView  extends View {
	Context mContext;
	/**
	 * Passes only the position l, t and align to Util.setLayout.
	 */
	public UView(Context context,ViewGroup parentView, int l, int t,int align) {	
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
	public UView(Context context,ViewGroup parentView, int w, int h,int l,int t,int align) {	
		super(context);
		mContext = context;
		if (Util.mWidth == 0)
			Util.init(context);
		Util.setPixelLayout(this, w, h, l,t, 0, 0,align);
		if (parentView != null)
			parentView.addView(this);
		
	}
	/**
	 * Builds a state list from resource res and the background that is current at call time.
	 * Calling it again therefore wraps the previous state list as the new unpressed image.
	 */
	public void setImgPressed(int res){
		 StateListDrawable bg = new StateListDrawable();
		 // mContext is set by both constructors, so the resource lookup has a context.
		 Drawable imagePressed = mContext.getResources().getDrawable(res);
		    // Pressed: the given drawable
		    bg.addState(new int[] {android.R.attr.state_pressed}, imagePressed);
		    // Not pressed: the current background
		    bg.addState(new int[] {-android.R.attr.state_pressed},  this.getBackground());
		    this.setBackgroundDrawable(bg);
		 
	}
	/**
	 * Same as setImgPressed but keyed on the selected state, so the image changes when setSelected
	 * is called, not on touch.
	 */
	public void setImgSelected(int res){
		 StateListDrawable bg = new StateListDrawable();
		 Drawable imagePressed = mContext.getResources().getDrawable(res);
		    // Selected: the given drawable
		    bg.addState(new int[] {android.R.attr.state_selected}, imagePressed);
		    // Not selected: the current background
		    bg.addState(new int[] {-android.R.attr.state_selected},  this.getBackground());
		    // Replaces the background with the state list.
		    this.setBackgroundDrawable(bg);
	}
	
}
