package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Sim;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.dialog.XMPromptDlg;
import com.xm.csee.R;
import com.xm.device.idr.model.IDRModel;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The time zone where it is now 12:00-12:59, chosen once a run. */
    private static final String NOON = String.format(Locale.US, "Etc/GMT%+d", LocalTime.now(ZoneOffset.UTC).getHour() - 12);

    /**
     * The phone to a time zone where it is past noon, so that the day's records and alarms up to noon are there at any
     * hour of the wall clock (the stand-in's days follow the phone's zone). Call it first, before the stand-in starts.
     */
    public static void atNoon() {
        RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class).setTimeZone(NOON);
    }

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

    /**
     * Static state outlives a test in the JVM: the stand-in cloud (accounts, devices, sessions, push links),
     * the shared DataCenter, the prompt flag and the pet-monitor flag go back to their first state, as at a fresh start.
     */
    public static void fresh() {
        DataCenter.s_instance = new DataCenter();
        MyApplication.isPetMonistor = false;
        synchronized (FunSDK.class) {
            clear(Sim.class, "data", "accounts", "devs", "codes");
            clear(FunSDK.class, "sMode", "sSession", "sLocal", "sLocalPwd");
            clear(MpsClient.class, "sLinked");
            clear(XMPromptDlg.class, "mIsDialogShowing");
            clear(IDRModel.class, "sAwake", "sSleepQueue", "sResumed");
        }
    }

    /** Static fields to their first state: maps emptied, others zero, false or null. */
    private static void clear(Class<?> c, String... names) {
        try {
            for (String n : names) {
                Field f = c.getDeclaredField(n);
                f.setAccessible(true);
                if (f.getType() == Map.class) {
                    ((Map<?, ?>) f.get(null)).clear();
                } else if (f.getType() == Set.class) {
                    ((Set<?>) f.get(null)).clear();
                } else {
                    f.set(null, f.getType() == int.class ? (Object) 0 : f.getType() == boolean.class ? (Object) false : null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** From a fresh start: splash, then the login screen; consent and the account's login open the device list. */
    public static MainActivity logIn(String user, String password) {
        fresh();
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
        mainController = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        MainActivity main = mainController.get();
        idle(2);
        return main;
    }

    /** The MainActivity of the last logIn, for tests that turn the phone (configurationChange). */
    static ActivityController<MainActivity> mainController;

    @Test
    public void logInShowsTheAccountsDevices() {
        MainActivity main = logIn("demo", "demo1234");
        AdapterView<?> list = main.findViewById(R.id.main_lv);
        assertEquals(3, list.getAdapter().getCount());
        View root = main.getWindow().getDecorView();
        assertTrue(shows(root, "Living room"));
    }
}
