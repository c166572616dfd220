/*
 * Robolectric tests open a device's live view from a fresh login through LiveSteps, tap its
 * stream, split and full-screen controls, and check the views that result. pick opens the split
 * control's popup and taps one of its choices, and the scale and split tests use it. pictures
 * gathers the visible SurfaceViews under the window container, and the tests measure them against
 * that container or their cells. turn applies a configuration change, because a requested
 * orientation alone does not relay out the activity.
 */
package com.sydevia.activity;

import static com.sydevia.activity.LiveSteps.*;
import static com.sydevia.devset.Flow.text;
import static com.sydevia.devset.Flow.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Live view layout: main or sub stream, four windows, full screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveLayoutTest {

    @Test
    public void streamButtonSwitchesTheStream() {
        MonitorActivity m = live("Living room");
        // The selection is read before the click, so the assertion checks for a flip whichever
        // stream the view opened on.
        boolean main = m.findViewById(R.id.monitor_type).isSelected();
        m.findViewById(R.id.monitor_type).performClick();
        // Two seconds of looper time let the restarted stream report its state before the window
        // texts are checked.
        idle(2);
        assertNotEquals(main, m.findViewById(R.id.monitor_type).isSelected());
        // shows searches the decor view for these texts, which appear under their resource names,
        // so neither a failure nor a buffering state may remain.
        assertFalse(shows(m, "connected_failed") || shows(m, "waiting_buffering"));
    }

    /** The first scale choice shows a square picture the screen's width, the second the picture's own ratio in its window. */
    @Test
    public void scaleSquareThenReal() {
        MonitorActivity m = live("Living room");
        // The container's width is read once, before any choice; both scale checks compare against
        // it.
        int width = m.findViewById(R.id.mywndviews).getWidth();
        pick(m, 0);
        ViewGroup.LayoutParams picture = pictures(m).get(0).getLayoutParams();
        assertEquals(width, picture.width);
        assertEquals(width, picture.height);
        pick(m, 1);
        picture = pictures(m).get(0).getLayoutParams();
        assertEquals(width, picture.width);
        // For a 360 px container this expects 360*9/16 = 202 by integer division; the delta of 1
        // allows for the activity rounding differently.
        assertEquals(width * 9 / 16, picture.height, 1);
    }

    /** Four windows play the list's next devices beside the tapped one, with a hint the first time, each fitted to its cell. */
    @Test
    public void splitPlaysFourWindows() {
        MonitorActivity m = live("Living room");
        pick(m, 2);
        // The toast's text is the hint's resource name.
        assertEquals("trans_tip", toast());
        assertTrue(shows(m, "Living room") && shows(m, "Pet feeder"));
        // The light switch is expected to be hidden while four windows play.
        assertFalse(m.findViewById(R.id.light_switch).isShown());
        for (SurfaceView v : pictures(m)) {
            View cell = (View) v.getParent();
            // A picture's layout size must fit inside its parent cell's measured size.
            assertTrue(v.getLayoutParams().width <= cell.getWidth() && v.getLayoutParams().height <= cell.getHeight());
        }
    }

    /** Opens the window spinner and taps its choice at position. */
    static void pick(MonitorActivity m, int position) {
        m.findViewById(R.id.monitor_split).performClick();
        // The split control's choices are read from the application's most recently shown popup
        // window, and the code descends through first children until it reaches the ListView.
        View v = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        while (!(v instanceof ListView)) v = ((ViewGroup) v).getChildAt(0);
        ListView choices = (ListView) v;
        // performItemClick needs a row view, so the adapter builds one with no view to reuse; the
        // id passed equals the position.
        choices.performItemClick(choices.getAdapter().getView(position, null, choices), position, position);
        idle(2);
    }

    /** The playing pictures in the live view's windows. */
    static List<SurfaceView> pictures(MonitorActivity m) {
        List<SurfaceView> l = new ArrayList<>();
        collect(m.findViewById(R.id.mywndviews), l);
        return l;
    }

    private static void collect(View v, List<SurfaceView> l) {
        // Hidden surfaces are skipped, so windows that are not playing are not counted.
        if (v instanceof SurfaceView && v.isShown()) l.add((SurfaceView) v);
        // The descent is depth-first in child order, so get(0) in the callers is the first visible
        // picture in layout order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), l);
    }

    /** Full screen on turning; its controls hide after a while and a tap brings them back; back turns it upright. */
    @Test
    public void fullScreenAndBack() {
        // The controller is kept so that turn can deliver configuration changes to this activity.
        ActivityController<MonitorActivity> c = open(login(), "Living room");
        MonitorActivity m = c.get();
        m.findViewById(R.id.monitor_scr).performClick();
        // The click only requests landscape; turn then applies the landscape qualifier so the
        // full-screen layout takes effect.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, m.getRequestedOrientation());
        turn(c, "+land");
        assertFalse(m.findViewById(R.id.monitor_title).isShown());
        m.findViewById(R.id.tv_monitor_title_bar_scale).performClick();
        assertEquals("TR_Full_Screen_Display", text(m, R.id.tv_monitor_title_bar_scale));
        // Four seconds let the full-screen controls' hide delay run out.
        idle(4);
        assertFalse(m.findViewById(R.id.monitor_controls_layout_scr).isShown());
        touch(m.findViewById(R.id.mywndviews), true);
        touch(m.findViewById(R.id.mywndviews), false);
        idle(1);
        assertTrue(m.findViewById(R.id.monitor_controls_layout_scr).isShown());
        m.onBackPressed();
        // In full screen, back does not finish the activity; it only requests portrait again.
        assertFalse(m.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, m.getRequestedOrientation());
        turn(c, "+port");
        assertTrue(m.findViewById(R.id.monitor_title).isShown() && m.findViewById(R.id.monitor_type).isShown());
    }

    static void turn(ActivityController<MonitorActivity> c, String qualifiers) {
        // Changing the qualifiers alters the application's resource configuration, and
        // configurationChange then passes it to the running activity.
        RuntimeEnvironment.setQualifiers(qualifiers);
        c.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        idle(1);
    }
}
