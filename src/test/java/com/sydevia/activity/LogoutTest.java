/*
 * Logs in as the demo user, opens the personal centre and taps its login_page_btn_login view, then
 * checks that the main and centre screens both finish and that the login screen opens.
 */
package com.sydevia.activity;

import static com.sydevia.activity.AccountSteps.*;
import static org.junit.Assert.*;

import com.sydevia.MainActivity;
import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log out from the personal centre: back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logOutReturnsToTheLoginScreen() {
        MainActivity main = StartTest.logIn("demo", "demo1234");
        PersonalCenterActivity center = center(main).get();
        assertEquals("demo", text(center, R.id.local_user));
        assertFalse(center.findViewById(R.id.about_page_btn_logout).isShown());
        click(center, R.id.login_page_btn_login);
        LoginPageActivity login = next(center, LoginPageActivity.class).get();
        assertTrue(main.isFinishing());
        assertTrue(center.isFinishing());
        // The login screen's name field still holds the account that was just logged out.
        assertEquals("demo", text(login, R.id.login_page_username));
    }
}
