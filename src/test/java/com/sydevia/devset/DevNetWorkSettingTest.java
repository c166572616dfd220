/*
 * Tests the camera's network settings screen. The shared save step opens the screen, checks the
 * router name HomeWiFi, optionally picks the hotspot option, then saves and confirms. Hotspot mode
 * finishes the screen with a success toast. Router mode starts the network configuration screen
 * with the router's name and password. A router that the phone's scan reports on 5 GHz is refused
 * with a toast and starts nothing.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.sydevia.activity.QuickConfigResultActivity;
import com.xm.csee.R;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

public class DevNetWorkSettingTest extends Flow {
    /** The camera's router shows; after the confirmation, saving sends the camera to the chosen mode. */
    private static DevNetWorkSettingActivity save(boolean hotspot) {
        DevSettingActivity menu = settings(CAM);
        tap(menu, R.id.net_work_setting);
        DevNetWorkSettingActivity net = next(menu);
        assertEquals("HomeWiFi", text(net, R.id.wifi));
        // Without the hotspot tap, saving keeps the router mode.
        if (hotspot) {
            tap(net, R.id.ap_setting);
        }
        tap(net, R.id.save);
        answer(null, "confirm");
        return net;
    }

    @Test
    public void switchToHotspotIsSent() {
        assertTrue(save(true).isFinishing());
        assertEquals("Save_Success", toast());
    }

    /** Joining the router hands its name and password to the network configuration screen. */
    @Test
    public void routerGoesToNetworkConfiguration() {
        // The configuration screen is started for a result, so it is read from the queue of starts
        // made for a result.
        Intent config = shadowOf(save(false)).getNextStartedActivityForResult().intent;
        assertEquals(QuickConfigResultActivity.class.getName(), config.getComponent().getClassName());
        assertEquals("HomeWiFi", config.getStringExtra("WifiName"));
        assertEquals("home12345", config.getStringExtra("password"));
    }

    /** A 5 GHz router is refused: the camera joins 2.4 GHz networks only. */
    @Test
    public void fiveGigahertzRouterIsRefused() {
        // 5180 MHz is Wi-Fi channel 36 in the 5 GHz band. The scan lists HomeWiFi there only, so
        // the camera's router looks like a 5 GHz network.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(
                Collections.singletonList(ShadowScanResult.newInstance("HomeWiFi", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -50, 5180)));
        DevNetWorkSettingActivity net = save(false);
        assertEquals("Frequency_support", toast());
        // No screen follows the refusal.
        assertNull(next(net));
    }
}
