/*
 * Wraps ImageView so construction stretches the image to fill its bounds, places it through Util,
 * and optionally attaches it to a parent. It also offers full-screen sizing that can leave room
 * for the status bar on three known resolutions, and background state lists for pressed and
 * selected images.
 */
package com.pelnonex.android.skeeperheartrate.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelnonex.android.skeeperheartrate.util.Util;

public class UImageView extends ImageView {
    Context mContext;

    public UImageView(Context context, ViewGroup parent, int aLeft, int aTop, int gravity) {
        super(context);
        mContext = context;
        if (Util.mWidth == 0) Util.init(context);
        // FIT_XY stretches the image to the view bounds without keeping its aspect ratio.
        setScaleType(ScaleType.FIT_XY);
        Util.setLayout(this, aLeft, aTop, 0, 0, gravity);
        if (parent != null) parent.addView(this);
    }

    public UImageView(Context context, ViewGroup parent, int width, int height, int aLeft, int aTop) {
        super(context);
        mContext = context;
        if (Util.mWidth == 0) Util.init(context);
        setScaleType(ScaleType.FIT_XY);
        Util.setPixelLayout(this, width, height, aLeft, aTop, 0, 0);
        if (parent != null) parent.addView(this);
    }

    public void setLayout(int width, int height, int aLeft, int aTop) { Util.setPixelLayout(this, width, height, aLeft, aTop, 0, 0); }

    public void setBottom() { Util.setMarginBottom(this); }

    public void set720pGap(int gap) { Util.set720pGap(this, gap); }

    /**
     * Places the view at the origin with top gravity.
     */
    public UImageView(Context context, ViewGroup parent) { this(context, parent, 0, 0, Gravity.TOP); }

    public void setFullScreen(Boolean statusBar) {
        int width = Util.getWidth(mContext);
        int height = Util.getHeight(mContext);

        // Only 720x1280, 800x1920 and 1080x1920 subtract a status-bar height; e.g. 1080x1920 uses
        // the XXHDPI constant. Other sizes keep the full height.
        if (statusBar == false) {
            if (width == 720 && height == 1280) height -= Util.STATUS_BAR_HEIGHT_XHDPI; // 720p
            else if (width == 800 && height == 1920) height -= Util.STATUS_BAR_HEIGHT_XHDPI;
            else if (width == 1080 && height == 1920) height -= Util.STATUS_BAR_HEIGHT_XXHDPI;
        }
        // New RelativeLayout params replace any margins or rules set earlier.
        setLayoutParams(new RelativeLayout.LayoutParams(width, height));
    }

    /**
     * The unpressed state keeps the current background, so set that first.
     */
    public void setImgPressed(int resId) {
        StateListDrawable new_drawable = new StateListDrawable();
        Drawable image = mContext.getResources().getDrawable(resId);
        new_drawable.addState(new int[]{android.R.attr.state_pressed}, image);
        new_drawable.addState(new int[]{-android.R.attr.state_pressed}, getBackground());
        setBackgroundDrawable(new_drawable);
    }

    /**
     * Switches on the view's selected state, toggled with setSelected, not on touch.
     */
    public void setImgSelected(int resId) {
        StateListDrawable new_drawable = new StateListDrawable();
        Drawable image = mContext.getResources().getDrawable(resId);
        new_drawable.addState(new int[]{android.R.attr.state_selected}, image);
        new_drawable.addState(new int[]{-android.R.attr.state_selected}, getBackground());
        setBackgroundDrawable(new_drawable);
    }
}
