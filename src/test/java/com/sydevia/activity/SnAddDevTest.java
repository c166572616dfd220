/*
 * Tests adding a device from the serial-number screen in four ways: typed serials, QR pictures
 * read by DevSteps.scanPicture, a share code taken from the device list's share intent, and share
 * links built by sharedLink with a chosen age and device type. The pictures need native graphics,
 * set on the class. nameAndAdd confirms the name dialog a scan opens and returns the device list.
 * Each add test then checks the list for the name it gave.
 */
package com.sydevia.activity;

import static com.sydevia.activity.DevSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.widget.ListView;
import android.widget.TextView;

import com.sydevia.MainActivity;
import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding by serial number, by a QR code picture and by share codes (the pictures need real graphics). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnAddDevTest {

    /**
     * Types the serial and taps OK, then lets two seconds of looper time pass so the reply and its
     * toast arrive before the test reads them.
     */
    private static void typeSerial(Activity sn, String serial) {
        type(sn, R.id.edit_serial, serial);
        sn.findViewById(R.id.connect_sn_ok).performClick();
        idle(2);
    }

    /** Confirms the name dialog a scanned code opens; gives the device list. */
    private static MainActivity nameAndAdd(Activity sn, String name) {
        // The newest dialog is the name dialog opened by the scan; the name typed into it becomes
        // the list name.
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.dev_name)).setText(name);
        d.findViewById(R.id.modify_ok).performClick();
        idle(2);
        return next(sn);
    }

    /** A link another phone shares a device (of devType) by, made secondsAgo. */
    private static String sharedLink(long secondsAgo, int devType) throws Exception {
        // Builds JSON with a fixed device id, an empty password, the given type and a share time
        // in Unix seconds. For example, secondsAgo 60 gives now minus 60, and 31 * 60 gives now
        // minus 1860.
        String info = "{\"devId\":\"0a1b2c3d4e5f6a7b\",\"pwd\":\"\",\"devType\":" + devType + ",\"shareTimes\":" + (System.currentTimeMillis() / 1000 - secondsAgo) + "}";
        // URL-safe Base64 with no line breaks keeps the encoded info usable as a single query
        // value.
        return "https://share.example/d?shareInfo=" + Base64.encodeToString(info.getBytes("UTF-8"), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    @Test
    public void addBySerialNumber() {
        Activity sn = addBy(DevSteps.logIn(), R.id.add_device_sn);
        typeSerial(sn, "0123456789abcdef");
        assertEquals("Add_dev_s", ShadowToast.getTextOfLatestToast());
        // With no name step, the serial itself is the first name in the list.
        assertEquals("0123456789abcdef", names(next(sn)).get(0)); // listed by serial number
    }

    @Test
    public void badOrListedSerialIsRefused() {
        Activity sn = addBy(DevSteps.logIn(), R.id.add_device_sn);
        // Five characters are refused as an invalid serial. The next serial is refused as already
        // added, which means the demo account already lists it.
        typeSerial(sn, "12345");
        assertEquals("sn_invalid", ShadowToast.getTextOfLatestToast());
        typeSerial(sn, "c2a7e51b94f3d608");
        assertEquals("EE_DEV_ALREADY_ADDED", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addByQrCodePicture() throws Exception {
        Activity sn = addBy(DevSteps.logIn(), R.id.add_device_sn);
        scanPicture(sn, "1234567890abcdef");
        assertEquals("1234567890abcdef", text(sn, R.id.edit_serial));
        assertTrue(names(nameAndAdd(sn, "Garage")).contains("Garage"));
    }

    @Test
    public void pictureWithoutCodeClosesTheScreen() throws Exception {
        Activity sn = addBy(DevSteps.logIn(), R.id.add_device_sn);
        // A picture with no code gives the invalid toast and closes the screen instead of waiting
        // for another scan.
        scanPicture(sn, "");
        assertEquals("sn_invalid", ShadowToast.getTextOfLatestToast());
        assertTrue(sn.isFinishing());
    }

    /** The share code the device list sends, scanned after the device was deleted, adds it back. */
    @Test
    public void shareCodeAddsTheDeviceBack() throws Exception {
        MainActivity main = DevSteps.logIn();
        ListView list = main.findViewById(R.id.main_lv);
        tap(DevSteps.row(list, 0).findViewById(R.id.dev_share).findViewById(R.id.ll));
        idle(1);
        // The share tap starts a chooser; the intent inside it carries the link text in
        // EXTRA_TEXT.
        String url = ((Intent) shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The long-click listener is called directly with a null view. The menu item and the
        // confirm tap that follow remove the device from the list.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        idle(1);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.text_layout2));
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        idle(2);
        Activity sn = addBy(main, R.id.add_device_sn);
        // Keeps only the key parameter's value, so "...?a=1&key=XYZ&b=2" becomes "XYZ". A link
        // with no key parameter would pass through unchanged.
        scanPicture(sn, url.replaceAll(".*[?&]key=([^&]*).*", "$1"));
        assertTrue(names(nameAndAdd(sn, "Living room")).contains("Living room"));
    }

    /** A shared-device link is taken in an account login (the login type decides, not the last device's type). */
    @Test
    public void sharedDeviceLinkAddsInAccountLogin() throws Exception {
        Activity sn = addBy(DevSteps.logIn(), R.id.add_device_sn);
        // A one-minute-old link of device type 0 is added in an account login.
        scanPicture(sn, sharedLink(60, 0));
        assertTrue(names(nameAndAdd(sn, "Shared cam")).contains("Shared cam"));
    }

    /** After a device of type 1 was opened, a scanned code's device is added once its SystemFunction comes. */
    @Test
    public void scannedCodeAddsAfterADeviceOfTypeOneWasOpened() throws Exception {
        Activity sn = addBy(DevSteps.logIn(), R.id.add_device_sn);
        scanPicture(sn, sharedLink(60, 1));
        MainActivity main = nameAndAdd(sn, "Shared cam");
        // Opening the type-1 device live comes before the second scan; the test checks that a
        // later scan still adds.
        LiveSteps.open(main, "Shared cam");
        Activity again = addBy(main, R.id.add_device_sn);
        scanPicture(again, "1234567890abcdef");
        assertTrue(names(nameAndAdd(again, "Garage")).contains("Garage"));
    }

    @Test
    public void sharedLinkOlderThanHalfAnHourIsRefused() throws Exception {
        Activity sn = addBy(DevSteps.logIn(), R.id.add_device_sn);
        // A link 31 minutes old is past the half hour the test name allows, so it is refused with
        // Msg_Code_Invalid.
        scanPicture(sn, sharedLink(31 * 60, 0));
        assertEquals("Msg_Code_Invalid", ShadowToast.getTextOfLatestToast());
    }
}
