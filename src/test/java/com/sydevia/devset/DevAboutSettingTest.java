package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sydevia.activity.StartTest;
import com.xm.csee.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DevAboutSettingTest extends Flow {
    private DevSettingActivity menu;

    private DevAboutSettingActivity open() {
        if (menu == null) {
            menu = settings(CAM);
        }
        tap(menu, R.id.general);
        return next(menu);
    }

    /** The camera's identity shows, and the newer firmware it is offered installs to the end. */
    @Test
    public void firmwareUpgradesToTheEnd() {
        DevAboutSettingActivity about = open();
        assertEquals("IPC-C20", text(about, R.id.about_dev_version));
        assertEquals("V5.00.R02.00030665.\n10010.131900.0000000", text(about, R.id.about_soft));
        assertEquals("click_update", text(about, R.id.tv_dev_about_video_update));
        tap(about, R.id.rl_dev_about_video_update);
        answer(null, "click_now");
        StartTest.idle(10);
        assertEquals("already_latest", text(about, R.id.tv_dev_about_video_update));
        about.finish();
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
}
