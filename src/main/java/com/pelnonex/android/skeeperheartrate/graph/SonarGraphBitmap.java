/*
 * Draws sample data as colored bands rather than a line. Each column holds
 * Setting.SONAR_GRAPH_DATA values, and each value selects a color from a 251-entry palette and
 * fills h_bin pixel rows, with bin 0 at the bottom. setSize must run first to allocate the pixel
 * arrays. The full redraw fills a row-major array for columns from MyGraphView.mOffsetX up to
 * AudioUtils.mGraphIndex, while the other two overloads push one column at a time through
 * colorRow.
 */
package com.pelnonex.android.skeeperheartrate.graph;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.pelnonex.android.skeeperheartrate.util.AudioUtils;
import com.pelnonex.android.skeeperheartrate.util.Setting;

public class SonarGraphBitmap extends GraphBitmap {
	public int[] colorRow;
	public int[] colors;
	/**
	 * Indexed directly by sample value, so every value must lie in 0 to 250.
	 */
	private final int[] paintColors = new int[251];
	public int w = 250;
	public int h = 0;
	public SonarGraphBitmap(int position) {
		super(position, 0, 0, 0);
		int i;
		for(i=0;i<50;i++)
			paintColors[i] = Color.rgb(0, i, 5*i);
			
		for(i=50;i<100;i++)
			paintColors[i] = Color.rgb(0, i, 5*(100-i));
		
		for(i=100;i<150;i++)
			paintColors[i] = Color.rgb(3*(i-100), 2*(i-50), 0);
		
		for(i=150;i<=250;i++)
			paintColors[i] = Color.rgb(i, 550-2*i, 0);
		

		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	}
	
		@Override
		public void setSize(int w, int h)
		{
			 mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			 mCanvas = new Canvas(mBitmap);
			 this.h =  mBitmap.getHeight();
			 // The parameter w shadows the field, so colors uses the fixed column count this.w of
			 // 250 and is indexed row * w + column.
			 colors = new int[h*this.w];
			 colorRow = new int[h];
		}
		
		@Override
		public void save(float xscale) {
			mCanvas.save();
			mCanvas.scale(xscale, 1);
		}
		
		@Override
		public void restore() {
			mCanvas.restore();
		}
		
		public void drawGraph(short[] data) {
			if(data!=null) {
				Canvas c = mCanvas;
				int startIndex = MyGraphView.mOffsetX;
				int len = AudioUtils.mGraphIndex-MyGraphView.mOffsetX;
				int endIndex = startIndex+ len;
				// Caps the loop at the number of complete columns in data.
				endIndex = Math.min(endIndex, data.length / Setting.SONAR_GRAPH_DATA);

				// Integer division leaves height % bins unused rows at the top. Example: height
				// 100 with 4 bins gives h_bin 25, so bin 0 fills rows 75 to 99 and bin 3 fills
				// rows 0 to 24.
				int h_bin = mBitmap.getHeight();
				h_bin /=Setting.SONAR_GRAPH_DATA;

				int i,j,k;
				for(i=startIndex ;i < endIndex;i++) {
					k = i-MyGraphView.mOffsetX;
					for(j=0;j<Setting.SONAR_GRAPH_DATA;j++) {
						short value = data[i*Setting.SONAR_GRAPH_DATA+j];
						for(int h0=0;h0<h_bin;h0++)
							colors[w*(mBitmap.getHeight()-(j+1)*h_bin+(h_bin-h0-1))+k] = paintColors[value];
					}
				}
				c.drawBitmap(colors, 0, w, 0, 0, w, mBitmap.getHeight()-h_bin, false, null);
				
	        }
	}

			@Override
			public void drawGraph(short[] data, int offset, int len) {
				if(data!=null) {
					Canvas c = mCanvas;
					int endIndex = offset+len;
					endIndex = Math.min(endIndex, data.length / Setting.SONAR_GRAPH_DATA);
					
					int h_bin = mBitmap.getHeight();
					h_bin /=Setting.SONAR_GRAPH_DATA;
					
					
					int i,j,k;
					for( i=offset;i < endIndex;i++) {
						k = i-offset;
						for(j=0;j<Setting.SONAR_GRAPH_DATA;j++) {	
							short value = data[i*Setting.SONAR_GRAPH_DATA+j];
							for(int h0=0; h0<h_bin; h0++)
								colorRow[mBitmap.getHeight()-(j+1)*h_bin+(h_bin-h0-1)] = paintColors[value];
						}
						c.drawBitmap(colorRow, 0, 1, k, 0, 1, mBitmap.getHeight()-h_bin, false, null);
					}
				}
			}
			
			@Override
			public void drawGraph(short[] data, int offset) {
				Canvas c = mCanvas;
				int h_bin = mBitmap.getHeight();
				h_bin /=Setting.SONAR_GRAPH_DATA;
				int j;
				
				for(j=0;j<Setting.SONAR_GRAPH_DATA;j++) {	
					short value = data[offset*Setting.SONAR_GRAPH_DATA+j];
					for(int h0=0; h0<h_bin; h0++)
						colorRow[mBitmap.getHeight()-(j+1)*h_bin+(h_bin-h0-1)] = paintColors[value];
				}
				// Draws the column at absolute x = offset, unlike the range overload, which places
				// column i at i - offset.
				c.drawBitmap(colorRow, 0, 1, offset, 0, 1, mBitmap.getHeight()-h_bin, false, null);
				
			}
			

}
