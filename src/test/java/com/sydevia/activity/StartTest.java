package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sydevia.MainActivity;
import com.xm.csee.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Splash, then the login screen; consent and the demo account's login open the device list. */
    public static MainActivity logIn(String user, String password) {
        Activity welcome = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        idle(3);
        Intent toLogin = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginPageActivity.class.getName(), toLogin.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginPageActivity.class, toLogin).setup().get();
        ((TextView) login.findViewById(R.id.login_page_username)).setText(user);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_page_btn_login).performClick();
        idle(1);
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.rl_dialog_positive).performClick();
        idle(2);
        Intent toMain = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        idle(2);
        return main;
    }

    @Test
    public void logInShowsTheAccountsDevices() {
        MainActivity main = logIn("demo", "demo1234");
        AdapterView<?> list = main.findViewById(R.id.main_lv);
        assertEquals(3, list.getAdapter().getCount());
        View root = main.getWindow().getDecorView();
        assertTrue(shows(root, "Living room"));
    }
}
