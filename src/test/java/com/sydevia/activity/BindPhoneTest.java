/*
 * Registers a new account whose cloud record holds no phone, logs in and binds a phone from the
 * personal centre. The binding screen's checks run in order: a short number is refused, and a
 * valid one sends a code and disables the send button. An empty or wrong code is refused, while
 * the right code binds and closes the screen. Handing the result back to the centre must then hide
 * the binding row.
 */
package com.sydevia.activity;

import static com.sydevia.activity.AccountSteps.*;
import static org.junit.Assert.*;

import com.sydevia.MainActivity;
import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Bind a phone to an account the cloud knows no phone or real e-mail of (its mail is a placeholder
 * address of the maker's domain): the personal centre offers the binding row until it is bound.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    @Test
    public void bindAPhoneWithItsCode() {
        ActivityController<LoginPageActivity> login = loginPage();
        RegisterTest.register(login, "pat@vendor.example", "abcd1234");
        logIn(login.get(), "abcd1234");
        ActivityController<PersonalCenterActivity> center = center(next(login.get(), MainActivity.class).get());
        assertTrue(center.get().findViewById(R.id.binding_mobile).isShown());
        click(center.get(), R.id.binding_mobile);
        ActivityController<BindngPhoneActivity> c = next(center.get(), BindngPhoneActivity.class);
        BindngPhoneActivity b = c.get();
        type(b, R.id.binding_mobile, "12345");
        click(b, R.id.binding_get_captcha_btn);
        assertEquals("moblie_error_autobuild", toast());
        type(b, R.id.binding_mobile, "13900139000");
        click(b, R.id.binding_get_captcha_btn);
        assertFalse(b.findViewById(R.id.binding_get_captcha_btn).isEnabled());
        click(b, R.id.binding_ok_btn);
        assertEquals("forget_code_null", toast());
        // Read only after the send, since code() takes the last FunSDK log entry; wrong() then
        // gives a six-digit value that is sure to differ from it.
        String code = code();
        type(b, R.id.binding_captcha_input, wrong(code));
        click(b, R.id.binding_ok_btn);
        assertEquals("TR_Code_Error", toast());
        type(b, R.id.binding_captcha_input, code);
        click(b, R.id.binding_ok_btn);
        assertEquals("bindingSuccess", toast());
        assertTrue(b.isFinishing());
        back(c, center);
        assertFalse(center.get().findViewById(R.id.binding_mobile).isShown());
    }
}
