package com.sydevia.devset;

import static com.sydevia.devset.Flow.CAM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.lib.FunSDK;
import com.lib.Sim;
import com.sydevia.MainActivity;
import com.xm.csee.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevSettingTest {
    @After
    public void reset() {
        Sim.reset();
    }

    @Test
    public void settingButtonOpensTheMenuAndItsCloudPage() {
        DevSettingActivity menu = Flow.settings(CAM);
        Flow.tap(menu, R.id.storage_cloud);
        WebActivity web = Flow.next(menu);
        assertEquals("Cloud_storage", Flow.text(web, R.id.title));
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.contains("uuid=" + CAM + "&hardware=IPC_SC530_80H20&software=V5.00.R02.00030665"));
    }

    @Test
    public void withoutNetworkTheCloudPageStaysClosed() {
        DevSettingActivity menu = Flow.settings(CAM);
        shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Flow.tap(menu, R.id.storage_cloud);
        assertEquals("network_disabled", Flow.toast());
        assertNull(Flow.next(menu));
    }

    /** The phone holds an old device password: the menu asks for it, and the right one lets About read the device. */
    @Test
    public void wrongDevicePasswordIsAskedForAgain() {
        MainActivity main = Flow.login();
        FunSDK.DevSetLocalPwd(CAM, "admin", "old");
        DevSettingActivity menu = Flow.settings(main, CAM);
        Dialog ask = Flow.dialog();
        System.out.println("DLG " + org.robolectric.shadows.ShadowDialog.getLatestDialog() + " toast " + Flow.toast()+" "+com.ui.base.APP.CurActive());
        assertEquals("Living room", Flow.find(ask.getWindow().getDecorView(), "Living room").getText().toString());
        Flow.answer(ask, "", "confirm");
        Flow.tap(menu, R.id.general);
        assertEquals(CAM, Flow.text(Flow.next(menu), R.id.about_sn));
    }
}
