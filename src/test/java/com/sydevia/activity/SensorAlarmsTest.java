/*
 * Checks that the alarm list opened for one sensor holds only that sensor's alarms. From the
 * "Living room" camera row it opens the alarm settings and taps the door sensor row. It then
 * counts the rows of the alarm list that carry an event name, and each of those has to read
 * TR_LocalAlarm. fresh runs before and after each test, so the zone and shared state set for one
 * test do not carry into another.
 */
package com.sydevia.activity;

import static com.sydevia.fragment.MessagesTabTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sydevia.MainActivity;
import com.sydevia.devset.DevDyncAlarmActivity;
import com.sydevia.fragment.MessagesTabTest;
import com.xm.csee.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The alarms a camera's alarm-center sensor raised today, from the camera's alarm settings. */
@RunWith(RobolectricTestRunner.class)
public class SensorAlarmsTest {

    @Before
    @After
    public void fresh() throws Exception {
        StartTest.atNoon(); // the sensor's first alarm of the day comes at 06:07
        MessagesTabTest.freshStart();
    }

    @Test
    public void aSensorListsOnlyItsOwnAlarms() {
        MainActivity main = StartTest.logIn("demo", "demo1234");
        MessagesTabTest.row(main.findViewById(R.id.main_lv), "Living room").findViewById(R.id.dev_mode_rl).performClick();
        ListView settings = follow(DevDyncAlarmActivity.class).findViewById(R.id.devset_my_list_view);
        // getChildAt only reaches rows that are laid out, so a sensor row off screen would not be
        // tapped.
        for (int i = 0; i < settings.getChildCount(); i++) {
            View row = settings.getChildAt(i);
            if (StartTest.shows(row, "Door sensor")) row.findViewById(R.id.item_ll).performClick();
        }
        ListView alarms = follow(AlarmDetectionMsg.class).findViewById(R.id.msg_list_view);
        int rows = 0;
        for (int i = 0; i < alarms.getChildCount(); i++) {
            TextView event = alarms.getChildAt(i).findViewById(R.id.tv_log_devName);
            // Rows without an event name view are skipped and not counted.
            if (event != null) {
                // The camera's motion alarms are not the sensor's.
                assertEquals("TR_LocalAlarm", event.getText().toString());
                rows++;
            }
        }
        // At least one row is required; otherwise the loop above would pass with nothing checked.
        assertTrue(rows > 0);
    }
}
