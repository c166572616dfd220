/*
 * Walks from the camera's settings menu through an intro screen to the preset list. There it adds
 * a preset, turns the camera to it and renames it. The turn is checked through the FunSDK log tag.
 * The edit screen's result is handed back to the preset list with receiveResult, and the rename is
 * then checked again by reopening the list from the intro.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.sydevia.activity.StartTest;
import com.sydevia.devset.preset.view.PresetActivity;
import com.xm.csee.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Presets from the settings menu's Preset row: add one, turn the camera to it, rename it. */
public class PresetTest extends Flow {
    @Test
    public void presetIsAddedTurnedToAndRenamed() {
        DevSettingActivity menu = settings(CAM);
        press(menu, "Preset");
        Activity intro = next(menu);
        tap(intro, R.id.confirm);
        PresetActivity presets = next(intro);
        assertTrue(shows(presets, "Preset1"));
        tap(presets, R.id.preset_add);
        assertTrue(shows(presets, "Preset2"));
        // The tile is found through the label's parent, so the click goes to the image of the
        // Preset2 item rather than Preset1's.
        View tile = ((View) find(presets.getWindow().getDecorView(), "Preset2").getParent()).findViewById(R.id.img_item);
        tile.performClick();
        StartTest.idle(3);
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("FunSDK");
        // The latest FunSDK log line must name the camera and preset 2, the one just added.
        assertEquals(CAM + " turns to preset 2", log.get(log.size() - 1).msg);
        tile.performLongClick();
        Activity edit = next(presets);
        rename(edit, R.id.lsi_preset_name, "Gate");
        tap(edit, R.id.right_tv);
        assertTrue(edit.isFinishing());
        // Passes the edit screen's result code and intent to the preset list as its activity
        // result.
        shadowOf(presets).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        StartTest.idle(3);
        assertTrue(shows(presets, "Gate"));
        // Closing the list and opening it again from the intro shows that the new name is read
        // again, not just kept by the old list screen.
        presets.finish();
        tap(intro, R.id.confirm);
        assertTrue(shows(next(intro), "Gate"));
    }
}
