package com.sydevia.activity;

import static com.sydevia.activity.LiveSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sydevia.MainActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.DoorBellSettingActivity;
import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the live view to the device's settings and to its recordings. */
@RunWith(RobolectricTestRunner.class)
public class LiveNavigationTest {

    @Test
    public void toSettingsAndRecordings() {
        MonitorActivity m = live("Living room");
        m.findViewById(R.id.monitor_title).findViewById(R.id.right_ib).performClick();
        assertEquals(DevSettingActivity.class.getName(), next(m).getComponent().getClassName());
        m.findViewById(R.id.record_back_btncheck).performClick();
        Intent playback = next(m);
        assertEquals(PlayBackActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals(CAM, playback.getStringExtra("devId"));
        // the view button's menu: the device's recordings, the album, the cloud's
        assertEquals(CloudPlayBackActivity.class.getName(), menu(m, R.id.popup_cloud).getComponent().getClassName());
        assertEquals(DeviceMediaActivity.class.getName(), menu(m, R.id.popup_album).getComponent().getClassName());
    }

    /** The door bell's settings are its own, told the SD card's state the live view read. */
    @Test
    public void doorBellToItsSettings() {
        MainActivity main = login();
        open(main, "Front door");
        MonitorActivity m = open(main, "Front door").get();
        m.findViewById(R.id.monitor_title).findViewById(R.id.right_ib).performClick();
        Intent settings = next(m);
        assertEquals(DoorBellSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(1, settings.getIntExtra("storage", -2));
        assertEquals(BELL, menu(m, R.id.popup_record).getStringExtra("devId"));
    }

    /** Taps the view button, then the menu's choice id; the screen started. */
    static Intent menu(Activity m, int id) {
        m.findViewById(R.id.monitor_view).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        return next(m);
    }

    static Intent next(Activity m) {
        return shadowOf(m).getNextStartedActivity();
    }
}
