/*
 * Lets the screens that extend it sign in to Facebook with publish permission and upload a photo
 * with a message. The static fields are shared by every such screen. sActivity is the screen most
 * recently resumed or checked, and sPendingPost records a post that is waiting for a login.
 * sCallback posts once the session opens with a post waiting. onClickLogin runs through sActivity,
 * so a screen must have resumed or called SessionCheck first. postPhoto runs on a worker thread:
 * it first fetches and stores the user's name and then uploads the picture.
 */
package com.pelnonex.android.skeeperheartrate.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.pelnonex.android.gs.util.GSToast;
import com.pelnonex.android.skeeperheartrate.R;
import com.pelnonex.android.skeeperheartrate.custom.activity.BaseActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Base of the screens that share to Facebook. mBitmap and mMsg are what the next login posts to
 * the user's wall; the user's name is kept as FacebookName in the "Settings" preferences.
 */
public class UFacebookActivity extends BaseActivity {
	public static Bitmap mBitmap;
	public static String mMsg;

	/**
	 * Every open asks for this permission, so an opened session can always attempt the upload.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	// The screen in front, through which the static calls sign in and report.
	private static UFacebookActivity sActivity;
	/**
	 * sCallback clears this flag before it posts, so a later change of state on the same session
	 * does not post a second time.
	 */
	private static boolean sPendingPost;

	private static final Session.StatusCallback sCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// A session opened by SessionCheck from a kept token leaves the flag false, so that
			// opening posts nothing.
			if (state.isOpened() && sPendingPost) {
				sPendingPost = false;
				postPhoto(session);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		sActivity = this;
	}

	/**
	 * Picks up the session of an earlier visit, or opens the one whose token was kept.
	 */
	protected void SessionCheck(Bundle savedInstanceState) {
		sActivity = this;
		// Only the first screen of a process finds no active session; later screens reuse the one
		// it set.
		if (Session.getActiveSession() == null) {
			Session session = new Session(this);
			Session.setActiveSession(session);
			// In this state a token was found in the cache, so the session is opened with it right
			// away.
			if (session.getState() == SessionState.CREATED_TOKEN_LOADED)
				session.openForPublish(new Session.OpenRequest(this).setCallback(sCallback).setPermissions(PERMISSIONS));
		}
	}

	/**
	 * Signs in when needed, then posts mBitmap with mMsg. It may be called from any thread.
	 */
	public static void onClickLogin() {
		final UFacebookActivity activity = sActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Session session = Session.getActiveSession();
				// A closed session cannot be opened again, so a new one takes its place.
				if (session == null || session.getState() == SessionState.CLOSED) {
					session = new Session(activity);
					Session.setActiveSession(session);
				}
				if (session.isOpened()) {
					postPhoto(session);
				} else {
					// The flag is set before the open starts, so the callback already sees it when
					// the session reports that it is open.
					sPendingPost = true;
					session.openForPublish(new Session.OpenRequest(activity).setCallback(sCallback).setPermissions(PERMISSIONS));
				}
			}
		});
	}

	private static void postPhoto(final Session session) {
		// The screen, picture and text are captured before the thread starts, so a later change to
		// them does not alter a post already under way.
		final UFacebookActivity activity = sActivity;
		final Bitmap bitmap = mBitmap;
		final String message = mMsg;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// executeAndWait blocks this worker thread, so the name is stored before the
				// upload begins; the name is written only when a user came back.
				Request.newMeRequest(session, new Request.GraphUserCallback() {
					@Override
					public void onCompleted(GraphUser user, Response response) {
						if (user != null)
							activity.getSharedPreferences("Settings", MODE_PRIVATE).edit().putString("FacebookName", user.getName()).commit();
					}
				}).executeAndWait();
				Request request = Request.newUploadPhotoRequest(session, bitmap, new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						// Only a failed upload shows a toast; a successful one gives no message.
						if (response.getError() != null)
							GSToast.showToast(activity, R.string.toast_network_unavailable, Toast.LENGTH_SHORT);
					}
				});
				request.getParameters().putString("message", message);
				request.executeAndWait();
			}
		}).start();
	}

	/**
	 * Closes the session and clears its token; the caller clears the stored name. In a new process
	 * no screen has picked up the kept token yet, so a session made from the token cache clears it.
	 */
	public static void onClickLogout() {
		Session session = Session.getActiveSession();
		if (session == null) session = new Session(application());
		session.closeAndClearTokenInformation();
	}

	// Settings, which logs out, is not one of these screens: the process's application is asked.
	private static Context application() {
		try {
			// Uses reflection to call the platform's ActivityThread.currentApplication; any
			// failure is rethrown as IllegalStateException.
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
