/*
 * Tests of using the app without an account. The first fakes a connected Wi-Fi link whose SSID is
 * a device hotspot name and passes the privacy terms on the way to the forget-password screen. It
 * then taps local login and expects the main list to show that one device. The second taps the
 * visitor button, polls until the login page finishes, then checks that personal settings hide the
 * password change. AccountSteps helpers click, agree and follow started activities.
 */
package com.sydevia.activity;

import static com.sydevia.activity.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.AdapterView;

import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** Direct login on the device's own hotspot, and the visitor button. */
@RunWith(RobolectricTestRunner.class)
public class DirectLoginTest {

    @Test
    public void onTheDeviceHotspotTheDirectLoginShowsItsDevice() {
        MyApplication app = MyApplication.getInstance();
        // Android withholds the Wi-Fi SSID from apps without location permission, so it is granted
        // before the SSID is set.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("camera_a4e9b1c7d35f2806");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // The connectivity shadow also reports a connected Wi-Fi network, so network checks agree
        // with the faked SSID.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ActivityController<LoginPageActivity> login = loginPage();
        click(login.get(), R.id.login_page_tv_forget); // the privacy terms are agreed on the way
        agree();
        // Returning from the forget-password screen leaves the login page resumed with the terms
        // already agreed for the local login below.
        back(next(login.get(), ForgetPwdActivity.class), login);
        click(login.get(), R.id.local_login);
        MainActivity main = next(login.get(), MainActivity.class).get();
        StartTest.idle(3);
        // A single adapter row means only the hotspot's device is listed.
        assertEquals(1, ((AdapterView<?>) main.findViewById(R.id.main_lv)).getAdapter().getCount());
        assertTrue(StartTest.shows(main.getWindow().getDecorView(), "camera_a4e9b1c7d35f2806"));
    }

    @Test
    public void visitorModeOpensTheDeviceListWithoutAnAccount() throws InterruptedException {
        ActivityController<LoginPageActivity> login = loginPage();
        click(login.get(), R.id.login_page_btn_visit);
        agree();
        // Up to 100 rounds of 20 ms give the visitor login about two seconds; idling each round
        // lets results it posts to the main looper run.
        for (int i = 0; i < 100 && !login.get().isFinishing(); i++) {
            Thread.sleep(20); // the visitor login runs on a thread of its own
            StartTest.idle(1);
        }
        assertTrue(login.get().isFinishing());
        assertEquals("NO_DEVICE", org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); // no device hotspot near
        PersonalCenterActivity center = center(next(login.get(), MainActivity.class).get()).get();
        click(center, R.id.personal_set);
        PersonalSettingActivity set = next(center, PersonalSettingActivity.class).get();
        assertEquals(View.GONE, set.findViewById(R.id.personal_modify_psd).getVisibility());
    }
}
