/*
 * Checks that the camera's advanced settings are saved. The test switches the recording mode to
 * normal, turns audio off with the audio row's switch, saves with the title's right button, and
 * reopens the screen through the same kept menu to read the values back from the camera.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;

import com.ui.controls.ListSelectItem;
import com.xm.csee.R;

import org.junit.Test;

public class DevAdvancedSettingTest extends Flow {
    private DevSettingActivity menu;

    private DevAdvancedSettingActivity open() {
        if (menu == null) {
            menu = settings(CAM);
        }
        tap(menu, R.id.advanced_set);
        return next(menu);
    }

    /** Normal recording and no audio go to the camera (Record, Simplify.Encode, AVEnc.SmartH264 in turn) and read back. */
    @Test
    public void recordModeAndAudioAreSaved() {
        DevAdvancedSettingActivity adv = open();
        assertEquals("TR_Abnormal_Record", text(adv, R.id.ad_record_mode_tv));
        assertEquals("10m", text(adv, R.id.ad_video_clip_tv));
        tap(adv, R.id.ad_record_mode_tv);
        answer(null, "TR_Normal_Record");
        // The audio row's switch icon is clicked once, so the audio setting flips from its current
        // value.
        adv.findViewById(R.id.ad_video_audio).findViewById(R.id.icon2).performClick();
        tap(adv, R.id.right_tv);
        assertEquals("Save_Success", toast());
        adv.finish();
        DevAdvancedSettingActivity again = open();
        assertEquals("TR_Normal_Record", text(again, R.id.ad_record_mode_tv));
        // A right value of 0 is how the reopened screen shows the audio that was turned off.
        assertEquals(0, ((ListSelectItem) again.findViewById(R.id.ad_video_audio)).getRightValue());
    }
}
