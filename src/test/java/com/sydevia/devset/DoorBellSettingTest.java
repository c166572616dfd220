package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xm.csee.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h1200dp")
public class DoorBellSettingTest extends Flow {
    /** The doorbell's own settings screen wakes it and shows its body sensor on; switched off, it stays off on the doorbell. */
    @Test
    public void bodyTriggerIsSavedOnTheDoorbell() {
        DoorBellSettingActivity bell = settings(BELL);
        assertTrue(checked(bell, R.id.body_trigger_switch));
        tap(bell, R.id.body_trigger_switch);
        assertEquals("Save_Success", toast());
        bell.finish();
        assertFalse(checked(settings(restart(), BELL), R.id.body_trigger_switch));
    }

    /** Push is linked in the cloud and shows on at the next visit. */
    @Test
    public void pushIsLinked() {
        tap(settings(BELL), R.id.Open_alarm_switch);
        assertEquals("Save_Success", toast());
        assertTrue(checked(settings(restart(), BELL), R.id.Open_alarm_switch));
    }

    /** About reads the woken doorbell. */
    @Test
    public void aboutShowsTheDoorbell() {
        DoorBellSettingActivity bell = settings(BELL);
        tap(bell, R.id.general);
        assertEquals(BELL, text(next(bell), R.id.about_sn));
    }
}
