/*
 * Writes bitmaps, audio buffers and text into the app's external cache directory and returns the
 * resulting File or Uri. The temp-file getters either take a default name from Setting or use a
 * name the caller passes. Each save method pairs a getter with a writer (saveImage, WaveFile,
 * HbpFile or a raw stream), and all of them except the title and text savers mark the file with
 * deleteOnExit. saveTitleImage also records the file's URI in Setting, which flags Setting as
 * changed so that its next save persists the URI. The class also exposes two static slots and a
 * helper that switches the default and resource locale.
 */
package com.pelnonex.android.skeeperheartrate.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;

import com.pelnonex.android.skeeperheartrate.graph.MyGraphView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class MyUtils {

	/**
	 * Encodes the bitmap as JPEG at quality 100. An IOException is caught and ignored, so callers
	 * return the File whether or not the write succeeded.
	 */
	private static void saveImage(Bitmap bitmap, File savefile) {
		try {
			FileOutputStream fout = new FileOutputStream(savefile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
			fout.flush();
			fout.close();
		} catch (IOException e) {
		}
	}

	public static File getTempImageFile(Context context) {
		File dir = context.getExternalCacheDir();
		return new File(dir, Setting.GRAPH_TEMP_FILENAME);
	}

	/**
	 * This has the same body as the fileName overload of getTempWaveFile; both place the caller's
	 * name as given in the external cache directory.
	 */
	public static File getTempImageFile(Context context, String fileName) {
		File dir = context.getExternalCacheDir();
		return new File(dir, fileName);
	}

	public static File getTempWaveFile(Context context) {
		File dir = context.getExternalCacheDir();
		return new File(dir, Setting.WAVE_TEMP_FILENAME);
	}

	public static File getTempWaveFile(Context context, String fileName) {
		File dir = context.getExternalCacheDir();
		return new File(dir, fileName);
	}

	/**
	 * Reuses the single fixed name Setting.GRAPH_TEMP_FILENAME, so each call overwrites the
	 * previous temp graph. deleteOnExit asks the VM to remove the file when the VM exits normally.
	 */
	public static File saveTempImage(Context context, Bitmap bitmap) {
		File savefile = getTempImageFile(context);
		saveImage(bitmap, savefile);
		savefile.deleteOnExit();
		return savefile;
	}

	public static File saveTempImage(Context context, Bitmap bitmap,
			String fileName) {
		File savefile = getTempImageFile(context, fileName);
		saveImage(bitmap, savefile);
		savefile.deleteOnExit();
		return savefile;
	}

	/**
	 * The samples and numFrames pass unchanged to WaveFile.SaveToFile. The file uses the fixed
	 * Setting.WAVE_TEMP_FILENAME, so each call overwrites the last one.
	 */
	public static File saveTempWave(Context context, short[] pScaledBigData,
			int numFrames) {
		File savefile = getTempWaveFile(context);
		WaveFile.SaveToFile(pScaledBigData, numFrames, savefile);
		savefile.deleteOnExit();
		return savefile;
	}

	public static File saveTempWave(Context context, short[] pScaledBigData,
			int numFrames, String fileName) {
		File savefile = getTempWaveFile(context, fileName);
		WaveFile.SaveToFile(pScaledBigData, numFrames, savefile);
		savefile.deleteOnExit();
		return savefile;
	}

	/**
	 * The path comes from getTempWaveFile, so the file lands in the same cache directory under the
	 * caller's name. Every other argument goes unchanged to HbpFile.SaveToFile.
	 */
	public static File saveTempHbp(Context context, short[] pScaledBigData,
			int numFrames, boolean bSaveTime, int audioScale, int totBpm,
			int minBpm, String fileName) {
		File savefile = getTempWaveFile(context, fileName);
		HbpFile.SaveToFile(pScaledBigData, numFrames, bSaveTime, audioScale,
				totBpm, minBpm, savefile);
		savefile.deleteOnExit();
		return savefile;
	}

	/**
	 * Writes to the fixed Setting.TITLE_IMAGE_URL cache file and stores its file URI string
	 * through Setting.setTitleUrl. That call marks Setting dirty, and the URI reaches
	 * SharedPreferences only when Setting.save is called later.
	 */
	public static void saveTitleImage(Context context, Bitmap bitmap) {
		File savefile = new File(context.getExternalCacheDir(),
				Setting.TITLE_IMAGE_URL);
		saveImage(bitmap, savefile);
		Uri uri = Uri.fromFile(savefile);
		Setting.setTitleUrl(uri.toString());
	}

	/**
	 * Performs the same write as saveTitleImage but only returns the URI, leaving Setting
	 * untouched.
	 */
	public static Uri saveTitleImage2(Context context, Bitmap bitmap) {
		File savefile = new File(context.getExternalCacheDir(),
				Setting.TITLE_IMAGE_URL);
		saveImage(bitmap, savefile);
		Uri uri = Uri.fromFile(savefile);
		return uri;
	}

	/**
	 * Static slots that any code may assign and read; nothing in this class sets them.
	 */
	public static MyGraphView mGraphView;
	public static Bitmap mOptionGraph;

	/**
	 * Sets the JVM-wide default locale and pushes a fresh Configuration carrying that locale into
	 * the base context's resources, reusing the current display metrics. Later resource lookups
	 * through that context then use the new language, for example "ko".
	 */
	public static void changeLocale(Activity activity, String lang) {
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		activity.getBaseContext()
				.getResources()
				.updateConfiguration(
						config,
						activity.getBaseContext().getResources()
								.getDisplayMetrics());
	}

	/**
	 * Encodes fileStr with the platform default charset and writes it in one call. Failures are
	 * caught and ignored, the File is returned regardless, and the file is not marked for
	 * deleteOnExit.
	 */
	public static File saveTxtFile(Context context, String fileName,
			String fileStr) {
		File savefile = new File(context.getExternalCacheDir(), fileName);

		try {
			FileOutputStream fos = new FileOutputStream(savefile);
			fos.write(fileStr.getBytes());
			fos.close();
		} catch (IOException e) {
		}

		return savefile;
	}
}
