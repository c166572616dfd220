/*
 * Helpers that act for the user on the device-adding and device-list screens. Screens are opened
 * by hand from what the previous one started. next builds and sets up that activity, keeps it in
 * OPEN and destroys any open screen that has finished, which is why logIn clears OPEN before a
 * fresh start. wifi sets the phone's connection, scan list and DHCP values and sends a connected
 * broadcast, so screens read a chosen network. scanPicture draws a QR picture and feeds it through
 * the scanner's album result back to the serial screen.
 */
package com.sydevia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.net.*;
import android.net.wifi.*;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sydevia.MainActivity;
import com.xm.csee.R;

import java.io.*;
import java.net.InetAddress;
import java.util.*;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** User steps shared by the device-adding and device-list tests. */
public class DevSteps {
    /**
     * Holds the controllers that next has set up and not yet destroyed; the list is static and
     * shared by every test, so logIn empties it.
     */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    /** The demo account's device list after a fresh start. */
    public static MainActivity logIn() {
        OPEN.clear();
        return StartTest.logIn("demo", "demo1234");
    }

    public static void idle(int seconds) {
        StartTest.idle(seconds);
    }

    /** Opens the screen from started last; screens that finished are destroyed, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        // Lets work posted by the last tap run, so the start of the next screen is recorded before
        // it is read.
        idle(1);
        // Takes the oldest start not yet read; unlike AccountSteps.next, nothing is skipped, so
        // the intent must name a component class.
        Intent i = shadowOf(from).getNextStartedActivity();
        try {
            ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i);
            OPEN.add(c.setup());
            // Walks a copy because finished controllers are removed from OPEN inside the loop; the
            // new screen is added first, so one that finishes during setup is destroyed too.
            for (ActivityController<?> o : new ArrayList<>(OPEN)) {
                if (o.get().isFinishing()) {
                    o.pause().stop().destroy();
                    OPEN.remove(o);
                }
            }
            idle(1);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The device tab's add button, then a way on the add-device screen. */
    public static <T extends Activity> T addBy(Activity main, int way) {
        main.findViewById(R.id.add_iv).performClick();
        Activity add = next(main);
        add.findViewById(way).performClick();
        return next(add);
    }

    public static View row(ListView list, int i) {
        // Builds a fresh row view from the adapter instead of reading a laid-out child, so rows
        // off screen can be read as well.
        return list.getAdapter().getView(i, null, list);
    }

    /** The names the device list shows. */
    public static List<String> names(Activity main) {
        ListView list = main.findViewById(R.id.main_lv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.name_tv)).getText().toString());
        }
        return names;
    }

    /** On the serial-number screen: scan, pick an album picture of a QR code of text (blank for ""). */
    public static void scanPicture(Activity sn, String text) throws Exception {
        shadowOf(sn.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        sn.findViewById(R.id.scan_btn).performClick();
        IntentForResult toScan = shadowOf(sn).getNextStartedActivityForResult();
        Activity scan = Robolectric.buildActivity(ScanQRCodeActivity.class, toScan.intent).setup().get();
        scan.findViewById(R.id.btn_album).performClick();
        // Blank text gives a null matrix, so every pixel is drawn light and the picture holds no
        // code.
        BitMatrix m = text.isEmpty() ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Pixels set in the matrix become opaque black and all others white, on a 300 by
                // 300 picture that matches the matrix size.
                b.setPixel(x, y, m != null && m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File f = new File(scan.getCacheDir(), "qr.png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // The scanner has asked the gallery for a picture; handing back the PNG file's URI as an
        // OK result starts the decoding.
        IntentForResult album = shadowOf(scan).getNextStartedActivityForResult();
        shadowOf(scan).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // Polls up to 250 times at 20 ms, about five seconds, for the scanner to finish; its
        // result is passed on afterwards whether or not it has finished.
        for (int i = 0; i < 250 && !scan.isFinishing(); i++) {
            Thread.sleep(20); // the picture is decoded on a thread of its own
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // Delivers the scanner's result code and data to the serial screen under the request that
        // opened it.
        shadowOf(sn).receiveResult(toScan.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        idle(1);
    }

    /** The view of that id in a dialog showing. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V inDialog(int id) {
        // Returns the first showing dialog's view with this id, or null when none has it; the cast
        // is unchecked, so the caller's type must match.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return (V) d.findViewById(id);
            }
        }
        return null;
    }

    /** A finger tap on a view that reacts to touches only. */
    public static void tap(View v) {
        // Both events land at 5,5 in the view's own coordinates and go to the view directly, not
        // through its window as in AccountSteps.touch.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The phone's Wi-Fi: on ssid (a broadcast tells it), seeing the networks scan; location granted. */
    public static void wifi(Context c, String ssid, String... scan) throws Exception {
        // Location and phone-state permissions are granted on each call so the screens can read
        // the SSID and the scan.
        shadowOf((Application) c.getApplicationContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        WifiManager wm = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("02:00:00:00:01:01");
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.20"));
        shadowOf(wm).setConnectionInfo(info);
        List<ScanResult> l = new ArrayList<>();
        for (String s : scan) {
            // Each network's BSSID ends in its index in the list, and names starting with camera_
            // are listed as open while the rest are WPA2; level and frequency are fixed. For
            // example, HomeWifi then HOTSPOT gives 02:00:00:00:02:00 as WPA2 and 02:00:00:00:02:01
            // as open.
            l.add(ShadowScanResult.newInstance(s, "02:00:00:00:02:0" + l.size(), s.startsWith("camera_") ? "[ESS]" : "[WPA2-PSK]", -45, 2437));
        }
        shadowOf(wm).setScanResults(l);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x1401A8C0;
        dhcp.gateway = 0x0101A8C0;
        shadowOf(wm).setDhcpInfo(dhcp);
        Intent b = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast is sticky, so a receiver registered after this call still gets the
        // connected state.
        c.getApplicationContext().sendStickyBroadcast(b);
    }
}
