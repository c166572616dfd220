package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.sydevia.MainActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.Flow;
import com.sydevia.devset.alert.view.AlertSetActivity;
import com.xm.csee.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Smart analysis, opened by the Smart_Analyze row of the camera's settings menu. */
public class SmartAnalyzeTest extends Flow {
    private SmartAnalyzeActivity smart;

    /** Opens the screen from the settings menu; its reply is parsed on a worker thread. */
    private void open(MainActivity main) throws InterruptedException {
        DevSettingActivity menu = settings(main, CAM);
        press(menu, "Smart_Analyze");
        smart = next(menu);
        for (int i = 0; i < 50 && !checked(smart, R.id.checkbox_alert_boundary); i++) {
            Thread.sleep(20);
            StartTest.idle(1);
        }
    }

    /** Taps the alert line, draws points in AlertSetActivity, switches the line on and saves. */
    private AlertSetActivity alertLine(int... xy) {
        tap(smart, R.id.alert_line);
        Intent set = shadowOf(smart).getNextStartedActivityForResult().intent;
        AlertSetActivity alert = Robolectric.buildActivity(AlertSetActivity.class, set).setup().get();
        View canvas = alert.findViewById(R.id.shape_view);
        for (int i = 0; i < xy.length; i += 2) {
            long t = SystemClock.uptimeMillis();
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[i], xy[i + 1], 0));
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xy[i], xy[i + 1], 0));
        }
        ((CheckBox) alert.findViewById(R.id.alert_set_enable)).setChecked(true);
        tap(alert, R.id.right_tv);
        return alert;
    }

    /** The line saved on the camera comes back to the analysis screen checked, and stays so when it is opened again. */
    @Test
    public void alertLineIsDrawnAndSaved() throws InterruptedException {
        open(login());
        assertFalse(checked(smart, R.id.alert_line));
        AlertSetActivity alert = alertLine(10, 10, 100, 60);
        assertTrue(alert.isFinishing());
        shadowOf(smart).receiveResult(alert.getIntent(), shadowOf(alert).getResultCode(), shadowOf(alert).getResultIntent());
        assertTrue(checked(smart, R.id.alert_line));
        smart.finish();
        open(restart());
        assertTrue(checked(smart, R.id.alert_line));
    }

    /** A line needs both ends before it can be switched on. */
    @Test
    public void lineWithOnePointIsRefused() throws InterruptedException {
        open(login());
        assertFalse(alertLine(10, 10).isFinishing());
        assertEquals("Alert_Draw_Tip", toast());
    }
}
