/*
 * Wraps Button so one call sizes and positions it through Util and optionally attaches it to a
 * parent. Util.init runs only while Util.mWidth is still 0, so whichever view is built first
 * initializes it. Background helpers build state lists around the current background, and text
 * sizes always pass through Util.getTextSize.
 */
package com.pelnonex.android.skeeperheartrate.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelnonex.android.skeeperheartrate.util.Util;

public class UButton extends Button {
    public int mWidth = 0;
    public int mHeight = 0;
    Context mContext;

    public UButton(Context context, ViewGroup parent, int width, int height, int aLeft, int aTop) {
        super(context);
        mContext = context;
        mWidth = width;
        mHeight = height;
        if (Util.mWidth == 0) Util.init(context);
        Util.setPixelLayout(this, width, height, aLeft, aTop, 0, 0);
        // With a null parent the caller must add the button to a layout itself.
        if (parent != null) parent.addView(this);
    }

    public UButton(Context context, ViewGroup parent, int width, int height, int aLeft, int aTop, int gravity) {
        super(context);
        mContext = context;
        mWidth = width;
        mHeight = height;
        if (Util.mWidth == 0) Util.init(context);
        Util.setPixelLayout(this, width, height, aLeft, aTop, 0, 0, gravity);
        if (parent != null) parent.addView(this);
    }

    public void setBottom() { Util.setMarginBottom(this); }

    public void set720pGap(int gap) { Util.set720pGap(this, gap); }

    /**
     * The unpressed state keeps whatever background is set now, so set the normal background
     * first; calling this twice wraps the earlier state list.
     */
    public void setImgPressed(int resId) {
        StateListDrawable new_drawable = new StateListDrawable();
        Drawable image = mContext.getResources().getDrawable(resId);
        new_drawable.addState(new int[]{android.R.attr.state_pressed}, image);
        new_drawable.addState(new int[]{-android.R.attr.state_pressed}, getBackground());
        // Below API 17 the older setBackgroundDrawable call is used, otherwise setBackground.
        if (Build.VERSION.SDK_INT < 17)
            setBackgroundDrawable(new_drawable);
        else
            setBackground(new_drawable);
    }

    /**
     * Entries are matched in order: enabled and not pressed shows the old background, any pressed
     * state shows the pressed image, and disabled but not pressed falls to the third entry.
     */
    public void setImgState(int resIdPressed, int resIdDisabled) {
        StateListDrawable new_drawable = new StateListDrawable();
        Drawable imagePressed = mContext.getResources().getDrawable(resIdPressed);
        Drawable imageDisabled = mContext.getResources().getDrawable(resIdDisabled);
        new_drawable.addState(new int[]{-android.R.attr.state_pressed, android.R.attr.state_enabled}, getBackground());
        new_drawable.addState(new int[]{android.R.attr.state_pressed}, imagePressed);
        new_drawable.addState(new int[]{-android.R.attr.state_enabled}, imageDisabled);
        if (Build.VERSION.SDK_INT < 17)
            setBackgroundDrawable(new_drawable);
        else
            setBackground(new_drawable);
    }

    /**
     * Every text size, including ones set by other classes here, is converted through
     * Util.getTextSize first.
     */
    @Override
    public void setTextSize(float size) { super.setTextSize(Util.getTextSize(size)); }
}
