package com.ui.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XTitleBarTest {

    @Test
    public void titleShowsAndBackTapReachesListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.activity_feedback, null);
        XTitleBar<?> bar = root.findViewById(R.id.feedback_title);
        assertEquals("Feedback", ((TextView) bar.findViewById(R.id.title)).getText().toString());
        final boolean[] clicked = {false};
        bar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                clicked[0] = true;
            }
        });
        assertTrue(bar.findViewById(R.id.left_ib).performClick());
        assertTrue(clicked[0]);
    }
}
