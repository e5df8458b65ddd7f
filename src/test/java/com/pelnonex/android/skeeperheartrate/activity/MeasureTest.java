/*
 * Robolectric tests of the measuring screen (Record in mode 1), which opens with a guide popup
 * before each test. Host.measure feeds a simulated heartbeat at the given bpm for the given
 * seconds; the tests then read the beat counts and elapsed time from the screen and the recording
 * state from AudioUtils. They cover stopping into the save screen, the one-minute limit, playback
 * with pause and resume through the Host.Speaker shadow, a headset microphone, and the back-key
 * prompt.
 */
package com.pelnonex.android.skeeperheartrate.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelnonex.android.skeeperheartrate.Host;
import com.pelnonex.android.skeeperheartrate.prefs.Prefs;
import com.pelnonex.android.skeeperheartrate.ui.UTextView;
import com.pelnonex.android.skeeperheartrate.util.AudioUtils;
import com.pelnonex.android.skeeperheartrate.util.MyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MeasureTest {
    Record record;

    @Before
    public void open() throws Exception {
        Host.newProcess();
        record = Host.open(Record.class, new Intent().putExtra("MODE", 1));
    }

    @Test
    public void guideShowsFivePagesAndDontShowAgainIsStored() throws Exception {
        // The guide popup is already showing once the screen has opened.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(5, record.mPopList.size());
        // The "no" button closes the guide and stores false, so the popup is not shown again.
        record.mPopBtnNo.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(Prefs.getInstance(record).getPopUp());
    }

    void measure(int bpm, int seconds) throws Exception {
        Host.measure(record, bpm, seconds);
    }

    @Test
    public void recordingAHeartCountsBeatsAndStopOpensSave() throws Exception {
        // Ten seconds at 72 bpm should give 72 × 10 / 60 = 12 beats; the checks below allow 1 beat
        // and 3 bpm of slack for detection.
        measure(72, 10);
        assertEquals(AudioUtils.STATE_RECORD, AudioUtils.getState());
        int beats = Integer.parseInt(((UTextView) Host.get(record, "mTxtTotalBeats")).getText().toString());
        int perMinute = Integer.parseInt(((UTextView) Host.get(record, "mTxtBeatMin")).getText().toString());
        assertEquals("00:10", ((UTextView) Host.get(record, "mTxtElapsedTime")).getText().toString());
        assertTrue("beats " + beats, Math.abs(beats - 12) <= 1);
        assertTrue("per minute " + perMinute, Math.abs(perMinute - 72) <= 3);

        Host.click(record, "mBtnStop");
        // Stop ends the recording, opens Save, and leaves the final bpm in the shared graph view
        // for that screen.
        assertEquals(AudioUtils.STATE_NONE, AudioUtils.getState());
        assertEquals(Save.class.getName(), shadowOf(record).getNextStartedActivity().getComponent().getClassName());
        assertEquals(perMinute, MyUtils.mGraphView.bpm);
    }

    @Test
    public void recordTakesOneTapAndACountdownLeftBehindStartsAgainOnReturn() throws Exception {
        Host.heartAtMicrophone(72, 10);
        // The helper leaves the screen during the countdown and returns; recording must not have
        // started while away, and one tap must start it again after the return.
        assertEquals(AudioUtils.STATE_NONE, Host.recordLeavingDuringTheCountdown(record));
        assertEquals(AudioUtils.STATE_RECORD, AudioUtils.getState());
        Host.click(record, "mBtnStop");
    }

    @Test
    public void aMinuteEndsTheRecordingByItself() throws Exception {
        // 61 seconds runs past the limit, so recording stops by itself, the clock stops at 01:00,
        // and Save opens without a stop tap.
        measure(72, 61);
        assertEquals(AudioUtils.STATE_NONE, AudioUtils.getState());
        assertEquals("01:00", ((UTextView) Host.get(record, "mTxtElapsedTime")).getText().toString());
        assertEquals(Save.class.getName(), shadowOf(record).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = Host.Speaker.class)
    public void theTakePlaysPausesResumesAndStops() throws Exception {
        measure(72, 10);
        Host.click(record, "mBtnStop");
        Host.click(record, "mBtnPlay");
        assertEquals(AudioUtils.STATE_PLAY, AudioUtils.getState());
        // The diary button stays disabled while playback runs and is enabled again once it has
        // stopped.
        assertFalse(((android.view.View) Host.get(record, "mBtnDiary")).isEnabled());
        Thread.sleep(200);
        Host.click(record, "mBtnPlay");
        assertEquals(AudioUtils.STATE_PAUSE, AudioUtils.getState());
        // The AudioTrack is read from AudioUtils' static player field so the speaker shadow can
        // count what was written to it.
        android.media.AudioTrack track = (android.media.AudioTrack) Host.get(AudioUtils.class, "player");
        Host.Speaker speaker = org.robolectric.shadow.api.Shadow.extract(track);
        Thread.sleep(250);
        // While paused, the played count must not move over 300 ms.
        int paused = speaker.played;
        Thread.sleep(300);
        assertEquals(paused, speaker.played);
        Host.click(record, "mBtnPlay");
        assertEquals(AudioUtils.STATE_PLAY, AudioUtils.getState());
        Thread.sleep(200);
        ((android.media.AudioTrack.OnPlaybackPositionUpdateListener) AudioUtils.playTask).onPeriodicNotification(track);
        Host.idle(0);
        assertNotEquals("00:00", ((UTextView) Host.get(record, "mTxtElapsedTime")).getText().toString());
        Host.click(record, "mBtnStop");
        long until = System.currentTimeMillis() + 5000;
        while (AudioUtils.getState() != AudioUtils.STATE_NONE && System.currentTimeMillis() < until) Thread.sleep(10);
        Thread.sleep(100);
        Host.idle(0);
        // Stopping early keeps the amount played well under the whole take.
        assertTrue(speaker.played < 80000);
        assertTrue(((android.view.View) Host.get(record, "mBtnDiary")).isEnabled());
    }

    @Test
    public void aHeadsetMicrophoneIsReportedAndEchoesTheSoundAndBackAsksFirst() throws Exception {
        // A plug broadcast with state 1 and microphone 1 makes the screen show the headset
        // microphone dialog.
        record.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 1));
        Host.idle(0);
        assertEquals(record.getString(com.pelnonex.android.skeeperheartrate.R.string.txt_mic_headset),
                shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        measure(72, 2);
        // With a headset, recording also plays the sound back, so an AudioTrack exists.
        assertNotNull(Host.get(AudioUtils.class, "player"));
        Host.click(record, "mBtnStop");
        // Back doesn't finish the screen; it asks to quit first.
        record.onBackPressed();
        assertFalse(record.isFinishing());
        assertEquals("Quit Skeeper Heart Rate?", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }
}
