package com.pelnonex.android.skeeperheartrate.ui;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.pelnonex.android.skeeperheartrate.custom.activity.BaseActivity;

public class UFacebookActivity extends BaseActivity {
	public static Bitmap mBitmap;
	public static String mMsg;

	protected void SessionCheck(Bundle savedInstanceState) {
	}

	public static void onClickLogin() {
	}

	public static void onClickLogout() {
	}
}
