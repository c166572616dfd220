/*
 * Tests the camera's About screen, which is opened from the settings menu through its general row.
 * The menu is kept in a field, so a second open() in the same test goes back through the same menu
 * and rebuilds the screen from the device. The tests cover the rows that show the camera's
 * identity, a firmware upgrade offered online, the reset and time sync confirmations, and a
 * doorbell's upgrade from a firmware file picked on the phone.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.sydevia.activity.FileManagerActivity;
import com.sydevia.activity.StartTest;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

public class DevAboutSettingTest extends Flow {
    private Activity menu;

    private DevAboutSettingActivity open() {
        if (menu == null) {
            // The menu is opened once per test; the doorbell test sets menu itself beforehand, so
            // open() then reuses that device's menu.
            menu = settings(CAM);
        }
        tap(menu, R.id.general);
        return next(menu);
    }

    /** The camera's identity shows right of each title, and the newer firmware it is offered installs to the end. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firmwareUpgradesToTheEnd() {
        DevAboutSettingActivity about = open();
        for (int id : new int[] {R.id.about_sn, R.id.about_dev_version, R.id.about_soft, R.id.about_date, R.id.about_runtime,
                R.id.about_net_mode, R.id.about_dev_production_address}) {
            ListSelectItem row = about.findViewById(id);
            // Each listed row must show a visible right view with text in it.
            assertTrue(row.getRightView().isShown() && !row.getRightText().isEmpty());
        }
        assertEquals("IPC-C20", text(about, R.id.about_dev_version));
        assertEquals("V5.00.R02.00030665.\n10010.131900.0000000", text(about, R.id.about_soft));
        assertEquals("click_update", text(about, R.id.tv_dev_about_video_update));
        View status = about.findViewById(R.id.tv_dev_about_video_update);
        // The update status must begin at or to the right of the Device_Update title's right edge,
        // so the two do not overlap.
        assertTrue(status.getLeft() >= find(about.getWindow().getDecorView(), "Device_Update").getRight());
        tap(about, R.id.rl_dev_about_video_update);
        answer(null, "click_now");
        StartTest.idle(10);
        assertEquals("already_latest", text(about, R.id.tv_dev_about_video_update));
        about.finish();
        // Reopening the screen reads the version again; only its last digit moves from 0 to 1 once
        // the upgrade has finished.
        assertEquals("V5.00.R02.00030665.\n10010.131900.0000001", text(open(), R.id.about_soft));
    }

    /** Factory reset and time sync each ask first. */
    @Test
    public void resetAndTimeSyncAskFirst() {
        DevAboutSettingActivity about = open();
        tap(about, R.id.about_tip);
        answer(null, "confirm");
        assertTrue(ShadowToast.showedToast("factory_settings_success"));
        tap(about, R.id.auto_synctime);
        answer(null, "confirm");
        assertEquals("Time_Syn_Success", toast());
    }

    /** A current doorbell takes a firmware file picked on the phone through its Local_Upgrade row, and upgrades to the end. */
    @Test
    @Config(qualifiers = "h1200dp")
    public void firmwareUpgradesFromAFileOnThePhone() throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "firmware");
        dir.mkdirs();
        // A 3-byte file in a firmware folder under external storage gives the picker something to
        // offer.
        Files.write(new File(dir, "doorbell.bin").toPath(), new byte[] {1, 2, 3});
        menu = settings(BELL);
        DevAboutSettingActivity about = open();
        assertEquals("already_latest", text(about, R.id.tv_dev_about_video_update));
        press(about, "Local_Upgrade");
        FileManagerActivity files = next(about);
        pick(files.getListView(), "firmware");
        // The OK button stays disabled while only a folder has been picked, and is enabled once a
        // file is picked.
        assertFalse(files.findViewById(R.id.xm_ui_lib_ok).isEnabled());
        pick(files.getListView(), "doorbell.bin");
        assertTrue(files.findViewById(R.id.xm_ui_lib_ok).isEnabled());
        files.findViewById(R.id.xm_ui_lib_ok).performClick();
        // The picker was not started through open, so its result is delivered to the About screen
        // by hand.
        shadowOf(about).receiveResult(files.getIntent(), shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        StartTest.idle(1);
        find(dialog().getWindow().getDecorView(), "click_now").performClick();
        // The upgrade dialog's view is kept, so the later checks read this same dialog.
        View upgrade = dialog().getWindow().getDecorView();
        // Time is moved on in fixed steps: after 700 ms the dialog shows uploading, and after
        // another 1000 ms it shows upgrading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(StartTest.shows(upgrade, "uploading"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(StartTest.shows(upgrade, "upgrading"));
        StartTest.idle(2);
        answer(null, "ok"); // the upgrade's end: its OK closes the page
        assertTrue(about.isFinishing());
    }

    private static void pick(ListView list, String name) {
        View row = find(list, name);
        // The row's position comes from the list itself, so the click reports the same position
        // and id that a touch on that row would.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
        StartTest.idle(1);
    }
}
