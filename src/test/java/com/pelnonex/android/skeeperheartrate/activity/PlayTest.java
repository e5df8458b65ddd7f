/*
 * Robolectric tests of the Play screen, which replays a saved entry through the audio engine or
 * records a new take when no entry is given. The Host.Speaker shadow on AudioTrack applies to
 * every test here. open is shared with other tests and waits until the entry has loaded before
 * returning.
 */
package com.pelnonex.android.skeeperheartrate.activity;

import static org.junit.Assert.*;

import android.content.Intent;

import com.pelnonex.android.skeeperheartrate.Host;
import com.pelnonex.android.skeeperheartrate.ui.UTextView;
import com.pelnonex.android.skeeperheartrate.util.AudioUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Speaker.class)
public class PlayTest {
    /** Opens an entry's Play screen as a Diary row or the entry's detail does, once it is loaded. */
    public static Play open(int id) throws Exception {
        Play play = Host.open(Play.class, new Intent().putExtra("diary_id", id).putExtra("MODE", 1));
        long until = System.currentTimeMillis() + 10000;
        // Loading runs off the main thread; the flag is polled for up to 10 s, running main-thread
        // work on each turn.
        while (!(Boolean) Host.get(play, "mIsExistData") && System.currentTimeMillis() < until) { Thread.sleep(10); Host.idle(0); }
        return play;
    }

    @Test
    public void anEntryIsLoadedRerunThroughTheEngineAndPlayed() throws Exception {
        Host.newProcess();
        // An entry saved at 72 bpm must come back as 12 beats and 72 bpm once rerun through the
        // engine.
        int id = Host.saveEntry(RuntimeEnvironment.getApplication(), "2012-08-24 14:05:09", "morning", 72, null);
        Play play = open(id);
        assertEquals("12", ((UTextView) Host.get(play, "mTxtTotalBeats")).getText().toString());
        assertEquals("72", ((UTextView) Host.get(play, "mTxtBeatMin")).getText().toString());
        // The wave index stops at 8 × 8000 = 64000 and the graph index at 64000 / 128 = 500.
        assertEquals(8 * 8000, AudioUtils.mWaveIndex);
        assertEquals(8 * 8000 / 128, AudioUtils.mGraphIndex);
        boolean cleaned = false;
        // At least one nonzero value in the first 8000 converted values shows the buffer was
        // filled by the rerun.
        for (int i = 0; i < 8000; i++) cleaned |= AudioUtils.mConvertedBuffer[i] != 0;
        assertTrue(cleaned);

        Host.click(play, "mBtnPlay");
        assertEquals(AudioUtils.STATE_PLAY, AudioUtils.getState());
        long until = System.currentTimeMillis() + 5000;
        while (AudioUtils.getState() != AudioUtils.STATE_NONE && System.currentTimeMillis() < until) Thread.sleep(10);
        Thread.sleep(100);
        Host.idle(0);
        assertEquals(AudioUtils.STATE_NONE, AudioUtils.getState());
        assertTrue(((android.view.View) Host.get(play, "mBtnRef")).isEnabled());
        assertFalse(((android.view.View) Host.get(play, "mBtnRecord")).isEnabled());
    }

    @Test
    public void aNewTakeHereCountsDownOnceAgainAfterLeavingAndLeavesAirplaneModeToTheSystem() throws Exception {
        Host.newProcess();
        // An intent with no diary id opens Play for a new take instead of an entry.
        Play play = Host.open(Play.class, new Intent());
        Host.heartAtMicrophone(72, 3);
        assertEquals(AudioUtils.STATE_NONE, Host.recordLeavingDuringTheCountdown(play));
        assertEquals(AudioUtils.STATE_RECORD, AudioUtils.getState());
        // Nothing broadcast during the take may carry the airplane-mode action.
        for (Intent sent : org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            assertNotEquals("android.intent.action.AIRPLANE_MODE", sent.getAction());
        Host.click(play, "mBtnStop");
    }
}
