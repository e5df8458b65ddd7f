/*
 * Robolectric tests of the shared library. The GSIntentExec viewer and send helpers each start a
 * chooser that wraps an intent keeping the given URI and MIME type. GSConnection.toEncodedParams
 * percent-encodes the parameter values. Each helper call must be followed by exactly one chosen
 * call, in order.
 */
package com.pelnonex.android.gs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pelnonex.android.gs.net.GSConnection;
import com.pelnonex.android.gs.util.GSIntentExec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    static Intent chosen(Activity activity) {
        // getNextStartedActivity removes the start it returns; the started activity is a chooser,
        // and the wrapped intent sits in EXTRA_INTENT.
        return (Intent) shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void viewersAndShareKeepTheUriWithItsType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Uri uri = Uri.parse("file:///sdcard/heart");
        GSIntentExec.image(activity, "jpeg", uri);
        Intent image = chosen(activity);
        GSIntentExec.video(activity, uri);
        Intent video = chosen(activity);
        GSIntentExec.audio(activity, "wav", uri);
        Intent audio = chosen(activity);
        for (Intent view : new Intent[] { image, video, audio }) {
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(uri, view.getData());
        }
        assertEquals("image/jpeg", image.getType());
        assertEquals("video/*", video.getType());
        assertEquals("audio/wav", audio.getType());

        GSIntentExec.send(activity, uri, "audio/wav");
        Intent send = chosen(activity);
        assertEquals(uri, send.getData());
        assertEquals("audio/wav", send.getType());
    }

    @Test
    public void encodedParamsKeepAnEqualsSignInAValue() throws Exception {
        // Only the '=' inside a value becomes %3D; the '=' between name and value and the '&'
        // between pairs stay as they are.
        assertEquals("data=aGk%3D&n=1", GSConnection.toEncodedParams("data=aGk=&n=1", "UTF-8"));
    }
}
