package com.pelnonex.android.skeeperheartrate.custom.activity;

import android.app.Activity;

/**
 * Base of every screen. The screens lay themselves out in pixels from the top of the window, so
 * the theme in the manifest gives them a window with no title or action bar.
 */
public class BaseActivity extends Activity {
}
