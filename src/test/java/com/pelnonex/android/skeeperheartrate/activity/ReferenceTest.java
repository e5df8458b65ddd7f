/*
 * Robolectric tests of the reference sounds: a list of ten rows with a help popup, and a detail
 * screen for one sound. A row tap must open ReferenceDetail with the row's position as SEQ. The
 * detail's play button plays, pauses, and on a third tap ends the player and starts playing a new
 * one.
 */
package com.pelnonex.android.skeeperheartrate.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.pelnonex.android.skeeperheartrate.Host;
import com.pelnonex.android.skeeperheartrate.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ReferenceTest {
    @Before
    public void fresh() throws Exception {
        Host.newProcess();
    }

    @Test
    public void tenRowsHelpPopupAndARowOpensItsSound() throws Exception {
        Reference reference = Robolectric.buildActivity(Reference.class).setup().get();
        // The list is read by name through Host.get, and populateItems lays out its rows so
        // getChildAt works.
        ListView list = (ListView) Host.get(reference, "mListView");
        assertEquals(10, list.getAdapter().getCount());
        Host.click(reference, "mBtnPop");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((View) Host.get(reference, "mPopBtnClose")).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(list).populateItems();
        // The fourth row, position 3, is tapped with a down/up pair 50 ms apart, so SEQ must be 3.
        View row = list.getChildAt(3);
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Host.idle(0);
        Intent next = shadowOf(reference).getNextStartedActivity();
        assertEquals(ReferenceDetail.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("SEQ", -1));
    }

    @Test
    public void detailPlaysAndStopsItsSound() throws Exception {
        // The media shadow must know the sound's resource URI and a 3000 ms duration, or the
        // detail's player can't prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.pelnonex.android.skeeperheartrate/" + R.raw.sound04),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        ReferenceDetail detail = Robolectric.buildActivity(ReferenceDetail.class, new Intent().putExtra("SEQ", 3)).setup().get();
        Host.click(detail, "mBtnPlay");
        MediaPlayer player = (MediaPlayer) Host.get(detail, "mMediaPlayer");
        assertTrue(player.isPlaying());
        // While playing, the button shows the btn_ref_play_ing drawable; after pausing it shows
        // btn_ref_play_pressed.
        assertEquals(R.drawable.btn_ref_play_ing, shadowOf(((View) Host.get(detail, "mBtnPlay")).getBackground()).getCreatedFromResId());
        Host.click(detail, "mBtnPlay");
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.btn_ref_play_pressed, shadowOf(((View) Host.get(detail, "mBtnPlay")).getBackground()).getCreatedFromResId());
        Host.click(detail, "mBtnPlay");
        // The third tap ends the first player, and the field then holds a new player that is
        // playing.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(((MediaPlayer) Host.get(detail, "mMediaPlayer")).isPlaying());
    }
}
