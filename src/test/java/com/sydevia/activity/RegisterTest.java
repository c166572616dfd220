/*
 * Walks account registration from the login screen. open taps the register link and builds the
 * registration activity. register fills in mail, password, the requested code and consent, then
 * returns to the login screen. The tests check what the login screen shows afterwards, which
 * inputs are refused with which dialog or toast, and what a wrong code does to its field.
 */
package com.sydevia.activity;

import static com.sydevia.activity.AccountSteps.*;
import static org.junit.Assert.*;

import android.widget.TextView;

import com.sydevia.MainActivity;
import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Register a new account by e-mail with the code the cloud sends, then log in with it. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Taps the register link through clickAgreeing, then builds the RegisterAccountActivity that
     * the login screen started.
     */
    static ActivityController<RegisterAccountActivity> open(ActivityController<LoginPageActivity> login) {
        clickAgreeing(login.get(), R.id.login_page_tv_register);
        return next(login.get(), RegisterAccountActivity.class);
    }

    /** Registers mail/pwd from the login screen and returns to it. */
    static void register(ActivityController<LoginPageActivity> login, String mail, String pwd) {
        ActivityController<RegisterAccountActivity> c = open(login);
        RegisterAccountActivity r = c.get();
        type(r, R.id.register_mobile, mail);
        type(r, R.id.register_passwd, pwd);
        // The code is requested here, before code() is called two lines below.
        click(r, R.id.btn_get_code);
        type(r, R.id.etRegCode, code());
        // Ticks consent; without it the OK tap only gives the TR_Confirm_Policy toast, as the
        // second test shows.
        click(r, R.id.iv_login_private);
        click(r, R.id.register_ok_btn);
        assertEquals("Register_Success", toast());
        assertTrue(r.isFinishing());
        // Returns to the login controller, whose screen the first test then reads.
        back(c, login);
    }

    @Test
    public void registerThenLogInWithTheNewAccount() {
        ActivityController<LoginPageActivity> login = loginPage();
        register(login, "ann@example.com", "abcd1234");
        // The login screen is prefilled with the mail that was just registered.
        assertEquals("ann@example.com", text(login.get(), R.id.login_page_username));
        logIn(login.get(), "abcd1234");
        assertTrue(started(login.get(), MainActivity.class));
    }

    @Test
    public void passwordAndNameRulesAndConsentAreApplied() {
        RegisterAccountActivity r = open(loginPage()).get();
        type(r, R.id.register_mobile, "bob@example.com");
        // Four passwords are each refused with the same dialog: seven characters, letters only,
        // digits only, and one containing a space. "abcd1234" is accepted below.
        for (String weak : new String[]{"ab12cd3", "abcdefgh", "12345678", "abc 1234"}) {
            type(r, R.id.register_passwd, weak);
            click(r, R.id.btn_get_code);
            assertTrue(weak, dialogShows("edit_pwd_error5"));
        }
        type(r, R.id.register_passwd, "abcd1234");
        // A confirmation that differs from the password is refused with pass_notsame before any
        // code is requested.
        type(r, R.id.register_passwd2, "abcd12345");
        click(r, R.id.btn_get_code);
        assertTrue(dialogShows("pass_notsame"));
        type(r, R.id.register_passwd, "abcd1234");
        // A mail with no dot after the @ is refused.
        type(r, R.id.register_mobile, "bob@example");
        click(r, R.id.btn_get_code);
        assertTrue(dialogShows("moblie_error_autobuild"));
        type(r, R.id.register_mobile, "bob@example.com");
        type(r, R.id.etRegCode, "123456");
        // Consent is left unticked here, so OK is refused with a toast even though the other
        // fields are filled in.
        click(r, R.id.register_ok_btn);
        assertEquals("TR_Confirm_Policy", toast());
        // The name is checked only after time passes. Three letters are not checked at all, while
        // the four-letter "demo" is checked and refused as taken.
        type(r, R.id.et_reg_username, "dem"); // too short: not even asked
        StartTest.idle(3);
        assertFalse(dialogShows("EE_USER_NAME_NOT_VALID"));
        type(r, R.id.et_reg_username, "demo"); // taken
        StartTest.idle(3);
        assertTrue(dialogShows("EE_USER_NAME_NOT_VALID"));
    }

    @Test
    public void aWrongCodeIsClearedWithARedHint() {
        RegisterAccountActivity r = open(loginPage()).get();
        type(r, R.id.register_mobile, "cy@example.com");
        type(r, R.id.register_passwd, "abcd1234");
        click(r, R.id.btn_get_code);
        // Sends a code that differs from the one requested; the screen has to stay open.
        type(r, R.id.etRegCode, wrong(code()));
        click(r, R.id.iv_login_private);
        click(r, R.id.register_ok_btn);
        assertTrue(dialogShows("TR_Code_Error"));
        TextView et = r.findViewById(R.id.etRegCode);
        // A wrong code empties the field and puts the error text into its hint.
        assertEquals("", et.getText().toString());
        assertEquals("TR_Code_Error", et.getHint().toString());
        assertFalse(r.isFinishing());
    }
}
