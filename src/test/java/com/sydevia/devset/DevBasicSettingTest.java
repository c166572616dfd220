package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.sydevia.MainActivity;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

public class DevBasicSettingTest extends Flow {
    private static DevBasicSettingActivity open(MainActivity main) {
        DevSettingActivity menu = settings(main, CAM);
        tap(menu, R.id.basic_set);
        return next(menu);
    }

    /** A new name (picture title, previewed in one line, and account list) and the mirror are saved on the camera and read back after a restart. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void renameAndMirrorReachTheCamera() {
        DevBasicSettingActivity basic = open(login());
        assertEquals("CAM01", text(basic, R.id.set_dev_name));
        assertEquals(1, ((TextView) basic.findViewById(R.id.osd_tv)).getLineCount());
        rename(basic, R.id.set_dev_name, "Hall");
        basic.findViewById(R.id.set_flip_lr).findViewById(R.id.icon2).performClick();
        tap(basic, R.id.right_ib);
        assertEquals("Save_Success", toast());
        assertTrue(basic.isFinishing());
        MainActivity main = restart();
        assertTrue(shows(main, "Hall"));
        DevBasicSettingActivity again = open(main);
        assertEquals("Hall", text(again, R.id.set_dev_name));
        assertEquals(1, ((ListSelectItem) again.findViewById(R.id.set_flip_lr)).getRightValue());
    }

    /** A new language is saved; the camera's -11401 (saved, it restarts) shows as success with a reboot and closes the screen. */
    @Test
    public void languageChangeRebootsTheCamera() {
        DevBasicSettingActivity basic = open(login());
        tap(basic, R.id.device_language_rl);
        ListView languages = dialog().findViewById(R.id.lv_lan);
        languages.performItemClick(languages.getChildAt(2), 2, 2);
        tap(basic, R.id.right_ib);
        assertTrue(ShadowToast.showedToast("Configure_success_reboot"));
        assertTrue(basic.isFinishing());
        assertEquals("German", text(open(restart()), R.id.device_language_text));
    }
}
