package com.sydevia.devset;

import static com.sydevia.devset.Flow.CAM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lib.Sim;
import com.sydevia.activity.AddAlarmDetectionActivity;
import com.sydevia.activity.StartTest;
import com.sydevia.utils.SPUtil;
import com.xm.csee.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class DevDyncAlarmTest {
    private DevSettingActivity menu;

    @After
    public void reset() {
        Sim.reset();
    }

    private DevDyncAlarmActivity open() {
        menu = Flow.settings(CAM);
        Flow.tap(menu, R.id.dync_alarm);
        return Flow.next(menu);
    }

    private static int icon(Activity a, String label) {
        ImageView v = Flow.row(a, label).findViewById(R.id.icon2);
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** The camera's alarm centre shows its sensors; switching the alarm on is saved, and the screen shows it on when opened again. */
    @Test
    public void alarmSwitchIsSavedAndSensorsShow() {
        DevDyncAlarmActivity alarm = open();
        assertNotNull(Flow.find(alarm.getWindow().getDecorView(), "Door sensor"));
        assertEquals("mode_at_home", Flow.text(alarm, R.id.title));
        Flow.row(alarm, "alarm_open").findViewById(R.id.icon2).performClick();
        StartTest.idle(3);
        assertEquals("Save_Success", Flow.toast());
        alarm.finish();
        Flow.tap(menu, R.id.dync_alarm);
        assertEquals(R.drawable.icon_open, icon(Flow.next(menu), "alarm_open"));
    }

    /** The ring first stands on the built-in alarm sound, the raw resource "info"; the ring dialog switches to the buzzer. */
    @Test
    public void ringIsChosenInItsDialog() {
        DevDyncAlarmActivity alarm = open();
        String uri = SPUtil.getInstance(alarm).getSettingParam("RingTongUri", "");
        assertEquals("info", alarm.getResources().getResourceEntryName(Integer.parseInt(uri.substring(uri.lastIndexOf('/') + 1))));
        Uri buzz = Uri.parse("android.resource://" + alarm.getPackageName() + "/" + R.raw.tejia);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(alarm, buzz), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Flow.press(alarm, "alarm_mess_ring");
        Dialog bell = Flow.dialog();
        bell.findViewById(R.id.ring_buzz).performClick();
        StartTest.idle(1);
        assertEquals("ring_buzz", ((TextView) Flow.row(alarm, "alarm_mess_ring").findViewById(R.id.tv_right)).getText().toString());
    }

    /** The push interval is read from the camera into its dialog and saved back. */
    @Test
    public void pushIntervalIsSavedOnTheCamera() {
        DevDyncAlarmActivity alarm = open();
        assertNotNull(Flow.find(alarm.getWindow().getDecorView(), "00:00:30"));
        Flow.press(alarm, "Alarm_interval");
        Dialog interval = Flow.dialog();
        ((SeekBar) interval.findViewById(R.id.interval)).setProgress(90);
        interval.findViewById(com.ui.libs.R.id.right_ib).performClick();
        StartTest.idle(3);
        assertEquals("Save_Success", Flow.toast());
        alarm.finish();
        Flow.tap(menu, R.id.dync_alarm);
        assertNotNull(Flow.find(Flow.next(menu).getWindow().getDecorView(), "00:02:00"));
    }

    /** A new sensor is paired in AddAlarmDetectionActivity and joins the list. */
    @Test
    public void newSensorJoinsTheList() {
        DevDyncAlarmActivity alarm = open();
        Flow.press(alarm, "alarm_detection_dev");
        Intent add = shadowOf(alarm).getNextStartedActivityForResult().intent;
        AddAlarmDetectionActivity pair = org.robolectric.Robolectric.buildActivity(AddAlarmDetectionActivity.class, add).setup().get();
        StartTest.idle(2);
        Flow.tap(pair, R.id.add_detection_start);
        StartTest.idle(10);
        assertTrue(pair.isFinishing());
        shadowOf(alarm).receiveResult(add, shadowOf(pair).getResultCode(), shadowOf(pair).getResultIntent());
        StartTest.idle(3);
        assertNotNull(Flow.find(alarm.getWindow().getDecorView(), "Door sensor 3"));
    }
}
