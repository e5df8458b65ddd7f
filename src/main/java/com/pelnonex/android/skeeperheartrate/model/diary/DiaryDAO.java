/*
 * Stores heart-rate recordings as rows of the diary table and reads them back through Android
 * SQLite cursors. A caller builds a DiaryDAO, calls open() to obtain mDb, runs the save, fetch,
 * update or delete methods, and finally calls close(). The saveData overloads pack a short sample
 * array into compressed big-endian bytes, bitmaps into JPEG blobs and flag points into float
 * pairs. The getter methods reverse that packing from a cursor returned by one of the fetch
 * methods. Each fetch method returns either a cursor already on its first row or null when nothing
 * matched.
 */
package com.pelnonex.android.skeeperheartrate.model.diary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.pelnonex.android.skeeperheartrate.model.DBHelper;
import com.pelnonex.android.skeeperheartrate.model.Database;
import com.pelnonex.android.skeeperheartrate.util.Flags;
import com.pelnonex.android.skeeperheartrate.util.Util;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DiaryDAO {

    /**
     * Kept so getFlags can pass it to Flags.addFlag while rebuilding flag points.
     */
    private Context mContext;
    /**
     * Null until open() runs, so every query, insert, update and delete needs open() to have been
     * called first.
     */
    private SQLiteDatabase mDb;
    private DBHelper mDbHelper;

    public DiaryDAO(Context context) {
		mContext = context;
        mDbHelper = new DBHelper(context, Database.NAME, null, Database.VERSION);
    }

    /**
     * Tries a writable handle first and falls back to a readable one if that throws, so in the
     * fallback case later inserts, updates and deletes go to a read-only database.
     */
    public void open() throws SQLiteException {
        try {
            mDb = mDbHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            mDb = mDbHelper.getReadableDatabase();
        }
    }

    /**
     * Closes the handle taken in open(); calling this before open() would dereference a null mDb.
     */
    public void close() {
        mDb.close();
    }

    /**
     * Create a new diary data
     * @param regDate - registration date
     * @param filename - file name
     * @param memo - memo
     * @param data - graph data
     * @return rowId or -1 if failed
     */
    public long saveData(String filename,
    		String regDate,
    		String memo,
    		Bitmap picture,
    		short[] data, int len,
    		int totalBeat,
    		int minBeat,
    		int amplify,
    		Flags waveFlags,
    		Flags rmsFlags) {

        // Text fields are stored as given; PICTURE is set only for a non-null bitmap, and
        // OPTION_GRAPH is never set by this overload.
        ContentValues initialValues = new ContentValues();
        initialValues.put(DiaryTable.FILENAME, filename);
        initialValues.put(DiaryTable.MEMO, memo);
        initialValues.put(DiaryTable.REG_DATE, regDate);
        if (picture != null) {
	        ByteArrayOutputStream stream = new ByteArrayOutputStream();
	        // Quality 100 keeps the most detail JPEG allows, but the stored bytes are still lossy
	        // JPEG rather than the original pixels.
	        picture.compress(Bitmap.CompressFormat.JPEG, 100, stream);
	        byte[] imageInByte = stream.toByteArray();
	        initialValues.put(DiaryTable.PICTURE, imageInByte);
        }
        
        // Each short takes 2 bytes in big-endian order, so len = 3 gives a 6-byte buffer; len must
        // not exceed data.length or the loop throws.
        ByteBuffer byteBuffer = ByteBuffer.allocate(len * 2);
    	for (int i = 0; i < len; i++) {
    		byteBuffer.putShort(data[i]);
    	}
        ((Buffer) byteBuffer).flip();
        byte[] b_data = byteBuffer.array();
        try {
        	// If compression throws, DATA is left out of the row and the insert proceeds without
        	// it.
        	initialValues.put(DiaryTable.DATA, Util.zipStringToBytes(b_data));
        } catch (Exception ign) {
        }
        
        // Each point is written as two 4-byte floats, x then y, so 3 flags give 24 bytes; getFlags
        // reads the blob back in the same order.
        if (waveFlags != null && waveFlags.isEmpty() == false) {
            byteBuffer = ByteBuffer.allocate(waveFlags.size() * 4 * 2);
        	for (PointF pt : waveFlags.getPoints()) {
        		byteBuffer.putFloat(pt.x);
        		byteBuffer.putFloat(pt.y);
        	}
            ((Buffer) byteBuffer).flip();
            b_data = byteBuffer.array();
            initialValues.put(DiaryTable.FLAGS1, b_data);        	
        }

        // Same packing as the wave flags, stored under FLAGS2; a null or empty Flags leaves the
        // column unset, so it reads back as null.
        if (rmsFlags != null && rmsFlags.isEmpty() == false) {
            byteBuffer = ByteBuffer.allocate(rmsFlags.size() * 4 * 2);
        	for (PointF pt : rmsFlags.getPoints()) {
        		byteBuffer.putFloat(pt.x);
        		byteBuffer.putFloat(pt.y);
        	}
            ((Buffer) byteBuffer).flip();
            b_data = byteBuffer.array();
            initialValues.put(DiaryTable.FLAGS2, b_data);        	
        }

        initialValues.put(DiaryTable.TOTALBEAT, totalBeat);
        initialValues.put(DiaryTable.MINBEAT, minBeat);
        initialValues.put(DiaryTable.AMPLIFY, amplify);

        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, for example
        // when a NOT NULL column has no value.
        return mDb.insert(DiaryTable.NAME, null, initialValues);
    }

    /**
     * Same packing as the shorter overload, plus an optional OPTION_GRAPH JPEG and the elapsed
     * time, sex, old and ing columns.
     */
    public long saveData(String filename,
    		String regDate,
    		String memo,
    		Bitmap picture,
    		Bitmap option_graph,
    		short[] data, int len,
    		int totalBeat,
    		int minBeat,
    		int amplify,
    		Flags waveFlags,
    		Flags rmsFlags,
    		String elapsedTime,
    		int  sex,
    		int old,
    		int ing) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(DiaryTable.FILENAME, filename);
        initialValues.put(DiaryTable.MEMO, memo);
        initialValues.put(DiaryTable.REG_DATE, regDate);
        if (picture != null) {
	        ByteArrayOutputStream stream = new ByteArrayOutputStream();
	        picture.compress(Bitmap.CompressFormat.JPEG, 100, stream);
	        byte[] imageInByte = stream.toByteArray();
	        initialValues.put(DiaryTable.PICTURE, imageInByte);
        }
        if (option_graph != null) {
	        ByteArrayOutputStream stream = new ByteArrayOutputStream();
	        option_graph.compress(Bitmap.CompressFormat.JPEG, 100, stream);
	        byte[] imageInByte = stream.toByteArray();
	        initialValues.put(DiaryTable.OPTION_GRAPH, imageInByte);
        }
        
        ByteBuffer byteBuffer = ByteBuffer.allocate(len * 2);
    	for (int i = 0; i < len; i++) {
    		byteBuffer.putShort(data[i]);
    	}
        ((Buffer) byteBuffer).flip();
        byte[] b_data = byteBuffer.array();
        try {
        	initialValues.put(DiaryTable.DATA, Util.zipStringToBytes(b_data));
        } catch (Exception ign) {
        }
        
        if (waveFlags != null && waveFlags.isEmpty() == false) {
            byteBuffer = ByteBuffer.allocate(waveFlags.size() * 4 * 2);
        	for (PointF pt : waveFlags.getPoints()) {
        		byteBuffer.putFloat(pt.x);
        		byteBuffer.putFloat(pt.y);
        	}
            ((Buffer) byteBuffer).flip();
            b_data = byteBuffer.array();
            initialValues.put(DiaryTable.FLAGS1, b_data);        	
        }

        if (rmsFlags != null && rmsFlags.isEmpty() == false) {
            byteBuffer = ByteBuffer.allocate(rmsFlags.size() * 4 * 2);
        	for (PointF pt : rmsFlags.getPoints()) {
        		byteBuffer.putFloat(pt.x);
        		byteBuffer.putFloat(pt.y);
        	}
            ((Buffer) byteBuffer).flip();
            b_data = byteBuffer.array();
            initialValues.put(DiaryTable.FLAGS2, b_data);        	
        }

        initialValues.put(DiaryTable.TOTALBEAT, totalBeat);
        initialValues.put(DiaryTable.MINBEAT, minBeat);
        initialValues.put(DiaryTable.AMPLIFY, amplify);
        initialValues.put(DiaryTable.ELAPSEDTIME, elapsedTime);
        initialValues.put(DiaryTable.SEX, sex);
        initialValues.put(DiaryTable.OLD, old);
        initialValues.put(DiaryTable.ING, ing);

        return mDb.insert(DiaryTable.NAME, null, initialValues);
    }
    
    /**
     * Delete the data with the given record ID
     * @param rowId
     * @return success - true, failed - false
     */
    public boolean deleteData(long rowId) {
        // rowId is a long, so concatenating it yields a plain numeric condition; the result is
        // true only if at least one row was removed.
        return mDb.delete(DiaryTable.NAME, DiaryTable.ID + "=" + rowId, null) > 0;
    }    

    /**
     * Returns a cursor that contains all the data records
     * @return Cursor
     */
    public Cursor fetchAllData() {
		// Distinct rows with id, filename, memo and date, newest reg_date first; rows sharing a
		// date are ordered by descending id, so the later insert comes first.
		Cursor cursor = mDb.query(true,
				DiaryTable.NAME,
				new String[] {
					DiaryTable.ID,
					DiaryTable.FILENAME,
					DiaryTable.MEMO,
					DiaryTable.REG_DATE},
				null,
				null,
				null,
				null,
				DiaryTable.REG_DATE + " desc, " + DiaryTable.ID + " desc",
				null);
		// An empty result is closed and turned into null, so callers test for null and get a
		// cursor already on its first row otherwise; the caller must close it.
		if (cursor != null && cursor.moveToFirst() == false) {
			cursor.close();
			cursor = null;
		}
        return cursor;
    }
    
    /**
     * Returns a cursor that contains the records of the given month
     * @param year - year
     * @param month - month
     * @return Cursor
     */
    public Cursor fetchMonthData(int year, int month) {
    	// The range runs from the first day of the month to the first day of the next month, e.g.
    	// year 2, month 12 gives 0002-12-01 to 0003-01-01 after the calendar rolls over.
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    	String sDate;
		Date dateStart = null;
	    Date dateEnd = null;
		try {
			// String.format puts the month in without padding, and the lenient SimpleDateFormat
			// still parses it; format() then writes two-digit months and days.
			dateStart = formatter.parse(String.format("%s-%s-01", year, month));
			Calendar cal = Calendar.getInstance();
			cal.setTime(dateStart);
			cal.add(Calendar.MONTH, 1);
			dateEnd = cal.getTime();
		} catch (Exception ex) {}
		sDate = formatter.format(dateStart);
		String eDate = formatter.format(dateEnd);
		// reg_date is a VARCHAR column, so the between test compares text and relies on stored
		// dates starting with the same yyyy-MM-dd form.
		Cursor cursor = mDb.query(true, DiaryTable.NAME
				,new String[] { DiaryTable.ID,
								DiaryTable.REG_DATE
								}
				,DiaryTable.REG_DATE + " between ? and ?"
				,new String[] {sDate, eDate}
				,null
				,null
				,null
				,null
				);
		if (cursor != null && cursor.moveToFirst() == false) {
			cursor.close();
			cursor = null;
		}
		return cursor;
    }
    
    /**
     * Same as fetchMonthData but the range ends one calendar day later, and rows are ordered by
     * descending id.
     */
    public Cursor fetchDayData(int year, int month, int day) throws SQLException {
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    	String sDate;
		Date dateStart = null;
	    Date dateEnd = null;
		try {
			dateStart = formatter.parse(String.format("%s-%s-%s", year, month, day));
			Calendar cal = Calendar.getInstance();
			cal.setTime(dateStart);
			// Adding one day through Calendar carries into the next month or year, e.g. day 31 of
			// month 1 gives an end of the first of month 2.
			cal.add(Calendar.DAY_OF_MONTH, 1);
			dateEnd = cal.getTime();
		} catch (Exception ex) {}
		sDate = formatter.format(dateStart);
		String eDate = formatter.format(dateEnd);
		Cursor cursor = mDb.query(true, DiaryTable.NAME
				,new String[] { DiaryTable.ID,
								DiaryTable.FILENAME,
								DiaryTable.MEMO,
								DiaryTable.REG_DATE
								}
				,DiaryTable.REG_DATE + " between ? and ?"
				,new String[] {sDate, eDate}
				,null
				,null
				,DiaryTable.ID + " desc"
				,null
				);
		if (cursor != null && cursor.moveToFirst() == false) {
			cursor.close();
			cursor = null;
		}
		return cursor;
    }
    
    /**
     * Returns a cursor that contains the data with the given record ID
     * @param rowId
     * @return Cursor
     */
    public Cursor fetchData(long rowId) {
		// Returns every column a detail view needs except DATA, which fetchRecordOnlyData loads on
		// its own.
		Cursor cursor = mDb.query(true,
				DiaryTable.NAME,
				new String[] {
					DiaryTable.ID,
					DiaryTable.FILENAME,
					DiaryTable.MEMO,
					DiaryTable.REG_DATE,
					DiaryTable.PICTURE, 
					DiaryTable.OPTION_GRAPH,
					DiaryTable.TOTALBEAT,
					DiaryTable.MINBEAT,
					DiaryTable.AMPLIFY,
					DiaryTable.FLAGS1,
					DiaryTable.FLAGS2,
					DiaryTable.ELAPSEDTIME,
					DiaryTable.SEX,
					DiaryTable.OLD,
					DiaryTable.ING
					},
				DiaryTable.ID + "=" + rowId,
				null,
				null,
				null,
				null,
				null);
		if (cursor != null && cursor.moveToFirst() == false) {
			cursor.close();
			cursor = null;
		}
        return cursor;
    }
    
    /**
     * Only ids, largest first, so the first row of the returned cursor is the highest id in the
     * table.
     */
    public Cursor recentData() {
		Cursor cursor = mDb.query(true,
									DiaryTable.NAME,
									new String[] {DiaryTable.ID},
									null,
									null,
									null,
									null,
									DiaryTable.ID + " desc",
									null);
		if (cursor != null && cursor.moveToFirst() == false) {
			cursor.close();
			cursor = null;
		}
        return cursor;
    }

    /**
     * Returns a cursor that contains the data with the given record ID
     * @param rowId
     * @return Cursor
     */
    public Cursor fetchRecordData(long rowId) {
		// Subset used to redraw a saved record: date, beat counts, amplify and both flag blobs,
		// without pictures or samples.
		Cursor cursor = mDb.query(true, DiaryTable.NAME
				,new String[] { DiaryTable.REG_DATE
								,DiaryTable.TOTALBEAT
								,DiaryTable.MINBEAT
								,DiaryTable.AMPLIFY
								,DiaryTable.FLAGS1
								,DiaryTable.FLAGS2
								}
				,DiaryTable.ID + "=" + rowId
				,null
				,null
				,null
				,null
				,null);
		if (cursor != null && cursor.moveToFirst() == false) {
			cursor.close();
			cursor = null;
		}
        return cursor;
    }
    
    public Cursor fetchRecordOnlyData(long rowId) {
		// Selects only the compressed sample blob, for use with getData.
		Cursor cursor = mDb.query(true, DiaryTable.NAME
				,new String[] { DiaryTable.DATA
								}
				,DiaryTable.ID + "=" + rowId
				,null
				,null
				,null
				,null
				,null);
		if (cursor != null && cursor.moveToFirst() == false) {
			cursor.close();
			cursor = null;
		}
        return cursor;
    }
    
    /**
     * The getters below read the current row of a cursor from the fetch methods; the column must
     * be in that cursor's projection, since getColumnIndex returns -1 otherwise.
     */
    public String getRegDate(Cursor cursor) {
    	int col = cursor.getColumnIndex(DiaryTable.REG_DATE);
    	String regDate = cursor.getString(col);
    	return regDate;
    }
    
    public int getTotalBeat(Cursor cursor) {
    	int col = cursor.getColumnIndex(DiaryTable.TOTALBEAT);
    	int beat = cursor.getInt(col);
    	return beat;
    }

    public int getMinBeat(Cursor cursor) {
    	int col = cursor.getColumnIndex(DiaryTable.MINBEAT);
    	int beat = cursor.getInt(col);
    	return beat;
    }

    public int getAmplify(Cursor cursor) {
    	int col = cursor.getColumnIndex(DiaryTable.AMPLIFY);
    	int amp = cursor.getInt(col);
    	return amp;
    }

    public Bitmap getBitmap(Cursor cursor) {
    	int col = cursor.getColumnIndex(DiaryTable.PICTURE);
    	byte[] blob = cursor.getBlob(col);
    	// Decodes the JPEG bytes written by saveData back into a Bitmap.
    	Bitmap image = BitmapFactory.decodeByteArray(blob, 0, blob.length);    	
    	return image;
    }
    
    public Bitmap getOptionGraph(Cursor cursor) {
    	int col = cursor.getColumnIndex(DiaryTable.OPTION_GRAPH);
    	byte[] blob = cursor.getBlob(col);
    	Bitmap image = BitmapFactory.decodeByteArray(blob, 0, blob.length);    	
    	return image;
    }

    /**
     * Reverses the DATA packing: unzip, then view the bytes as big-endian shorts, so a 6-byte blob
     * gives 3 samples.
     */
    public ShortBuffer getData(Cursor cursor) {
    	int col = cursor.getColumnIndex(DiaryTable.DATA);
    	byte[] b_data = cursor.getBlob(col);
        try {
        	// If unzipping throws, the raw blob bytes are used as they are.
        	b_data = Util.unzipStringFromBytes(b_data);
        } catch (Exception ign) {
        }
    	ByteBuffer byteBuffer = ByteBuffer.wrap(b_data);
        ShortBuffer shortBuffer = byteBuffer.asShortBuffer(); 
    	return shortBuffer;
    }
    
    /**
     * Channel 0 selects FLAGS1 (wave flags); every other value selects FLAGS2 (rms flags).
     */
    public Flags getFlagsList(Cursor cursor, int channel) {
	    int col;
	    if (channel == 0) {
	    	col = cursor.getColumnIndex(DiaryTable.FLAGS1);    		
	    } else {
	    	col = cursor.getColumnIndex(DiaryTable.FLAGS2);
	    }
    	return getFlags(cursor, col);
    }

    /**
     * A null blob yields a null Flags rather than an empty one, matching saveData, which writes
     * nothing for empty flags.
     */
    private Flags getFlags(Cursor cursor, int col) {
    	Flags flg;
    	byte[] b_data = cursor.getBlob(col);
    	if (b_data == null) {
    		flg = null;
    	} else {
    		flg = new Flags();
	    	// Each point used 8 bytes, so a 24-byte blob gives 3 points; any leftover bytes below
	    	// 8 are ignored.
	    	int len = b_data.length / 4 / 2;
	    	ByteBuffer byteBuffer = ByteBuffer.wrap(b_data);
	    	for (int i = 0; i < len; i++) {
	    		PointF pt = new PointF();
	    		pt.x = byteBuffer.getFloat();
	    		pt.y = byteBuffer.getFloat();
	    		// Points are added in stored order, the same order getPoints() returned them when
	    		// saved.
	    		flg.addFlag(mContext, pt);
	    	}
    	}
    	return flg;
    }
    
    public String getElapsedTime(Cursor cursor) {
    	int col = cursor.getColumnIndex(DiaryTable.ELAPSEDTIME);
    	String elapsedTime = cursor.getString(col);
    	return elapsedTime;
    }
    
    public int getSex(Cursor cursor) {
    	int col = cursor.getColumnIndex(DiaryTable.SEX);
    	int sex = cursor.getInt(col);
    	return sex;
    }

    public int getOld(Cursor cursor) {
    	int col = cursor.getColumnIndex(DiaryTable.OLD);
    	int old = cursor.getInt(col);
    	return old;
    }

    public int getIng(Cursor cursor) {
    	int col = cursor.getColumnIndex(DiaryTable.ING);
    	int ing = cursor.getInt(col);
    	return ing;
    }

    /**
     * Update the data with the given information
     * @param rowId
     * @param filename
     * @param memo
     * @return  success - true, failed - false
     */
    public boolean updateData(long rowId, String filename, String memo) {
        // Only filename and memo change; all other columns keep their stored values, and the
        // result is true only if a row matched rowId.
        ContentValues args = new ContentValues();
        args.put(DiaryTable.FILENAME, filename);
        args.put(DiaryTable.MEMO, memo);
        return mDb.update(DiaryTable.NAME, args, DiaryTable.ID + "=" + rowId, null) > 0;
    }
}
