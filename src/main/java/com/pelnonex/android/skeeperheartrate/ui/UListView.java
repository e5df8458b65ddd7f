/*
 * Wraps ListView with the same lazy Util initialization as the other views. Two constructors place
 * the list through Util, by gravity or by explicit pixel size, and attach it to a parent if given.
 * The context-only constructor does neither, so its caller must lay it out and add it.
 */
package com.pelnonex.android.skeeperheartrate.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelnonex.android.skeeperheartrate.util.Util;

public class UListView extends ListView {
    Context mContext;

    public UListView(Context context) {
        super(context);
        mContext = context;
        if (Util.mWidth == 0) Util.init(context);
    }

    public UListView(Context context, ViewGroup parent, int aLeft, int aTop, int gravity) {
        super(context);
        mContext = context;
        if (Util.mWidth == 0) Util.init(context);
        Util.setLayout(this, aLeft, aTop, 0, 0, gravity);
        if (parent != null) parent.addView(this);
    }

    public UListView(Context context, ViewGroup parent, int width, int height, int aLeft, int aTop, int gravity) {
        super(context);
        mContext = context;
        if (Util.mWidth == 0) Util.init(context);
        Util.setPixelLayout(this, width, height, aLeft, aTop, 0, 0, gravity);
        if (parent != null) parent.addView(this);
    }

    /**
     * Unlike the constructor, this re-layout passes no gravity.
     */
    public void setLayout(int width, int height, int aLeft, int aTop) { Util.setPixelLayout(this, width, height, aLeft, aTop, 0, 0); }
}
