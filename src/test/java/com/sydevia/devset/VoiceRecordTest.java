/*
 * Checks recording, naming, playing and deleting voice clips for the pet feeder. voices logs in
 * once per test and then walks each time from the device list through the feeder's settings to the
 * recordings screen, so a second call shows what the feeder kept. microphone grants the permission
 * and gives Robolectric's AudioRecord a source that returns at most 320 bytes per read. record
 * holds the button by idling between a down and an up touch, and name answers the naming dialog.
 */
package com.sydevia.devset;

import static com.sydevia.activity.StartTest.idle;
import static com.sydevia.activity.pet.PetMonitorTest.count;
import static com.sydevia.activity.pet.PetMonitorTest.find;
import static com.sydevia.activity.pet.PetMonitorTest.next;
import static com.sydevia.activity.pet.PetMonitorTest.row;
import static com.sydevia.activity.pet.PetMonitorTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydevia.MainActivity;
import com.sydevia.activity.StartTest;
import com.sydevia.activity.pet.PetMonitorTest;
import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceRecordTest {

    /**
     * Set on the first voices call and reused, so later calls in the same test keep the session
     * and only walk the screens again.
     */
    private MainActivity main;

    /** Device list, the feeder's settings, its voice recordings. */
    private PetRecordManagerActivity voices() {
        if (main == null) {
            main = StartTest.logIn("demo", "demo1234");
        }
        PetMonitorTest.tap(PetMonitorTest.feederRow(main), R.id.dev_set);
        DevSettingActivity settings = next(main, DevSettingActivity.class);
        settings.findViewById(R.id.record_voice_setting).performClick();
        return next(settings, PetRecordManagerActivity.class);
    }

    /** The phone's microphone, allowed: 20 ms of 8 kHz 16-bit sound every 20 ms. */
    private static void microphone() {
        // The permission is granted to the application, so the screen's permission check passes.
        // The test that skips this call sees a permission request instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int offset, int size, boolean blocking) {
                try {
                    // Sleeping paces the reads in real time, and an interrupted read returns -1.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return -1;
                }
                // 320 bytes are 160 samples of 16 bits, which is 20 ms at 8 kHz. A smaller request
                // gets only its own size.
                return Math.min(size, 320);
            }
        });
    }

    /** Holds the record button for some seconds. */
    private static void record(PetRecordManagerActivity voices, int seconds) {
        View button = voices.findViewById(R.id.record_image);
        touch(button, MotionEvent.ACTION_DOWN);
        // The press lasts as long as idle runs, so seconds sets the clip's length. A value of 0
        // releases the button at once.
        idle(seconds);
        touch(button, MotionEvent.ACTION_UP);
        idle(1);
    }

    /** Types the name into the name dialog and confirms. */
    private static void name(String name) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) find(dialog, v -> v instanceof EditText)).setText(name);
        // The confirm button is found by its label among the dialog's TextViews.
        find(dialog, v -> v instanceof TextView && "confirm".equals(((TextView) v).getText().toString())).performClick();
        idle(1);
    }

    private static View voice(PetRecordManagerActivity voices, String name) {
        return row(voices, R.id.list_view, R.id.record_name, name);
    }

    @Test
    public void aRecordedVoiceIsNamedKeptOnTheFeederAndPlays() {
        microphone();
        PetRecordManagerActivity voices = voices();
        record(voices, 3);
        name("Come eat");
        assertNotNull(voice(voices, "Come eat"));
        // Opening the screen again lists the clips afresh, so the name must have been kept on the
        // feeder.
        voices = voices();
        assertNotNull(voice(voices, "Come eat"));

        ListView list = voices.findViewById(R.id.list_view);
        // The first row's play view is built from the adapter and clicked. Its selected state
        // marks that the clip is playing.
        View play = list.getAdapter().getView(0, null, list).findViewById(R.id.iv_adapter_feed_voice);
        play.performClick();
        assertTrue(play.isSelected());
        idle(1);
        assertEquals(1, voices.getFilesDir().listFiles((d, n) -> n.endsWith(".g711")).length); // fetched from the feeder
        // Eleven more seconds let playback end, after which the play view is no longer selected.
        idle(11);
        assertFalse(play.isSelected());
    }

    @Test
    public void tooShortOrUnnamedRecordingsAreNotKept() {
        microphone();
        PetRecordManagerActivity voices = voices();
        int n = count(voices, R.id.list_view);
        Dialog before = ShadowDialog.getLatestDialog();
        // A press of zero seconds is too short. A toast shows, and the latest dialog stays the
        // earlier one, so no naming dialog opened.
        record(voices, 0);
        assertEquals("record_time_short", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
        record(voices, 2);
        // An empty name is refused with a toast, the dialog stays open, and the list count does
        // not change.
        name("");
        assertEquals("pet_record_name_empty", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(n, count(voices, R.id.list_view));
    }

    @Test
    public void withoutTheMicrophoneNothingIsRecorded() {
        // microphone is not called here, so the permission is missing. Holding the button shows no
        // progress and requests RECORD_AUDIO instead.
        PetRecordManagerActivity voices = voices();
        record(voices, 2);
        assertEquals(View.GONE, voices.findViewById(R.id.progress_ll).getVisibility());
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(voices).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void aDeletedVoiceLeavesTheFeeder() {
        PetRecordManagerActivity voices = voices();
        int n = count(voices, R.id.list_view);
        // The title's right button switches on edit mode, which makes each row's delete view
        // visible.
        voices.findViewById(R.id.dev_set_title).findViewById(R.id.right_tv).performClick();
        ListView list = voices.findViewById(R.id.list_view);
        View delete = list.getAdapter().getView(0, null, list).findViewById(R.id.txtv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        idle(1);
        assertEquals(n - 1, count(voices, R.id.list_view));
        // A fresh visit shows the same lower count, so the delete reached the feeder.
        assertEquals(n - 1, count(voices(), R.id.list_view));
    }
}
