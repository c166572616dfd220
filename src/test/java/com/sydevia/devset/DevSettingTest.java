/*
 * Checks the device settings menu reached from the device list. Its cloud storage row opens a web
 * page for the camera, and it refuses to open that page when there is no network. A stale stored
 * camera password makes the menu ask for the password again. Every step goes through Flow's
 * helpers, which build each screen from the last started intent and wait after each tap.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.xm.csee.R;

import org.junit.Test;

public class DevSettingTest extends Flow {
    @Test
    public void settingButtonOpensTheMenuAndItsCloudPage() {
        DevSettingActivity menu = settings(CAM);
        tap(menu, R.id.storage_cloud);
        WebActivity web = next(menu);
        assertEquals("Cloud_storage", text(web, R.id.title));
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The loaded URL must carry the camera's serial together with the expected hardware and
        // software values. The URL is also the assertion message, so a failure prints it.
        assertTrue(url, url.contains("uuid=" + CAM + "&hardware=IPC_SC530_80H20&software=V5.00"));
    }

    @Test
    public void withoutNetworkTheCloudPageStaysClosed() {
        DevSettingActivity menu = settings(CAM);
        // The active network is removed only after the menu is open, so only the tap sees no
        // connection. next returning null then shows that no screen was started.
        shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(menu, R.id.storage_cloud);
        assertEquals("network_disabled", toast());
        assertNull(next(menu));
    }

    /** The phone holds an old camera password (-11301): the menu asks for it, and with the right one About reads the camera. */
    @Test
    public void wrongDevicePasswordIsAskedFor() {
        MainActivity main = login();
        // The stored password is set after login, which resets the devices, so the phone now holds
        // a password the camera does not accept.
        FunSDK.DevSetLocalPwd(CAM, "admin", "old");
        DevSettingActivity menu = settings(main, CAM);
        assertNotNull(find(dialog().getWindow().getDecorView(), "Living room"));
        // The empty string is typed into the dialog's first field before confirm is tapped.
        answer("", "confirm");
        tap(menu, R.id.general);
        assertEquals(CAM, text(next(menu), R.id.about_sn));
    }
}
