package com.sydevia.activity;

import static com.sydevia.activity.LiveSteps.*;
import static com.sydevia.devset.Flow.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.sydevia.MainActivity;
import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sound and talk: hold to talk to a camera, two-way talk with a door bell. */
@RunWith(RobolectricTestRunner.class)
public class LiveTalkTest {

    /** The first press asks for the microphone; then the camera hears the phone while the button is held. */
    @Test
    public void holdToTalk() {
        MonitorActivity m = live("Living room");
        View talk = m.findViewById(R.id.monitor_talk), sound = m.findViewById(R.id.monitor_voice);
        touch(talk, true);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(m).getLastRequestedPermission().requestedPermissions[0]);
        touch(talk, false);
        shadowOf(m.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        touch(talk, true);
        idle(1);
        assertEquals("打开成功", toast());
        assertTrue(m.findViewById(R.id.sv_talk).isShown());
        // while talking neither the sound nor the window split can be changed
        sound.performClick();
        assertEquals("当前正在对讲,不能操作语音", toast());
        touch(m.findViewById(R.id.monitor_split), true);
        assertEquals("Is_Talking_Not_Support_Other_Operate", toast());
        touch(talk, false);
        assertFalse(m.findViewById(R.id.sv_talk).isShown());
        assertTrue(sound.isSelected());
        sound.performClick();
        assertFalse(sound.isSelected());
    }

    /** A tap starts two-way talk with the door bell, with its sound; a minute on, a warning about its battery. */
    @Test
    public void doorBellTwoWayTalk() {
        MainActivity main = login();
        open(main, "Front door");
        MonitorActivity m = open(main, "Front door").get();
        shadowOf(m.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        touch(m.findViewById(R.id.monitor_talk), true);
        touch(m.findViewById(R.id.monitor_talk), false);
        idle(1);
        assertEquals("打开成功", toast());
        assertTrue(m.findViewById(R.id.monitor_voice).isSelected());
        idle(60);
        assertEquals("Long_Time_Notice_Power_Consumption", toast());
    }
}
