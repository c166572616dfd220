package com.sydevia.activity;

import static com.sydevia.activity.DevSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.sydevia.MainActivity;
import com.sydevia.devset.Flow;
import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Adding the camera near the phone by Wi-Fi quick configuration (the phone on the router HomeWifi). */
@RunWith(RobolectricTestRunner.class)
public class QuickConfigTest {

    /** From the device list through the reminder page to the router page. */
    static Activity routerPage(MainActivity main, String... scan) throws Exception {
        DevSteps.wifi(main, "HomeWifi", scan);
        Activity remind = addBy(main, R.id.add_device_quick);
        remind.findViewById(R.id.remind_btn_nextstep).performClick();
        return next(remind);
    }

    /** The router's password, next: the camera is found and added; gives the page that follows. */
    static Activity configure(Activity route) {
        type(route, R.id.wifi_psd, "wifi-pass");
        route.findViewById(R.id.btn_route_set).performClick();
        Activity quick = next(route);
        idle(5);
        return next(quick);
    }

    /** The device password page: password, OK; gives the device list. */
    static MainActivity setPassword(Activity psd, String password) {
        type(psd, R.id.dev_psd, password);
        psd.findViewById(R.id.confirm_psd_btn).performClick();
        idle(3);
        return next(psd);
    }

    @Test
    public void quickConfigAddsTheNearbyCamera() throws Exception {
        Activity psd = configure(routerPage(DevSteps.logIn(), "HomeWifi"));
        assertEquals("SN: a4e9b1c7d35f2806", text(psd, R.id.show_sn));
        type(psd, R.id.dev_name, "Garage");
        MainActivity main = setPassword(psd, "cam-pass1");
        assertEquals("Add_dev_s", ShadowToast.getTextOfLatestToast());
        assertTrue(names(main).contains("Garage"));
        // the name is the camera's picture title too
        Activity menu = Flow.settings(main, "a4e9b1c7d35f2806");
        Flow.tap(menu, R.id.basic_set);
        assertEquals("Garage", Flow.text(Flow.next(menu), R.id.set_dev_name));
        // renamed with the list's record, the camera still opens with the password set
        MonitorActivity live = LiveSteps.open(main, "Garage").get();
        assertNull(Flow.dialog());
        assertFalse(LiveSteps.shows(live, "connected_failed"));
    }

    @Test
    public void routerMissingFromTheScanIsRefused() throws Exception {
        Activity route = routerPage(DevSteps.logIn(), "OtherNet");
        route.findViewById(R.id.btn_route_set).performClick();
        assertEquals("Network_Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void devicePasswordOfOtherCharactersIsRefused() throws Exception {
        Activity psd = configure(routerPage(DevSteps.logIn(), "HomeWifi"));
        type(psd, R.id.dev_psd, "密码12");
        psd.findViewById(R.id.confirm_psd_btn).performClick();
        assertEquals("EE_DVR_ACCOUNT_INPUT_NOT_VALID", ShadowToast.getTextOfLatestToast());
    }

    /** Configured again, the camera (now with a password) asks for it, then for a name. */
    @Test
    public void cameraWithPasswordAsksItThenItsName() throws Exception {
        MainActivity main = setPassword(configure(routerPage(DevSteps.logIn(), "HomeWifi")), "cam-pass1");
        Activity input = configure(routerPage(main, "HomeWifi"));
        type(input, R.id.input_dev_name, "admin");
        type(input, R.id.input_dev_psd, "cam-pass1");
        input.findViewById(R.id.input_devive_psd_ok).performClick();
        idle(3);
        Activity name = next(input);
        idle(2);
        type(name, R.id.dev_name, "Porch");
        name.findViewById(R.id.ok_btn).performClick();
        idle(3);
        assertTrue(names(next(name)).contains("Porch"));
    }
}
