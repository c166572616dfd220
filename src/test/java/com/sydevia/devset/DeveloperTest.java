/*
 * Checks the doorbell's developer screen. Two spinners show values read from the doorbell, and
 * picks made on them are saved and read back after the app restarts. open walks from the device
 * list through the doorbell settings to this screen, and takes a MainActivity so the same path
 * serves both before and after the restart.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Spinner;

import com.sydevia.MainActivity;
import com.sydevia.activity.StartTest;
import com.xm.csee.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h1200dp")
public class DeveloperTest extends Flow {
    private static DeveloperActivity open(MainActivity main) {
        DoorBellSettingActivity bell = settings(main, BELL);
        tap(bell, R.id.developer_setting);
        return next(bell);
    }

    private static Spinner spinner(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Push interval and auto-sleep are read from the doorbell, picked by touch and saved back in turn. */
    @Test
    public void pushIntervalAndSleepAreSaved() {
        DeveloperActivity dev = open(login());
        assertEquals(1, spinner(dev, R.id.message_push_interval).getSelectedItemPosition());
        assertEquals(0, spinner(dev, R.id.sleep_time).getSelectedItemPosition());
        // Each pair is a spinner id and the position to pick: the push interval moves from 1 to 2,
        // and sleep moves from 0 to 1.
        int[][] picks = {{R.id.message_push_interval, 2}, {R.id.sleep_time, 1}};
        for (int[] p : picks) {
            long t = SystemClock.uptimeMillis();
            // Each pick starts with a touch-down on the spinner, as a user's would. The position
            // is then set, and the loop waits a second before moving on to the next spinner.
            spinner(dev, p[0]).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            spinner(dev, p[0]).setSelection(p[1]);
            StartTest.idle(1);
        }
        tap(dev, R.id.right_tv);
        assertEquals("Save_Success", toast());
        assertTrue(dev.isFinishing());
        // restart logs in with the remembered account without resetting the devices, so the second
        // open shows what the doorbell stored.
        DeveloperActivity again = open(restart());
        assertEquals(2, spinner(again, R.id.message_push_interval).getSelectedItemPosition());
        assertEquals(1, spinner(again, R.id.sleep_time).getSelectedItemPosition());
    }
}
