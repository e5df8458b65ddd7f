/*
 * Wraps EditText so construction sizes and places it through Util, either with a gravity-based
 * text layout or an explicit pixel size, and attaches it to a parent when one is given. Util is
 * initialized on first use, and text sizes are converted through Util.getTextSize.
 */
package com.pelnonex.android.skeeperheartrate.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelnonex.android.skeeperheartrate.util.Util;

public class UEditText extends EditText {
    Context mContext;

    public UEditText(Context context, ViewGroup parent, int aLeft, int aTop, int gravity) {
        super(context);
        mContext = context;
        if (Util.mWidth == 0) Util.init(context);
        Util.setTextLayout(this, aLeft, aTop, 0, 0, gravity);
        if (parent != null) parent.addView(this);
    }

    public UEditText(Context context, ViewGroup parent, int width, int height, int aLeft, int aTop) {
        super(context);
        mContext = context;
        if (Util.mWidth == 0) Util.init(context);
        Util.setPixelLayout(this, width, height, aLeft, aTop, 0, 0);
        if (parent != null) parent.addView(this);
    }

    /**
     * All text sizes go through Util.getTextSize before reaching EditText.
     */
    @Override
    public void setTextSize(float size) { super.setTextSize(Util.getTextSize(size)); }

    public void setBottom() { Util.setMarginBottom(this); }

    public void set720pGap(int gap) { Util.set720pGap(this, gap); }
}
