package com.sydevia.devset;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.Sim;
import com.sydevia.MainActivity;
import com.sydevia.activity.StartTest;
import com.sydevia.activity.WelcomePageActivity;
import com.ui.controls.ListSelectItem;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user's steps the settings tests share: from the device list to a settings screen, and what shows there. */
public class Flow {
    public static final String CAM = "c2a7e51b94f3d608", BELL = "db3f1c9a07e2b564";

    /** A fresh cloud and devices, then the demo login: the device list. */
    public static MainActivity login() {
        Sim.reset();
        return StartTest.logIn("demo", "demo1234");
    }

    /** The app started again after a login: the remembered account logs in by itself. */
    public static MainActivity restart() {
        Activity welcome = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        StartTest.idle(3);
        return next(next(welcome));
    }

    /** The login, then a tap on the Setting button of device sn: the screen it opens. */
    public static <T extends Activity> T settings(String sn) {
        return settings(login(), sn);
    }

    public static <T extends Activity> T settings(MainActivity main, String sn) {
        View touch = ((ViewGroup) main.getWindow().getDecorView().findViewWithTag("setting:" + sn)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        return next(main);
    }

    /** The screen from last started (permission requests aside), built and shown; null when it started none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent i;
        do {
            i = shadowOf(from).getNextStartedActivity();
        } while (i != null && i.getComponent() == null);
        if (i == null) {
            return null;
        }
        try {
            Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
            StartTest.idle(3);
            return (T) a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the view (a settings row, a button) and waits for the device's answers. */
    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        StartTest.idle(3);
    }

    /** The row (the nearest clickable holder) of the text label shown on the screen. */
    public static View row(Activity a, String label) {
        View v = find(a.getWindow().getDecorView(), label);
        while (!v.hasOnClickListeners() && !v.isLongClickable()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the row of the text label and waits for the answers. */
    public static void press(Activity a, String label) {
        row(a, label).performClick();
        StartTest.idle(3);
    }

    public static String text(Activity a, int id) {
        View v = a.findViewById(id);
        return v instanceof ListSelectItem ? ((ListSelectItem) v).getRightText() : ((TextView) v).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The dialog on top, when it shows. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Types into the first field of the dialog and taps its button that reads label. */
    public static void answer(Dialog d, String typed, String label) {
        View root = d.getWindow().getDecorView();
        if (typed != null) {
            find(root, null).setText(typed);
        }
        find(root, label).performClick();
        StartTest.idle(3);
    }

    /** The first EditText (label null) or the shown TextView reading label under v. */
    public static TextView find(View v, String label) {
        if (v instanceof TextView && (label == null ? v instanceof EditText : label.equals(((TextView) v).getText().toString()) && v.isShown())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), label);
            if (t != null) {
                return t;
            }
        }
        return null;
    }
}
