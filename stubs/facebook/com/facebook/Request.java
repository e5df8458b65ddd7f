/*
 * Stand-in for the Facebook SDK 3's Request: the "me" request answers with the signed-in user,
 * and a photo upload is kept on that user's wall (Request.wall) instead of going to Facebook.
 * Only the members UFacebookActivity calls.
 */
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.model.GraphUser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    /** The signed-in user's name, and the photos posted to the wall with their parameters. */
    public static String userName = "Skeeper User";
    public static final List<Bundle> wall = new CopyOnWriteArrayList<Bundle>();

    private final Session session;
    private final Bitmap photo;
    private final Callback callback;
    private final GraphUserCallback userCallback;
    private final Bundle parameters = new Bundle();

    private Request(Session session, Bitmap photo, Callback callback, GraphUserCallback userCallback) {
        this.session = session;
        this.photo = photo;
        this.callback = callback;
        this.userCallback = userCallback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, null, null, callback);
    }

    public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
        return new Request(session, image, callback, null);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public Response executeAndWait() {
        boolean signedIn = session != null && session.isOpened();
        Response response = new Response(signedIn ? null : "not signed in");
        if (userCallback != null) {
            userCallback.onCompleted(signedIn ? new GraphUser() {
                @Override
                public String getName() {
                    return userName;
                }
            } : null, response);
        } else {
            if (signedIn) {
                // The SDK's upload request already holds the bitmap in its parameters under
                // "picture"; here getParameters lacks it, and only the copy put on the wall gets
                // it.
                Bundle post = new Bundle(parameters);
                post.putParcelable("picture", photo);
                wall.add(post);
            }
            if (callback != null) callback.onCompleted(response);
        }
        return response;
    }
}
