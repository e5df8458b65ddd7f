package com.pelnonex.android.skeeperheartrate.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.pelnonex.android.skeeperheartrate.ui.URelativeLayout;

import java.io.File;

public class ShareSNS {
	public static String mText = "";

	public static void sendMail(Activity activity, int diaryId) {
	}

	public static void sendMMS(Activity activity, Bitmap bitmap, String text) {
	}

	public static void sendKakao(Activity activity, Bitmap bitmap, String text) {
	}

	public static void sendTwitter(Activity activity, URelativeLayout layout, File file, String text) {
	}
}
