/*
 * Draws a recording's spectrogram, waveform or enhanced graph with a time axis onto a surface, and
 * turns touch gestures into panning, pinch zoom, mode switching and flag editing. init builds the
 * graph bitmaps for the screen size, checkSize sizes them, and setGraphMode chooses which of them
 * go into mGraphList, whose members are then cleared, drawn and blitted in order. While recording,
 * onData hands each frame to mDraw; stopRecord then loads the complete buffers from AudioUtils
 * through fillData. The static mOffsetX, with mWidth and mScaleX, maps a data index to a pixel as
 * (index - mOffsetX) * mScaleX.
 */
package com.pelnonex.android.skeeperheartrate.graph;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Build;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.pelnonex.android.skeeperheartrate.R;
import com.pelnonex.android.skeeperheartrate.activity.Record;
import com.pelnonex.android.skeeperheartrate.ui.UImageView;
import com.pelnonex.android.skeeperheartrate.ui.USurfaceView;
import com.pelnonex.android.skeeperheartrate.util.AudioUtils;
import com.pelnonex.android.skeeperheartrate.util.Flags;
import com.pelnonex.android.skeeperheartrate.util.Setting;
import com.pelnonex.android.skeeperheartrate.util.Util;

import java.util.ArrayList;

public class MyGraphView extends USurfaceView implements View.OnTouchListener, SurfaceHolder.Callback,
		GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener,
		GestureDetector.OnDoubleTapListener {
	/**
	 * Sonar wave graph occupy height in 480 * 800
	 */
	public static final int WAVE_GRAPH_BASE_Y_800X480 = 1024;
	/**
	 * Sonar wave graph occupy height in Galaxy S3
	 */
	public static final int WAVE_GRAPH_BASE_Y_GALAXY_S3 = 32;
	/**
	 * Sonar wave graph occupy height in HD(720*1280)
	 */
	public static final int WAVE_GRAPH_BASE_Y_HD = 128;
	/**
	 * Mode for graph, displays both sonar spectrogram and sonar wave graph
	 */
	public static final int GRAPH_SONAR_WAVE = 0;
	/**
	 * Mode for graph, displays both sonar spectrogram and sonar enhanced graph
	 */
	public static final int GRAPH_SONAR_RMS = 1;
	/**
	 * Mode for graph, displays only sonar wave graph
	 */
	public static final int GRAPH_WAVE = 16;
	/**
	 * Mode for graph, displays only sonar enhanced graph
	 */
	public static final int GRAPH_RMS = 17;

	/**
	 * Flag mode, nothing happen when touch event occurs
	 */
	public static final int FLAG_NONE = 0;
	/**
	 * Flag mode, insert flag by touch event
	 */
	public static final int FLAG_INSERT = 2;
	/**
	 * Flag mode, edit flag by touch event
	 */
	public static final int FLAG_EDIT = 1;

	/**
	 * Time axis bitmap; drawGraph and drawRange set its range to mOffsetX..mOffsetX + mWidth
	 * before each draw.
	 */
	private TimeGraphBitmap mTimeGraph;
	/**
	 * Graph that can display wave graph
	 */
	public GraphBitmap mWaveGraph;
	/**
	 * Graph that can display root mean square value
	 */
	public GraphBitmap mRmsGraph;
	/**
	 * Graph that can display sonar spectrogram
	 */
	public SonarGraphBitmap mSonarGraph;
	/**
	 * Height of current useable surface
	 */
	protected int mViewHeight;
	/**
	 * Width of current useable surface
	 */
	public int mViewWidth = -1;

	/**
	 * Current x-axis offset of data in view
	 */
	public static int mOffsetX = 0;
	/**
	 * Current width of data in view
	 */
	public int mWidth;
	/**
	 * Scale factor to convert data to pixel
	 */
	public float mScaleX;
	/**
	 * The maximum count of data in graph
	 */
	protected int mCount = 1;

	/**
	 * Current graph mode, one of GRAPH_SONAR_WAVE, GRAPH_SONAR_RMS, GRAPH_WAVE, GRAPH_RMS
	 */
	private int mGraphMode = -1;

	/**
	 * Within this class only onDoubleTap reads it, and any value other than FLAG_NONE blocks the
	 * mode switch there.
	 */
	private int mFlagMode = FLAG_NONE;

	/**
	 * Replaced on each mode change by setGraphMode; in single-graph modes the second title and the
	 * Hz label become 1x1 blank bitmaps.
	 */
	private Bitmap mBackgroundBitmap;
	private Bitmap mGraphTitle1;
	private Bitmap mGraphTitle2;
	private Bitmap mGraphHz;

	/**
	 * True from startRecord until stopRecord; while it or mbPlay is set, panning and double-tap
	 * mode switching do nothing.
	 */
	private boolean mbRecord = false;
	private boolean mbPlay = false;

	/**
	 * Graphs shown in the current mode, with the spectrogram first when present, so the last entry
	 * is always the wave or enhanced graph that flag gestures act on. It is empty until
	 * setGraphMode first runs.
	 */
	private ArrayList<GraphBitmap> mGraphList = new ArrayList<GraphBitmap>();
	Context mContext;
	Record mRecordView;

	public String measureTime = "";

	public String elapsedTime = "";

	public int bpm = 0;

	public int totalBeat = 0;

	public int minBeat = 0;

	public int amplify = 0;

	private Paint mPlayPaint;

	/**
	 * Flag point hit by onDown or created by addFlag; onScroll drags it while it is non-null, and
	 * ACTION_UP clears it.
	 */
	private PointF mCurrentFlag = null;
	UImageView mTitle1;
	UImageView mTitle2;
	ScaleGestureDetector mScaleDetector;
	GestureDetector mTapListener;

	/**
	 * drawRange repaints the whole visible window once recording scrolls, while drawPixel adds a
	 * single column at index while the window is still filling.
	 */
	private interface IDrawGraph {
		void drawRange(short[] datawave, short[] datarms, short[] datacolor, int index);

		void drawPixel(short[] datawave, short[] datarms, short[] datacolor, int index);
	}

	/**
	 * mDrawWave draws the wave graph and mDrawRms the enhanced graph, each beside the spectrogram.
	 * startRecord chooses between them by mode.
	 */
	IDrawGraph mDrawWave = new IDrawGraph() {
		// The wave graph is given index - mOffsetX samples starting at mOffsetX, so it is drawn
		// only up to the newest recorded frame.
		public void drawRange(short[] datawave, short[] datarms, short[] datacolor, int index) {
			clear();
			mTimeGraph.setRange(mOffsetX, mOffsetX + mWidth);
			mTimeGraph.draw();
			mSonarGraph.drawGraph(datacolor);
			mWaveGraph.drawGraph(datawave, mOffsetX, index - mOffsetX);
		}

		public void drawPixel(short[] datawave, short[] datarms, short[] datacolor, int index) {
			mSonarGraph.drawGraph(datacolor, index);
			mWaveGraph.drawGraph(datawave, index);
		}
	};

	IDrawGraph mDrawRms = new IDrawGraph() {
		public void drawRange(short[] datawave, short[] datarms, short[] datacolor, int index) {
			clear();
			mTimeGraph.setRange(mOffsetX, mOffsetX + mWidth);
			mTimeGraph.draw();
			mSonarGraph.drawGraph(datacolor);
			mRmsGraph.drawGraph(datarms, mOffsetX, index - mOffsetX);
		}

		public void drawPixel(short[] datawave, short[] datarms, short[] datacolor, int index) {
			mSonarGraph.drawGraph(datacolor, index);
			mRmsGraph.drawGraph(datarms, index);
		}
	};

	/**
	 * Default target; startRecord sets it again from the graph mode.
	 */
	IDrawGraph	mDraw = mDrawWave;

	public MyGraphView(Context context, ViewGroup parent, int w, int h, int l, int t) {
		super(context, parent, w, h, l, t);
		init(context);
	}

	public int getFlagMode() {
		return mFlagMode;
	}

	public void setFlagMode(int FlagMode) {
		mFlagMode = FlagMode;
	}

	/**
	 * Initialize state, graph for this View
	 * 
	 * @param context
	 */
	public void init(Context context) {
		// mOffsetX is static and shared by every instance, so each new view resets it.
		mOffsetX = 0;
		mContext = context;
		setOnTouchListener(this);
		mScaleDetector = new ScaleGestureDetector(context, this);
		mTapListener = new GestureDetector(context, this);
		mTapListener.setOnDoubleTapListener(this);
		getHolder().addCallback(this);

		// These bitmaps match the spectrogram-plus-amplitude layout; setGraphMode decodes them
		// again when the mode changes.
		mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_record_wave_spectro);
		mGraphTitle1 = BitmapFactory.decodeResource(getResources(), R.drawable.record_title_spectrogram);
		mGraphTitle2 = BitmapFactory.decodeResource(getResources(), R.drawable.record_title_amplitude);
		mGraphHz = BitmapFactory.decodeResource(getResources(), R.drawable.img_record_right_hz);

		GraphBitmap.initBitmap(context);

		// The exact screen size picks the graph geometry: 720x1280, 480x800 and 1080x1920 each
		// have a branch, and any other size falls to the last branch.
		int width = Util.getWidth(mContext);
		int height = Util.getHeight(mContext);

		// Upper-casing makes the model prefix checks ignore case.
		String model = Build.MODEL.toUpperCase();
		if (width == 720 && height == 1280) {
			if (model.startsWith("GT-I9300") || model.startsWith("SHV-E210") || model.startsWith("SHW-M440")) {
				// For these models only the wave graph's second and third arguments differ from
				// the other 720x1280 devices.
				mSonarGraph = new SonarGraphBitmap(58);
				mWaveGraph =
					new GraphBitmap(0, WAVE_GRAPH_BASE_Y_GALAXY_S3, WAVE_GRAPH_BASE_Y_GALAXY_S3 * 2, Setting.COLOR_WAVE_GRAPH);
				mRmsGraph = new GraphBitmap(0, 310, 340, Setting.COLOR_RMS_GRAPH);
				mTimeGraph = new TimeGraphBitmap(0, -1);
			} else {
				mSonarGraph = new SonarGraphBitmap(58);
				mWaveGraph = new GraphBitmap(0, WAVE_GRAPH_BASE_Y_HD, WAVE_GRAPH_BASE_Y_HD * 2, Setting.COLOR_WAVE_GRAPH);
				mRmsGraph = new GraphBitmap(0, 310, 340, Setting.COLOR_RMS_GRAPH);
				mTimeGraph = new TimeGraphBitmap(0, -1);
			}
		} else if (width == 480 && height == 800) {
			mSonarGraph = new SonarGraphBitmap(3);
			mWaveGraph = new GraphBitmap(0, WAVE_GRAPH_BASE_Y_800X480, WAVE_GRAPH_BASE_Y_800X480 * 2, Setting.COLOR_WAVE_GRAPH);
			mRmsGraph = new GraphBitmap(0, 310, 340, Setting.COLOR_RMS_GRAPH);
			mTimeGraph = new TimeGraphBitmap(0, -1);
		} else if (width == 1080 && height == 1920) {
			mSonarGraph = new SonarGraphBitmap(93);
			mWaveGraph = new GraphBitmap(0, 192, 384, Setting.COLOR_WAVE_GRAPH);
			mRmsGraph = new GraphBitmap(0, 465, 510, Setting.COLOR_RMS_GRAPH);
			mTimeGraph = new TimeGraphBitmap(0, -1);
		} else {
			mSonarGraph = new SonarGraphBitmap(56);
			mWaveGraph = new GraphBitmap(0, 128, 256, Setting.COLOR_WAVE_GRAPH);
			mRmsGraph = new GraphBitmap(0, 310, 340, Setting.COLOR_RMS_GRAPH);
			mTimeGraph = new TimeGraphBitmap(0, -1);
		}
		// mGraphMode is still -1 here, so this call sizes only the time axis and the spectrogram;
		// the wave and enhanced graphs are sized when setGraphMode calls checkSize again.
		checkSize();
		mPlayPaint = new Paint();
		mPlayPaint.setColor(Color.YELLOW);
	}

	/**
	 * Time axis and spectrogram take the screen width, but the wave and enhanced graphs take
	 * mViewWidth, which holds a real value only after surfaceChanged.
	 */
	private void checkSize() {

		int width = Util.getWidth(mContext);
		int height = Util.getHeight(mContext);

		if (width == 720 && height == 1280) {
			mTimeGraph.setSize(width, 30);
			mTimeGraph.setPosition(500);
			mSonarGraph.setSize(width, 156);
		} else if (width == 480 && height == 800) {
			mTimeGraph.setSize(width, 30);
			mTimeGraph.setPosition(343);
			mSonarGraph.setSize(width, 104);
		} else if (width == 1080 && height == 1920) {
			mTimeGraph.setSize(width, 45);
			mTimeGraph.setPosition(750);
			mSonarGraph.setSize(width, 234);
		} else {
			mTimeGraph.setSize(width, 30);
			mTimeGraph.setPosition(566);
			mSonarGraph.setSize(width, 182);
		}

		// In two-graph modes the wave and enhanced graphs sit below the spectrogram at reduced
		// height; in single modes they start near the top at roughly twice the height, e.g. 230 px
		// at 270 versus 450 px at 50 on 720x1280.
		if (mGraphMode == GRAPH_SONAR_RMS || mGraphMode == GRAPH_SONAR_WAVE) {
			if (width == 720 && height == 1280) {
				mRmsGraph.setSize(mViewWidth, 230);
				mRmsGraph.setPosition(270);
				mWaveGraph.setSize(mViewWidth, 230);
				mWaveGraph.setPosition(270);
			} else if (width == 480 && height == 800) {
				mRmsGraph.setSize(mViewWidth, 170);
				mRmsGraph.setPosition(170);
				mWaveGraph.setSize(mViewWidth, 170);
				mWaveGraph.setPosition(170);
			} else if (width == 1080 && height == 1920) {
				mRmsGraph.setSize(mViewWidth, 345);
				mRmsGraph.setPosition(405);
				mWaveGraph.setSize(mViewWidth, 345);
				mWaveGraph.setPosition(405);
			} else {
				mRmsGraph.setSize(mViewWidth, 270);
				mRmsGraph.setPosition(290);
				mWaveGraph.setSize(mViewWidth, 270);
				mWaveGraph.setPosition(292);
			}
		} else if (mGraphMode == GRAPH_RMS || mGraphMode == GRAPH_WAVE) {
			if (width == 720 && height == 1280) {
				mRmsGraph.setSize(mViewWidth, 450);
				mRmsGraph.setPosition(50);
				mWaveGraph.setSize(mViewWidth, 450);
				mWaveGraph.setPosition(50);
			} else if (width == 480 && height == 800) {
				mRmsGraph.setSize(mViewWidth, 320);
				mRmsGraph.setPosition(20);
				mWaveGraph.setSize(mViewWidth, 320);
				mWaveGraph.setPosition(20);
			} else if (width == 1080 && height == 1920) {
				mRmsGraph.setSize(mViewWidth, 675);
				mRmsGraph.setPosition(75);
				mWaveGraph.setSize(mViewWidth, 675);
				mWaveGraph.setPosition(75);
			} else {
				mRmsGraph.setSize(mViewWidth, 500);
				mRmsGraph.setPosition(60);
				mWaveGraph.setSize(mViewWidth, 500);
				mWaveGraph.setPosition(60);
			}
		}
	}

	/**
	 * An unchanged size only repaints. A new size is stored, mScaleX becomes width / mCount, and
	 * the mode is forced to GRAPH_SONAR_RMS.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mViewWidth == width && mViewHeight == height) {
			redraw();
		} else {
			mViewWidth = width;
			mViewHeight = height;
			// A negative count falls back to one data point per pixel; for example width 720 with
			// mCount 1440 gives mScaleX 0.5.
			if (mCount < 0)
				mCount = mViewWidth;
			mScaleX = (float) mViewWidth / mCount;
			setGraphMode(GRAPH_SONAR_RMS);
			redraw();
		}
	}

	public int getGraphMode() {
		return mGraphMode;
	}

	/**
	 * Does nothing when the mode is unchanged. Otherwise it rebuilds mGraphList and the title
	 * bitmaps, then lays out and repaints.
	 */
	public void setGraphMode(int mode) {
		if (mGraphMode != mode) {
			mGraphList.clear();
			switch (mode) {
				case GRAPH_SONAR_WAVE:
					mGraphList.add(mSonarGraph);
					mGraphList.add(mWaveGraph);
					mGraphTitle1 = BitmapFactory.decodeResource(getResources(), R.drawable.record_title_spectrogram);
					mGraphTitle2 = BitmapFactory.decodeResource(getResources(), R.drawable.record_title_amplitude);
					mGraphHz = BitmapFactory.decodeResource(getResources(), R.drawable.img_record_right_hz);
					mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_record_wave_spectro);
					break;
				case GRAPH_SONAR_RMS:
					mGraphList.add(mSonarGraph);
					mGraphList.add(mRmsGraph);
					mGraphTitle1 = BitmapFactory.decodeResource(getResources(), R.drawable.record_title_spectrogram);
					mGraphTitle2 = BitmapFactory.decodeResource(getResources(), R.drawable.record_title_enhanced);
					mGraphHz = BitmapFactory.decodeResource(getResources(), R.drawable.img_record_right_hz);
					mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_record_wave_spectro);
					break;
				case GRAPH_WAVE:
					mGraphList.add(mWaveGraph);
					mGraphTitle1 = BitmapFactory.decodeResource(getResources(), R.drawable.record_title_amplitude);
					// Blank 1x1 bitmaps let redraw draw the second title and the Hz label
					// unconditionally in every mode.
					mGraphTitle2 = Bitmap.createBitmap(1, 1, Config.ARGB_8888);
					mGraphHz = Bitmap.createBitmap(1, 1, Config.ARGB_8888);
					mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_record_wave);
					break;
				case GRAPH_RMS:
					mGraphList.add(mRmsGraph);
					mGraphTitle1 = BitmapFactory.decodeResource(getResources(), R.drawable.record_title_enhanced);
					mGraphTitle2 = Bitmap.createBitmap(1, 1, Config.ARGB_8888);
					mGraphHz = Bitmap.createBitmap(1, 1, Config.ARGB_8888);
					mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_record_wave);
					break;
			}
			// The mode must be stored before checkSize, which branches on it.
			mGraphMode = mode;
			checkSize();
			clear();
			drawGraph();
			redraw();
		}
	}

	/**
	 * This is function redraw that be called occur on Surface, holder is non-null and can edit holder's canvas.
	 */
	public void redraw() {
		// Any exception, for instance when there is no surface yet, is dropped, so the call then
		// does nothing.
		try {
			Canvas canvas = getHolder().lockCanvas();
			redraw(canvas);
			getHolder().unlockCanvasAndPost(canvas);
		}
		catch (Exception e) {
		}
	}

	/**
	 * Keeps the play head centred. The offset is newIndex - mWidth / 2, clamped to 0..mCount -
	 * mWidth. With mWidth 400 and mCount 1000: index 150 gives offset 0, 600 gives 400, and 900
	 * (past 800) gives 600.
	 */
	public void drawForPlay(int newIndex) {
		int half = mWidth / 2;

		Canvas canvas = getHolder().lockCanvas();
		// Data shorter than the window never scrolls.
		if (mCount < mWidth) {
			mOffsetX = 0;
		} else {
			if (newIndex <= half) {
				mOffsetX = 0;
			} else {
				mOffsetX = newIndex - half;
			}
			if (newIndex > (mCount - half)) {
				mOffsetX = mCount - mWidth;
			}
		}
		clear();
		drawGraph();
		redraw(canvas);

		// Converts the play index to a pixel; for example index 600 with offset 400 lands 200 data
		// points across, times mScaleX.
		float pos = newIndex - mOffsetX;
		pos = pos * mScaleX;

		try {
			canvas.drawLine(pos, 0, pos, mViewHeight - 30, mPlayPaint);
			getHolder().unlockCanvasAndPost(canvas);
		} catch (Exception ex) {

		}
	}

	/**
	 * Static counter shared by all instances; onData uses it to post the surface only on every
	 * sixth frame.
	 */
	private static int nDrawCount = 0;

	/**
	 * Composes a frame in order: black, background, time axis, each listed graph at its own
	 * vertical position, then the titles and a screen-specific Hz label on top. Later bitmaps
	 * cover earlier ones.
	 */
	private void redraw(Canvas canvas) {
		try {
			canvas.drawColor(Color.BLACK);
			canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
			canvas.drawBitmap(mTimeGraph.getBitmap(), 0, mTimeGraph.getPosition(), null);

			for (GraphBitmap g : mGraphList) {
				canvas.drawBitmap(g.getBitmap(), 0, g.getPosition(), null);
			}

			canvas.drawBitmap(mGraphTitle1, Util.getPixelLeft(255), Util.getPixelTop(10), null);
			canvas.drawBitmap(mGraphTitle2, Util.getPixelLeft(255), Util.getPixelTop(248), null);
			if (Util.getWidth(mContext) == 720 && Util.getHeight(mContext) == 1280) {
				canvas.drawBitmap(mGraphHz, 680, 0, null);
			} else if (Util.getWidth(mContext) == 1080 && Util.getHeight(mContext) == 1920) {
				canvas.drawBitmap(mGraphHz, 1020, 7, null);
			} else {
				int width = Util.getPixelLeft(760);
				canvas.drawBitmap(mGraphHz, width, 5, null);
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * Clears bitmap of currently manged graph.
	 */
	public void clear() {
		// Only the time axis and the graphs in the current mode are cleared; a graph outside the
		// mode keeps its pixels.
		mTimeGraph.clear();
		for (GraphBitmap g : mGraphList) {
			g.clear();
		}
	}

	/**
	 * Set the graph range, offset and offset+width. update scale factor for graph x-axis
	 * 
	 * @param start
	 *            offset
	 * @param end
	 *            offset + width
	 */
	public void setRange(int start, int end) {
		// Example: start 0, end 300 and mViewWidth 720 give 2.4 px per point. If end equals start,
		// mWidth is 0 and the float division yields Infinity.
		mOffsetX = start;
		mWidth = end - start;
		mScaleX = (float) mViewWidth / mWidth;
		mTimeGraph.setRange(start, end);
	}

	/**
	 * Must follow setGraphMode, because mGraphList decides which graphs get saved and later
	 * restored by stopRecord. The window is fixed to 0..FRAME_COUNT_FOR_RECORD for the live
	 * display.
	 */
	public void startRecord() {
		switch (mGraphMode) {
			case GRAPH_SONAR_WAVE:
			case GRAPH_WAVE:
				mDraw = mDrawWave;
				break;
			default:
				mDraw = mDrawRms;
				break;
		}

		// Flags from a previous recording are dropped on both the wave and the enhanced graph,
		// whatever the mode.
		mWaveGraph.getFlags().clear();
		mRmsGraph.getFlags().clear();
		AudioUtils.initBuffer();

		mOffsetX = 0;
		setRange(0, Setting.FRAME_COUNT_FOR_RECORD);
		clear();
		for (GraphBitmap g : mGraphList) {
			g.save(mScaleX);
		}
		mTimeGraph.draw();
		mbRecord = true;
	}

	/**
	 * Restores each graph's saved state, loads the full buffers through fillData (which also sets
	 * mCount), then repaints the current window.
	 */
	public void stopRecord() {
		mbRecord = false;

		for (GraphBitmap g : mGraphList) {
			g.restore();
		}

		fillData();

		clear();
		drawGraph();
		redraw();

		// fillData's setMaxValue set mScaleX from mCount; this resets it to match the visible
		// window width.
		mScaleX = (float) mViewWidth / mWidth;
	}

	/**
	 * Before the surface is sized (mViewWidth negative), the view width is set to the count,
	 * giving a scale of 1.
	 */
	public void setMaxValue(int count) {
		mCount = count;

		if (mViewWidth < 0)
			mViewWidth = mCount;

		mScaleX = (float) mViewWidth / mCount;
	}

	public void setOffset(int offset) {
		mOffsetX = offset;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	/**
	 * AudioUtils.mGraphIndex is passed to all three graphs with their shared buffers as the
	 * recorded length.
	 */
	public void fillData() {
		setMaxValue(AudioUtils.mGraphIndex);
		mSonarGraph.setBuffer(AudioUtils.mColorData, AudioUtils.mGraphIndex);
		mWaveGraph.setBuffer(AudioUtils.mWaveFormGraphBuffer, AudioUtils.mGraphIndex);
		mRmsGraph.setBuffer(AudioUtils.mRMSGraphBuffer, AudioUtils.mGraphIndex);
	}

	/**
	 * Up to FRAME_COUNT_FOR_RECORD, each frame adds a single column and the surface is posted
	 * every sixth call. Beyond it, the window slides one point per frame, so at index
	 * FRAME_COUNT_FOR_RECORD + k mOffsetX is k. The whole window is then redrawn and posted every
	 * sixth frame.
	 */
	public void onData(short[] datawave, short[] datarms, short[] datacolor, int index) {
		if (index > Setting.FRAME_COUNT_FOR_RECORD) {
			mOffsetX++;

			if (++nDrawCount >= 6) {
				nDrawCount = 0;
				mDraw.drawRange(datawave, datarms, datacolor, index);
				redraw();
			}
		}
		else {
			mDraw.drawPixel(datawave, datarms, datacolor, index);
			if (++nDrawCount >= 6) {
				nDrawCount = 0;
				redraw();
			}
		}
	}

	/**
	 * Sets the window to all recorded data and lets each graph draw itself fitted to it.
	 */
	public void drawFit() {
		setRange(0, AudioUtils.mGraphIndex);
		mTimeGraph.draw();
		for (GraphBitmap g : mGraphList) {
			g.drawFit();
		}
	}

	/**
	 * Renders the current window into the bitmaps without posting; callers clear first so old
	 * pixels vanish, and then call redraw.
	 */
	public void drawGraph() {
		mTimeGraph.setRange(mOffsetX, mOffsetX + mWidth);
		mTimeGraph.draw();
		for (GraphBitmap g : mGraphList) {
			g.drawGraph(mOffsetX, mWidth);
		}
	}

	/**
	 * Moves the point into the last graph's frame by subtracting its top, then converts it with
	 * mOffsetX. The y value of the passed point is modified, so callers pass a fresh PointF.
	 */
	public PointF DPtoLP(PointF point) {
		int n = mGraphList.size();
		GraphBitmap g = mGraphList.get(n - 1);
		point.y -= g.getPosition();

		return g.DPtoLP(point, mOffsetX);
	}

	/**
	 * Both detectors see every event, and ACTION_UP always ends a flag drag through onFinished.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		boolean scaleHandled = mScaleDetector.onTouchEvent(event);
		boolean tapHandled = mTapListener.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			onFinished(event);
		}

		return scaleHandled | tapHandled;
	}

	/**
	 * Hit-tests flags on the last graph at the touch point; mLast becomes the starting point of
	 * the drag.
	 */
	public boolean onDown(MotionEvent e) {
		PointF pt = new PointF(e.getX(), e.getY());
		pt = DPtoLP(pt);

		int n = mGraphList.size();
		GraphBitmap g = mGraphList.get(n - 1);
		mCurrentFlag = g.findFlag(pt.x, pt.y);

		if (mCurrentFlag == null) {
			return false;
		}

		mLast = pt;
		return true;
	}

	/**
	 * mLast is the previous drag point in data coordinates; mSavedOffset and mSavedWidth hold the
	 * window at pinch start.
	 */
	PointF mLast;
	int mSavedOffset;
	int mSavedWidth;

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	/**
	 * The dialog answers after ACTION_UP has already cleared mCurrentFlag, so the event is kept
	 * and onClick hit-tests its position again before removing.
	 */
	public void onLongPress(MotionEvent e) {
		if (mCurrentFlag != null) {
			mEvent = e;

			AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
			alert.setMessage(R.string.dialog_title_delete);
			alert.setNegativeButton(android.R.string.cancel, null);
			alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				public void onClick(final DialogInterface dialog, final int which) {
					PointF pt = new PointF(mEvent.getX(), mEvent.getY());
					pt = DPtoLP(pt);

					int n = mGraphList.size();
					GraphBitmap g = mGraphList.get(n - 1);
					mCurrentFlag = g.findFlag(pt.x, pt.y);

					g.removeFlag(mCurrentFlag);
					clear();
					drawGraph();
					redraw();
				}
			});
			AlertDialog connectionAlert = alert.create();
			connectionAlert.show();
		}
	}

	/**
	 * With a flag held, moves it by the change in data coordinates since mLast and keeps it within
	 * the graph bounds. Otherwise pans: distanceX pixels times mWidth / mViewWidth, so a 10 px
	 * drag with mWidth 1000 on a 500 px view moves 20 points.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (mCurrentFlag != null) {
			PointF pt = new PointF(e2.getX(), e2.getY());
			pt = DPtoLP(pt);

			mCurrentFlag.offset(pt.x - mLast.x, pt.y - mLast.y);

			int n = mGraphList.size();
			GraphBitmap g = mGraphList.get(n - 1);

			g.checkFlagBoundary(mCurrentFlag);

			mLast = pt;
			clear();
			drawGraph();
			redraw();
			return false;
		} else {
			if (!mbRecord && !mbPlay) {
				float offset = distanceX * ((float) mWidth / mViewWidth);

				// Compound assignment truncates the float sum into the int offset, so 5 + 0.8
				// stays 5.
				mOffsetX += offset;
				if (mOffsetX < 0)
					mOffsetX = 0;
				// Keeps the window end below mCount. The zero check that follows covers data
				// shorter than the window, where this would go negative.
				if (mOffsetX + mWidth >= mCount)
					mOffsetX = mCount - mWidth - 1;
				if (mOffsetX < 0)
					mOffsetX = 0;
				clear();
				drawGraph();
				redraw();
			}
		}
		return true;
	}

	public void onFinished(MotionEvent e) {
		if (mCurrentFlag != null) {
			mCurrentFlag = null;
		}
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	MotionEvent mEvent;

	/**
	 * XOR with 16 swaps between two-graph and single-graph modes and keeps the wave or enhanced
	 * choice: 0 and 16, 1 and 17.
	 */
	public boolean onDoubleTap(MotionEvent e) {
		if (!mbRecord && !mbPlay && mFlagMode == FLAG_NONE) {
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			setGraphMode(mGraphMode ^ GRAPH_WAVE);
		}
		return false;
	}

	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	/**
	 * Zooms about the centre of the window saved in onScaleBegin. Because onScale returns false,
	 * the detector keeps measuring from the start of the pinch. Example: saved offset 200, width
	 * 400, factor 2 gives centre 400, new width 200 and offset 300. Widths below
	 * FRAME_COUNT_FOR_RECORD are refused.
	 */
	public boolean onScale(ScaleGestureDetector detector) {
		float scaleFactor = detector.getScaleFactor();

		if (mSavedWidth / scaleFactor < Setting.FRAME_COUNT_FOR_RECORD)
			return false;

		float p = mSavedOffset + mSavedWidth;
		p = p - mSavedWidth / 2f;
		float h = (mSavedWidth / scaleFactor);
		h = h / 2;

		mOffsetX = (int) (p - h);
		if (mOffsetX < 0)
			mOffsetX = 0;
		// The width is clipped so that the window end stays below mCount.
		mWidth = (int) (p + h) - mOffsetX;
		if (mOffsetX + mWidth >= mCount)
			mWidth = mCount - mOffsetX - 1;
		mScaleX = mViewWidth / (float) mWidth;
		clear();
		drawGraph();
		redraw();
		return false;
	}

	public boolean onScaleBegin(ScaleGestureDetector detector) {
		mSavedOffset = mOffsetX;
		mSavedWidth = mWidth;
		return true;
	}

	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	/**
	 * Renders the current frame off-screen; it needs the positive size that surfaceChanged stores.
	 */
	public Bitmap getBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(mViewWidth, mViewHeight, Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		redraw(canvas);
		return bitmap;
	}

	/**
	 * Channel 0 selects the wave graph's flags; any other value selects the enhanced graph's.
	 */
	public Flags getFlags(int channel) {
		if (channel == 0) {
			return mWaveGraph.getFlags();
		} else {
			return mRmsGraph.getFlags();
		}
	}

	public void setFlags(Flags wave, Flags rms) {
		mWaveGraph.setFlags(wave);
		mRmsGraph.setFlags(rms);
	}

	/**
	 * Places a new flag at the centre of the visible window, y 0, on the last graph and makes it
	 * the current flag.
	 */
	public void addFlag() {
		int n = mGraphList.size();
		GraphBitmap g = mGraphList.get(n - 1);
		mCurrentFlag = new PointF(mOffsetX + (mWidth / 2), 0);
		g.addFlag(mContext, mCurrentFlag);
		clear();
		drawGraph();
		redraw();
	}

	public void surfaceCreated(SurfaceHolder holder) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
