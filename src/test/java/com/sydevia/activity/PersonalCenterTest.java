/*
 * Puts one 2048-byte file in the cache directory and opens the personal settings screen. It clears
 * the cache and flips the hard-decoding and G-sensor switches. It then builds a new settings
 * screen to check that both switches are still on.
 */
package com.sydevia.activity;

import static com.sydevia.activity.AccountSteps.*;
import static org.junit.Assert.*;

import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Personal centre and settings: cache clearing, the decoding and G-sensor switches kept. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void settingsClearTheCacheAndKeepTheSwitches() throws Exception {
        // The row's 2.00KB needs this file to be the whole cache: 2048 / 1024 = 2.00.
        try (FileOutputStream o = new FileOutputStream(new File(MyApplication.getInstance().getCacheDir(), "left.bin"))) {
            o.write(new byte[2048]);
        }
        ActivityController<PersonalSettingActivity> c = ChangePasswordTest.settings();
        PersonalSettingActivity s = c.get();
        ListSelectItem cache = s.findViewById(R.id.personal_clear_cache);
        assertEquals("2.00KB", cache.getRightText());
        assertTrue(cache.getRightView().isShown());
        click(s, R.id.personal_clear_cache);
        assertEquals("clear_tip", toast());
        assertEquals("0.00B", cache.getRightText());
        touch(s.findViewById(R.id.personal_open_hard_decoding).findViewById(R.id.icon2));
        touch(s.findViewById(R.id.personal_gsensor_switch).findViewById(R.id.icon2));
        // The first screen is destroyed before a new one is built, so the values read next come
        // from what the screen stored and not from its old views.
        c.pause().stop().destroy();
        PersonalSettingActivity again = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        assertEquals(1, ((ListSelectItem) again.findViewById(R.id.personal_open_hard_decoding)).getRightValue());
        assertEquals(1, ((ListSelectItem) again.findViewById(R.id.personal_gsensor_switch)).getRightValue());
    }
}
