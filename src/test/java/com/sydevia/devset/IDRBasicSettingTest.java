/*
 * Checks renaming the doorbell from its basic settings. The old name shows first, then Flow's
 * rename types the new one into the dialog and confirms. After a restart, both the device list and
 * the basic settings must show the new name. open takes a MainActivity so the same path serves
 * before and after the restart.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sydevia.MainActivity;
import com.xm.csee.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h1200dp")
public class IDRBasicSettingTest extends Flow {
    private static IDRBasicSettingActivity open(MainActivity main) {
        DoorBellSettingActivity bell = settings(main, BELL);
        tap(bell, R.id.basic_set);
        return next(bell);
    }

    /** The doorbell's new name goes to its picture title and to the account's device list. */
    @Test
    public void doorbellIsRenamed() {
        IDRBasicSettingActivity basic = open(login());
        assertEquals("DOOR", text(basic, R.id.itemModifyDevName));
        rename(basic, R.id.itemModifyDevName, "Porch");
        assertEquals("Save_Success", toast());
        // restart does not reset the devices, so the new name can only come from what was saved.
        MainActivity main = restart();
        assertTrue(shows(main, "Porch"));
        assertEquals("Porch", text(open(main), R.id.itemModifyDevName));
    }
}
