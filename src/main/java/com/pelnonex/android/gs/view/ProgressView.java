/*
 * A touch-absorbing overlay that centers an indeterminate spinner above a bold white caption, with
 * all child views built in code by init from every constructor. The caption starts as LOADING, and
 * setText replaces it, for example with one of the preset constants.
 */
package com.pelnonex.android.gs.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ProgressView extends RelativeLayout {

	private LinearLayout ll;
	private ProgressBar pb;
	private TextView txt;
	
	public static final String LOADING = "로드 중...";
	public static final String SAVING = "저장 중...";
	public static final String DELETING = "삭제 중...";
	
	public ProgressView(Context context) {
		super(context);
		init();
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		Context context = getContext();
		// Being clickable lets the overlay consume taps, so views underneath get no clicks while
		// it is shown.
		setClickable(true);

		ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		addView(ll);
		// The cast only works after addView, which gives the child default RelativeLayout params
		// to adjust.
		LayoutParams lp = (LayoutParams) ll.getLayoutParams();
		lp.width = LayoutParams.WRAP_CONTENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		ll.setLayoutParams(lp);
		
		pb = new ProgressBar(context);
		pb.setIndeterminate(true);
		ll.addView(pb);
		LinearLayout.LayoutParams lllp;
		// After ll.addView, the bar carries LinearLayout params, so this cast matches.
		lllp = (LinearLayout.LayoutParams) pb.getLayoutParams();
		lllp.width = LayoutParams.WRAP_CONTENT;
		lllp.height = LayoutParams.WRAP_CONTENT;
		pb.setLayoutParams(lllp);
		
		txt = new TextView(context);
		txt.setTextColor(Color.WHITE);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		txt.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		txt.setText(LOADING);
		ll.addView(txt);
		lllp = (LinearLayout.LayoutParams) txt.getLayoutParams();
		lllp.width = LayoutParams.WRAP_CONTENT;
		lllp.height = LayoutParams.WRAP_CONTENT;
		// Fifteen raw pixels, unlike the sp-based text size, so the gap changes with screen
		// density.
		lllp.topMargin = 15;
		txt.setLayoutParams(lllp);
	}
	
	public void setText(CharSequence text){
		txt.setText(text);
	}
	
}
