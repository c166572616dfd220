/*
 * Robolectric tests of the alarm push service that the login starts, with static helpers that
 * DoorbellCallTest also uses. logInWithPush logs in, picks up the service intent and runs the
 * service, keeping its controller in a static field so that fresh can destroy it before and after
 * each test and then reset shared state. notificationsOfADay lets a day of simulated time pass and
 * collects what was posted, and feederPushOn turns the feeder's push on through its settings
 * screen.
 */
package com.sydevia.service;

import static com.sydevia.fragment.MessagesTabTest.follow;
import static com.sydevia.fragment.MessagesTabTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.sydevia.MainActivity;
import com.sydevia.activity.StartTest;
import com.sydevia.devset.DevDyncAlarmActivity;
import com.sydevia.devset.FeedingRecordActivity;
import com.sydevia.fragment.MessagesTabTest;
import com.xm.csee.R;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The alarm push service the login starts: it links the devices and tells of their alarms. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushServiceTest {

    /**
     * Set by logInWithPush and cleared by stopPush; it is static because the static helpers that
     * other test classes call must share one service.
     */
    private static ServiceController<AlarmPushService> sPush;

    @Before
    @After
    public void fresh() throws Exception {
        stopPush();
        MessagesTabTest.freshStart();
    }

    /** Ends the push service a test started (it would hear later tests' events). */
    public static void stopPush() {
        // destroy runs the service's onDestroy; the field is then nulled, so a second call does
        // nothing.
        if (sPush != null) sPush.destroy();
        sPush = null;
    }

    /** Logs in and runs the push service the login started. */
    public static MainActivity logInWithPush() {
        MainActivity main = StartTest.logIn("demo", "demo1234");
        // If the login started no service, this intent is null and the next line fails with a
        // NullPointerException.
        Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AlarmPushService.class.getName(), push.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so it is built from the same
        // intent and given onCreate, then onStartCommand with flags 0 and start id 1.
        sPush = Robolectric.buildService(AlarmPushService.class, push).create().startCommand(0, 1);
        idle(2);
        return main;
    }

    public static List<Notification> notificationsOfADay() {
        // Runs 24 hours of main-looper time so the alarms due that day are delivered, then returns
        // every notification posted so far, earlier ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(24));
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The feeder's alarm settings, opened from its row: its push turned on. */
    public static void feederPushOn(MainActivity main) {
        // Finds the feeder's row in the device list, scrolling if needed, and opens its alarm
        // settings from the mode area.
        View row = MessagesTabTest.row(main.findViewById(R.id.main_lv), "Pet feeder");
        row.findViewById(R.id.dev_mode_rl).performClick();
        DevDyncAlarmActivity settings = follow(DevDyncAlarmActivity.class);
        ((ListView) settings.findViewById(R.id.devset_my_list_view)).getChildAt(0).findViewById(R.id.icon2).performClick();
        idle(3);
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feederAlarmsAreNotifiedOnceItsPushIsOn() {
        MainActivity main = logInWithPush();
        // Pushes are off for the feeder until the user turns them on.
        assertTrue(notificationsOfADay().isEmpty());
        feederPushOn(main);
        // The content intent of the first notification must open the feeding records of the device
        // whose serial is in the sn_val extra.
        Notification n = notificationsOfADay().get(0);
        assertEquals("TR_FeedShortage", n.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(FeedingRecordActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("fe8d2b6c41a9e370", open.getStringExtra("sn_val"));
    }
}
