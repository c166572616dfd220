package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sydevia.MainActivity;
import com.sydevia.utils.AppPermissionUtils;
import com.xm.csee.R;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** User steps shared by the account job tests. */
final class AccountSteps {
    private AccountSteps() {
    }

    /** The program's start: the splash, then the login screen it opens. */
    static ActivityController<LoginPageActivity> loginPage() {
        Activity welcome = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        StartTest.idle(3);
        return Robolectric.buildActivity(LoginPageActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
    }

    /** On the login screen: logs in with the name shown (or typed before) and pwd, agreeing to the terms. */
    static void logIn(LoginPageActivity login, String pwd) {
        type(login, R.id.password, pwd);
        clickAgreeing(login, R.id.login_page_btn_login);
    }

    /** Taps a login screen button; the privacy terms are asked (and agreed) only until they are agreed once. */
    static void clickAgreeing(LoginPageActivity login, int id) {
        boolean asked = !AppPermissionUtils.isAgreeAppPrivacy(login);
        Dialog before = ShadowDialog.getLatestDialog();
        click(login, id);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(asked, d != before && d.isShowing() && d.findViewById(R.id.rl_dialog_positive) != null);
        if (asked) {
            agree();
        }
    }

    /** Follows the screen `from` started (past permission requests), checking it is a cls. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        while (i != null && i.getComponent() == null) {
            i = shadowOf(from).getNextStartedActivity();
        }
        assertEquals(cls.getName(), i == null ? null : i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup();
    }

    /** Back from the finished screen `top` to `to`, handing on its result. */
    static void back(ActivityController<?> top, ActivityController<?> to) {
        Activity t = top.get();
        shadowOf(to.get()).receiveResult(t.getIntent(), shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        top.pause().stop().destroy();
        to.pause().resume();
        StartTest.idle(1);
    }

    /** From the device list: the title's left button opens the personal centre. */
    static ActivityController<PersonalCenterActivity> center(MainActivity main) {
        main.findViewById(R.id.device_title).findViewById(R.id.left_ib).performClick();
        ActivityController<PersonalCenterActivity> c = next(main, PersonalCenterActivity.class);
        StartTest.idle(1);
        return c;
    }

    /** A finger on the middle of what shows of v, passed on by its window as the screen would (v must show). */
    static void touch(View v) {
        Rect r = new Rect();
        assertTrue(v.isShown() && v.getGlobalVisibleRect(r) && !r.isEmpty());
        float x = r.exactCenterX(), y = r.exactCenterY();
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        StartTest.idle(2);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        StartTest.idle(2);
    }

    /** Answers the latest prompt's positive button (e.g. the privacy terms the login screen asks before each action). */
    static void agree() {
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        StartTest.idle(2);
    }

    /** The last verification code the cloud sent (read where the cloud stand-in logs it). */
    static String code() {
        List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag("FunSDK");
        return l.get(l.size() - 1).msg.replaceAll(".*: ", "");
    }

    /** A code other than the one sent. */
    static String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Whether a showing dialog shows text. */
    static boolean dialogShows(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && StartTest.shows(d.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    /** Whether `a` started a cls (among what it started since last asked). */
    static boolean started(Activity a, Class<?> cls) {
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }
}
