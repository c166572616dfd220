/*
 * Checks the camera's storage screen: the card's figures, formatting after a confirmation, and the
 * choice of what recording does when the card is full. open reuses one menu across calls within a
 * test, so each later opening reads what the camera kept from the earlier ones.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xm.csee.R;

import org.junit.Test;

public class DevStorageSettingTest extends Flow {
    private DevSettingActivity menu;

    private DevStorageSettingActivity open() {
        // The menu is made only once per test instance. JUnit creates a new instance for each
        // test, so every test still starts from a fresh login.
        if (menu == null) {
            menu = settings(CAM);
        }
        tap(menu, R.id.storage_manage);
        return next(menu);
    }

    /** The card's use shows; formatting it, once confirmed, empties it. */
    @Test
    public void formatEmptiesTheCard() {
        DevStorageSettingActivity sd = open();
        assertEquals("remain51%", text(sd, R.id.remain));
        assertEquals("59.61GB", text(sd, R.id.total_size));
        tap(sd, R.id.sto_fat);
        // Nothing is typed; the format only goes ahead once the dialog's confirm is tapped.
        answer(null, "confirm");
        assertEquals("format_s", toast());
        assertEquals("remain100%", text(sd, R.id.remain));
    }

    @Test
    public void stopRecordingWhenFullIsSaved() {
        // Each open builds a new storage screen from the same menu, so the final check reads the
        // mode back from the camera rather than the tapped screen.
        assertTrue(checked(open(), R.id.over_write_rb));
        tap(open(), R.id.stop_write_rb);
        assertTrue(checked(open(), R.id.stop_write_rb));
    }
}
