/*
 * Tests of the pet feeder's feeding settings reached from its live view. They cover adding,
 * editing, switching off and deleting plans, giving a plan a voice and repeat days, and feeding by
 * hand from the manual tab. After each change the settings are reopened from the same live view,
 * so the plans read back come from the feeder and not from the earlier screen. Helpers fill the
 * plan screen (time, portion wheel, save), build list rows from the adapter, and find a plan by
 * its time text. PetMonitorTest supplies the opening, navigation and text helpers.
 */
package com.sydevia.activity;

import static com.sydevia.activity.StartTest.idle;
import static com.sydevia.activity.StartTest.shows;
import static com.sydevia.activity.pet.PetMonitorTest.back;
import static com.sydevia.activity.pet.PetMonitorTest.count;
import static com.sydevia.activity.pet.PetMonitorTest.index;
import static com.sydevia.activity.pet.PetMonitorTest.next;
import static com.sydevia.activity.pet.PetMonitorTest.open;
import static com.sydevia.activity.pet.PetMonitorTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.sydevia.activity.pet.PetMonitorTest;
import com.sydevia.devset.FeedingRecordActivity;
import com.sydevia.devset.PetRecordManagerActivity;
import com.ui.controls.ButtonCheck;
import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedingSettingTest {

    /**
     * JUnit makes a new instance per test, so the live view is opened once per test and every
     * settings() call reuses it.
     */
    private MonitorActivity live;

    /** Device list, the feeder's live view, then its feeding settings (plans read from the feeder). */
    private ActivityController<PetFeedingSettingActivity> settings() {
        if (live == null) {
            live = PetMonitorTest.openFeederLive();
        }
        live.findViewById(R.id.monitor_pet_feeding).performClick();
        return open(live, PetFeedingSettingActivity.class);
    }

    /** Picks hh:mm and the portion count on the plan screen, then saves it. */
    private static void fill(PetAddFeedingActivity plan, int hour, int minute, int portions) {
        PetMonitorTest.setTime(plan, hour, minute);
        plan.findViewById(R.id.copies_rl).performClick();
        // The wheel index is portions - 1, so 2 portions spins to index 1 and 1 portion to index
        // 0.
        PetMonitorTest.spin(plan.findViewById(R.id.wheelview), portions - 1);
        plan.findViewById(R.id.confirm).performClick();
        plan.findViewById(R.id.image_add_auto_feeding).performClick();
        idle(1);
    }

    private static View row(Activity set, int position) {
        ListView list = set.findViewById(R.id.feed_auto_list);
        // Rows are built straight from the adapter without a recycled view, so positions that are
        // not laid out can be read too.
        return list.getAdapter().getView(position, null, list);
    }

    private static String time(Activity set, int position) {
        return text(row(set, position), R.id.auto_feeding_time);
    }

    private static PetAddFeedingActivity tapPlan(Activity set, String time) {
        // The row whose time text matches is found first, then clicked with that view and
        // position.
        int at = index(set, R.id.feed_auto_list, R.id.auto_feeding_time, time);
        ((ListView) set.findViewById(R.id.feed_auto_list)).performItemClick(row(set, at), at, at);
        return next(set, PetAddFeedingActivity.class);
    }

    /** Manual feedings of one serving in the feeding record that the settings' title opens. */
    private static int oneServingFeeds(PetFeedingSettingActivity set) {
        set.findViewById(R.id.add_feeding_title).findViewById(R.id.right_tv).performClick();
        ListView list = next(set, FeedingRecordActivity.class).findViewById(R.id.list_view);
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Only rows that are manual and have the one-serving count are counted, so other
            // records leave the total unchanged.
            n += text(row, R.id.feeding_type_tv).equals("feeding_manual") && text(row, R.id.feeding_num_tv).equals("1feeding_share") ? 1 : 0;
        }
        return n;
    }

    private PetAddFeedingActivity add(ActivityController<PetFeedingSettingActivity> set) {
        set.get().findViewById(R.id.add_image).performClick();
        return next(set.get(), PetAddFeedingActivity.class);
    }

    @Test
    public void manualTabFeedsTheChosenServings() {
        PetFeedingSettingActivity set = settings().get();
        int before = oneServingFeeds(set);
        set.findViewById(R.id.checkText_manual).performClick();
        // The add button is hidden while the manual tab is shown.
        assertEquals(View.GONE, set.findViewById(R.id.add_image).getVisibility());
        View manual = set.findViewById(R.id.fragment_feeding_manual);
        assertTrue(manual.isShown());
        // Index 0 is one serving, the kind of feed that oneServingFeeds counts.
        PetMonitorTest.spin(manual.findViewById(R.id.wheelview), 0);
        manual.findViewById(R.id.confirm).performClick();
        idle(1);
        assertEquals(before + 1, oneServingFeeds(set));
    }

    @Test
    public void newPlansAreAddedOnTheFeeder() {
        ActivityController<PetFeedingSettingActivity> set = settings();
        int before = count(set.get(), R.id.feed_auto_list);
        // The feeder must already hold plans, since the checks below compare against this count.
        assertTrue(before > 0);
        for (int hour : new int[]{8, 9}) {
            PetAddFeedingActivity plan = add(set);
            fill(plan, hour, 5, 2);
            back(set, plan);
        }
        // Reopening reads the plans from the feeder, so 08:05:00 and 09:05:00 showing there proves
        // both saves reached it.
        PetFeedingSettingActivity again = settings().get();
        assertEquals(before + 2, count(again, R.id.feed_auto_list));
        assertTrue(shows(again.getWindow().getDecorView(), "08:05:00"));
        assertTrue(shows(again.getWindow().getDecorView(), "09:05:00"));
    }

    @Test
    public void aModifiedPlanReplacesTheOldOneEvenAfterItsTimeMoved() {
        ActivityController<PetFeedingSettingActivity> set = settings();
        int before = count(set.get(), R.id.feed_auto_list);
        String old = time(set.get(), 0);
        PetAddFeedingActivity plan = tapPlan(set.get(), old);
        // The plan screen shows hh:mm, the first five characters of the list's hh:mm:ss.
        assertEquals(old.substring(0, 5), text(plan, R.id.feeding_time));
        fill(plan, 13, 10, 4);
        back(set, plan);
        // The plan is edited a second time under its moved time, so the second save must find it
        // by the new time.
        plan = tapPlan(set.get(), "13:10:00");
        fill(plan, 14, 10, 1);
        back(set, plan);
        PetFeedingSettingActivity again = settings().get();
        // An unchanged count, with only 14:10:00 present, shows both edits replaced the plan
        // rather than adding one.
        assertEquals(before, count(again, R.id.feed_auto_list));
        assertTrue(index(again, R.id.feed_auto_list, R.id.auto_feeding_time, "14:10:00") >= 0);
        assertEquals(-1, index(again, R.id.feed_auto_list, R.id.auto_feeding_time, "13:10:00"));
        assertEquals(-1, index(again, R.id.feed_auto_list, R.id.auto_feeding_time, old));
    }

    @Test
    public void aPlanAtATakenTimeIsRefusedAndLeavingAsksToSave() {
        ActivityController<PetFeedingSettingActivity> set = settings();
        // Row 0's hour and minute are reused so the new plan collides with an existing one.
        String[] taken = time(set.get(), 0).split(":");
        PetAddFeedingActivity plan = add(set);
        fill(plan, Integer.parseInt(taken[0]), Integer.parseInt(taken[1]), 1);
        assertEquals("existing_appointment", ShadowToast.getTextOfLatestToast());
        // The refused plan screen stays open.
        assertFalse(plan.isFinishing());
        plan.findViewById(R.id.iv_back_add_feeding).performClick(); // changed: asks whether to save
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("TR_Is_Save_Plan", text(ask.getWindow().getDecorView(), R.id.tv_dialog_tip));
        // The negative choice leaves without saving and closes the plan screen.
        ask.findViewById(R.id.rl_dialog_negative).performClick();
        assertTrue(plan.isFinishing());
    }

    @Test
    public void switchingOffAndDeletingReachTheFeeder() {
        PetFeedingSettingActivity set = settings().get();
        int before = count(set, R.id.feed_auto_list);
        // The first and last times are kept to check that the delete removed only the last row and
        // left the first in place.
        String first = time(set, 0), last = time(set, before - 1);
        ButtonCheck on = row(set, 0).findViewById(R.id.setting_open);
        // The expected 1 - was assumes a two-state switch: 0 becomes 1 and 1 becomes 0.
        int was = on.getBtnValue();
        on.performClick();
        row(set, before - 1).findViewById(R.id.txtv_delete).performClick();
        idle(1);
        PetFeedingSettingActivity again = settings().get();
        assertEquals(before - 1, count(again, R.id.feed_auto_list));
        assertEquals(-1, index(again, R.id.feed_auto_list, R.id.auto_feeding_time, last));
        assertEquals(first, time(again, 0));
        assertEquals(1 - was, ((ButtonCheck) row(again, 0).findViewById(R.id.setting_open)).getBtnValue());
    }

    @Test
    public void aPlansVoiceAndRepeatDaysAreKept() {
        ActivityController<PetFeedingSettingActivity> set = settings();
        set.get().findViewById(R.id.add_image).performClick();
        ActivityController<PetAddFeedingActivity> plan = open(set.get(), PetAddFeedingActivity.class);
        plan.get().findViewById(R.id.record_rl).performClick();
        PetRecordManagerActivity voices = next(plan.get(), PetRecordManagerActivity.class);
        ListView list = voices.findViewById(R.id.list_view);
        String voice = text(list.getAdapter().getView(0, null, list), R.id.record_name);
        // Clicking item 0 picks the first recording, whose name the plan should then show.
        list.performItemClick(null, 0, 0);
        back(plan, voices);
        assertEquals(voice, text(plan.get(), R.id.record_text));

        plan.get().findViewById(R.id.repeat_rl).performClick();
        Dialog days = ShadowDialog.getLatestDialog();
        ListView week = days.findViewById(com.ui.libs.R.id.lv_feed);
        // Clicking positions 0 and 6, the two ends of the week list, is expected to leave Monday
        // to Friday.
        for (int day : new int[]{0, 6}) {
            week.getAdapter().getView(day, null, week).findViewById(R.id.cb_day).performClick();
        }
        days.findViewById(com.ui.libs.R.id.btn_confirm).performClick();
        String weekdays = "Monday,Tuesday,Wednesday,Thursday,Friday";
        assertEquals(weekdays, text(plan.get(), R.id.repeat_content));
        fill(plan.get(), 11, 40, 1);
        back(set, plan.get());

        // Opening the saved plan again by its time checks that its voice and days were stored with
        // it.
        PetAddFeedingActivity again = tapPlan(set.get(), "11:40:00");
        assertEquals(voice, text(again, R.id.record_text));
        assertEquals(weekdays, text(again, R.id.repeat_content));
    }
}
