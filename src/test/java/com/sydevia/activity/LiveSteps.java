package com.sydevia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.Sim;
import com.sydevia.MainActivity;
import com.sydevia.devset.Flow;
import com.sydevia.dialog.XMPromptDlg;
import com.xm.csee.R;
import com.xm.device.idr.model.IDRModel;

import java.time.Duration;
import java.util.Collection;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

/** User steps the live-view tests share: from the device list into the live view, and touches there. */
public class LiveSteps {
    public static final String CAM = "c2a7e51b94f3d608", BELL = "db3f1c9a07e2b564";

    /**
     * Fresh cloud and devices, the app as newly started (no door bell awake, no prompt up), then the demo login.
     * Frames run only as the clock advances: the list's endless wake-up animation would keep an idle loop going.
     */
    public static MainActivity login() {
        ShadowChoreographer.setPaused(true);
        Sim.reset();
        for (String f : new String[]{"sAwake", "sSleepQueue", "sResumed"}) {
            Object o = ReflectionHelpers.getStaticField(IDRModel.class, f);
            if (o instanceof Map) ((Map<?, ?>) o).clear(); else ((Collection<?>) o).clear();
        }
        ReflectionHelpers.setStaticField(XMPromptDlg.class, "mIsDialogShowing", false);
        return StartTest.logIn("demo", "demo1234");
    }

    static int position(MainActivity main, String name) {
        int i = 0;
        while (!name.equals(((TextView) row(main, i).findViewById(R.id.name_tv)).getText().toString())) i++;
        return i;
    }

    /** The list's row at position i as the list draws it now. */
    static View row(MainActivity main, int i) {
        ListView list = main.findViewById(R.id.main_lv);
        return list.getAdapter().getView(i, null, list);
    }

    /** Taps the device named name in the list; the live view it opens (null when it opened none). */
    public static ActivityController<MonitorActivity> open(MainActivity main, String name) {
        int p = position(main, name);
        ((ListView) main.findViewById(R.id.main_lv)).performItemClick(row(main, p), p, 0);
        idle(1);
        Intent i;
        do {
            i = shadowOf(main).getNextStartedActivity();
        } while (i != null && !MonitorActivity.class.getName().equals(i.getComponent() == null ? "" : i.getComponent().getClassName()));
        if (i == null) return null;
        ActivityController<MonitorActivity> c = Robolectric.buildActivity(MonitorActivity.class, i).setup();
        idle(5);
        return c;
    }

    public static MonitorActivity live(String name) {
        return open(login(), name).get();
    }

    /** Lets seconds pass in tenths, so that what each answer sets off comes in turn. */
    public static void idle(int seconds) {
        for (int i = 0; i < seconds * 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Adds a device from a code scanned on the add-by-serial screen (a share code), named name; the list after. */
    public static MainActivity add(MainActivity main, String code, String name) {
        main.findViewById(R.id.add_iv).performClick();
        Activity add = Flow.next(main);
        add.findViewById(R.id.add_device_sn).performClick();
        Activity sn = Flow.next(add);
        shadowOf(sn.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        sn.findViewById(R.id.scan_btn).performClick();
        shadowOf(sn).receiveResult(shadowOf(sn).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("Scan_QrCode_Result", code));
        ((TextView) Flow.dialog().findViewById(R.id.dev_name)).setText(name);
        Flow.dialog().findViewById(R.id.modify_ok).performClick();
        idle(2);
        return Flow.next(sn);
    }

    /** A finger on the view: down (true) or up (false). */
    public static void touch(View v, boolean down) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, down ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** A finger tap on a control that only answers pressed taps (radio buttons, the light switch). */
    public static void press(Activity a, int id) {
        View v = a.findViewById(id);
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
        idle(2);
    }

    public static boolean shows(Activity a, String text) {
        return StartTest.shows(a.getWindow().getDecorView(), text);
    }
}
