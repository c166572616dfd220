package com.sydevia.activity;

import static com.sydevia.activity.LiveSteps.*;
import static com.sydevia.devset.Flow.answer;
import static com.sydevia.devset.Flow.dialog;
import static org.junit.Assert.*;

import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Live view: a camera plays; a door bell is woken for it and sleeps after it; a changed device password is asked for. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

    @Test
    public void cameraPlays() {
        MonitorActivity m = live("Living room");
        assertTrue(shows(m, "Living room") && shows(m, "256.00KB/S"));
        assertFalse(shows(m, "waiting_buffering") || shows(m, "connected_failed"));
        // a plain camera: no fisheye views to switch, no PTZ tour, no feeder buttons
        for (int id : new int[]{R.id.fish180_open, R.id.monitor_tour, R.id.monitor_record1, R.id.voice_btncheck, R.id.feed_plan}) {
            assertFalse(m.findViewById(id).isShown());
        }
    }

    /** The camera's password changed meanwhile: the next start (a stream switch) asks for it and plays with it. */
    @Test
    public void changedDevicePasswordIsAskedFor() {
        MonitorActivity m = live("Living room");
        changePassword(CAM, "s3cret");
        m.findViewById(R.id.monitor_type).performClick();
        idle(1);
        assertTrue(m.findViewById(com.ui.libs.R.id.wnd_state_progress).isShown());
        answer("s3cret", "confirm");
        idle(2);
        assertFalse(m.findViewById(com.ui.libs.R.id.wnd_state_progress).isShown() || shows(m, "connected_failed"));
    }

    /** A tap wakes the sleeping door bell in the list, the next opens its live view; a while after leaving it sleeps. */
    @Test
    public void doorBellWokenForTheLiveViewSleepsAfterIt() {
        MainActivity main = login();
        assertNull(open(main, "Front door"));
        ActivityController<MonitorActivity> c = open(main, "Front door");
        assertTrue(shows(c.get(), "Front door") && c.get().findViewById(R.id.batteryView).isShown()
                && c.get().findViewById(R.id.monitor_talk).isShown());
        assertEquals("Double_direction_TalkBack", ReflectionHelpers.getField(c.get().findViewById(R.id.monitor_talk), "mTabText"));
        // the feeder's buttons are not the door bell's
        for (int id : new int[]{R.id.monitor_record1, R.id.voice_btncheck, R.id.feed_plan}) {
            assertFalse(c.get().findViewById(id).isShown());
        }
        c.pause().stop().destroy();
        idle(16);
        assertFalse(row(main, position(main, "Front door")).findViewById(R.id.play).isShown());
    }

    /** Back to the live view after the bell fell asleep: it is woken again, asking first for a changed password. */
    @Test
    public void doorBellAsleepOnReturnIsWokenWithThePasswordTyped() {
        MainActivity main = login();
        open(main, "Front door");
        ActivityController<MonitorActivity> c = open(main, "Front door");
        c.pause().stop();
        idle(16);
        changePassword(BELL, "s3cret");
        c.restart().start().resume();
        assertTrue(StartTest.shows(dialog().getWindow().getDecorView(), "Wake_Up_DoorBell"));
        idle(2);
        answer("s3cret", "confirm");
        assertNull(dialog());
        assertFalse(shows(c.get(), "connected_failed"));
        assertTrue(c.get().findViewById(R.id.batteryView).isShown());
    }

    /** A door bell whose password another phone changed: one prompt naming it, whose right password wakes it for the live view. */
    @Test
    public void doorBellWithChangedPasswordIsWokenWithIt() {
        MainActivity main = login();
        changePassword(BELL, "s3cret");
        assertNull(open(main, "Front door"));
        assertTrue(StartTest.shows(dialog().getWindow().getDecorView(), "Front door"));
        answer("s3cret", "confirm");
        assertNull(dialog());
        idle(3);
        assertFalse(shows(open(main, "Front door").get(), "connected_failed"));
    }

    /** The device's password as another phone sets it. */
    static void changePassword(String sn, String pwd) {
        FunSDK.DevSetConfigByJson(0, sn, "ModifyPassword", "{\"PassWord\":\"" + FunSDK.DevMD5Encrypt("")
                + "\",\"NewPassWord\":\"" + FunSDK.DevMD5Encrypt(pwd) + "\"}", -1, 5000, 0);
    }
}
