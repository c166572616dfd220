package com.sydevia.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sydevia.MainActivity;
import com.xm.csee.R;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Steps shared by the tests of the web pages, the "other" tab and the personal centre. */
public class OtherSteps {

    public static void idle(int seconds) {
        StartTest.idle(seconds);
    }

    public static MainActivity logIn() {
        return StartTest.logIn("demo", "demo1234");
    }

    /** Taps a tab of the main screen (logs in first if main is null). */
    public static MainActivity tab(MainActivity main, int tabId) {
        main = main == null ? logIn() : main;
        main.findViewById(tabId).performClick();
        idle(1);
        return main;
    }

    /** The personal centre, opened from the device list's title. */
    public static Activity personalCentre() {
        MainActivity main = logIn();
        main.findViewById(R.id.device_title).findViewById(R.id.left_ib).performClick();
        return open(main);
    }

    /** Taps a view of the screen and shows the screen it starts. */
    public static <T extends Activity> T tap(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        return open(from);
    }

    /** Shows the screen the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from) {
        idle(1);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T shown = Robolectric.buildActivity(cls, intent).setup().get();
            idle(1);
            return shown;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    public static boolean shows(Activity screen, String text) {
        return StartTest.shows(screen.getWindow().getDecorView(), text);
    }

    /** Turns the phone (set the new qualifiers first): the main screen gets the new configuration. */
    public static void turn() {
        StartTest.mainController.configurationChange();
        idle(1);
    }

    /** The user pulls the page down until it refreshes. */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        int[] ys = {100, 130, 400, 700};
        for (int i = 0; i < 4; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? 0 : i == 3 ? 1 : 2, 200, ys[i], 0));
        }
        assertTrue(layout.isRefreshing());
        // the layout calls its listener as its spinner's view animation ends; that runs only as the
        // screen is drawn, not here: so the listener is called as the layout calls it
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        idle(1);
    }

    /** The page address the screen's web view was last asked for. */
    public static String url(View webView) {
        return shadowOf((WebView) webView).getLastLoadedUrl();
    }

    /** The text a screen handed to the system share sheet. */
    public static String shared(Activity from) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }
}
