/*
 * Robolectric tests that log in to the demo account, open the messages tab of the main screen and
 * drive its feeding and alarm lists, its clear button and the prompts that follow. The public
 * static helpers are shared with other test classes: freshStart resets static state held by other
 * classes, idle moves simulated time, started and follow track activities the app launches, and
 * confirm, row and tap act on the screen. fresh runs before and after every test, so each test
 * begins and ends with the clock at noon and that state emptied. In the tests, openTab or a login
 * comes first, and tab and clear then act on the activity it returns.
 */
package com.sydevia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.Sim;
import com.sydevia.MainActivity;
import com.sydevia.activity.StartTest;
import com.sydevia.devset.DevDyncAlarmActivity;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.entity.AlarmInfo;
import com.xm.csee.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The messages tab of the main screen: feeding records and today's alarms of every device. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {

    /**
     * Runs both before and after each test, so a test neither inherits state from the one before
     * nor leaves any for the next class that shares these statics.
     */
    @Before
    @After
    public void fresh() throws Exception {
        StartTest.atNoon(); // today's alarm searches find nothing before the day's first alarm (the doorbell's, 00:33)
        freshStart();
    }

    /** The cloud, the devices and the SDK's phone-side store back to their start, and no prompt left open (all are static). */
    public static void freshStart() throws Exception {
        // Each pair names a class and a static Map field in it; the map is emptied in place
        // through reflection rather than replaced, so an object already holding that map sees it
        // empty.
        for (Object[] f : new Object[][]{{Sim.class, "devs"}, {Sim.class, "accounts"}, {FunSDK.class, "sLocalPwd"}}) {
            Field m = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            // setAccessible lets the reflective read work whatever the field's access modifier; a
            // field name that does not exist makes getDeclaredField throw NoSuchFieldException,
            // which fails the setup.
            m.setAccessible(true);
            ((Map<?, ?>) m.get(null)).clear();
        }
        set(Sim.class, "data", null);
        set(XMPromptDlg.class, "mIsDialogShowing", false);
    }

    /**
     * Writes a static field by name; null is passed as the instance, so only static fields work
     * here, and an instance field would make Field.set throw.
     */
    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static void idle(long seconds) {
        // Advances the main looper's simulated clock by the given seconds, running every task that
        // falls due in that span; callers idle after a click so that posted work finishes before
        // they assert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The next activity of class c the app started (others skipped), or null. */
    public static Intent started(Class<?> c) {
        // Each call to getNextStartedActivity removes one intent from the queue, so intents for
        // other classes that come before a match are dropped and no later call sees them.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // An intent with no component, an implicit one, is skipped rather than compared.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return i;
        }
        return null;
    }

    /** Follows the app to the activity of class c it just started. */
    public static <T extends Activity> T follow(Class<T> c) {
        Intent i = started(c);
        assertNotNull(c.getSimpleName() + " not started", i);
        // The activity is built from the very intent the app sent, so its extras reach it, and
        // setup runs it through create, start and resume.
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle(3);
        return a;
    }

    /** Answers the prompt on screen with its positive button; returns its text. */
    public static String confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog has already closed, meaning no prompt is waiting.
        assertTrue(d.isShowing());
        // The tip is read before the click, which may dismiss the dialog; tests compare the
        // returned text with the expected prompt.
        String text = ((TextView) d.findViewById(R.id.tv_dialog_tip)).getText().toString();
        d.findViewById(R.id.rl_dialog_positive).performClick();
        idle(3);
        return text;
    }

    /** The row of the list showing text, scrolled to if need be. */
    public static View row(ListView list, String text) {
        // Only visible rows exist as child views, so each position is selected and laid out in
        // turn before the children are searched; the first visible child that shows the text is
        // returned.
        for (int p = 0; p < list.getCount(); p++) {
            list.setSelection(p);
            idle(1);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (StartTest.shows(list.getChildAt(i), text)) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** A finger's press and release on the middle of v (for views that act on touches, not clicks). */
    public static void tap(View v) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events carry time 0 and sit in the middle of v's current size; a view with zero
            // width or height gets the touch at its corner.
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        }
    }

    /**
     * Drags down at x 50 from y 10 to y 450, in moves of 40 pixels (50, 90 and so on up to 450,
     * eleven moves) that all share one timestamp, then idles five seconds for any refresh to
     * finish.
     */
    private static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 50; y <= 450; y += 40) list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 450, 0));
        idle(5);
    }

    private static MainActivity openTab() {
        // Logs in, switches the main screen to the messages tab and idles eight seconds so both
        // lists can load.
        MainActivity main = StartTest.logIn("demo", "demo1234");
        main.findViewById(R.id.media).performClick();
        idle(8);
        return main;
    }

    private static void tab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.titleLayout)).getChildAt(index).performClick();
        idle(1);
    }

    private static void clear(MainActivity main) {
        // The left text of the messages title acts on whichever list is shown, and it only opens a
        // prompt, which confirm then answers.
        main.findViewById(R.id.media_title).findViewById(R.id.left_tv).performClick();
        idle(1);
    }

    @Test
    public void messagesTabShowsFeedingRecordsAndAlarms() {
        MainActivity main = openTab();
        ListView feed = main.findViewById(R.id.feed_msg), alarms = main.findViewById(R.id.alarm_info);
        assertTrue(feed.getAdapter().getCount() > 0);
        assertTrue(StartTest.shows(feed, "Pet feeder"));
        tab(main, 1);
        assertEquals(View.VISIBLE, alarms.getVisibility());
        assertTrue(StartTest.shows(alarms, "Front door"));
        // Plain motion alarms and successful feedings are no messages.
        for (int i = 0; i < alarms.getAdapter().getCount(); i++) {
            String event = ((AlarmInfo) alarms.getAdapter().getItem(i)).getEvent();
            assertFalse(event, event.equals("VideoMotion") || event.equals("FeedSuccess"));
        }
        // The right text of the title must start the alarm settings screen.
        main.findViewById(R.id.media_title).findViewById(R.id.right_tv).performClick();
        assertNotNull(started(DevDyncAlarmActivity.class));
    }

    @Test
    public void clearingAlarmsDeletesThemInTheCloud() {
        MainActivity main = openTab();
        ListView alarms = main.findViewById(R.id.alarm_info);
        tab(main, 1);
        assertTrue(alarms.getAdapter().getCount() > 0);
        clear(main);
        assertEquals("Be_Sure_To_Delete", confirm());
        assertEquals(0, alarms.getAdapter().getCount());
        // A pull to refresh fetches the list again, so a count still at zero shows that the
        // deletion reached the source the list is loaded from, not just the adapter.
        pullDown(alarms);
        assertEquals(0, alarms.getAdapter().getCount());
        // With nothing listed, clear only says so.
        clear(main);
        assertEquals("TR_delete_message_list", confirm());
    }

    @Test
    public void clearingFeedingRecordsEmptiesTheFeedersHistory() {
        MainActivity main = openTab();
        ListView feed = main.findViewById(R.id.feed_msg);
        clear(main);
        assertEquals("Be_Sure_To_Delete", confirm());
        assertEquals(0, feed.getAdapter().getCount());
        pullDown(feed);
        assertEquals(0, feed.getAdapter().getCount());
    }

    @Test
    public void clearingWithNoDevicesOnlySaysThereIsNothing() {
        MainActivity main = StartTest.logIn("demo", "demo1234");
        ListView devices = main.findViewById(R.id.main_lv);
        for (int n = 3; n > 0; n--) {
            // The first row is long-pressed each round because the device removed before it is
            // gone; after three rounds the list must be empty, so the account starts with exactly
            // three devices.
            devices.getOnItemLongClickListener().onItemLongClick(devices, devices.getChildAt(0), 0, 0);
            // The delete option reacts to touches, not clicks, so it gets tap.
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.text_layout2));
            assertEquals("Delete_dev_tip", confirm());
        }
        assertEquals(0, devices.getAdapter().getCount());
        main.findViewById(R.id.media).performClick();
        idle(3);
        clear(main);
        assertEquals("TR_delete_message_list", confirm());
    }
}
