/*
 * Test helpers that play the phone around the app. They reset process-wide singletons, open
 * screens through their full lifecycle, read and write private fields by reflection, and stand in
 * for the microphone and speaker. They also store diary entries directly. Most helpers advance
 * Robolectric's paused main looper with idle so that posted work runs. measure also waits in real
 * time, because recording runs on its own thread.
 */
package com.pelnonex.android.skeeperheartrate;

import static org.robolectric.Shadows.shadowOf;

import android.media.AudioTrack;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.lang.reflect.Field;
import java.time.Duration;

/** What the phone does around the app in a test: its microphone, its main loop, a fresh process. */
public class Host {
    /** A new process starts with no singletons: the tests share one JVM, so they are cleared here. */
    public static void newProcess() throws Exception {
        set(com.pelnonex.android.skeeperheartrate.prefs.Prefs.class, null, "prefs", null);
        // Util.mWidth goes back to 0, as in a fresh process.
        com.pelnonex.android.skeeperheartrate.util.Util.mWidth = 0;
        // With no active session, UFacebookActivity.SessionCheck makes a new one, as on first
        // launch.
        com.facebook.Session.setActiveSession(null);
    }

    /**
     * Opens a screen as the platform does: created and resumed, its graph's surface made (800x591),
     * then shown, which gives it the window focus.
     */
    public static <T extends android.app.Activity> T open(Class<T> screen, android.content.Intent intent) {
        org.robolectric.android.controller.ActivityController<T> c =
                org.robolectric.Robolectric.buildActivity(screen, intent).create().start().postCreate(null).resume();
        com.pelnonex.android.skeeperheartrate.graph.MyGraphView graph =
                find(c.get().getWindow().getDecorView(), com.pelnonex.android.skeeperheartrate.graph.MyGraphView.class);
        // The screen must contain a MyGraphView; otherwise find returns null and this call fails.
        graph.surfaceChanged(graph.getHolder(), 0, 800, 591);
        return c.visible().windowFocusChanged(true).get();
    }

    public static Object get(Object target, String name) throws Exception {
        // A Class target reads a static field, and any other object reads an instance field.
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target instanceof Class ? null : target);
            } catch (NoSuchFieldException e) {
                // Walks up the superclasses so that private fields of base screens are found; the
                // last NoSuchFieldException is rethrown once Object has been passed.
                c = c.getSuperclass();
                if (c == null) throw e;
            }
        }
    }

    public static void set(Class<?> c, Object target, String name, Object value) throws Exception {
        // Unlike get, set looks only in the class it is given; a null target sets a static field.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    public static void click(Object activity, String button) throws Exception {
        ((View) get(activity, button)).performClick();
        // idle(0) runs the work the click posted without moving the clock.
        idle(0);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @SuppressWarnings("unchecked")
    public static <T> T find(View root, Class<T> type) {
        // The search is depth-first and checks the root first, so the first match in tree order is
        // returned.
        if (type.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The user records seconds of a heart at bpm on the Measure screen, then presses Stop. */
    public static void measure(Object record, int bpm, int seconds) throws Exception {
        heartAtMicrophone(bpm, seconds);
        click(record, "mBtnRecord");
        // Moves the main-looper clock 4.3 s, which carries the screen through its countdown before
        // recording starts.
        idle(4300);
        long until = System.currentTimeMillis() + 20000;
        // Polls until the recorder has taken min(seconds, 60) * 8000 samples, giving up after 20
        // s; for example, 10 s needs 80000 and 90 s is capped at 480000.
        while (com.pelnonex.android.skeeperheartrate.util.AudioUtils.mWaveIndex < Math.min(seconds, 60) * 8000
                && System.currentTimeMillis() < until) Thread.sleep(20);
        // A short real pause and idle(0) let the work posted after the last samples reach the main
        // thread.
        Thread.sleep(100);
        idle(0);
    }

    /**
     * The user presses Record, which stays disabled through the countdown, leaves the screen for
     * five seconds and comes back to wait out the countdown. Returns the sound's state while away.
     */
    public static int recordLeavingDuringTheCountdown(android.app.Activity screen) throws Exception {
        click(screen, "mBtnRecord");
        org.junit.Assert.assertFalse(((View) get(screen, "mBtnRecord")).isEnabled());
        android.app.Instrumentation host = new android.app.Instrumentation();
        // Instrumentation drives pause and resume directly on the live screen, without its
        // controller.
        host.callActivityOnPause(screen);
        idle(5000);
        // The state is read while the screen is paused, after 5 s of looper time.
        int away = com.pelnonex.android.skeeperheartrate.util.AudioUtils.getState();
        host.callActivityOnResume(screen);
        idle(4300);
        return away;
    }

    /** Stores a measurement as Save does: a short heart sound, its images and options. */
    public static int saveEntry(android.content.Context context, String regDate, String title, int bpm,
            com.pelnonex.android.skeeperheartrate.util.Flags waveFlags) {
        com.pelnonex.android.skeeperheartrate.model.diary.DiaryDAO dao =
                new com.pelnonex.android.skeeperheartrate.model.diary.DiaryDAO(context);
        dao.open();
        // A plain 336x239 bitmap is passed as both of the entry's pictures.
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(336, 239, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff2080c0);
        short[] sound = heartSound(bpm, 8);
        // Stores an 8-second sound with its full length and an elapsed time of "00:10"; the new
        // row id is returned as an int.
        long id = dao.saveData(title, regDate, "", picture, picture, sound, sound.length, bpm / 6, bpm, 0,
                waveFlags, null, "00:10", 0, 5, 1);
        dao.close();
        return (int) id;
    }

    /**
     * A heart heard through the microphone: at each beat a loud low first sound and, 0.3 s later,
     * a softer second one, over a little background noise. The microphone gives seconds of it,
     * then stays silent.
     */
    public static void heartAtMicrophone(int bpm, int seconds) {
        final short[] sound = heartSound(bpm, seconds);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // pos persists between reads, so each read continues where the last one stopped.
            int pos;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Once the sound is used up it returns 0 samples after 5 ms, so a reader keeps
                // looping without spinning hard.
                if (pos >= sound.length) {
                    try { Thread.sleep(5); } catch (InterruptedException e) { }
                    return 0;
                }
                // Copies no more than the caller asked for; for example, a request for 1024
                // samples with 500 left returns 500.
                int n = Math.min(size, sound.length - pos);
                System.arraycopy(sound, pos, data, offset, n);
                pos += n;
                return n;
            }
        });
    }

    static short[] heartSound(int bpm, int seconds) {
        short[] sound = new short[seconds * 8000];
        // Seed 1 gives the same noise on every run.
        java.util.Random noise = new java.util.Random(1);
        // The period is in seconds; for example, 72 bpm gives 0.833 s.
        double period = 60.0 / bpm;
        for (int i = 0; i < sound.length; i++) {
            // p is the time inside the current beat, and the noise has a standard deviation of 60.
            double t = i / 8000.0, p = t % period, v = noise.nextGaussian() * 60;
            // The first sound is a 50 Hz burst of 9000 that decays during the first 0.1 s; the
            // second is a 70 Hz burst of 4000 from 0.3 s to 0.38 s. Both stay well inside the
            // short range.
            if (p < 0.1) v += 9000 * Math.sin(2 * Math.PI * 50 * p) * Math.exp(-p * 30);
            else if (p > 0.3 && p < 0.38) v += 4000 * Math.sin(2 * Math.PI * 70 * (p - 0.3)) * Math.exp(-(p - 0.3) * 40);
            sound[i] = (short) v;
        }
        return sound;
    }

    /** A speaker that takes the sound at ten times its real pace, and tells how far it has played. */
    @Implements(AudioTrack.class)
    public static class Speaker extends ShadowAudioTrack {
        public volatile int played;

        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            // Sleeps size/80 ms, a tenth of the real time at 8000 samples per second; for example,
            // 8000 samples take 100 ms.
            try { Thread.sleep(size / 80); } catch (InterruptedException e) { }
            // The count of written samples is also returned as the playback head, so reported
            // progress follows the writes.
            played += size;
            return size;
        }

        @Override
        @Implementation
        protected int getPlaybackHeadPosition() {
            return played;
        }
    }
}
