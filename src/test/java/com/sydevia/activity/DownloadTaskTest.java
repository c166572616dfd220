/*
 * Tests of downloading SD-card records. The download helper puts the playback screen into select
 * mode, checks one file or all, and taps download, which opens DownloadTaskActivity. runService
 * plays the system's part by delivering each started intent for VideoDownLoadService to one
 * service instance. The tests read each row's state text as the main looper is advanced by set
 * amounts of time. They check that tasks run one at a time, that stopping or deleting the running
 * task starts the next, and that finished tasks leave non-empty files.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.main.DataCenter;
import com.sydevia.data.DownloadInfo;
import com.sydevia.service.VideoDownLoadService;
import com.xm.csee.R;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Download of SD-card records (VideoDownLoadService) and the download task screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class DownloadTaskTest {
    /**
     * One controller is reused across starts and replaced only once the service has stopped
     * itself, as the system would create a fresh instance then.
     */
    private ServiceController<VideoDownLoadService> mService;
    /**
     * Each delivered command gets the next id, so start ids keep increasing across calls as the
     * system's do.
     */
    private int mStartId;

    /** A fresh app has no download tasks (the list is kept in memory only). */
    @Before
    public void noTasks() {
        DataCenter.Instance().mDownloadList.clear();
    }

    /** Runs the download service for what the app started (the system would). */
    void runService() {
        // Drains every service intent the application started so far; intents for other services
        // are skipped.
        for (Intent i; (i = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (!VideoDownLoadService.class.getName().equals(i.getComponent().getClassName())) {
                continue;
            }
            if (mService == null || shadowOf(mService.get()).isStoppedBySelf()) {
                mService = Robolectric.buildService(VideoDownLoadService.class, i).create();
            }
            // withIntent sets the intent that startCommand then hands to onStartCommand together
            // with the new start id.
            mService.withIntent(i).startCommand(0, ++mStartId);
        }
    }

    /** Long-presses the shown file for the select mode, checks it (or all), downloads and opens the task list. */
    static DownloadTaskActivity download(PlayBackActivity pb, boolean all) {
        Gallery files = pb.findViewById(R.id.record_file_fg);
        View file = files.getSelectedView();
        // The touch at the file's centre is the long press that turns on select mode.
        PlayBackTest.touch(file, file.getWidth() / 2f, file.getHeight() / 2f, 0, 1000);
        StartTest.idle(1);
        PlayBackTest.tap(all ? pb.findViewById(R.id.edit_select) : files.getSelectedView());
        StartTest.idle(1);
        // Empties the queue of started activities, so the next one read is the one the download
        // button opens; the empty body is all the loop needs.
        while (shadowOf(pb).getNextStartedActivity() != null) {
            // past what started before (the storage permission request)
        }
        PlayBackTest.tap(pb.findViewById(R.id.edit_download));
        StartTest.idle(1);
        Intent next = shadowOf(pb).getNextStartedActivity();
        assertNotNull("the download button opens the task list", next);
        DownloadTaskActivity tasks = Robolectric.buildActivity(DownloadTaskActivity.class, next).setup().get();
        StartTest.idle(0);
        return tasks;
    }

    static View row(DownloadTaskActivity tasks, int position) {
        // The task list is taken as the root layout's second child, so reordering that layout
        // breaks every row lookup.
        RecyclerView list = (RecyclerView) ((ViewGroup) tasks.findViewById(R.id.layoutRoot)).getChildAt(1);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, which
        // would fail here with a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String state(DownloadTaskActivity tasks, int position) {
        return ((TextView) row(tasks, position).findViewById(R.id.tv_download_state)).getText().toString();
    }

    static void idleMs(int ms) {
        // Runs the main looper tasks due within the given time, so a download can be seen part way
        // through.
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void aRecordDownloadsWaitingThenDownloadingThenDone() {
        DownloadTaskActivity tasks = download(PlayBackTest.openPlayBack(), false);
        assertEquals("Please wait...", state(tasks, 0));
        runService();
        // After 150 ms the task is expected halfway, at 50%, with the rest still pending until the
        // looper is idled further.
        idleMs(150);
        assertEquals("downloading 50%", state(tasks, 0));
        StartTest.idle(1);
        assertEquals("Complete", state(tasks, 0));
        assertTrue(new File(((DownloadInfo) DataCenter.Instance().mDownloadList.get(0)).getFileName()).length() > 0);
    }

    @Test
    public void queuedTasksRunOneAtATimeAndStopOrDeleteMovesOn() {
        PlayBackActivity pb = PlayBackTest.openPlayBack();
        PlayBackTest.pickDay(pb, PlayBackTest.yesterday());
        // Picking yesterday and selecting all queues every record of that day; the count of 11
        // after one deletion implies 12 were queued.
        DownloadTaskActivity tasks = download(pb, true);
        runService();
        idleMs(150);
        assertEquals("downloading 50%", state(tasks, 0));
        assertEquals("Please wait...", state(tasks, 1));
        // Stopping the running task starts the next one.
        row(tasks, 0).findViewById(R.id.iv_download_ctrl).performClick();
        runService();
        idleMs(150);
        assertEquals("Download_Stop", state(tasks, 0));
        assertEquals("downloading 50%", state(tasks, 1));
        assertEquals("Please wait...", state(tasks, 2));
        // Deleting the running task drops it and starts the next one.
        row(tasks, 1).findViewById(R.id.btDelete).performClick();
        runService();
        idleMs(150);
        assertEquals("Delete_S", ShadowToast.getTextOfLatestToast());
        // The deleted running task leaves the shared download list, not just the screen.
        assertEquals(11, DataCenter.Instance().mDownloadList.size());
        // After the deletion the former third task sits at position 1 and is the one now
        // downloading.
        assertEquals("downloading 50%", state(tasks, 1));
        // A stopped task tapped again waits its turn and then downloads.
        row(tasks, 0).findViewById(R.id.iv_download_ctrl).performClick();
        runService();
        // A stopped task tapped again goes back to waiting while another task runs.
        assertEquals("Please wait...", state(tasks, 0));
        StartTest.idle(5);
        assertEquals("Complete", state(tasks, 0));
        assertEquals("Complete", state(tasks, 1));
        // Every task, including the one stopped and restarted, ends with a non-empty file.
        for (DownloadInfo task : DataCenter.Instance().mDownloadList) {
            assertTrue(new File(task.getFileName()).length() > 0);
        }
    }
}
