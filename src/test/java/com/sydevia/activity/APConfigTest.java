/*
 * Walks the add-by-hotspot flow under Robolectric: log in as demo, set the phone's Wi-Fi with
 * DevSteps.wifi, open the hotspot tip page, then move screen to screen with DevSteps.next. tipPage
 * and joinHotspot build the shared first steps, and each test checks one branch. A phone already
 * on the hotspot goes straight to the router page. Joining the hotspot leads on to the router pick
 * and the camera's serial. Ending up on another network shows a failure dialog. Each DevSteps.wifi
 * call replaces the connection and scan list before the screen that reads them acts, so the order
 * of steps matters.
 */
package com.sydevia.activity;

import static com.sydevia.activity.DevSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sydevia.MainActivity;
import com.xm.csee.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Adding the camera through its own hotspot (camera_a4e9b1c7d35f2806). */
@RunWith(RobolectricTestRunner.class)
public class APConfigTest {
    /**
     * The part after camera_ is what the last screen must show as the serial; the camera_ prefix
     * also makes DevSteps.wifi list this network as open.
     */
    private static final String HOTSPOT = "camera_a4e9b1c7d35f2806";

    /** From the device list to the hotspot tip page, the phone on ssid. */
    private static Activity tipPage(String ssid) throws Exception {
        MainActivity main = DevSteps.logIn();
        // The scan holds two networks, the home router and the hotspot, yet the hotspot list later
        // must count exactly one of them.
        DevSteps.wifi(main, ssid, "HomeWifi", HOTSPOT);
        return addBy(main, R.id.add_device_ap);
    }

    /** The hotspot list, scanned: the hotspot chosen and the phone's Wi-Fi then joined to joined. */
    private static Activity joinHotspot(String joined) throws Exception {
        Activity tip = tipPage("HomeWifi");
        tip.findViewById(R.id.ap_tip_next).performClick();
        Activity list = next(tip);
        // Waits real time and then idles the main looper, so work posted after the scan reaches
        // the list before its count is checked.
        Thread.sleep(3500);
        idle(1);
        assertEquals(1, ((ListView) list.findViewById(R.id.wifi_list)).getCount());
        list.findViewById(R.id.network_confirm).performClick();
        Thread.sleep(300);
        // After confirming, only the phone's current network changes and the scan stays the same;
        // with HOTSPOT the flow goes on, and with any other name the failure dialog shows.
        DevSteps.wifi(list, joined, "HomeWifi", HOTSPOT);
        idle(2);
        return list;
    }

    @Test
    public void hotspotConfigAddsTheCamera() throws Exception {
        Activity route = next(joinHotspot(HOTSPOT));
        route.findViewById(R.id.wifi_drop).performClick();
        Thread.sleep(2500);
        idle(1);
        ArrayList<View> rows = new ArrayList<>();
        // The router picker is a dialog; its row is found by its HomeWifi text, and the ListView
        // is taken as the row's grandparent, so this depends on how deeply the row layout nests.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(rows, "HomeWifi", View.FIND_VIEWS_WITH_TEXT);
        ListView routers = (ListView) rows.get(0).getParent().getParent();
        routers.performItemClick(routers.getChildAt(0), 0, 0);
        type(route, R.id.wifi_psd, "wifi-pass");
        route.findViewById(R.id.btn_route_set).performClick();
        Activity quick = next(route);
        idle(2);
        // Back on the home network, with only it in the scan, the quick-config screen moves on to
        // the password page once it has idled.
        DevSteps.wifi(quick, "HomeWifi", "HomeWifi");
        idle(4);
        Activity psd = next(quick);
        assertEquals("SN: a4e9b1c7d35f2806", text(psd, R.id.show_sn));
    }

    @Test
    public void phoneOnTheHotspotGoesToTheRouterPage() throws Exception {
        Activity tip = tipPage(HOTSPOT);
        tip.findViewById(R.id.ap_tip_next).performClick();
        Activity search = next(tip);
        idle(3);
        // The phone is already on the hotspot, so the search screen starts the router page itself,
        // in hotspot mode as the boolean extra shows.
        Intent route = shadowOf(search).getNextStartedActivity();
        assertEquals(RouteSettingActivity.class.getName(), route.getComponent().getClassName());
        assertTrue(route.getBooleanExtra("AP_CONFIG_NETWORK_MODE", false));
    }

    @Test
    public void joiningAnotherNetworkIsReported() throws Exception {
        joinHotspot("OtherNet");
        assertEquals("Switch_wifi_failed", DevSteps.<TextView>inDialog(R.id.tv_dialog_tip).getText().toString());
    }
}
