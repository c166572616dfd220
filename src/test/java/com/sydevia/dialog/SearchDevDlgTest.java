/*
 * Checks adding a device found by a LAN search on the add-device screen. pick logs in, opens the
 * add-device screen, runs the search, and clicks each found row whose serial matches. It then
 * returns the add-device screen so a test can read the toast or go on to the device list. One test
 * adds a camera not yet on the account; the other picks one that is already listed.
 */
package com.sydevia.dialog;

import static com.sydevia.activity.DevSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.sydevia.MainActivity;
import com.sydevia.activity.DevSteps;
import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Adding a device a LAN search finds (the add-device screen's LAN button). */
@RunWith(RobolectricTestRunner.class)
public class SearchDevDlgTest {

    /** Searches, then picks the found device of that serial number; gives the add-device screen. */
    private static Activity pick(String serial) {
        MainActivity main = DevSteps.logIn();
        main.findViewById(R.id.add_iv).performClick();
        Activity add = next(main);
        add.findViewById(R.id.add_device_lan).performClick();
        idle(2);
        ListView found = DevSteps.inDialog(R.id.search_dev_list);
        // Each row is built from the adapter to read its serial text. If the serial is absent
        // nothing is clicked, and the toast assertions then fail.
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            if (serial.equals(((TextView) found.getAdapter().getView(i, null, found).findViewById(R.id.ip_sn_tv)).getText().toString())) {
                found.performItemClick(null, i, i);
            }
        }
        // Waits two seconds for the add request to be answered before the toast is read.
        idle(2);
        return add;
    }

    @Test
    public void lanSearchAddsTheCameraFound() {
        Activity add = pick("a4e9b1c7d35f2806");
        assertEquals("Add_dev_s", ShadowToast.getTextOfLatestToast());
        // The screen started after the add must list the new device under its name.
        assertTrue(names(next(add)).contains("IPC-C20"));
    }

    @Test
    public void deviceAlreadyListedIsRefused() {
        pick("c2a7e51b94f3d608");
        assertEquals("EE_DEV_ALREADY_ADDED", ShadowToast.getTextOfLatestToast());
    }
}
