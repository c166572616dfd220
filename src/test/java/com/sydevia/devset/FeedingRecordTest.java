/*
 * Checks the pet feeder's feeding record. Rows list newest first, one row can be deleted by a
 * swipe, all rows by select-all, and in edit mode only the chosen rows. record makes manual
 * feedings on the pet monitor and opens the record from there, reusing the live view it opened
 * first. when reads a row's shown date and time by building that row from the adapter.
 * swipeAndDelete replays a finger's moves on the list. Navigation and counting come from
 * PetMonitorTest's static helpers rather than from Flow.
 */
package com.sydevia.devset;

import static com.sydevia.activity.StartTest.idle;
import static com.sydevia.activity.pet.PetMonitorTest.count;
import static com.sydevia.activity.pet.PetMonitorTest.next;
import static com.sydevia.activity.pet.PetMonitorTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.sydevia.activity.MonitorActivity;
import com.sydevia.activity.pet.PetMonitorActivity;
import com.sydevia.activity.pet.PetMonitorTest;
import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedingRecordTest {

    /**
     * The live view is opened once per test and reused, so a second record call in the same test
     * returns to the same feeder without opening it again.
     */
    private MonitorActivity live;

    /** The feeding record, opened from the pet monitor after that many manual feedings there. */
    private FeedingRecordActivity record(int feeds) throws InterruptedException {
        if (live == null) {
            live = PetMonitorTest.openFeederLive();
        }
        PetMonitorActivity pet = PetMonitorTest.openPetMonitor(live).get();
        for (int i = 0; i < feeds; i++) {
            Thread.sleep(1000); // the feeder stamps its records by the second
            pet.findViewById(R.id.manual_select_rl).performClick();
            pet.findViewById(R.id.confirm).performClick();
            // Waits a second so each feeding is handled before the next one, or before the record
            // button is pressed.
            idle(1);
        }
        pet.findViewById(R.id.button_feeding_record).performClick();
        return next(pet, FeedingRecordActivity.class);
    }

    private static String when(FeedingRecordActivity record, int position) {
        ListView list = record.findViewById(R.id.list_view);
        // The row is built from the adapter rather than taken from the shown children, so any
        // position can be read whether or not it is on screen.
        View row = list.getAdapter().getView(position, null, list);
        // Date and time are joined with a space, so comparing these strings orders rows by time as
        // long as both parts have a fixed width.
        return text(row, R.id.feeding_date_tv) + " " + text(row, R.id.feeding_time_tv);
    }

    private static void edit(FeedingRecordActivity record) {
        record.findViewById(R.id.dev_set_title).findViewById(R.id.right_tv).performClick();
    }

    private static void touch(View list, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** A finger swipes the first row to the left, then taps what shows at its right end. */
    private static void swipeAndDelete(ListView list) {
        View row = list.getChildAt(0);
        // y is the middle of the first row, and x starts 10 pixels inside the right edge. For a
        // list 720 pixels wide, right is 710 and the moves run 710, 670, and so on down to 390,
        // stopping before 355.
        float y = (row.getTop() + row.getBottom()) / 2f, right = list.getWidth() - 10;
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        for (float x = right; x > right / 2; x -= 40) {
            touch(list, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(list, MotionEvent.ACTION_UP, right / 2, y);
        idle(1);
        // A second tap at the right end lands on whatever the swipe revealed there.
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        touch(list, MotionEvent.ACTION_UP, right, y);
        idle(1);
    }

    @Test
    public void recordsListNewestFirstAndDeleteOneOrAll() throws Exception {
        FeedingRecordActivity record = record(2);
        int n = count(record, R.id.list_view);
        // The two feedings are a second apart and so carry different stamps, which means the first
        // row's text must compare greater than the last row's.
        assertTrue(when(record, 0).compareTo(when(record, n - 1)) > 0);
        String first = when(record, 0);
        swipeAndDelete(record.findViewById(R.id.list_view));
        assertEquals(n - 1, count(record, R.id.list_view));
        // The top row now shows another time, so the row removed was the newest one.
        assertNotEquals(first, when(record, 0));

        edit(record);
        record.findViewById(R.id.text_select_all).performClick();
        record.findViewById(R.id.text_delect_all).performClick();
        idle(1);
        assertEquals(View.GONE, record.findViewById(R.id.bottom_ll).getVisibility());
        // record(0) reopens the record without feeding, so this count comes from the feeder again
        // rather than from the open list.
        assertEquals(0, count(record(0), R.id.list_view));
    }

    @Test
    public void onlyTheSelectedRecordsAreDeleted() throws Exception {
        FeedingRecordActivity record = record(2);
        ListView list = record.findViewById(R.id.list_view);
        int n = list.getAdapter().getCount();
        list.performItemClick(null, 0, 0); // not in edit mode: selects nothing
        record.findViewById(R.id.text_delect_all).performClick();
        assertEquals(n, count(record, R.id.list_view));
        edit(record);
        // In edit mode, row 0 is selected once, while row 1 is selected and then unselected by its
        // second click. Only row 0 is therefore deleted, and the old row 1 moves to the top.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 1, 1);
        // The kept row is read before deleting, because positions shift afterwards.
        String kept = when(record, 1);
        record.findViewById(R.id.text_delect_all).performClick();
        idle(1);
        assertEquals(n - 1, count(record, R.id.list_view));
        assertEquals(kept, when(record, 0));
    }
}
