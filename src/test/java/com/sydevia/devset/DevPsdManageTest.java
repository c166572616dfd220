/*
 * Drives the camera's password change from the settings menu and judges each outcome by whether
 * the password screen finishes and by the latest toast. Each test calls change, which logs in
 * afresh, opens the password screen from the menu, fills the three fields and taps OK. The menu it
 * went through is kept in a field so a test can continue from it afterwards.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.xm.csee.R;

import org.junit.Test;

public class DevPsdManageTest extends Flow {
    private DevSettingActivity menu;

    /**
     * Each call goes through settings, which logs in again and resets the devices, so every
     * attempt starts from the same camera state. The fields are filled directly with setText
     * before the single tap that submits them.
     */
    private DevPsdManageActivity change(String old, String pwd, String confirm) {
        menu = settings(CAM);
        tap(menu, R.id.psd_manage);
        DevPsdManageActivity psd = next(menu);
        ((TextView) psd.findViewById(R.id.modify_old_pwd)).setText(old);
        ((TextView) psd.findViewById(R.id.modify_new_pwd)).setText(pwd);
        ((TextView) psd.findViewById(R.id.modify_sure_pwd)).setText(confirm);
        tap(psd, R.id.modify_ok_btn);
        return psd;
    }

    /** The camera takes the new password and the phone keeps it: About still reads the camera. */
    @Test
    public void newPasswordIsSetOnTheCamera() {
        // An empty old password is accepted. A finishing screen is how success shows here, and
        // reading About afterwards checks that the camera is still reachable.
        assertTrue(change("", "abc123", "abc123").isFinishing());
        assertEquals("Modify_pwd_success", toast());
        tap(menu, R.id.general);
        assertEquals(CAM, text(next(menu), R.id.about_sn));
    }

    @Test
    public void confirmationDifferentFromNewIsRefused() {
        // Only the confirmation's last character differs, so the screen stays open and the toast
        // names the mismatch.
        assertFalse(change("", "abc123", "abc124").isFinishing());
        assertEquals("New_Psd_Same", toast());
    }

    /** The camera answers -11301 to a wrong old password. */
    @Test
    public void wrongOldPasswordIsRefusedByTheCamera() {
        assertFalse(change("guess", "abc123", "abc123").isFinishing());
        assertEquals("EE_DVR_PASSWORD_NOT_VALID", toast());
    }
}
