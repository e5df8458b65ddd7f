/*
 * Defines DIARY_ID, one shared key string for diary ids.
 */
package com.pelnonex.android.skeeperheartrate.config;

public class Keys {
	public static final String DIARY_ID = "diary_id";
}
