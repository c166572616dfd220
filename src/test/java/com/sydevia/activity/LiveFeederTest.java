/*
 * Tests of the feeder's own buttons in its live view, using LiveSteps and Flow helpers to open the
 * live screen, idle and follow started activities and dialogs. Feeding by hand is checked through
 * the feeding records reached through the feeding settings. The voice dialog is checked for a
 * listed recording and a try-listen button that saves one file into the app's media folder, and it
 * closes on confirm.
 */
package com.sydevia.activity;

import static com.sydevia.activity.LiveSteps.*;
import static com.sydevia.devset.Flow.dialog;
import static com.sydevia.devset.Flow.next;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.utils.XUtils;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The feeder's own buttons in its live view: feeding by hand and the voice it plays. */
@RunWith(RobolectricTestRunner.class)
public class LiveFeederTest {

    /** A serving fed by hand shows in the feeder's feeding records as a manual one. */
    @Test
    public void feedByHand() {
        MonitorActivity m = live("Pet feeder");
        m.findViewById(R.id.monitor_record1).performClick();
        // The busy view shows while the feed runs; after idling the feed button is shown again.
        assertTrue(m.findViewById(R.id.monitor_record_doing).isShown());
        idle(2);
        assertTrue(m.findViewById(R.id.monitor_record1).isShown());
        m.findViewById(R.id.monitor_pet_feeding).performClick();
        Activity setting = next(m);
        setting.findViewById(R.id.add_feeding_title).findViewById(R.id.right_tv).performClick();
        ListView records = next(setting).findViewById(R.id.list_view);
        boolean manual = false;
        // Any row of the manual type passes, so the order of records is not relied on.
        for (int i = 0; i < records.getAdapter().getCount(); i++) {
            TextView type = records.getAdapter().getView(i, null, records).findViewById(R.id.feeding_type_tv);
            manual |= "feeding_manual".equals(type.getText().toString());
        }
        assertTrue(manual);
    }

    /** The voice button lists the feeder's recordings; one is fetched to try on the phone, then picked. */
    @Test
    public void voiceListIsTriedAndPicked() {
        MonitorActivity m = live("Pet feeder");
        m.findViewById(R.id.voice_btncheck).performClick();
        idle(1);
        Dialog d = dialog();
        assertTrue(StartTest.shows(d.getWindow().getDecorView(), "Dinner time"));
        // The no-voice view is hidden when the list holds recordings.
        assertFalse(d.findViewById(com.ui.libs.R.id.no_voice).isShown());
        ListSelectItem voice = d.findViewById(com.ui.libs.R.id.voice1);
        assertTrue(voice.getRightView().isShown() && "TR_Try_Listen".equals(voice.getRightText()));
        assertNotNull(voice.findViewById(com.ui.libs.R.id.icon2).getBackground());
        voice.findViewById(com.ui.libs.R.id.icon2).performClick();
        idle(2);
        // Exactly one file in the media subfolder shows that the try-listen fetch saved the
        // recording once.
        assertEquals(1, new File(XUtils.getMediaPath(m), "CSee").list().length);
        d.findViewById(com.ui.libs.R.id.confirm_btn).performClick();
        assertFalse(d.isShowing());
    }

}
