/*
 * Drives the demo feeder's pet profile and the device list's title photo. profile logs in once per
 * test, keeps the main screen in a field and taps the feeder row's Pet button; edit opens the
 * editor from a profile. Photos come from a camera intent that the test answers itself. takePhoto
 * passes a bitmap in the result, while the title photo test writes a JPEG where the camera was
 * told to save it. The checks read the saved pet photo's width and the bitmaps the screens show.
 */
package com.sydevia.activity;

import static com.sydevia.activity.StartTest.idle;
import static com.sydevia.activity.pet.PetMonitorTest.next;
import static com.sydevia.activity.pet.PetMonitorTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.activity.pet.PetMonitorTest;
import com.xm.csee.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Every test runs on one fixed screen size and density.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PetProfileTest {

    /**
     * JUnit makes a new instance for each test, so main starts null in every test, and profile
     * reuses it within one test.
     */
    private MainActivity main;

    /** Log in, tap the feeder's Pet button: the pet profile. */
    private PetInformationActivity profile() {
        if (main == null) {
            main = StartTest.logIn("demo", "demo1234");
        }
        PetMonitorTest.tap(PetMonitorTest.feederRow(main), R.id.dev_pet);
        return next(main, PetInformationActivity.class);
    }

    private static PetInformationEditActivity edit(PetInformationActivity info) {
        info.findViewById(R.id.pet_edit).performClick();
        return next(info, PetInformationEditActivity.class);
    }

    private static Intent camera(Activity from) {
        // getNextStartedActivity takes the intent off the queue, so each call checks the next
        // screen that was started.
        Intent camera = shadowOf(from).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        return camera;
    }

    /** The camera answers with a 300 x 200 picture. */
    private static void takePhoto(PetInformationEditActivity edit) {
        edit.findViewById(R.id.take_photo).performClick();
        // The picture travels as a bitmap in the result's data extra, the way a camera returns a
        // thumbnail when it was given no output file.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        // The result is delivered for the very intent that was started, so the screen sees its own
        // request.
        shadowOf(edit).receiveResult(camera(edit), Activity.RESULT_OK, photo);
    }

    private static int width(File photo) {
        return BitmapFactory.decodeFile(photo.getPath()).getWidth();
    }

    @Test
    public void theEditedProfileAndPhotoShow() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PetInformationEditActivity edit = edit(profile());
        ((TextView) edit.findViewById(R.id.pet_name)).setText("Mimi");
        ((TextView) edit.findViewById(R.id.pet_varieties)).setText("Tabby");
        ((Spinner) edit.findViewById(R.id.pet_sex_sel)).setSelection(1);
        idle(1);
        takePhoto(edit);
        edit.findViewById(R.id.pet_edit_save).performClick();
        assertTrue(edit.isFinishing());

        PetInformationActivity info = profile();
        assertEquals("Mimi", text(info, R.id.pet_name));
        assertEquals("pet_sex_female", text(info, R.id.pet_sex));
        assertEquals("Tabby", text(info, R.id.pet_varieties));
        Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.pet_photo)).getDrawable()).getBitmap();
        assertEquals(120, shown.getWidth()); // the photo's centre square
        assertEquals(120, shown.getHeight());
        assertEquals("pet_sex_female", text(edit(info), R.id.pet_sex));
    }

    @Test
    public void leavingTheEditKeepsTheOldPhotoAndNoCameraNoPhoto() {
        PetInformationActivity info = profile();
        File photo = new File(info.getFilesDir(), "petPhoto.jpg");
        assertTrue(photo.exists()); // a first profile starts from the stock avatar
        int old = width(photo);
        PetInformationEditActivity edit = edit(info);
        edit.findViewById(R.id.take_photo).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(edit).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is handed to the screen directly, -1 being PERMISSION_DENIED, and the screen
        // answers with the No Permission toast.
        edit.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertEquals("No Permission", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        takePhoto(edit);
        // Taking the photo rewrites petPhoto.jpg at once: it becomes 120 px wide instead of the
        // old width.
        assertEquals(120, width(photo));
        // Leaving through the title's back button finishes the editor and brings the file back to
        // the old picture.
        edit.findViewById(R.id.dev_set_title).findViewById(R.id.left_ib).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(old, width(photo));
    }

    @Test
    public void aPhotoTakenForTheDeviceListIsCropped() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main = StartTest.logIn("demo", "demo1234");
        // The title picture opens a dialog, and its text2 item starts the camera.
        main.findViewById(R.id.title_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.ui.libs.R.id.text2).performClick();
        Intent camera = camera(main);
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes an 800 x 800 JPEG into DEFAULT_PATH under the last segment of the output
        // URI that the camera intent carries, standing in for the camera.
        try (FileOutputStream o = new FileOutputStream(new File(MyApplication.DEFAULT_PATH, out.getLastPathSegment()))) {
            Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        MainCropActivity crop = next(main, MainCropActivity.class);
        crop.findViewById(R.id.xtb_cut).findViewById(R.id.right_tv).performClick();
        assertTrue(crop.isFinishing());
        // The crop screen's result is passed to main for the intent that started the crop.
        shadowOf(main).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle(1);
        Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.title_iv)).getDrawable()).getBitmap();
        // 340 / 200 = 1.7, and the shown bitmap's width-to-height ratio may differ from it by at
        // most 0.05.
        assertEquals(340f / 200, (float) shown.getWidth() / shown.getHeight(), 0.05f); // the crop frame's shape
    }
}
