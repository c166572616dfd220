/*
 * Tests drive the login page through the AccountSteps helpers for typing, clicking and logging in.
 * They check that a wrong password, blank fields and a whitespace-only name keep the user on the
 * page with a toast. They also check the consent dialog's privacy link and that a login remembered
 * from an earlier start logs in by itself.
 */
package com.sydevia.activity;

import static com.sydevia.activity.AccountSteps.*;
import static org.junit.Assert.*;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.sydevia.MainActivity;
import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Account login (its main path is StartTest): its error paths and the remembered auto-login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void wrongPasswordShowsTheErrorAndStays() {
        LoginPageActivity login = loginPage().get();
        type(login, R.id.login_page_username, "demo");
        logIn(login, "demo9999");
        TextView pwd = login.findViewById(R.id.password);
        // A wrong password empties the field and shows the error as its hint, as well as in a
        // toast.
        assertEquals("", pwd.getText().toString());
        assertEquals("TR_Pwd_Error", pwd.getHint().toString());
        assertEquals("TR_Pwd_Error", toast());
        assertFalse(started(login, MainActivity.class));
    }

    @Test
    public void theConsentLinksThePrivacyPolicy() {
        LoginPageActivity login = loginPage().get();
        type(login, R.id.login_page_username, "demo");
        type(login, R.id.password, "demo1234");
        click(login, R.id.login_page_btn_login);
        // The login button first shows a consent dialog; its tip text carries the link as a
        // URLSpan, and agree accepts the dialog.
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_tip);
        URLSpan[] links = ((Spanned) tip.getText()).getSpans(0, tip.length(), URLSpan.class);
        assertEquals("http://www.privacy-policy.example/h_privacy/privacy.html", links[0].getURL());
        agree();
    }

    @Test
    public void emptyFieldsKeepLoginOffAndABlankNameIsRefused() {
        LoginPageActivity login = loginPage().get();
        type(login, R.id.login_page_username, "demo");
        // With only a name typed, the login button stays disabled.
        assertFalse(login.findViewById(R.id.login_page_btn_login).isEnabled());
        type(login, R.id.login_page_username, "   ");
        type(login, R.id.password, "demo1234");
        // A name of spaces still counts as filled for enabling the button; the login itself then
        // refuses it.
        assertTrue(login.findViewById(R.id.login_page_btn_login).isEnabled());
        logIn(login, "demo1234");
        assertEquals("noempty_username", toast());
        assertFalse(started(login, MainActivity.class));
    }

    @Test
    public void theNextStartLogsInAgainByItself() {
        // A successful login first, so the page opened next finds remembered credentials.
        StartTest.logIn("demo", "demo1234");
        LoginPageActivity again = loginPage().get();
        // Two seconds let the automatic login run before its name and started screen are checked.
        StartTest.idle(2);
        assertEquals("demo", text(again, R.id.login_page_username));
        assertTrue(started(again, MainActivity.class));
    }
}
