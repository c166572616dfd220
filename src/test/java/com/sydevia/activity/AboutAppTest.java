/*
 * Opens the about screen from the personal centre and checks that it shows the translated version
 * label followed by the manifest's version name and code. It also checks that the back button
 * closes the screen.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lib.FunSDK;
import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About the app, from the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class AboutAppTest {

    @Test
    public void aboutShowsTheAppsVersion() {
        AboutAppActivity about = OtherSteps.tap(OtherSteps.personalCentre(), R.id.personal_about);
        // the manifest's versionName and versionCode
        assertEquals(FunSDK.TS("TR_App_Version") + " 1.0 (1)",
                ((TextView) about.findViewById(R.id.about_app_version)).getText().toString());
        // The title's left button finishes the screen.
        about.findViewById(R.id.left_ib).performClick();
        assertTrue(about.isFinishing());
    }
}
