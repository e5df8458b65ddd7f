/*
 * Holds up to 20 placed markers as three parallel lists (a point, its transformed bitmap and the
 * image slot it uses), kept aligned by index. mIsUsed marks which entries of imgs are taken, so
 * addFlag picks the lowest free slot and removeFlag frees it. clear resets all four structures
 * together.
 */
package com.pelnonex.android.skeeperheartrate.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.pelnonex.android.skeeperheartrate.R;

import java.util.ArrayList;

public class Flags
{
    public ArrayList<PointF> mFlags = new ArrayList<PointF>();
    public ArrayList<Bitmap> mFlagsBitmap = new ArrayList<Bitmap>();
    public ArrayList<Integer> mAddedFlagsIndex = new ArrayList<Integer>();

    public int[] imgs =
    {
            R.drawable.btn_main_play_pressed,
            R.drawable.btn_main_play_pressed,
            R.drawable.btn_main_play_pressed,
            R.drawable.btn_main_play_pressed,
            R.drawable.btn_main_play_pressed,
            R.drawable.btn_main_play_pressed,
            R.drawable.btn_main_play_pressed,
            R.drawable.btn_main_play_pressed,
            R.drawable.btn_main_play_pressed,
            R.drawable.btn_main_play_pressed,
            R.drawable.btn_main_play_pressed,
            R.drawable.btn_main_play_pressed,
            R.drawable.btn_main_play_pressed,
            R.drawable.btn_main_play_pressed,
            R.drawable.btn_main_play_pressed,
            R.drawable.btn_main_play_pressed,
            R.drawable.btn_main_play_pressed,
            R.drawable.btn_main_play_pressed,
            R.drawable.btn_main_play_pressed,
            R.drawable.btn_main_play_pressed
    };
    /**
     * Sized from imgs, one flag per slot. Since addFlag stops at 20 and imgs has 20 entries, a
     * free slot exists whenever a flag can be added.
     */
    public boolean mIsUsed[] = new boolean[imgs.length];

    public void addFlag(Context context, PointF pt)
    {
        if(size() < 20)
        {
            Matrix matrixMirrorY = new Matrix();
            matrixMirrorY.setValues(new float[] { -1, 0, 0,
                    0, 1, 0,
                    0, 0, -1 });

            int imgIndex = 0;
            for(int li = 0; li < mIsUsed.length; li++)
                if(!mIsUsed[li])
                {
                    imgIndex = li;
                    break;
                }
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imgs[imgIndex]);
            // The decoded resource is redrawn through the matrix with filtering, and only this
            // transformed copy is kept.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrixMirrorY, true);
            mFlagsBitmap.add(bitmap);
            mFlags.add(pt);
            mAddedFlagsIndex.add(imgIndex);
            mIsUsed[imgIndex] = true;
        }
    }

    public void removeFlag(PointF pt)
    {
        // Searching from the end removes only the most recently added flag at exactly that point,
        // compared by float equality. No match leaves everything unchanged.
        for(int i=mFlags.size()-1; i>=0; i--)
        {
            if(mFlags.get(i).x == pt.x && mFlags.get(i).y == pt.y)
            {
                mFlags.remove(i);
                mFlagsBitmap.remove(i);
                int removedIndex = mAddedFlagsIndex.get(i);
                mIsUsed[removedIndex] = false;

                // remove(int) removes by position, not by Integer value, which keeps this list
                // aligned with the other two.
                mAddedFlagsIndex.remove(i);
                return;
            }
        }
    }

    public boolean isEmpty()
    {
        return mFlags.isEmpty();
    }

    /**
     * Returns the live list, so changes made through it bypass the bitmap and slot lists.
     */
    public ArrayList<PointF> getPoints()
    {
        return mFlags;
    }

    public int size()
    {
        return mFlags.size();
    }

    public void clear()
    {
        mFlags.clear();
        mFlagsBitmap.clear();
        mAddedFlagsIndex.clear();

        mIsUsed = new boolean[imgs.length];
    }
}
