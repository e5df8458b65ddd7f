package com.pelnonex.android.skeeperheartrate.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelnonex.android.skeeperheartrate.Host;
import com.pelnonex.android.skeeperheartrate.graph.MyGraphView;
import com.pelnonex.android.skeeperheartrate.prefs.Prefs;
import com.pelnonex.android.skeeperheartrate.ui.UTextView;
import com.pelnonex.android.skeeperheartrate.util.AudioUtils;
import com.pelnonex.android.skeeperheartrate.util.MyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeasureTest {
    Record record;

    @Before
    public void open() throws Exception {
        Host.newProcess();
        record = Robolectric.buildActivity(Record.class, new Intent().putExtra("MODE", 1)).setup().get();
        record.onWindowFocusChanged(true);
        MyGraphView graph = Host.find(record.mLayout, MyGraphView.class);
        graph.surfaceChanged(graph.getHolder(), 0, 800, 591);
    }

    @Test
    public void guideShowsFivePagesAndDontShowAgainIsStored() throws Exception {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(5, record.mPopList.size());
        record.mPopBtnNo.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(Prefs.getInstance(record).getPopUp());
    }

    @Test
    public void recordingAHeartCountsBeatsAndStopOpensSave() throws Exception {
        Host.heartAtMicrophone(72, 10);
        Host.click(record, "mBtnRecord");
        Host.idle(4300);
        assertEquals(AudioUtils.STATE_RECORD, AudioUtils.getState());
        long until = System.currentTimeMillis() + 20000;
        while (AudioUtils.mWaveIndex < 80000 && System.currentTimeMillis() < until) Thread.sleep(20);
        Thread.sleep(100);
        Host.idle(0);
        int beats = Integer.parseInt(((UTextView) Host.get(record, "mTxtTotalBeats")).getText().toString());
        int perMinute = Integer.parseInt(((UTextView) Host.get(record, "mTxtBeatMin")).getText().toString());
        assertEquals("00:10", ((UTextView) Host.get(record, "mTxtElapsedTime")).getText().toString());
        assertTrue("beats " + beats, Math.abs(beats - 12) <= 1);
        assertTrue("per minute " + perMinute, Math.abs(perMinute - 72) <= 3);

        Host.click(record, "mBtnStop");
        assertEquals(AudioUtils.STATE_NONE, AudioUtils.getState());
        assertEquals(Save.class.getName(), shadowOf(record).getNextStartedActivity().getComponent().getClassName());
        assertEquals(perMinute, MyUtils.mGraphView.bmp);
    }
}
