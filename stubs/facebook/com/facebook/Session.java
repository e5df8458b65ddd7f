/*
 * Stand-in for the Facebook Android SDK 3's Session, which is served only as an AAR whose login
 * needs the Facebook app or Facebook's servers. Only the members UFacebookActivity calls. Opening
 * signs the user in at once, as if the Facebook app had approved, and keeps the token in the
 * app's preferences as the SDK's token cache does, so a later session picks it up.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.UUID;

public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        final Activity activity;
        StatusCallback callback;
        List<String> permissions;

        public OpenRequest(Activity activity) {
            this.activity = activity;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * The permissions are kept but never read, so openForPublish succeeds whatever is asked,
         * whereas the SDK asks the user to grant them.
         */
        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }
    }

    private static Session active;
    private final SharedPreferences cache;
    private SessionState state;

    public Session(Context context) {
        cache = context.getApplicationContext().getSharedPreferences("com.facebook.TokenCache", Context.MODE_PRIVATE);
        state = cache.contains("token") ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
    }

    public static Session getActiveSession() {
        return active;
    }

    public static void setActiveSession(Session session) {
        active = session;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public String getAccessToken() {
        return isOpened() ? cache.getString("token", null) : null;
    }

    public void openForPublish(OpenRequest request) {
        if (!cache.contains("token")) cache.edit().putString("token", UUID.randomUUID().toString()).commit();
        state = SessionState.OPENED;
        if (request.callback != null) request.callback.call(this, state, null);
    }

    public void closeAndClearTokenInformation() {
        cache.edit().clear().commit();
        state = SessionState.CLOSED;
    }
}
