/*
 * Drives the feeder's pet monitor screen and holds static helpers that the other pet feeder tests
 * reuse. A test logs in, taps the feeder row in the device list, opens its live view, then presses
 * the feeding plan button to reach PetMonitorActivity. Screens started with startActivity are
 * built by hand through open, which checks the queued intent's class first. Results go back to the
 * host through back. Feeding servings are chosen by spin on a WheelView, and plan times by
 * setTime. The live view is kept in a field, so one login serves every visit to the monitor within
 * a test.
 */
package com.sydevia.activity.pet;

import static com.sydevia.activity.StartTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sydevia.MainActivity;
import com.sydevia.activity.MonitorActivity;
import com.sydevia.activity.PetAddFeedingActivity;
import com.sydevia.activity.StartTest;
import com.sydevia.devset.FeedingRecordActivity;
import com.sydevia.service.AlarmPushServiceTest;
import com.sydevia.widget.WheelView;
import com.ui.controls.ButtonCheck;
import com.xm.csee.R;

import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Pet monitor of the feeder; its static helpers serve the other pet feeder tests. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PetMonitorTest {

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The position of the list row whose view textId shows text; else -1. */
    public static int index(Activity a, int listId, int textId, String text) {
        AdapterView<?> list = a.findViewById(listId);
        // Each row is built fresh with getView and no recycled view, so rows off screen are
        // checked too; the first match wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(text(list.getAdapter().getView(i, null, (ViewGroup) list), textId))) {
                return i;
            }
        }
        return -1;
    }

    /** That row, bound as it shows; else null. */
    public static View row(Activity a, int listId, int textId, String text) {
        AdapterView<?> list = a.findViewById(listId);
        int i = index(a, listId, textId, text);
        // A second getView builds a new copy of the matched row rather than returning the view on
        // screen.
        return i < 0 ? null : list.getAdapter().getView(i, null, (ViewGroup) list);
    }

    public static int count(Activity a, int listId) {
        return ((AdapterView<?>) a.findViewById(listId)).getAdapter().getCount();
    }

    /** The first view under root that p accepts. */
    public static View find(View root, Predicate<View> p) {
        // Depth-first pre-order search: the root itself is tested before its children, and a leaf
        // that fails gives null.
        if (p.test(root)) {
            return root;
        }
        // The instanceof check in the loop condition lets plain views end the loop at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View f = find(((ViewGroup) root).getChildAt(i), p);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** A finger on a view: down, or up. */
    public static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // The down time and event time are the same instant, and the point (1, 1) lies inside any
        // view of at least 2 by 2 pixels.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
    }

    /** A tap on a button of a device list row (they act on touch). */
    public static void tap(View row, int id) {
        // The touch goes to the inner R.id.ll child of the button, not to the button view itself.
        View b = row.findViewById(id).findViewById(R.id.ll);
        touch(b, MotionEvent.ACTION_DOWN);
        touch(b, MotionEvent.ACTION_UP);
    }

    public static View feederRow(MainActivity main) {
        return row(main, R.id.main_lv, R.id.name_tv, "Pet feeder");
    }

    /** Log in, tap the feeder in the device list: its live view opens. */
    public static MonitorActivity openFeederLive() {
        return openFeederLive(StartTest.logIn("demo", "demo1234"));
    }

    public static MonitorActivity openFeederLive(MainActivity main) {
        AdapterView<?> list = main.findViewById(R.id.main_lv);
        int i = index(main, R.id.main_lv, R.id.name_tv, "Pet feeder");
        // The row view and its position are both passed, and the position doubles as the item id.
        list.performItemClick(feederRow(main), i, i);
        idle(1);
        return open(main, MonitorActivity.class).get();
    }

    /** The feeding plan button of the feeder's live view opens the pet monitor. */
    public static ActivityController<PetMonitorActivity> openPetMonitor(MonitorActivity live) {
        live.findViewById(R.id.feed_plan).performClick();
        return open(live, PetMonitorActivity.class);
    }

    /** The activity just started from the given one, built and shown. */
    public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        // This pops the next queued start, so a second call sees the start after it; the class
        // check fails the test if another screen was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and makes the screen visible, all with
        // the intent that was really sent.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        idle(2);
        return c;
    }

    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        return open(from, cls).get();
    }

    /** The child has finished: its result goes back to the host, which comes to the front again. */
    public static void back(ActivityController<?> host, Activity child) {
        assertTrue(child.isFinishing());
        // The child's own intent is passed as the request that was made, and its result code and
        // data are delivered to the host.
        shadowOf(host.get()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Pausing and resuming stand in for the host coming back to the front, so any refresh it
        // does on resume runs before the caller checks it.
        host.pause().resume();
        idle(2);
    }

    /** Scrolls a wheel to the item at position (0 = first) as a finger would. */
    public static void spin(WheelView wheel, int position) {
        // The wheel is measured at 720 pixels wide, with its height left free so it takes its own
        // height. The layout that follows gives it that size.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, wheel.getMeasuredWidth(), wheel.getMeasuredHeight());
        // A third of the measured height counts as one item. For example, with a height of 300 px,
        // position 2 scrolls 200 px. In the tests below, spin(…, 2) ends on 3 servings.
        wheel.scrollTo(0, position * wheel.getMeasuredHeight() / 3);
        // Only the finger's lift is sent; the scroll set above stands in for the drag.
        touch(wheel, MotionEvent.ACTION_UP);
        idle(1);
    }

    /** Picks hh:mm on the plan screen. */
    public static void setTime(Activity plan, int hour, int minute) {
        // The time panel is opened first, and confirm is clicked last. NumberPicker.setValue calls
        // no change listener, so the picked values reach the screen only when confirm reads them.
        plan.findViewById(R.id.time_rl).performClick();
        ((NumberPicker) plan.findViewById(R.id.numpicker_hour)).setValue(hour);
        ((NumberPicker) plan.findViewById(R.id.numpicker_min)).setValue(minute);
        plan.findViewById(R.id.confirm_time).performClick();
    }

    /**
     * JUnit makes a new instance for each test, so this field lasts one test: the first
     * petMonitor() call logs in, and later calls reuse the same live view.
     */
    private MonitorActivity live;

    private ActivityController<PetMonitorActivity> petMonitor() {
        if (live == null) {
            live = openFeederLive();
        }
        // Each call presses the plan button again and builds a new PetMonitorActivity. A second
        // call therefore shows what the first one saved.
        return openPetMonitor(live);
    }

    /**
     * A plan row is found by its shown time text, for example "06:45".
     */
    private static View plan(Activity pet, String time) {
        return row(pet, R.id.auto_listview, R.id.auto_feeding_time, time);
    }

    @After
    public void stopPush() {
        // This runs after every test, not only after the one that logged in with push.
        AlarmPushServiceTest.stopPush();
    }

    @Test
    public void feederAlarmsAreNotifiedAgainOnceThePetMonitorIsLeft() {
        MainActivity main = AlarmPushServiceTest.logInWithPush();
        AlarmPushServiceTest.feederPushOn(main);
        ActivityController<PetMonitorActivity> pet = openPetMonitor(openFeederLive(main));
        // Both the down and the up of the back key are sent, as the hardware key would send them.
        pet.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pet.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(pet.get().isFinishing());
        // The lifecycle is driven all the way to destroy, so the screen has fully left before the
        // notifications are read.
        pet.pause().stop().destroy();
        // The first of the day's notifications must be the feed shortage alarm raised after
        // leaving.
        Notification n = AlarmPushServiceTest.notificationsOfADay().get(0);
        assertEquals("TR_FeedShortage", n.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void manualFeedShowsTheServingsAndTheRecordGrows() {
        PetMonitorActivity pet = petMonitor().get();
        pet.findViewById(R.id.manual_select_rl).performClick();
        spin(pet.findViewById(R.id.wheelview), 2);
        pet.findViewById(R.id.confirm).performClick();
        idle(1);
        assertEquals("3", text(pet, R.id.feeding_finish));
        // After a manual feed of 3 servings, the panel shows 3 as the finish value and 0 as the
        // start value.
        assertEquals("0", text(pet, R.id.feeding_start));

        pet.findViewById(R.id.button_feeding_record).performClick();
        FeedingRecordActivity record = next(pet, FeedingRecordActivity.class);
        // Row 0 is the newest record; it is built without a parent view.
        View newest = ((AdapterView<?>) record.findViewById(R.id.list_view)).getAdapter().getView(0, null, null);
        assertEquals("feeding_manual", text(newest, R.id.feeding_type_tv));
        // The amount shows as the serving count joined to the feeding_share text, here "3"
        // followed by feeding_share.
        assertEquals("3feeding_share", text(newest, R.id.feeding_num_tv));
    }

    @Test
    public void manualFeedFeedsTheServingsTheWheelShows() {
        PetMonitorActivity pet = petMonitor().get();
        pet.findViewById(R.id.manual_select_rl).performClick();
        idle(1);
        WheelView wheel = pet.findViewById(R.id.wheelview);
        ViewGroup rows = (ViewGroup) wheel.getChildAt(0);
        // scrollY divided by the row height is the top visible row, and the row after it is the
        // one in the middle. For example, a 100 px row at scrollY 600 reads child 7.
        String shown = ((TextView) rows.getChildAt(wheel.getScrollY() / rows.getChildAt(0).getHeight() + 1)).getText().toString();
        assertEquals("7", shown); // the wheel starts at its last item
        pet.findViewById(R.id.confirm).performClick();
        idle(1);
        assertEquals(shown, text(pet, R.id.feeding_finish));
    }

    @Test
    public void aPlanAddedHereShowsItsAmountAndJoinsTheList() {
        ActivityController<PetMonitorActivity> pet = petMonitor();
        int before = count(pet.get(), R.id.auto_listview);
        pet.get().findViewById(R.id.image_add_auto_feeding).performClick();
        PetAddFeedingActivity plan = next(pet.get(), PetAddFeedingActivity.class);
        setTime(plan, 6, 45);
        plan.findViewById(R.id.copies_rl).performClick();
        spin(plan.findViewById(R.id.wheelview), 2);
        assertEquals("45", text(plan, R.id.feeding_ml)); // 15 ml a serving on this feeder
        plan.findViewById(R.id.confirm).performClick();
        // The plan is saved with the add button once the amount panel is closed; the plan screen
        // is then handed back to the monitor.
        plan.findViewById(R.id.image_add_auto_feeding).performClick();
        idle(1);
        back(pet, plan);
        assertEquals(before + 1, count(pet.get(), R.id.auto_listview));
        assertEquals("3feeding_share", text(plan(pet.get(), "06:45"), R.id.auto_feeding_num));
    }

    @Test
    public void aPlanAddedAfterAModifyLeftUnsavedJoinsTheList() {
        ActivityController<PetMonitorActivity> pet = petMonitor();
        int before = count(pet.get(), R.id.auto_listview);
        View first = ((AdapterView<?>) pet.get().findViewById(R.id.auto_listview)).getAdapter().getView(0, null, null);
        String time = text(first, R.id.auto_feeding_time);
        // The title's right button is clicked first so that the row's feedModify button can be
        // used.
        pet.get().findViewById(R.id.pet_feeding_title).findViewById(R.id.right_tv).performClick();
        first.findViewById(R.id.feedModify).performClick();
        PetAddFeedingActivity plan = next(pet.get(), PetAddFeedingActivity.class);
        // Back, then the dialog's negative button, leaves the change unsaved before a new plan is
        // added.
        plan.findViewById(R.id.iv_back_add_feeding).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_negative).performClick();
        back(pet, plan);
        pet.get().findViewById(R.id.image_add_auto_feeding).performClick();
        plan = next(pet.get(), PetAddFeedingActivity.class);
        setTime(plan, 6, 45);
        plan.findViewById(R.id.image_add_auto_feeding).performClick();
        idle(1);
        back(pet, plan);
        assertEquals(before + 1, count(pet.get(), R.id.auto_listview));
        // The first plan's original time is still listed, so the unsaved change did not replace
        // it.
        assertNotNull(plan(pet.get(), time));
    }

    @Test
    public void aPlanMovedHereCanThenBeSwitched() {
        ActivityController<PetMonitorActivity> pet = petMonitor();
        int before = count(pet.get(), R.id.auto_listview);
        View edit = pet.get().findViewById(R.id.pet_feeding_title).findViewById(R.id.right_tv);
        edit.performClick();
        ((AdapterView<?>) pet.get().findViewById(R.id.auto_listview)).getAdapter().getView(0, null, null)
                .findViewById(R.id.feedModify).performClick();
        PetAddFeedingActivity plan = next(pet.get(), PetAddFeedingActivity.class);
        setTime(plan, 15, 20);
        plan.findViewById(R.id.image_add_auto_feeding).performClick();
        idle(1);
        // The moved plan comes back under its new time, 15:20.
        back(pet, plan);
        // The title button is clicked a second time before the plan's switch is touched.
        edit.performClick();
        ButtonCheck on = plan(pet.get(), "15:20").findViewById(R.id.pet_feeding_open);
        boolean was = on.IsChecked();
        on.performClick();
        idle(1);

        // A new monitor built from the same live view must show the same number of plans and the
        // switched state. This proves the move replaced a plan and did not add one.
        PetMonitorActivity again = petMonitor().get();
        assertEquals(before, count(again, R.id.auto_listview));
        assertEquals(!was, ((ButtonCheck) plan(again, "15:20").findViewById(R.id.pet_feeding_open)).IsChecked());
    }
}
