/*
 * Keeps a single process-wide list of screens; adding a screen that is already in the list does
 * nothing. allEndActivity finishes every screen in the list and then empties it. All methods lock
 * the same instance.
 */
package com.pelnonex.android.skeeperheartrate.util;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Keeps the screens that registered themselves, so a bottom menu button can close them all
 * before it opens its own screen.
 */
public class ProcessManager {
	private static final ProcessManager sInstance = new ProcessManager();
	private final ArrayList<Activity> mActivities = new ArrayList<Activity>();

	public static ProcessManager getInstance() {
		return sInstance;
	}

	public synchronized void addActivity(Activity activity) {
		if (!mActivities.contains(activity)) mActivities.add(activity);
	}

	public synchronized void deleteActivity(Activity activity) {
		mActivities.remove(activity);
	}

	public synchronized void allEndActivity() {
		// The loop runs over a copy, so a screen that removes itself while it finishes cannot
		// disturb it.
		for (Activity activity : new ArrayList<Activity>(mActivities)) {
			activity.finish();
		}
		mActivities.clear();
	}
}
