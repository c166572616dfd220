package com.sydevia.devset;

import static com.sydevia.devset.Flow.CAM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lib.Sim;
import com.xm.csee.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevPsdManageTest {
    private DevSettingActivity menu;

    @After
    public void reset() {
        Sim.reset();
    }

    private DevPsdManageActivity change(String old, String pwd, String confirm) {
        menu = Flow.settings(CAM);
        Flow.tap(menu, R.id.psd_manage);
        DevPsdManageActivity psd = Flow.next(menu);
        ((TextView) psd.findViewById(R.id.modify_old_pwd)).setText(old);
        ((TextView) psd.findViewById(R.id.modify_new_pwd)).setText(pwd);
        if (confirm != null) {
            ((TextView) psd.findViewById(R.id.modify_sure_pwd)).setText(confirm);
        }
        Flow.tap(psd, R.id.modify_ok_btn);
        return psd;
    }

    /** The camera takes the new password, and the phone keeps using it: About still reads the camera. */
    @Test
    public void newPasswordIsSetOnTheCamera() {
        DevPsdManageActivity psd = change("", "abc123", null);
        assertEquals("Modify_pwd_success", Flow.toast());
        assertTrue(psd.isFinishing());
        Flow.tap(menu, R.id.general);
        assertEquals(CAM, Flow.text(Flow.next(menu), R.id.about_sn));
    }

    @Test
    public void confirmationDifferentFromNewIsRefused() {
        DevPsdManageActivity psd = change("", "abc123", "abc124");
        assertEquals("New_Psd_Same", Flow.toast());
        assertFalse(psd.isFinishing());
    }

    /** The camera answers -11301 to a wrong old password. */
    @Test
    public void wrongOldPasswordIsRefusedByTheCamera() {
        DevPsdManageActivity psd = change("guess", "abc123", null);
        assertEquals("EE_DVR_PASSWORD_NOT_VALID", Flow.toast());
        assertFalse(psd.isFinishing());
    }
}
