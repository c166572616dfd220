/*
 * Robolectric tests of the device picture album opened from the more sheet. One test checks that
 * today's pictures list newest first, that tapping the first opens the viewer and that saving
 * writes a file to the photo folder. The other picks tomorrow and expects an empty list with a
 * no-record toast. Helpers from other test classes open the screens, pick the day and run queued
 * work.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.main.MyApplication;
import com.xm.csee.R;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The device's picture album (SD card) and its picture viewer. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMediaTest {

    @Test
    public void theDaysPicturesListNewestFirstAndOneOpensAndSaves() {
        Activity album = CloudPlayBackTest.fromMoreSheet(R.id.popup_album, DeviceMediaActivity.class);
        ListView list = album.findViewById(R.id.devPicture);
        assertEquals(PlayBackTest.filesToday(), list.getCount());
        String newest = ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString();
        // The expected newest entry is today's date with hour (filesToday() - 1) * 2 and a fixed
        // 05:00; with 4 files today that is "<day> 06:05:00", so the first row must be the latest
        // picture.
        assertEquals(String.format("%s %02d:05:00", PlayBackTest.day(Calendar.getInstance()), (PlayBackTest.filesToday() - 1) * 2), newest);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Robolectric only records the started intent, so the viewer is built from it here and
        // then set up.
        Activity viewer = Robolectric.buildActivity(DeviceMediaViewActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        StartTest.idle(2);
        assertTrue(viewer.findViewById(R.id.iv_qrcode).isShown());
        viewer.findViewById(R.id.save_btn).performClick();
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        // The save is checked by the photo folder holding exactly one file afterwards.
        assertEquals(1, new File(MyApplication.PATH_PHOTO).list().length);
    }

    @Test
    public void aDayWithoutPicturesEmptiesTheList() {
        Activity album = CloudPlayBackTest.fromMoreSheet(R.id.popup_album, DeviceMediaActivity.class);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        PlayBackTest.pickDay(album, tomorrow);
        assertEquals(0, ((ListView) album.findViewById(R.id.devPicture)).getCount());
        assertEquals("NO_Record", ShadowToast.getTextOfLatestToast());
    }
}
