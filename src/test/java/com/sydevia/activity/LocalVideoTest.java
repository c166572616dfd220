/*
 * Plays a downloaded recording in the local player. PlayBackTest and DownloadTaskTest helpers
 * queue a download, the download service is run, and tapping the finished task's control starts
 * the player from the intent it sends. The test then checks the title, duration and position
 * before and after a pause. The screen size is fixed by the qualifiers.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.mobile.main.DataCenter;
import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The local player, playing a downloaded record. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class LocalVideoTest {

    static String text(LocalVideoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aDownloadedRecordPlaysAndPauses() {
        // The shared download list is cleared, so the task in row 0 and entry 0 below are the one
        // this test queues.
        DataCenter.Instance().mDownloadList.clear();
        DownloadTaskTest service = new DownloadTaskTest();
        DownloadTaskActivity tasks = DownloadTaskTest.download(PlayBackTest.openPlayBack(), false);
        service.runService();
        StartTest.idle(1);
        DownloadTaskTest.row(tasks, 0).findViewById(R.id.iv_download_ctrl).performClick();
        LocalVideoActivity player = Robolectric.buildActivity(LocalVideoActivity.class,
                shadowOf(tasks).getNextStartedActivity()).setup().get();
        StartTest.idle(2);
        String name = DataCenter.Instance().mDownloadList.get(0).getFileName();
        // The title shows the file name without its directories: the text after the last '/', or
        // the whole name when there is no '/'.
        assertTrue(StartTest.shows(player.findViewById(R.id.local_video_title), name.substring(name.lastIndexOf('/') + 1)));
        assertEquals("00:10:00", text(player, R.id.seekbar_right_tv));
        assertEquals("00:00:02", text(player, R.id.seekbar_left_tv));
        player.findViewById(R.id.play_iv).performClick();
        StartTest.idle(2);
        assertEquals("Play_Pause", ShadowToast.getTextOfLatestToast());
        // After the pause and two more seconds, the position has not moved from 00:00:02.
        assertEquals("00:00:02", text(player, R.id.seekbar_left_tv));
    }
}
