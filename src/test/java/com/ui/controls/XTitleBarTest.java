/*
 * Robolectric tests of the XTitleBar view as inflated from app layouts: the title text it shows,
 * its left button reaching the listener, and, on a phone-sized screen, a long title cut short
 * beside the right text.
 */
package com.ui.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class XTitleBarTest {

    @Test
    public void titleShowsAndBackTapReachesListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.activity_feedback, null);
        XTitleBar<?> bar = root.findViewById(R.id.feedback_title);
        assertEquals("Feedback", ((TextView) bar.findViewById(R.id.title)).getText().toString());
        // A one-element array lets the anonymous listener set a flag that the test reads
        // afterwards; a captured local boolean would have to be effectively final.
        final boolean[] clicked = {false};
        bar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                clicked[0] = true;
            }
        });
        // performClick returns true only when a click listener is attached, so this also checks
        // that the bar wired one to left_ib.
        assertTrue(bar.findViewById(R.id.left_ib).performClick());
        assertTrue(clicked[0]);
    }

    /** On a phone's screen a long title ends short of the right text (the feeding settings' title bar). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongTitleStaysBetweenTheSideViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_feeding_setting);
        XTitleBar<?> bar = activity.findViewById(R.id.add_feeding_title);
        bar.setTitleText("Feeding settings of the pet feeder in the living room");
        bar.setRightTitleText("Feeding records");
        // Idling the main looper runs the pending layout pass, so the title's bounds and text
        // layout are set before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = bar.findViewById(R.id.title);
        assertTrue(title.getRight() <= bar.findViewById(R.id.right_tv).getLeft());
        // An ellipsis count above zero on the first line shows that the title was cut rather than
        // drawn over the right text.
        assertTrue(title.getLayout().getEllipsisCount(0) > 0);
    }
}
