/*
 * Checks cloud playback opened from the live view's "more" pop-up. fromMoreSheet opens the live
 * view, taps it to bring up the pop-up, taps one entry and builds the screen that entry started.
 * The first test checks that today's records load with no dialog left showing and that the
 * calendar marks the days PlayBackTest counts. It then picks yesterday and checks that its files
 * are listed with the last one selected. The second test turns normal records off and expects
 * nothing found. All counts and days come from PlayBackTest, so both screens are checked against
 * one record set.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Gallery;

import com.xm.csee.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cloud playback of the camera, which has the cloud storage ability. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class CloudPlayBackTest {

    /** The live view's "more" sheet, then one of its entries. */
    static Activity fromMoreSheet(int entry, Class<? extends Activity> screen) {
        MonitorActivity mon = PlayBackTest.openLiveView();
        mon.findViewById(R.id.monitor_view).performClick();
        StartTest.idle(1);
        // The sheet is a PopupWindow, not a dialog, so it is reached as the application's latest
        // pop-up, and the entry is clicked in its content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        Activity a = Robolectric.buildActivity(screen, shadowOf(mon).getNextStartedActivity()).setup().get();
        StartTest.idle(3);
        return a;
    }

    @Test
    public void theDaysCloudRecordsPlayAndTheCalendarMarksCloudDays() {
        Activity cloud = fromMoreSheet(R.id.popup_cloud, CloudPlayBackActivity.class);
        Gallery files = cloud.findViewById(R.id.record_file_fg);
        // Once the records have loaded, no dialog may still be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(PlayBackTest.day(Calendar.getInstance()), PlayBackTest.drawn(cloud.findViewById(R.id.tv_tip)).get(0));
        assertEquals(PlayBackTest.filesToday(), files.getCount());
        cloud.findViewById(R.id.right_tv).performClick();
        StartTest.idle(2);
        assertEquals(PlayBackTest.daysWithRecords(), PlayBackTest.marks(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();

        PlayBackTest.pickDay(cloud, PlayBackTest.yesterday());
        assertEquals(PlayBackTest.day(PlayBackTest.yesterday()), PlayBackTest.drawn(cloud.findViewById(R.id.tv_tip)).get(0));
        // Yesterday has twelve files, and the selection sits on the last one, index 11.
        assertEquals(12, files.getCount());
        assertEquals(11, files.getSelectedItemPosition());
    }

    /** Normal records off: the cloud keeps only normal records, so none is found or listed. */
    @Test
    public void recordTypeBoxFiltersTheCloudRecords() {
        Activity cloud = fromMoreSheet(R.id.popup_cloud, CloudPlayBackActivity.class);
        PlayBackTest.tap(cloud.findViewById(R.id.record_regular), 5, 5);
        StartTest.idle(2);
        assertEquals("Video_Not_Found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((Gallery) cloud.findViewById(R.id.record_file_fg)).getCount());
    }
}
