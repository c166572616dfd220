/*
 * Tests tap the live view's snapshot and record buttons. Each checks the on-screen success text,
 * and saved checks that exactly one non-empty file with the right ending reached the app's photo
 * or video directory.
 */
package com.sydevia.activity;

import static com.sydevia.activity.LiveSteps.*;
import static com.sydevia.devset.Flow.toast;
import static org.junit.Assert.*;

import com.mobile.main.MyApplication;
import com.xm.csee.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Live view snapshot and recording, to the phone. */
@RunWith(RobolectricTestRunner.class)
public class LiveRecordTest {

    @Test
    public void snapshotIsSaved() {
        MonitorActivity m = live("Living room");
        m.findViewById(R.id.monitor_snapshot).performClick();
        idle(1);
        assertTrue(shows(m, "Save_Success"));
        assertTrue(saved(MyApplication.PATH_PHOTO, ".jpg"));
    }

    /** A recording counts its seconds; stopped before four it goes on, with a hint; later it is saved. */
    @Test
    public void recordingIsSavedAfterTheShortest() {
        MonitorActivity m = live("Living room");
        m.findViewById(R.id.monitor_montage).performClick();
        idle(2);
        assertTrue(m.findViewById(R.id.tv_monitor_time).isShown());
        m.findViewById(R.id.monitor_montage).performClick();
        assertEquals("Minimum_recording_time", toast());
        // The stop was refused at about two seconds; three more make five, past the four-second
        // minimum.
        idle(3);
        m.findViewById(R.id.monitor_montage).performClick();
        idle(1);
        assertTrue(shows(m, "Save_Success"));
        assertFalse(m.findViewById(R.id.tv_monitor_time).isShown());
        assertTrue(saved(MyApplication.PATH_VIDEO, ".mp4"));
    }

    static boolean saved(String dir, String ending) {
        File[] f = new File(dir).listFiles();
        // listFiles gives null when the directory does not exist, and that counts as not saved;
        // more than one file also fails.
        return f != null && f.length == 1 && f[0].getName().endsWith(ending) && f[0].length() > 0;
    }
}
