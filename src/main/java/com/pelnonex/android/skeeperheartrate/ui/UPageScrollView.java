/*
 * Shows a row of image pages side by side in a horizontal scroll view and moves a whole page at a
 * time. setContentItems builds the row and installs a touch listener that first passes each event
 * to a gesture detector. A fast enough fling moves one page left or right. Otherwise, lifting or
 * cancelling the touch snaps to the nearest page. Touch-driven page changes go through loadPage,
 * which tells the delegate only when the index really changed, and setContentItems must run before
 * touches or setPage are handled.
 */
package com.pelnonex.android.skeeperheartrate.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelnonex.android.skeeperheartrate.util.Util;

import java.util.ArrayList;

public class UPageScrollView extends HorizontalScrollView {
	Context mContext;
	/**
	 * Pixel width and height of one page, set by setContentItems; setPage multiplies width by the
	 * page index, so it is 0 until items are set.
	 */
	int width,height;
	/**
	 * A fling counts only if the finger travelled more than this many pixels horizontally.
	 */
	private final int SWIPE_MIN_DISTANCE = 1;
	/**
	 * Minimum horizontal fling speed, compared against the absolute velocityX from the gesture
	 * detector.
	 */
	private final int SWIPE_THRESHOLD_VELOCITY = 300;
	public GestureDetector mGestureDetector;
	private ArrayList < UImageView > mItems = null;
	/**
	 * Index of the page now shown; flings keep it within 0 to mItems.size() - 1.
	 */
	private int mActiveFeature = 0;
	/**
	 * Page index before the latest move; loadPage compares against it to decide whether the
	 * delegate is told.
	 */
	private int mOldFeature = 0;
	public Boolean mIntercept = true;
	public UPageScrollViewDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(UPageScrollViewDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Receives loadPage callbacks; when null, page changes are simply not reported.
	 */
	public UPageScrollViewDelegate delegate;

	/**
	 * Initialises the shared Util sizing only while Util.mWidth is still 0, lays the view out from
	 * w, h, l, t, then attaches it to parentView if one is given.
	 */
	public UPageScrollView(Context context, ViewGroup parentView, int w, int h,
		int l, int t) {

		super(context);
		mContext = context;

		if (Util.mWidth == 0)
			Util.init(context);
		Util.setPixelLayout(this, w, h, l, t, 0, 0);
		if (parentView != null)
			parentView.addView(this);
		// No scroll bar or edge fade, so only the current page shows.
		this.setHorizontalScrollBarEnabled(false);
		this.setFadingEdgeLength(0);

	}

	

	/**
	 * Replaces any current content with one page per image, each image wrapped in its own
	 * RelativeLayout of itemWidth by itemHeight (converted through Util), all inside one
	 * horizontal LinearLayout.
	 */
	public void setContentItems(ArrayList < UImageView > imageViews, int itemWidth, int itemHeight) {
		
		// A HorizontalScrollView accepts a single direct child, so the old wrapper must go before
		// the new one is added.
		this.removeAllViews();
		LinearLayout internalWrapper = new LinearLayout(getContext());
		internalWrapper.setLayoutParams(new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		internalWrapper.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(internalWrapper);
		// The list reference is kept, so flings use its current size to find the last page.
		this.mItems = imageViews;
		for ( int i = 0; i < imageViews.size(); i++ ) {

			RelativeLayout featureLayout = new RelativeLayout(mContext);
			width = Util.getPixelLeft(itemWidth);
			height = Util.getPixelTop(itemHeight);
			RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(width, height);
			layoutParam.setMargins(width * i, 0, 0, 0);
			featureLayout.setLayoutParams(layoutParam);
			featureLayout.addView(imageViews.get(i));
			internalWrapper.addView(featureLayout);

		}
		// The listener reads mGestureDetector only when a touch arrives, by which time the
		// detector created at the end of this method exists.
		this.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				// A consumed fling has already moved the page, so the snap below is skipped.
				if ( mGestureDetector.onTouchEvent(event) )
					return true;
				// Snap to the nearest page when the touch ends
				if ( (event.getAction() == MotionEvent.ACTION_UP)
					|| (event.getAction() == MotionEvent.ACTION_CANCEL) ) {
					int scrollX = getScrollX();
					int featureWidth = v.getMeasuredWidth();
					mOldFeature = mActiveFeature;
					// Rounds to the nearest page: with featureWidth 720 and scrollX 1000, (1000 +
					// 360) / 720 = 1, so it scrolls to 720; at scrollX 1100 it gives 2 and scrolls
					// to 1440.
					mActiveFeature = ((scrollX + (featureWidth / 2)) / featureWidth);
					int scrollTo = mActiveFeature * featureWidth;
					smoothScrollTo(scrollTo, 0);
					// mOldFeature was set just above, so the delegate hears only if the snap
					// landed on a different page.
					loadPage(mActiveFeature);
					return true;
				} else {
					// Other events return false so the scroll view still handles dragging itself.
					return false;
				}

			}
		});
		mGestureDetector = new GestureDetector(new MyGestureDetector());
	}
	public void setBottom(){
		Util.setMarginBottom(this);
	}
	public void set720pGap(int i){
		Util.set720pGap(this, i);
	}
	/**
	 * Forwards pageNum to the delegate only when it differs from mOldFeature, which callers set to
	 * the previous page just before calling.
	 */
	public void loadPage(int pageNum) {

		if (this.mOldFeature != pageNum) {

			if (this.delegate != null)
				this.delegate.loadPage(pageNum);
		}

	}
	/**
	 * Jumps to pageNum without animation, reading the orientation from system resources. In
	 * portrait or landscape it scrolls to width * pageNum (page 2 with 720-pixel pages lands at
	 * 1440) and records the page. In any other orientation it does nothing. It neither calls
	 * loadPage nor changes mOldFeature.
	 */
	public void setPage(int pageNum){
		Resources resources = Resources.getSystem();
		 switch (resources.getConfiguration().orientation)
		    {
		        case Configuration.ORIENTATION_PORTRAIT:
		        	
		        	scrollTo(width*pageNum,0);
		        	mActiveFeature = pageNum;	
		            break;
		        case Configuration.ORIENTATION_LANDSCAPE:
		        	scrollTo(width*pageNum,0);
		        	mActiveFeature = pageNum;
		            break;
		        case Configuration.ORIENTATION_SQUARE:
		            break;
		        case Configuration.ORIENTATION_UNDEFINED:
		            break;
		        default:
		            break;
		    }
	}
	/**
	 * Turns a quick horizontal fling into a move of exactly one page.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
			try {
				// e1 is where the gesture started and e2 where it ended, so a positive e1 - e2
				// means the finger moved left, which advances one page, stopping at the last item.
				if ( (e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY ) {
					
					// The scroll view's own measured width is used as the page step.
					int featureWidth = getMeasuredWidth();
					mOldFeature = mActiveFeature;
					mActiveFeature = (mActiveFeature < (mItems.size() - 1)) ? mActiveFeature + 1
						: mItems.size() - 1;
					smoothScrollTo(mActiveFeature * featureWidth, 0);
					
					loadPage(mActiveFeature);
					return true;
				} else if ( (e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY ) {
					// Finger moved right: go back one page, stopping at page 0.
					int featureWidth = getMeasuredWidth();
					mOldFeature = mActiveFeature;
					mActiveFeature = (mActiveFeature > 0) ? mActiveFeature - 1
						: 0;
					smoothScrollTo(mActiveFeature * featureWidth, 0);
					loadPage(mActiveFeature);
					return true;
				}
			} catch (Exception e) {
				// Exceptions are only logged; the method then returns false, so the event is not
				// treated as a consumed fling.
				Log.e("Fling",
					"There was an error processing the Fling event:"
						+ e.getMessage());
			}
			return false;
		}
	}

}
