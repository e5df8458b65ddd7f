/*
 * Draws a waveform of short samples into an offscreen ARGB bitmap and overlays flag images kept in
 * a Flags list. setSize must run first to create the bitmap and canvas, and setBuffer supplies the
 * samples that drawFit and drawGraph(start, count) use. Those two wrap the line drawing in save
 * and restore. save records the x and y scale that flag clamping, hit testing and DPtoLP reuse, so
 * those results only make sense after a save.
 */
package com.pelnonex.android.skeeperheartrate.graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.pelnonex.android.skeeperheartrate.util.Flags;
import com.pelnonex.android.skeeperheartrate.util.Util;

public class GraphBitmap {
	private short[] mBuffer = null;
	private int mCount;
	private Flags mFlags = new Flags();
	private static final int FLAG_WIDTH = Util.getPixelLeft(50);
	private static final int FLAG_HEIGHT = Util.getPixelLeft(50);
	private RectF mRcDummy = new RectF();
	private static Context mContext;
	protected Paint mPaint = new Paint();
	protected Bitmap mBitmap;
	protected Canvas mCanvas;
	protected float mScaleX;
	private float mScaleY;
	private int mBaseY;
	private int mMaxY;
	private int mPosition;

	public GraphBitmap(int position, int baseY, int maxY, int color) {
		mPaint.setColor(color);
		mPaint.setStrokeWidth(0);
		mBaseY = baseY;
		mMaxY = maxY;
		mPosition = position;
	}

	public static void initBitmap(Context context) {
		mContext = context;
	}

	/**
	 * Keeps a whole flag inside the graph in sample units, and since mScaleY is negative, h is
	 * too. Example: FLAG_HEIGHT 50 px and mScaleY -2 give h = -25, so with mMaxY 100 y is clamped
	 * to mBaseY - 100 through mBaseY - 25, and the flag, which spans y to y + 25, ends at mBaseY.
	 */
	public void checkFlagBoundary(PointF pt) {
		int w = (int) (FLAG_WIDTH / mScaleX);
		int h = (int) (FLAG_HEIGHT / mScaleY);
		float left = 0;
		float right = mCount - w;

		if (pt.x < left)
			pt.x = left;
		else if (pt.x > right)
			pt.x = right;

		if (pt.y < mBaseY - mMaxY)
			pt.y = mBaseY - mMaxY;
		else if (pt.y > mBaseY + h)
			pt.y = mBaseY + h;
	}

	public int getFlagMinY() {
		return (int) (mBaseY - mMaxY - FLAG_HEIGHT / mScaleY);
	}

	public int getFlagMaxY() {
		return (int) (mBaseY + FLAG_HEIGHT / mScaleY);
	}

	public int getFlagMinX() {
		return (int) (FLAG_WIDTH / mScaleX);
	}

	public int getFlagMaxX() {
		return (int) (mCount - FLAG_WIDTH / mScaleX);
	}

	public void setYSize(int base, int max) {
		mBaseY = base;
		mMaxY = max;
	}

	public int getPosition() {
		return mPosition;
	}

	public void setPosition(int position) {
		this.mPosition = position;
	}

	public void drawGraph(short[] buffer, int offset, int len) {
		if (buffer != null) {
			Canvas c = mCanvas;
			Paint p = mPaint;
			int count = Math.min(offset + len, buffer.length);
			for (int i = offset; i < count - 1; ++i)
				c.drawLine(i - offset, buffer[i], i - offset + 1,
						buffer[i + 1], p);

			if (mFlags != null) {
				RectF rc = mRcDummy;
				int index = -1;
				// Point k pairs with mFlagsBitmap entry k. That list needs at least as many entries
				// as there are points.
				for (PointF pt : mFlags.getPoints()) {
					index++;
					rc.left = pt.x - offset;
					rc.top = pt.y;
					rc.right = rc.left + FLAG_WIDTH / mScaleX;
					rc.bottom = rc.top - FLAG_HEIGHT / mScaleY;
					c.drawBitmap(mFlags.mFlagsBitmap.get(index), null, rc, null);
				}
			}
		}
	}

	/**
	 * Adds only the segment from offset - 1 to offset at absolute x and does not call save, so it
	 * relies on the current canvas transform; offset 0 draws nothing.
	 */
	public void drawGraph(short[] buffer, int offset) {
		Canvas c = mCanvas;
		Paint p = mPaint;
		if (offset > 0)
			c.drawLine(offset - 1, buffer[offset - 1], offset, buffer[offset],
					p);
	}

	public void drawFit() {
		float scaleX = mBitmap.getWidth() / (float) mCount;
		save(scaleX);
		drawGraph(mBuffer, 0, mCount);
		restore();
	}

	public void drawGraph(int start, int count) {
		float scaleX = mBitmap.getWidth() / (float) count;
		save(scaleX);
		drawGraph(mBuffer, start, count);
		restore();
	}

	/**
	 * Maps sample index to x by xscale and value v to y as (mBaseY - v) * height / mMaxY, so
	 * values from mBaseY down to mBaseY - mMaxY span top to bottom; mMaxY must be nonzero.
	 * Example: height 200 and mMaxY 100 give mScaleY -2.
	 */
	public void save(float xscale) {
		mScaleX = xscale;
		mScaleY = -(float) mBitmap.getHeight() / mMaxY;
		mCanvas.save();
		mCanvas.scale(xscale, mScaleY);
		mCanvas.translate(0, -mBaseY);
	}

	/**
	 * Converts a view pixel to sample index and value. Example: mScaleX 0.5, offset 100 and pixel
	 * x 40 give 180.
	 */
	public PointF DPtoLP(PointF pt, float offset) {
		return new PointF(pt.x / mScaleX + offset, mBaseY + pt.y / mScaleY);
	}

	public void restore() {
		mCanvas.restore();
	}

	public final Bitmap getBitmap() {
		return mBitmap;
	}

	public void clear() {
		mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
	}

	public void setSize(int w, int h) {
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
	}

	public void setBuffer(short[] buffer, int count) {
		mBuffer = buffer;
		mCount = count;
	}

	public int getHeight() {
		return mBitmap.getHeight();
	}

	/**
	 * Scans from the newest flag, so the one drawn on top wins. x and y are in sample units, and a
	 * hit needs x within one flag width right of the point and y within one flag height of it,
	 * matching the rectangle drawGraph draws.
	 */
	public PointF findFlag(float x, float y) {
		PointF other = null;
		for (int i = mFlags.getPoints().size() - 1; i >= 0; --i) {
			other = mFlags.getPoints().get(i);
			if (((x - FLAG_WIDTH / mScaleX) > other.x) || (x < other.x)
					|| ((y + FLAG_HEIGHT / mScaleY) > other.y)
					|| (y < other.y))
				continue;
			return other;
		}
		return null;
	}

	public void addFlag(Context context, PointF flag) {
		mFlags.addFlag(context, flag);
	}

	public void removeFlag(PointF flag) {
		mFlags.removeFlag(flag);
	}

	public Flags getFlags() {
		return mFlags;
	}

	/**
	 * Null empties the current list in place; any other value replaces it by reference.
	 */
	public void setFlags(Flags value) {
		if (value == null)
			mFlags.clear();
		else
			mFlags = value;
	}
}
