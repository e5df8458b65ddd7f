package com.pelnonex.android.skeeperheartrate;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
