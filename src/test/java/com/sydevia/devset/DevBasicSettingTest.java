package com.sydevia.devset;

import static com.sydevia.devset.Flow.CAM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.lib.Sim;
import com.sydevia.MainActivity;
import com.sydevia.activity.StartTest;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DevBasicSettingTest {
    @After
    public void reset() {
        Sim.reset();
    }

    private static DevBasicSettingActivity open(MainActivity main) {
        DevSettingActivity menu = Flow.settings(main, CAM);
        Flow.tap(menu, R.id.basic_set);
        return Flow.next(menu);
    }

    /** A new name and the mirror are saved on the camera; a new start shows both, the name also in the device list. */
    @Test
    public void renameAndMirrorReachTheCamera() {
        DevBasicSettingActivity basic = open(Flow.login());
        assertEquals("CAM01", Flow.text(basic, R.id.set_dev_name));
        Flow.tap(basic, R.id.set_dev_name);
        ((android.widget.EditText) Flow.dialog().findViewById(R.id.dev_name)).setText("Hall");
        Flow.dialog().findViewById(R.id.modify_ok).performClick();
        basic.findViewById(R.id.set_flip_lr).findViewById(com.ui.libs.R.id.icon2).performClick();
        Flow.tap(basic, com.ui.libs.R.id.right_ib);
        assertEquals("Save_Success", Flow.toast());
        assertTrue(basic.isFinishing());

        MainActivity main = Flow.restart();
        assertTrue(StartTest.shows(main.getWindow().getDecorView(), "Hall"));
        DevBasicSettingActivity again = open(main);
        assertEquals("Hall", Flow.text(again, R.id.set_dev_name));
        assertEquals(1, ((ListSelectItem) again.findViewById(R.id.set_flip_lr)).getRightValue());
    }

    /** A new device language is saved, and the camera's "-11401" reply (it restarts to apply it) shows as success with a reboot. */
    @Test
    public void languageChangeRebootsTheCamera() {
        DevBasicSettingActivity basic = open(Flow.login());
        Flow.tap(basic, R.id.device_language_rl);
        ListView languages = Flow.dialog().findViewById(com.ui.libs.R.id.lv_lan);
        languages.performItemClick(languages.getChildAt(2), 2, 2);
        assertEquals("German", Flow.text(basic, R.id.device_language_text));
        Flow.tap(basic, com.ui.libs.R.id.right_ib);
        assertTrue(ShadowToast.showedToast("Configure_success_reboot"));
        assertTrue(basic.isFinishing());
        assertEquals("German", Flow.text(open(Flow.restart()), R.id.device_language_text));
    }
}
