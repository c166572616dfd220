package com.sydevia.activity;

import static com.sydevia.activity.AccountSteps.*;
import static org.junit.Assert.*;

import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Change the account password: device list, personal centre, settings, change password. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    /** Logs in as demo and opens the personal settings screen. */
    static ActivityController<PersonalSettingActivity> settings() {
        PersonalCenterActivity center = center(StartTest.logIn("demo", "demo1234")).get();
        click(center, R.id.personal_set);
        return next(center, PersonalSettingActivity.class);
    }

    /** Opens the change-password screen from settings and submits old/now; it closes on success. */
    static ModifyUserPwdActivity change(ActivityController<PersonalSettingActivity> set, String old, String now) {
        click(set.get(), R.id.personal_modify_psd);
        ActivityController<ModifyUserPwdActivity> c = next(set.get(), ModifyUserPwdActivity.class);
        ModifyUserPwdActivity m = c.get();
        type(m, R.id.modify_old_pwd, old);
        type(m, R.id.modify_new_pwd, now);
        click(m, R.id.modify_ok_btn);
        if (m.isFinishing()) {
            back(c, set);
        }
        return m;
    }

    @Test
    public void changeThePasswordAndBackAgain() {
        ActivityController<PersonalSettingActivity> set = settings();
        ModifyUserPwdActivity m = change(set, "demo1234", "demo5678");
        assertEquals("demo@example.com", text(m, R.id.modify_username));
        assertEquals("Modify_pwd_success", toast());
        assertTrue(m.isFinishing());
        // the cloud now holds the new password: changing it back needs it as the old one
        assertTrue(change(set, "demo5678", "demo1234").isFinishing());
        assertEquals("Modify_pwd_success", toast());
    }

    @Test
    public void refusedChangesKeepTheScreen() {
        ModifyUserPwdActivity m = change(settings(), "demo1234", "demo1234");
        assertEquals("TR_modify_user_psd", toast());
        type(m, R.id.modify_new_pwd, "short1");
        click(m, R.id.modify_ok_btn);
        assertTrue(dialogShows("edit_pwd_error3"));
        type(m, R.id.modify_old_pwd, "wrong123");
        type(m, R.id.modify_new_pwd, "demo5678");
        click(m, R.id.modify_ok_btn);
        assertEquals("TR_Pwd_Error", toast());
        assertFalse(m.isFinishing());
    }
}
