/*
 * Starts the app from the splash, takes a snapshot, and lets the splash's delay run. It then
 * follows the intent the splash started to build the next screen and snapshots that screen, plus
 * the guide popup if one is showing. show renders a view into a bitmap, writes it as a PNG under
 * target/, and prints one line.
 */
package com.pelnonex.android.skeeperheartrate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does, on the 800x1280 screen, and prints each screen it shows,
 * writing a PNG of it to target/. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(screen.getWindow().getDecorView(), "1-splash", screen);
        // A short real wait, then 3 s of main-looper time, after which the splash has started its
        // next screen.
        Thread.sleep(300);
        Host.idle(3000);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The class comes from the intent's component, and the screen is built with that same
        // intent so its extras arrive.
        screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // setup does not give window focus, so focus is given by hand.
        screen.onWindowFocusChanged(true);
        Host.idle(100);
        show(screen.getWindow().getDecorView(), "2-" + screen.getClass().getSimpleName().toLowerCase(), screen);
        Dialog popup = ShadowDialog.getLatestDialog();
        // The popup is captured only when it is actually showing.
        if (popup != null && popup.isShowing()) show(popup.getWindow().getDecorView(), "3-guide-popup", screen);
    }

    static void show(View view, String name, Activity screen) throws Exception {
        // A view that has not been laid out has zero size, so 800x1280 is used instead.
        int w = view.getWidth() > 0 ? view.getWidth() : 800, h = view.getHeight() > 0 ? view.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        String file = "target/" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + screen.getClass().getSimpleName() + " (" + name + ") -> " + file);
    }
}
