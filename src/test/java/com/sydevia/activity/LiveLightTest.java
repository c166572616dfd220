/*
 * Tests in this file change a light setting from a device's live view and check that the device
 * kept it. press marks the control as pressed around its click, because the light controls answer
 * only pressed taps. reopen destroys the live view and opens it again from the same list, so a
 * setting seen afterwards has to come back from the device. checked reads a radio group's
 * selection, and starlight reads which drawable the low_lux button's background was built from.
 */
package com.sydevia.activity;

import static com.sydevia.activity.LiveSteps.*;
import static com.sydevia.devset.Flow.dialog;
import static com.sydevia.devset.Flow.text;
import static com.sydevia.devset.Flow.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Lights from the live view: the camera's white light, a fisheye bulb, the starlight mode. Each is kept by the device. */
@RunWith(RobolectricTestRunner.class)
public class LiveLightTest {

    @Test
    public void whiteLightMode() {
        MainActivity main = login();
        ActivityController<MonitorActivity> c = open(main, "Living room");
        press(c.get(), R.id.light_switch);
        assertTrue(c.get().findViewById(R.id.white_light).isShown());
        // Before anything is changed, the white light is expected in its automatic mode.
        assertEquals(R.id.switch_auto_white_light, checked(c, R.id.switch_white_light_radio_group));
        press(c.get(), R.id.switch_open_white_light);
        // Reopening means the checked button below must be read back from the device, not from the
        // old activity's views.
        c = reopen(main, c, "Living room");
        press(c.get(), R.id.light_switch);
        assertEquals(R.id.switch_open_white_light, checked(c, R.id.switch_white_light_radio_group));
    }

    /** A fisheye bulb's light panel takes the talk button's place; its open time may not equal the close time. */
    @Test
    public void bulbOpenTimeMayNotEqualCloseTime() {
        // The bulb joins the list from a share code built by EncDevInfo, named Bulb for open to
        // find.
        MainActivity main = add(login(), FunSDK.EncDevInfo("lb5e6f7a8b9c0d1e", "admin", "", 0), "Bulb");
        ActivityController<MonitorActivity> c = open(main, "Bulb");
        assertFalse(c.get().findViewById(R.id.monitor_talk).isShown());
        press(c.get(), R.id.light_switch);
        // The bulb's panel opens in timing mode, with a close time of 06:00.
        assertEquals(R.id.switch_timing, checked(c, R.id.switch_radiogroup));
        assertEquals("06:00", text(c.get(), R.id.close_setting_text));
        c.get().findViewById(R.id.setting_open_time_rl).performClick();
        Dialog d = dialog();
        ((NumberPicker) d.findViewById(R.id.numpicker_hour)).setValue(6);
        ((NumberPicker) d.findViewById(R.id.numpicker_min)).setValue(0);
        d.findViewById(R.id.tv_sure).performClick();
        // 06:00 equals the close time, so the choice is refused with a toast and the dialog stays
        // open for another try.
        assertEquals("config_failure_opentime_same", toast());
        assertTrue(d.isShowing());
        ((NumberPicker) d.findViewById(R.id.numpicker_hour)).setValue(7);
        // The hour becomes 7 and the minute stays 0, so the open time saved is 07:00.
        d.findViewById(R.id.tv_sure).performClick();
        idle(1);
        c = reopen(main, c, "Bulb");
        press(c.get(), R.id.light_switch);
        assertEquals("07:00", text(c.get(), R.id.open_setting_text));
    }

    /** The full-screen starlight button turns the camera's low-light colour mode on. */
    @Test
    public void starlightMode() {
        MainActivity main = login();
        ActivityController<MonitorActivity> c = open(main, "Living room");
        // The low_lux button is checked after turning to landscape, where the full-screen layout
        // is applied.
        LiveLayoutTest.turn(c, "+land");
        assertEquals(R.drawable.starlight_nor, starlight(c));
        c.get().findViewById(R.id.low_lux).performClick();
        idle(1);
        assertEquals(R.drawable.starlight_sel, starlight(c));
        c = reopen(main, c, "Living room");
        LiveLayoutTest.turn(c, "+land");
        assertEquals(R.drawable.starlight_sel, starlight(c));
    }

    static ActivityController<MonitorActivity> reopen(MainActivity main, ActivityController<MonitorActivity> c, String name) {
        // The old live view goes through pause, stop and destroy in lifecycle order before the new
        // one is opened.
        c.pause().stop().destroy();
        return open(main, name);
    }

    static int checked(ActivityController<MonitorActivity> c, int group) {
        // getCheckedRadioButtonId gives -1 when no button in the group is checked.
        return ((RadioGroup) c.get().findViewById(group)).getCheckedRadioButtonId();
    }

    static int starlight(ActivityController<MonitorActivity> c) {
        // The shadow drawable records the resource it was inflated from, which tells the selected
        // starlight icon from the plain one.
        return shadowOf(c.get().findViewById(R.id.low_lux).getBackground()).getCreatedFromResId();
    }
}
