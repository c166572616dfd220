package com.sydevia.activity;

import static com.sydevia.activity.OtherSteps.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The help page. Only the neutral build's "me" tab opens it (this build shows the personal centre,
 * whose help row has no action), so the test opens it as that tab does.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void helpShowsTheHelpPageAndBackWalksItsPages() {
        OtherSteps.logIn();
        HelpWebActivity help = Robolectric.buildActivity(HelpWebActivity.class).setup().get();
        WebView page = help.findViewById(R.id.web_view);
        String start = "http://www.help-center.example/h_help/apphelp.html";
        assertEquals(start, url(page));
        shadowOf(page).pushEntryToHistory(start);
        shadowOf(page).pushEntryToHistory(start + "#wifi");
        help.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(help.isFinishing());
        shadowOf(page).pushEntryToHistory(start);
        help.onBackPressed();
        assertTrue(help.isFinishing());
    }
}
