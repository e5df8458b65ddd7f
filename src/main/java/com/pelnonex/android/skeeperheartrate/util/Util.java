/*
 * Holds screen metrics, typefaces and colors in static fields, and scales layout values written
 * for an 800x1280 screen to a few fixed resolutions. init must run first: it records the context
 * and the default display's width and height in mWidth and mHeight, which the scaling and margin
 * helpers read. The layout setters install new RelativeLayout.LayoutParams and then call setMargin
 * or setTextMargin, which read those params back and cast them, so a view's params must be
 * RelativeLayout.LayoutParams. View-tree teardown, big-endian short conversion and GZIP helpers
 * sit alongside.
 */
package com.pelnonex.android.skeeperheartrate.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Util {
	/**
	 * Zero until init runs; then no resolution branch matches, so every scaling helper returns its
	 * input unchanged and adds no offsets.
	 */
	public static int mWidth, mHeight;
	public static Context mContext;
	public static Typeface TF_DIGIT, TF_FUTURA, TF_CALI;
	public static int MAIN_GRAY = Color.parseColor("#868686");
	public static int TODAY = Color.parseColor("#26a515");
	public static int OTHER_MONTH = Color.parseColor("#f9f9f9");
	public static int SELECTED_DAY = Color.parseColor("#c5e9ab");
	public static int ITEM_LINE = Color.parseColor("#d8d8d8");
	public static int YEAR_MONTH = Color.rgb(46, 46, 46);
	
	public static int STATUS_BAR_HEIGHT_XHDPI = 50;
	public static int STATUS_BAR_HEIGHT_XXHDPI = 75;
	public static int STATUS_BAR_HEIGHT_MDPI_XLARGE = 48;
	/**
	 * Call before any scaling helper; the three typefaces are loaded from the assets folder by
	 * path.
	 */
	public static void init(Context context){
		mContext = context;
		mWidth = getWidth(mContext);
		mHeight = getHeight(mContext);
		TF_DIGIT = Typeface.createFromAsset(mContext.getAssets(), "fonts/DS-DIGIB_0.TTF");
		TF_FUTURA = Typeface.createFromAsset(mContext.getAssets(), "fonts/Futura Koyu.ttf");
		TF_CALI = Typeface.createFromAsset(mContext.getAssets(), "fonts/calibri.ttf");
	}
	
	/**
	 * Returns the top edge of the window's visible display frame as computed from the decor view's
	 * current layout at call time.
	 */
	public static int getStatusBarHeight(Activity activity){
		Rect rect = new Rect();
		Window window = activity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);

		return rect.top;
	}
	
	// true for 720x1280 and 1080x1920 screens
	public static boolean is720(Context context){
		boolean result;
		// Queries the display on every check rather than reading mWidth, so the is* checks work
		// without init.
		if(getWidth(context) == 720 && getHeight(context) == 1280){
			result = true;
		}else if(getWidth(context) == 1080 && getHeight(context) == 1920){
			result = true;
		}else{
			result = false;
		}
		return result;
	}
	
	public static boolean is800(Context context){
		return getWidth(context) == 800 && getHeight(context) == 1280;
	}
	
	public static boolean is800Tab(Context context){
		return getWidth(context) == 800 && getHeight(context) == 1232;
	}
	
	public static boolean is480(Context context){
		return getWidth(context) == 480 && getHeight(context) == 800;
	}
	
	/**
	 * Raw pixels of the default display in its current orientation, so a rotated 720x1280 screen
	 * reports 1280 and fails the is720 match.
	 */
	public static int getWidth(Context context) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		int displaywidth = wm.getDefaultDisplay().getWidth();
    	return displaywidth;
	}
	
	public static int getHeight(Context context) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		int displayHeight = wm.getDefaultDisplay().getHeight();
    	return displayHeight;
	}
	
	/*
	 * Configuration.ORIENTATION_PORTRAIT
	 * Configuration.ORIENTATION_LANDSCAPE 
	 */
	public static int getScreenMode(Context context) {
		int mode = context.getResources().getConfiguration().orientation;
		return mode;
	}
	
	public static float getDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.density;
	}
	
	public static int dipToPixel(Context context, int dip) {
		// Adds 0.5 before truncating to round, e.g. 10 dip at density 1.5 gives 15.5, which
		// truncates to 15 pixels.
		int pixel = (int) (dip * getDensity(context) + 0.5f);
		return pixel;
	}
	
	public static int pixelToDip(Context context, int pixel) {
		// Same rounding in reverse: 15 pixels at density 1.5 gives 10.5, which truncates to 10
		// dip.
		int dip = (int)(pixel / getDensity(context) + 0.5f);
		return dip;
	}

	/**
	 * Horizontal factor per screen: 800 wide unchanged, 720x1280 times 0.9, 480x800 times 0.6,
	 * 1080x1920 times 1.35, any other screen unchanged; e.g. 100 becomes 135 on 1080x1920 and 60
	 * on 480x800.
	 */
	public static int getPixelLeft(int left) {
		double l;
		// Empty branch keeps the value as given for both 800-wide screens.
		if((mWidth == 800 && mHeight == 1280)||(mWidth == 800 && mHeight == 1232)){	
		}else if(mWidth == 720 && mHeight == 1280){
			l = left * 0.9;
			left = (int) Math.round(l);			
		}else if(mWidth == 480 && mHeight == 800){
			l = left * 0.6;
			left = (int) Math.round(l);			
		}else if(mWidth == 1080 && mHeight == 1920){
			l = left * 0.9 * 1.5;
			left = (int) Math.round(l);			
		}
		return left;
	}
	
	/**
	 * Vertical factors match getPixelLeft except 480x800 uses 0.625; e.g. 100 gives 62.5, which
	 * Math.round makes 63.
	 */
	public static int getPixelTop(int top) {
		double t;
		if((mWidth == 800 && mHeight == 1280)||(mWidth == 800 && mHeight == 1232)){	
		}else if(mWidth == 720 && mHeight == 1280){
			t = top * 0.9;
			top = (int) Math.round(t);
		}else if(mWidth == 480 && mHeight == 800){
			t = top * 0.625;
			top = (int) Math.round(t);
		}else if(mWidth == 1080 && mHeight == 1920){
			t = top * 0.9 * 1.5;
			top = (int) Math.round(t);
		}
		return top;
	}
	
	/**
	 * On 800x1232 the size doubles with no rounding; the other scaled cases round to a whole
	 * number, e.g. 15 becomes 13.5 and then 14 on 720x1280. 1080x1920 uses 0.9 here, not the 1.35
	 * of the pixel helpers.
	 */
	public static float getTextSize(float size) {
		double result;
		if((mWidth == 800 && mHeight == 1280)){	
		}else if((mWidth == 800 && mHeight == 1232)){
			size = size*2;
		}else if(mWidth == 720 && mHeight == 1280){
			result = size*0.9;
			size = (float) Math.round(result);
		}else if(mWidth == 480 && mHeight == 800){
			result = size * 0.75;
			size = (float) Math.round(result);
		}else if(mWidth == 1080 && mHeight == 1920){
			result = size * 0.9;
			size = (float) Math.round(result);
		}
		return size;
	}
		
	public static void setPixelLayout(View view, int width, int height, int left, int top, int right, int bottom, int gravity) {
		width = getPixelLeft(width);
		height = getPixelTop(height);
		// The new params must be set first, because setMargin reads the view's current params back
		// and casts them.
		view.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		setMargin(view, left, top, right, bottom, gravity);
	}
	
	public static void setPixelLayout(View view, int width, int height, int left, int top, int right, int bottom) {
		width = getPixelLeft(width);
		height = getPixelTop(height);
		view.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		setMargin(view, left, top, right, bottom);
	}
	
	/**
	 * Size stays WRAP_CONTENT; only the four margins are scaled.
	 */
	public static void setLayout(View view, int left, int top, int right, int bottom, int gravity) {
		view.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setMargin(view, left, top, right, bottom, gravity);
	}
	public static void setLayout(View view, int left, int top, int right, int bottom) {
		view.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setMargin(view, left, top, right, bottom);
	}
	
	public static void setTextPixelLayout(View view, int width, int height, int left, int top, int right, int bottom, int gravity) {
		width = getPixelLeft(width);
		height = getPixelTop(height);
		view.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		setTextMargin(view, left, top, right, bottom, gravity);
	}
	
	public static void setTextLayout(View view, int left, int top, int right, int bottom, int gravity) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		setTextMargin(view, left, top, right, bottom, gravity);
	}
	
	/**
	 * After scaling, Gravity.CENTER adds 128 to the top margin on 720x1280 and 192 on 1080x1920;
	 * other gravities add nothing. Example: top 100 with CENTER on 720x1280 gives 90 + 128 = 218.
	 */
	public static void setMargin(View view, int left, int top, int right, int bottom, int gravity) {
		left = getPixelLeft(left);
		top = getPixelTop(top);
		right = getPixelLeft(right);
		bottom = getPixelTop(bottom);
		if(mWidth == 720 && mHeight == 1280){
			if(gravity == Gravity.CENTER){
				top = top + 128;
		    }
		}else if(mWidth == 1080 && mHeight == 1920){
			if(gravity == Gravity.CENTER){
				top = top + (int)(128*1.5);
		    }
		}
		
		// The params object is changed in place, so the margins apply when the view is next laid
		// out.
		LayoutParams layoutParams = view.getLayoutParams();
	    ((RelativeLayout.LayoutParams)layoutParams).setMargins(left, top, right, bottom);
	}
	
	public static void setMargin(View view, int left, int top, int right, int bottom) {
		left = getPixelLeft(left);
		top = getPixelTop(top);
		right = getPixelLeft(right);
		bottom = getPixelTop(bottom);
		
		LayoutParams layoutParams = view.getLayoutParams();
	    ((RelativeLayout.LayoutParams)layoutParams).setMargins(left, top, right, bottom);
	}

	/**
	 * Pins the view to the bottom by setting the top margin to screen height minus the params
	 * height minus the status bar constant, e.g. 1280 - 100 - 50 = 1130 on 720x1280 for a
	 * 100-pixel view. On unlisted screens it only rescales the existing top margin; right and
	 * bottom margins are always reset to 0.
	 */
	public static void setMarginBottom(View view){
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
		int top = getPixelTop(layoutParams.topMargin);
		
		if(mWidth == 720 && mHeight == 1280){
			top = mHeight - layoutParams.height - STATUS_BAR_HEIGHT_XHDPI;
		}else if(mWidth == 800 && mHeight == 1280){
			top = mHeight - layoutParams.height	- STATUS_BAR_HEIGHT_XHDPI;
		}else if(mWidth == 1080 && mHeight == 1920){
			top = mHeight - layoutParams.height	- STATUS_BAR_HEIGHT_XXHDPI;
		}else if(mWidth == 800 && mHeight == 1232){
			top = mHeight - layoutParams.height;
		}
		layoutParams.setMargins(layoutParams.leftMargin, top, 0, 0);
	}
	
	/**
	 * Adds the gap to the existing top margin on 720x1280, or 1.5 times it on 1080x1920 (20
	 * becomes 30); other screens are untouched, and right and bottom margins are reset to 0.
	 */
	public static void set720pGap(View view, int gap_margin_top){
		if(mWidth == 720 && mHeight == 1280){
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
			layoutParams.setMargins(layoutParams.leftMargin,
					layoutParams.topMargin + gap_margin_top, 0, 0);
		}else if(mWidth == 1080 && mHeight == 1920){
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
			layoutParams.setMargins(layoutParams.leftMargin,
					layoutParams.topMargin + (int)(gap_margin_top*1.5), 0, 0);
		}
	}
	
	
	/**
	 * Like setMargin, but CENTER adds 74 and BOTTOM adds 128 on 720x1280, and 111 and 192 on
	 * 1080x1920.
	 */
	public static void setTextMargin(View view, int left, int top, int right, int bottom, int gravity) {
		left = getPixelLeft(left);
		top = getPixelTop(top);
		right = getPixelLeft(right);
		bottom = getPixelTop(bottom);
		
		if(mWidth == 720 && mHeight == 1280){
			if(gravity == Gravity.CENTER){
				top = top + 74;
		    }else if(gravity == Gravity.BOTTOM){
		    	top = top + 128;
		    }
		}else if(mWidth == 1080 && mHeight == 1920){
			if(gravity == Gravity.CENTER){
				top = top + (int)(74*1.5);
		    }else if(gravity == Gravity.BOTTOM){
		    	top = top + (int)(128*1.5);
		    }
		}
		
		LayoutParams layoutParams = view.getLayoutParams();
	    ((RelativeLayout.LayoutParams)layoutParams).setMargins(left, top, right, bottom);
	}
	
	/**
	 * Depth-first teardown that clears backgrounds and image drawables. Children are visited
	 * before removeAllViews so each is reached while still attached; AdapterView is not emptied
	 * because its removeAllViews throws UnsupportedOperationException. Null input does nothing.
	 */
	public static void recursiveRecycle(View v){
		if(v!=null){
			v.setBackgroundDrawable(null);
	    	if(v instanceof ViewGroup){
		    	ViewGroup grp = (ViewGroup)v;
		        	int count = grp.getChildCount();
		        	for(int i=0; i<count; i++){
		        		recursiveRecycle(grp.getChildAt(i));
		        	}
		        	if(!(v instanceof AdapterView)){
		        		grp.removeAllViews();
		        	}
	    	}
	
	    	// Image drawables are cleared after any group handling.
	    	if(v instanceof ImageView || v instanceof ImageButton){
	    		((ImageView) v).setImageDrawable(null);
	    	}
		}
	}
	
	public static short readShort(byte[] array, int i) {
		// Big-endian: the high byte keeps its sign and the low byte is masked to stop sign
		// extension, e.g. {0x12, 0x34} gives 0x1234 and {0xFF, 0xFE} gives -2. Requires i + 1 <
		// array.length.
		short s = (short) ((array[i] << 8) | (array[i + 1] & 0xFF));
		return s;
	}

	/**
	 * Bytes of a short such that higher order byte come first.
	 * 
	 * @param s
	 *            the short we shall fetch the bytes of.
	 * @return the byte array of the short.
	 */
	public static byte[] shortToByteArray(short s) {
		byte[] array = new byte[2];
		// Inverse of readShort: -2 yields {0xFF, 0xFE}.
		array[0] = (byte) ((s & 0xFF00) >> 8);
		array[1] = (byte) (s & 0x00FF);
		return array;
	}
	
	/**
	 * Compresses the whole input in memory, wraps any IOException as unchecked, and prints the
	 * ratio of input length to compressed size to standard output.
	 */
	public static byte[] compress(byte[] content) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(content);
			// Closing writes the GZIP trailer, so it must precede size() and toByteArray().
			gzip.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		System.out.printf("Compression ratio %f\n", 1.0f * content.length / out.size());
		return out.toByteArray();
	}
	
	/**
	 * Reads 100-byte chunks until the stream ends; input without a valid GZIP header or with
	 * corrupt data raises an IOException that is rethrown as RuntimeException.
	 */
	public static byte[] decompress(byte[] contentBytes) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
	    try {
	      GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(contentBytes));
	      BufferedInputStream bufferedInputStream = new BufferedInputStream(gzipInputStream);
	      int readByte;
	      byte[] buf = new byte[100];
	      while ((readByte = bufferedInputStream.read(buf)) > 0) {
	        out.write(buf, 0, readByte);
	      }
	      bufferedInputStream.close();
	    } catch (IOException e) {
	      throw new RuntimeException(e);
	    }

	    return out.toByteArray();
	}
	
	/**
	 * Same output as compress, but it throws the checked IOException and prints nothing; closing
	 * bos flushes into gz and closes it, finishing the trailer before os is read.
	 */
	public static byte[] zipStringToBytes(byte[] buf) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(os);
		BufferedOutputStream bos = new BufferedOutputStream(gz);
		bos.write(buf);
		bos.close();
		os.close();
		byte[] barr = os.toByteArray();
		return barr;
	}
	
	/**
	 * Counterpart of decompress that throws the checked IOException instead of wrapping it.
	 */
	public static byte[] unzipStringFromBytes(byte[] buf) throws IOException {
		ByteArrayInputStream is = new ByteArrayInputStream(buf);
		GZIPInputStream gs = new GZIPInputStream(is);
		BufferedInputStream bis = new BufferedInputStream(gs);

		ByteArrayOutputStream out = new ByteArrayOutputStream();

		byte[] b = new byte[100];
		int readByte;
		while ((readByte = bis.read(b)) > 0) {
			out.write(b, 0, readByte);
		}
		bis.close();
		gs.close();
		is.close();
		out.close();
		return out.toByteArray();
	}
	
}
