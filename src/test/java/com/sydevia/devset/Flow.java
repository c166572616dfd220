package com.sydevia.devset;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.Sim;
import com.sydevia.MainActivity;
import com.sydevia.activity.StartTest;
import com.sydevia.activity.WelcomePageActivity;
import com.ui.controls.ListSelectItem;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user's steps the settings tests share: from the device list to a settings screen, and what shows there. */
@RunWith(RobolectricTestRunner.class)
public abstract class Flow {
    public static final String CAM = "c2a7e51b94f3d608", BELL = "db3f1c9a07e2b564";

    /** A fresh cloud and devices, then the demo login: the device list. */
    public static MainActivity login() {
        Sim.reset();
        return StartTest.logIn("demo", "demo1234");
    }

    /** The app started again: the remembered account logs in by itself. */
    public static MainActivity restart() {
        Activity welcome = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        StartTest.idle(3);
        return next(next(welcome));
    }

    public static <T extends Activity> T settings(String sn) {
        return settings(login(), sn);
    }

    /** Touches the Setting button of device sn in the list: the screen it opens. */
    public static <T extends Activity> T settings(MainActivity main, String sn) {
        View touch = ((ViewGroup) main.getWindow().getDecorView().findViewWithTag("setting:" + sn)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        return next(main);
    }

    /** The screen last started (permission requests aside), built and shown; null when none. */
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

    /** Taps the view and waits for the device's answers. */
    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        StartTest.idle(3);
    }

    /** The row (nearest clickable holder) of the text label. */
    public static View row(Activity a, String label) {
        return holder(find(a.getWindow().getDecorView(), label));
    }

    private static View holder(View v) {
        while (!v.hasOnClickListeners() && !v.isLongClickable()) {
            v = (View) v.getParent();
        }
        return v;
    }

    public static void press(Activity a, String label) {
        row(a, label).performClick();
        StartTest.idle(3);
    }

    public static boolean shows(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }

    public static String text(Activity a, int id) {
        View v = a.findViewById(id);
        return v instanceof ListSelectItem ? ((ListSelectItem) v).getRightText() : ((TextView) v).getText().toString();
    }

    public static boolean checked(Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    /** Taps the name row, types the new name into the rename dialog and confirms. */
    public static void rename(Activity a, int row, String name) {
        tap(a, row);
        ((EditText) dialog().findViewById(com.xm.csee.R.id.dev_name)).setText(name);
        dialog().findViewById(com.xm.csee.R.id.modify_ok).performClick();
        StartTest.idle(3);
    }

    /** Closes what the test left open (as leaving the screens would) and forgets the devices' changes. */
    @After
    public void cleanUp() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        Sim.reset();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Types into the first field of the dialog on top (when typed is not null) and taps its button reading label. */
    public static void answer(String typed, String label) {
        View root = dialog().getWindow().getDecorView();
        if (typed != null) {
            find(root, null).setText(typed);
        }
        holder(find(root, label)).performClick();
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
