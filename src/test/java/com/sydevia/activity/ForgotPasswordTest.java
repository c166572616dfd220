/*
 * Tests of the forgot-password screen reached from the login page once the terms are agreed. One
 * registers an account, asks for a code for it, sets a new password and logs in with it. The other
 * steps through the refusals in turn: a malformed mail, an unknown account, a wrong code and a
 * too-short password. AccountSteps helpers type, click, read toasts and supply the requested code.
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

/** Forgot password: a code to the account's e-mail, a new password, then log in with it. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    /**
     * clickAgreeing passes the terms, so the next started activity is the reset screen.
     */
    static ActivityController<ForgetPwdActivity> open(ActivityController<LoginPageActivity> login) {
        clickAgreeing(login.get(), R.id.login_page_tv_forget);
        return next(login.get(), ForgetPwdActivity.class);
    }

    @Test
    public void resetByMailCodeThenLogInWithTheNewPassword() {
        ActivityController<LoginPageActivity> login = loginPage();
        RegisterTest.register(login, "fay@example.com", "abcd1234");
        ActivityController<ForgetPwdActivity> c = open(login);
        ForgetPwdActivity f = c.get();
        type(f, R.id.forget_mobile, "fay@example.com");
        click(f, R.id.forget_get_captcha_btn);
        type(f, R.id.forget_captcha_input, code());
        type(f, R.id.register_passwd, "newpass99");
        click(f, R.id.verify_pwd);
        assertEquals("Reset_S", toast());
        // Going back closes the reset screen and resumes the login page for the login with the new
        // password.
        back(c, login);
        logIn(login.get(), "newpass99");
        assertTrue(started(login.get(), MainActivity.class));
    }

    @Test
    public void badMailUnknownAccountWrongCodeAndWeakPasswordAreRefused() {
        ForgetPwdActivity f = open(loginPage()).get();
        type(f, R.id.forget_mobile, "demo@example");
        click(f, R.id.forget_get_captcha_btn);
        assertEquals("moblie_error_autobuild", toast());
        type(f, R.id.forget_mobile, "nobody@example.com");
        click(f, R.id.forget_get_captcha_btn);
        assertEquals("EE_ACCOUNT_NOT_EXIST", toast());
        type(f, R.id.forget_mobile, "demo@example.com");
        click(f, R.id.forget_get_captcha_btn);
        String code = code();
        // wrong(code) gives a code other than the one sent; the refused code is cleared from the
        // field and the error appears as its hint.
        type(f, R.id.forget_captcha_input, wrong(code));
        type(f, R.id.register_passwd, "demo5678");
        click(f, R.id.verify_pwd);
        TextView et = f.findViewById(R.id.forget_captcha_input);
        assertEquals("", et.getText().toString());
        assertEquals("TR_Code_Error", et.getHint().toString());
        type(f, R.id.forget_captcha_input, code);
        // With the correct code, a four-character password is refused and the screen stays open.
        type(f, R.id.register_passwd, "demo");
        click(f, R.id.verify_pwd);
        assertEquals("edit_pwd_error3", toast());
        assertFalse(f.isFinishing());
    }
}
