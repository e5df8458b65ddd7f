/*
 * Robolectric test that drives MyGraphView on the Play screen with synthetic touch events. A long
 * press beside a saved flag, followed by a confirmed dialog, deletes the flag; a double tap
 * switches from sonar-wave to wave mode; a leftward drag scrolls; and a two-finger pinch widens
 * the graph. All events of one gesture share the down time t and are timed as offsets from it.
 */
package com.pelnonex.android.skeeperheartrate.graph;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.pelnonex.android.skeeperheartrate.Host;
import com.pelnonex.android.skeeperheartrate.activity.Play;
import com.pelnonex.android.skeeperheartrate.activity.PlayTest;
import com.pelnonex.android.skeeperheartrate.util.Flags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GraphGestureTest {
    MyGraphView graph;
    long t = SystemClock.uptimeMillis();

    /**
     * Builds one pointer per x,y pair, with ids 0 to n-1; the event's down time is t and its event
     * time is t + at, so at counts milliseconds since the gesture began.
     */
    void touch(int action, long at, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        graph.dispatchTouchEvent(MotionEvent.obtain(t, t + at, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void longPressDeletesAFlagDoubleTapSwitchesScrollMovesAndPinchZooms() throws Exception {
        Host.newProcess();
        Flags flags = new Flags();
        flags.addFlag(RuntimeEnvironment.getApplication(), new PointF(60, 60));
        int id = Host.saveEntry(RuntimeEnvironment.getApplication(), "2012-08-24 14:05:09", "morning", 72, flags);
        Play play = PlayTest.open(id);
        graph = Host.find((android.view.View) Host.get(play, "mLayout"), MyGraphView.class);
        assertEquals(MyGraphView.GRAPH_SONAR_WAVE, graph.getGraphMode());

        GraphBitmap wave = graph.mWaveGraph;
        float scaleY = (Float) Host.get(wave, "mScaleY");
        // Screen point 10 px right of the flag at (60, 60), and 10 px less in y: each 10 / scale
        // term becomes 10 px after multiplying, so with mScaleX 2 and offset 0, x = 120 + 10 =
        // 130.
        float x = (60 + 10 / wave.mScaleX - MyGraphView.mOffsetX) * wave.mScaleX;
        float y = wave.getPosition() + (60 + 10 / -scaleY - 128) * scaleY;
        touch(MotionEvent.ACTION_DOWN, 0, x, y);
        // Held without moving until the long press raises the delete dialog, whose positive button
        // confirms.
        Host.idle(1000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        touch(MotionEvent.ACTION_UP, 1000, x, y);
        assertEquals(0, wave.getFlags().size());

        // Moving t on by 2 s starts the next gesture afresh, well after the last one ended.
        t += 2000;
        touch(MotionEvent.ACTION_DOWN, 0, 400, 100);
        touch(MotionEvent.ACTION_UP, 50, 400, 100);
        // A second tap 150 ms after the first down, at the same point, makes a double tap.
        touch(MotionEvent.ACTION_DOWN, 150, 400, 100);
        touch(MotionEvent.ACTION_UP, 200, 400, 100);
        Host.idle(1000);
        assertEquals(MyGraphView.GRAPH_WAVE, graph.getGraphMode());

        t += 2000;
        touch(MotionEvent.ACTION_DOWN, 0, 600, 100);
        // Dragging left by 400 px is expected to push mOffsetX above zero.
        touch(MotionEvent.ACTION_MOVE, 50, 400, 100);
        touch(MotionEvent.ACTION_MOVE, 100, 200, 100);
        touch(MotionEvent.ACTION_UP, 150, 200, 100);
        Host.idle(1000);
        assertTrue(MyGraphView.mOffsetX > 0);

        t += 2000;
        int width = graph.mWidth;
        touch(MotionEvent.ACTION_DOWN, 0, 10, 100);
        // Pointer index 1 goes in the action's high bits, shifted by ACTION_POINTER_INDEX_SHIFT,
        // to mark the second finger going down.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 10, 100, 790, 100);
        // The fingers' spacing shrinks from 780 to 700 to 500 px, and the graph's mWidth is
        // expected to grow.
        touch(MotionEvent.ACTION_MOVE, 50, 50, 100, 750, 100);
        touch(MotionEvent.ACTION_MOVE, 100, 150, 100, 650, 100);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 150, 100, 650, 100);
        touch(MotionEvent.ACTION_UP, 160, 150, 100);
        Host.idle(1000);
        assertTrue(graph.mWidth + " > " + width, graph.mWidth > width);
    }
}
