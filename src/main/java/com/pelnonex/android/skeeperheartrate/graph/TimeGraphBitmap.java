/*
 * Draws start, middle and end time labels in whole seconds across a text strip bitmap. setSize
 * must run first to create the canvas and record the width. setRange or setTimeRange set the
 * labels, draw paints them, and clear erases the bitmap.
 */
package com.pelnonex.android.skeeperheartrate.graph;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.pelnonex.android.skeeperheartrate.util.Setting;

public class TimeGraphBitmap {
	private Bitmap mBitmap;
	private Canvas mCanvas;
	private Paint mPaint = new Paint();
	private int mStart = 0;
	private int mEnd = 0;
	private int mPosition;
	private int mWidth;

	public TimeGraphBitmap(int position, int color) {
		mPaint.setColor(color);
		mPaint.setTextSize(20);
		mPaint.setAntiAlias(true);

		mPosition = position;
	}

	public int getPosition() {
		return mPosition;
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	public void setTimeRange(int start, int end) {
		mStart = start;
		mEnd = end;
	}

	
	public void setRange(int offset, int count) {
		// The cast truncates to whole seconds, and mEnd comes from count by itself rather than
		// from offset plus count.
		mStart = (int) (offset / Setting.FRAME_COUNT_PER_SECOND);
		mEnd = (int) (count / Setting.FRAME_COUNT_PER_SECOND);
	}
	
	public void draw() {
		// Nothing is drawn until the end time is positive.
		if (mEnd > 0) {
			String start = String.format("%d", mStart);
			// Integer midpoint: start 3 and end 8 give 5.
			String middle = String.format("%d", (mStart + mEnd) / 2);
			String end = String.format("%d", mEnd);

			// Ascent is negative, so this puts the baseline one ascent below the top edge, shifted
			// up 2 px.
			float y = -mPaint.ascent() - 2;
			
			mPaint.setTextAlign(Paint.Align.LEFT);
			mCanvas.drawText(start, 2, y, mPaint);

			mPaint.setTextAlign(Paint.Align.CENTER);
			mCanvas.drawText(middle, mWidth / 2, y, mPaint);

			mPaint.setTextAlign(Paint.Align.RIGHT);
			mCanvas.drawText(end, mWidth-2, y, mPaint);
		}
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void clear() {
		mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
	}

	public void setSize(int w, int h) {
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mWidth = mBitmap.getWidth();
	}
}
