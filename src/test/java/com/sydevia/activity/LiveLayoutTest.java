package com.sydevia.activity;

import static com.sydevia.activity.LiveSteps.*;
import static com.sydevia.devset.Flow.text;
import static com.sydevia.devset.Flow.toast;
import static org.junit.Assert.*;

import android.content.pm.ActivityInfo;
import android.widget.Spinner;

import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Live view layout: main or sub stream, four windows, full screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveLayoutTest {

    @Test
    public void streamButtonSwitchesTheStream() {
        MonitorActivity m = live("Living room");
        boolean main = m.findViewById(R.id.monitor_type).isSelected();
        m.findViewById(R.id.monitor_type).performClick();
        idle(2);
        assertNotEquals(main, m.findViewById(R.id.monitor_type).isSelected());
        assertFalse(shows(m, "connected_failed") || shows(m, "waiting_buffering"));
    }

    /** Four windows play the list's next devices beside the tapped one, with a hint the first time. */
    @Test
    public void splitPlaysFourWindows() {
        MonitorActivity m = live("Living room");
        ((Spinner) m.findViewById(R.id.monitor_split)).setSelection(2);
        idle(2);
        assertEquals("trans_tip", toast());
        assertTrue(shows(m, "Living room") && shows(m, "Pet feeder"));
        assertFalse(m.findViewById(R.id.light_switch).isShown());
    }

    /** Full screen on turning; its controls hide after a while and a tap brings them back; back turns it upright. */
    @Test
    public void fullScreenAndBack() {
        ActivityController<MonitorActivity> c = open(login(), "Living room");
        MonitorActivity m = c.get();
        m.findViewById(R.id.monitor_scr).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, m.getRequestedOrientation());
        turn(c, "+land");
        assertFalse(m.findViewById(R.id.monitor_title).isShown());
        m.findViewById(R.id.tv_monitor_title_bar_scale).performClick();
        assertEquals("TR_Full_Screen_Display", text(m, R.id.tv_monitor_title_bar_scale));
        idle(4);
        assertFalse(m.findViewById(R.id.monitor_controls_layout_scr).isShown());
        touch(m.findViewById(R.id.mywndviews), true);
        touch(m.findViewById(R.id.mywndviews), false);
        idle(1);
        assertTrue(m.findViewById(R.id.monitor_controls_layout_scr).isShown());
        m.onBackPressed();
        assertFalse(m.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, m.getRequestedOrientation());
        turn(c, "+port");
        assertTrue(m.findViewById(R.id.monitor_title).isShown() && m.findViewById(R.id.monitor_type).isShown());
    }

    static void turn(ActivityController<MonitorActivity> c, String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        c.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        idle(1);
    }
}
