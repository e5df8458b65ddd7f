/*
 * Shows a row of page dots inside a centred layout, one dot per page, with the dot at the current
 * index drawn in the pressed style. setTotal rebuilds the dots and setPage repaints them, so after
 * changing the total the caller must call setPage again. The dots are built before Util is
 * initialized here, which works because each UImageView initializes Util itself.
 */
package com.pelnonex.android.skeeperheartrate.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelnonex.android.skeeperheartrate.R;
import com.pelnonex.android.skeeperheartrate.util.Util;

import java.util.ArrayList;

public class UPageControl extends URelativeLayout {
    Context mContext;

    ArrayList<ImageView> imageList;

    public UPageControl(Context context, ViewGroup parent, int width, int height, int aLeft, int aTop, int page) {
        super(context);
        mContext = context;
        setGravity(Gravity.CENTER);
        imageList = new ArrayList<ImageView>();
        setTotal(page);
        setPage(0);
        if (Util.mWidth == 0) Util.init(context);
        Util.setPixelLayout(this, width, height, aLeft, aTop, 0, 0);
        if (parent != null) parent.addView(this);
    }

    public void set720pGap(int gap) { Util.set720pGap(this, gap); }

    /**
     * Rebuilds from scratch: old dots are removed from the layout and the list, and all new dots
     * start in the normal style.
     */
    public void setTotal(int page) {
        removeAllViews();
        imageList.clear();
        int width = 16;
        int height = 16;
        int gap = 12;
        for (int i = 0; i < page; i++) {
            // Each dot takes 16 pixels plus a 12-pixel gap, so three pages place dots at 1, 29 and
            // 57.
            UImageView image = new UImageView(mContext, this, width, height, width * i + gap * i + 1, 0);
            image.setImageResource(R.drawable.img_guide_dot_normal);
            imageList.add(image);
        }
    }

    /**
     * An index outside 0 to size-1 leaves every dot normal.
     */
    public void setPage(int index) {
        ImageView image;
        int resId;
        for (int i = 0; i < imageList.size(); i++) {
            image = imageList.get(i);
            if (index == i) resId = R.drawable.img_guide_dot_pressed;
            else resId = R.drawable.img_guide_dot_normal;
            image.setImageResource(resId);
        }
    }
}
