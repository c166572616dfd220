package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydevia.activity.AddAlarmDetectionActivity;
import com.sydevia.activity.StartTest;
import com.sydevia.utils.SPUtil;
import com.xm.csee.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@Config(qualifiers = "h1200dp")
public class DevDyncAlarmTest extends Flow {
    private DevSettingActivity menu;

    private DevDyncAlarmActivity open() {
        if (menu == null) {
            menu = settings(CAM);
        }
        tap(menu, R.id.dync_alarm);
        return next(menu);
    }

    /** The camera's alarm centre shows its sensors; the alarm switched on is saved and shows on when opened again. */
    @Test
    public void alarmSwitchIsSavedAndSensorsShow() {
        DevDyncAlarmActivity alarm = open();
        assertTrue(shows(alarm, "Door sensor"));
        assertEquals("mode_at_home", text(alarm, R.id.title));
        row(alarm, "alarm_open").findViewById(R.id.icon2).performClick();
        StartTest.idle(3);
        assertEquals("Save_Success", toast());
        alarm.finish();
        ImageView on = row(open(), "alarm_open").findViewById(R.id.icon2);
        assertEquals(R.drawable.icon_open, shadowOf(on.getDrawable()).getCreatedFromResId());
    }

    /** The ring starts on the built-in alarm sound, raw resource "info" (named by number in the code); the dialog switches it. */
    @Test
    public void ringIsChosenInItsDialog() {
        DevDyncAlarmActivity alarm = open();
        String uri = SPUtil.getInstance(alarm).getSettingParam("RingTongUri", "");
        assertEquals("info", alarm.getResources().getResourceEntryName(Integer.parseInt(uri.substring(uri.lastIndexOf('/') + 1))));
        Uri buzz = Uri.parse("android.resource://" + alarm.getPackageName() + "/" + R.raw.tejia);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(alarm, buzz), new ShadowMediaPlayer.MediaInfo(1000, 0));
        press(alarm, "alarm_mess_ring");
        dialog().findViewById(R.id.ring_buzz).performClick();
        StartTest.idle(1);
        assertEquals("ring_buzz", ((TextView) row(alarm, "alarm_mess_ring").findViewById(R.id.tv_right)).getText().toString());
    }

    /** The push interval is read from the camera into its dialog and saved back. */
    @Test
    public void pushIntervalIsSavedOnTheCamera() {
        DevDyncAlarmActivity alarm = open();
        assertTrue(shows(alarm, "00:00:30"));
        press(alarm, "Alarm_interval");
        ((SeekBar) dialog().findViewById(R.id.interval)).setProgress(90);
        dialog().findViewById(R.id.right_ib).performClick();
        StartTest.idle(3);
        assertEquals("Save_Success", toast());
        alarm.finish();
        assertTrue(shows(open(), "00:02:00"));
    }

    /** A sensor triggered while AddAlarmDetectionActivity pairs joins the list. */
    @Test
    public void newSensorJoinsTheList() {
        Activity alarm = open();
        press(alarm, "alarm_detection_dev");
        Intent add = shadowOf(alarm).getNextStartedActivityForResult().intent;
        Activity pair = Robolectric.buildActivity(AddAlarmDetectionActivity.class, add).setup().get();
        StartTest.idle(2);
        tap(pair, R.id.add_detection_start);
        StartTest.idle(10);
        assertTrue(pair.isFinishing());
        shadowOf(alarm).receiveResult(add, shadowOf(pair).getResultCode(), shadowOf(pair).getResultIntent());
        StartTest.idle(3);
        assertTrue(shows(alarm, "Door sensor 3"));
    }

    /** A sensor is renamed with a long press; the name is cut to the 31 bytes the camera keeps. */
    @Test
    public void sensorNameIsCutTo31Bytes() {
        DevDyncAlarmActivity alarm = open();
        row(alarm, "Door sensor").performLongClick();
        ((TextView) dialog().findViewById(R.id.rename_ed)).setText("Back door sensor by the garden gate");
        answer(null, "ok");
        assertTrue(shows(alarm, "Back door sensor by the garden "));
    }

    /** Picking "watch home" in the title's menu switches the camera's scene. */
    @Test
    public void sceneIsSwitched() {
        DevDyncAlarmActivity alarm = open();
        tap(alarm, R.id.title);
        ((ListView) alarm.findViewById(R.id.mode_menu_lv)).getChildAt(1).performClick();
        StartTest.idle(3);
        alarm.finish();
        assertEquals("mode_watch_home", text(open(), R.id.title));
    }
}
