package com.sydevia.activity;

import static com.sydevia.activity.LiveSteps.*;
import static com.sydevia.devset.Flow.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lib.FunSDK;
import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PTZ from the live view: a drag turns a PTZ camera, whose tour panel sets tour points. */
@RunWith(RobolectricTestRunner.class)
public class LivePtzTest {

    /** A PTZ camera added from its share code: an upward drag shows the up arrow; a tour point is added. */
    @Test
    public void ptzCameraTurnsAndTours() {
        String code = FunSDK.EncDevInfo("9a8b7c6d5e4f3a21", "admin", "", 7);
        MonitorActivity m = open(add(login(), code, "Porch"), "Porch").get();
        View video = m.findViewById(R.id.mywndviews);
        long t = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 150, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 160, 50, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 160, 50, 0));
        assertTrue(m.findViewById(R.id.ptz_up_arrow).isShown());
        assertTrue(m.findViewById(R.id.monitor_tour).isShown());
        m.findViewById(R.id.monitor_tour).performClick();
        idle(2);
        m.findViewById(R.id.tour_point_1).performClick();
        idle(2);
        assertEquals("tour_added", toast());
    }

}
