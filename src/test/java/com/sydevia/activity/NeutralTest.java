/*
 * Runs the app's neutral edition and walks the rows of the personal tab and the device list. Most
 * tests log in as the demo user through StartTest, reach a screen with the touch and next steps
 * and assert on views found by id. drag sends a whole down, move and up gesture through the window
 * and then steps the main looper frame by frame. Two tests restart through Flow to prove that the
 * list mode and the sort order outlive a new main screen.
 */
package com.sydevia.activity;

import static com.sydevia.activity.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydevia.MainActivity;
import com.sydevia.devset.Flow;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The neutral edition (started with csee.neutral=true): its personal tab and the device list's view and order. */
@RunWith(RobolectricTestRunner.class)
public class NeutralTest {
    static {
        // This is set in the static initializer, so the property is in place before the first test
        // starts the app; nothing here clears it afterwards.
        System.setProperty("csee.neutral", "true");
    }

    /** The personal tab, tapped on the main screen. */
    static MainActivity personal(MainActivity main) {
        touch(main.findViewById(R.id.personal));
        return main;
    }

    /** From the start: the personal tab's row, and the screen it opens. */
    static <T extends Activity> T row(int id, Class<T> cls) {
        // Each call runs a full login, then opens the personal tab and taps the row with the given
        // id.
        MainActivity main = personal(StartTest.logIn("demo", "demo1234"));
        touch(main.findViewById(id));
        return next(main, cls).get();
    }

    @Test
    public void helpShowsItsOwnTitleAndBackWalksItsPages() {
        HelpWebActivity help = row(R.id.personal_help, HelpWebActivity.class);
        assertTrue(OtherSteps.shows(help, "Help"));
        assertFalse(OtherSteps.shows(help, "Cloud_storage"));
        WebView page = help.findViewById(R.id.web_view);
        String start = "http://www.help-center.example/h_help/apphelp.html";
        assertEquals(start, OtherSteps.url(page));
        // Two history entries, the start page and a #wifi anchor on it, give the web view a page
        // to go back to.
        shadowOf(page).pushEntryToHistory(start);
        shadowOf(page).pushEntryToHistory(start + "#wifi");
        // The first back is spent on the web history: one goBack, and the screen stays. With the
        // start address pushed again, the second back finishes the screen.
        help.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(help.isFinishing());
        shadowOf(page).pushEntryToHistory(start);
        help.onBackPressed();
        assertTrue(help.isFinishing());
    }

    @Test
    public void versionShowsTheAppsVersion() {
        MainActivity main = personal(StartTest.logIn("demo", "demo1234"));
        assertTrue(OtherSteps.shows(main, "V1.0"));
    }

    @Test
    public void personalSettingsSwitchesAreTapped() {
        PersonalSettingActivity set = row(R.id.personal_set, PersonalSettingActivity.class);
        touch(set.findViewById(R.id.personal_open_hard_decoding).findViewById(R.id.icon2));
        touch(set.findViewById(R.id.personal_gsensor_switch).findViewById(R.id.icon2));
        assertEquals(1, ((ListSelectItem) set.findViewById(R.id.personal_open_hard_decoding)).getRightValue());
        assertEquals(1, ((ListSelectItem) set.findViewById(R.id.personal_gsensor_switch)).getRightValue());
    }

    @Test
    public void feedbackOpens() {
        row(R.id.personal_feedback, FeedbackActivity.class);
    }

    @Test
    public void aboutOpens() {
        row(R.id.personal_about, AboutAppActivity.class);
    }

    /** An account with no phone or real e-mail (its mail is the maker's placeholder domain) is offered the binding. */
    @Test
    public void bindMobileShowsForAnAccountWithoutPhone() {
        StartTest.fresh();
        ActivityController<LoginPageActivity> login = loginPage();
        RegisterTest.register(login, "pat@vendor.example", "abcd1234");
        logIn(login.get(), "abcd1234");
        MainActivity main = personal(next(login.get(), MainActivity.class).get());
        touch(main.findViewById(R.id.binding_mobile));
        next(main, BindngPhoneActivity.class);
    }

    @Test
    public void logOutReturnsToTheLoginScreen() {
        MainActivity main = personal(StartTest.logIn("demo", "demo1234"));
        // dy is negative, so the finger moves 400 px up from the about row before the logout
        // button is touched.
        drag(main.findViewById(R.id.personal_about), -400);
        touch(main.findViewById(R.id.about_page_btn_logout));
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive));
        next(main, LoginPageActivity.class);
        assertTrue(main.isFinishing());
    }

    /** A finger put on the middle of what shows of v, moved dy pixels and lifted, passed on by the window. */
    static void drag(View v, float dy) {
        // getGlobalVisibleRect returns false when no part of v shows, so the drag fails here
        // instead of touching the wrong place; x and y are the centre of the visible part.
        Rect r = new Rect();
        assertTrue(v.getGlobalVisibleRect(r));
        float x = r.exactCenterX(), y = r.exactCenterY();
        long t = SystemClock.uptimeMillis();
        // Events go to the root view, so the window's own dispatch picks the target and lets
        // scrolling parents intercept the gesture.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // There are ten moves 30 ms apart, each one a tenth of dy. With dy = 400 the finger is
            // at y + 40 at t + 30 and at y + 400 at t + 300, and the lift follows at t + 400.
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y + dy, 0));
        // the list's drop animation posts itself until its time is up: the clock moves a frame at a time
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // This runs 60 frames of 16 ms, about a second of animation. Each frame runs at most 20
        // tasks, so a task that keeps reposting itself cannot hold the loop.
        for (int f = 0; f < 60; f++) {
            for (int i = 0; i < 20 && !main.isIdle(); i++) {
                main.runOneTask();
            }
            SystemClock.sleep(16);
        }
        StartTest.idle(2);
    }

    @Test
    public void listSwitchIsKeptAfterARefresh() {
        MainActivity main = StartTest.logIn("demo", "demo1234");
        assertTrue(main.findViewById(R.id.main_lv).isShown());
        touch(main.findViewById(R.id.device_title).findViewById(R.id.left_ib));
        ListView simple = main.findViewById(R.id.main_lv_simple);
        assertTrue(simple.isShown());
        assertFalse(main.findViewById(R.id.main_lv).isShown());
        drag(simple, 400);
        assertTrue(simple.isShown());
        // Flow.restart gives a new main screen, which must come up in the simple list again.
        main = Flow.restart();
        assertTrue(main.findViewById(R.id.main_lv_simple).isShown());
        assertFalse(main.findViewById(R.id.main_lv).isShown());
    }

    /** The names the simple list shows. */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Each row is built with getView and no view to reuse, so rows that are off screen are
        // read as well.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name_tv)).getText().toString());
        }
        return names;
    }

    @Test
    public void dragSortOrderIsKeptAfterARefresh() {
        MainActivity main = StartTest.logIn("demo", "demo1234");
        touch(main.findViewById(R.id.device_title).findViewById(R.id.left_ib));
        ListView simple = main.findViewById(R.id.main_lv_simple);
        assertEquals(Arrays.asList("Living room", "Front door", "Pet feeder"), names(simple));
        // The same title button enters sort mode and, when tapped again, leaves it.
        View sort = main.findViewById(R.id.device_title).findViewById(R.id.second_right_Iv);
        touch(sort);
        // The first row's drag handle moves down two and a half row heights, for example 250 px
        // for rows of 100 px, so Living room ends up after the other two.
        drag(simple.getChildAt(0).findViewById(R.id.show_drag_view), simple.getChildAt(0).getHeight() * 2.5f);
        touch(sort);
        List<String> sorted = Arrays.asList("Front door", "Pet feeder", "Living room");
        assertEquals(sorted, names(simple));
        drag(simple, 400);
        assertEquals(sorted, names(simple));
        main = Flow.restart();
        assertEquals(sorted, names((ListView) main.findViewById(R.id.main_lv_simple)));
    }
}
