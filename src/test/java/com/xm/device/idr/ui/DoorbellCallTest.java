/*
 * Robolectric tests of the doorbell's call: after a login with the push service running, simulated
 * time runs until the app starts the visitor screen, which the tests answer, hang up, let time out
 * or leave for the bell's messages. They reuse the static helpers of MessagesTabTest and
 * AlarmPushServiceTest. Like those classes, they stop the push service and reset shared static
 * state before and after each test. nextCall can be called again after a call ends to wait for the
 * next ring.
 */
package com.xm.device.idr.ui;

import static com.sydevia.fragment.MessagesTabTest.confirm;
import static com.sydevia.fragment.MessagesTabTest.follow;
import static com.sydevia.fragment.MessagesTabTest.idle;
import static com.sydevia.fragment.MessagesTabTest.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.sydevia.activity.MonitorActivity;
import com.sydevia.activity.StartTest;
import com.sydevia.MainActivity;
import com.sydevia.devset.AlarmMessActivity;
import com.sydevia.devset.AlarmPicViewActivity;
import com.sydevia.devset.DeveloperActivity;
import com.sydevia.devset.DoorBellSettingActivity;
import com.sydevia.devset.MessageNotificationActivity;
import com.sydevia.fragment.MessagesTabTest;
import com.sydevia.service.AlarmPushServiceTest;
import com.xm.csee.R;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A press on the doorbell calls the phone: the visitor screen, answered, hung up or turned to the bell's messages. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellCallTest {

    @Before
    @After
    public void fresh() throws Exception {
        // The push service is stopped before the state reset, so no service from an earlier test
        // is still running when the next one starts.
        AlarmPushServiceTest.stopPush();
        MessagesTabTest.freshStart();
    }

    /** Logs in and waits (up to a day) for the doorbell to ring. */
    private static IDRVisitorActivity ring() {
        AlarmPushServiceTest.logInWithPush();
        return nextCall();
    }

    private static IDRVisitorActivity nextCall() {
        Intent call = null;
        // Moves the clock in 30-minute steps, at most 48 of them (24 hours), and checks after each
        // one for a started visitor screen; stopping at the first call keeps the clock close to
        // the ring.
        for (int i = 0; i < 48 && call == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
            call = started(IDRVisitorActivity.class);
        }
        assertNotNull("the doorbell never called", call);
        // The screen is built from the call's own intent and must still be open a second later, so
        // it was not dismissed on start.
        IDRVisitorActivity visitor = Robolectric.buildActivity(IDRVisitorActivity.class, call).setup().get();
        idle(1);
        assertFalse(visitor.isFinishing());
        return visitor;
    }

    private static AlarmMessActivity bellMessages() {
        // The messages button on the call screen leads to the bell's message list.
        ring().findViewById(R.id.idr_visitor_msg).performClick();
        idle(1);
        return follow(AlarmMessActivity.class);
    }

    @Test
    public void answeringTheDoorbellOpensItsLiveView() {
        IDRVisitorActivity visitor = ring();
        assertTrue(StartTest.shows(visitor.getWindow().getDecorView(), "Front door"));
        // the visitor's picture is the alarm's, fetched onto the phone
        Bitmap pic = ((BitmapDrawable) ((ImageView) visitor.findViewById(R.id.idr_visitor_pic)).getDrawable()).getBitmap();
        // The picture's bitmap was decoded from a file path, and that file must exist on disk.
        assertTrue(new File(shadowOf(pic).getCreatedFromPath()).exists());
        visitor.findViewById(R.id.idr_visitor_answer).performClick();
        idle(1);
        assertTrue(visitor.isFinishing());
        Intent live = started(MonitorActivity.class);
        // The live view gets the doorbell as its only device and a first entry in reviewHandles
        // above zero.
        assertArrayEquals(new String[]{"db3f1c9a07e2b564"}, live.getStringArrayExtra("devIds"));
        assertTrue(live.getIntArrayExtra("reviewHandles")[0] > 0);
    }

    @Test
    public void hangingUpOrNotAnsweringEndsTheCall() {
        IDRVisitorActivity visitor = ring();
        // Unanswered, the screen closes on its own within 46 seconds; the next ring is then
        // awaited and hung up.
        idle(46);
        assertTrue(visitor.isFinishing());
        visitor = nextCall();
        visitor.findViewById(R.id.idr_visitor_hang_up).performClick();
        idle(1);
        assertTrue(visitor.isFinishing());
        // Neither way of ending the call starts the live view.
        assertNull(started(MonitorActivity.class));
    }

    @Test
    public void theBellsMessagesShowCallsAndTheirPictures() {
        ListView days = bellMessages().findViewById(R.id.alarm_mess);
        // More than one entry means that today and at least one earlier day are listed.
        assertTrue(days.getAdapter().getCount() > 1);
        days.performItemClick(days.getChildAt(1), 1, 0); // yesterday: a whole day of calls
        MessageNotificationActivity messages = follow(MessageNotificationActivity.class);
        ListView list = messages.findViewById(R.id.listview);
        assertTrue(StartTest.shows(list, "Missed call"));
        assertTrue(StartTest.shows(list, "Loitering"));
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        // The last child of the first row opens that message's picture.
        row.getChildAt(row.getChildCount() - 1).performClick();
        AlarmPicViewActivity picture = follow(AlarmPicViewActivity.class);
        picture.findViewById(R.id.pic_view_download).performClick();
        assertEquals("menu_save_success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearedBellMessagesStayGone() {
        AlarmMessActivity messages = bellMessages();
        // The title's right text opens the clear prompt, which confirm accepts.
        messages.findViewById(R.id.alarm_mess_title).findViewById(R.id.right_tv).performClick();
        idle(1);
        confirm();
        assertEquals(0, ((ListView) messages.findViewById(R.id.alarm_mess)).getAdapter().getCount());
        // A new messages screen built from the same intent fetches again; its toast shows that no
        // alarm was found, so the clearing was not only on screen.
        Robolectric.buildActivity(AlarmMessActivity.class, messages.getIntent()).setup();
        idle(3);
        assertEquals("EE_NOT_FOUND_ALARM_INFO", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noDisturbKeepsTheBellFromCalling() {
        MainActivity main = AlarmPushServiceTest.logInWithPush();
        View bell = MessagesTabTest.row(main.findViewById(R.id.main_lv), "Front door");
        // The bell's settings icon reacts to touches, so it gets tap; the switch is reached
        // through the doorbell settings and developer screens.
        MessagesTabTest.tap(bell.findViewById(R.id.dev_set));
        follow(DoorBellSettingActivity.class).findViewById(R.id.developer_setting).performClick();
        follow(DeveloperActivity.class).findViewById(R.id.no_disturb_mode_switch).performClick();
        // With no-disturb switched on, a full day passes and no call screen is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(24));
        assertNull(started(IDRVisitorActivity.class));
    }
}
