/*
 * Opens the forum web page from the other tab and checks its controls against the shadow WebView.
 * Share sends the current page address, and pull-to-refresh keeps reloading until progress reaches
 * 100. The left button goes back through the history, while the right one closes the screen at
 * once. Each test calls openForum first, which fills both fields.
 */
package com.sydevia.activity;

import static com.sydevia.activity.OtherSteps.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The community forum of the "other" tab. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    private MFCommunityActivity forum;
    private WebView page;

    private void openForum() {
        forum = OtherSteps.tap(OtherSteps.tab(null, R.id.other), R.id.fragment_other_mf_iv);
        page = forum.findViewById(R.id.web_view);
    }

    @Test
    public void theForumOpensAndItsPageCanBeShared() {
        openForum();
        assertEquals("http://forum.example", url(page));
        // Pushing a history entry changes the page's current URL, so share must send the new
        // address and not the start page.
        shadowOf(page).pushEntryToHistory("http://forum.example/t/42");
        forum.findViewById(R.id.activity_web_share).performClick();
        assertEquals("http://forum.example/t/42", OtherSteps.shared(forum));
    }

    @Test
    public void pullReloadsUntilThePageIsLoaded() throws Exception {
        openForum();
        SwipeRefreshLayout refresh = forum.findViewById(R.id.web_refresh);
        OtherSteps.pull(refresh);
        assertEquals(1, shadowOf(page).getReloadInvocations());
        assertTrue(refresh.isRefreshing());
        // Full progress reported through the chrome client is what ends the refresh.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void backWalksThePagesAndCloseLeavesAtOnce() {
        openForum();
        shadowOf(page).pushEntryToHistory("http://forum.example");
        shadowOf(page).pushEntryToHistory("http://forum.example/t/42");
        // With two pages in the history, the left button goes back instead of finishing the
        // screen.
        forum.findViewById(R.id.left_ib).performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(forum.isFinishing());
        shadowOf(page).pushEntryToHistory("http://forum.example/t/43");
        forum.findViewById(R.id.right_tv).performClick();
        assertTrue(forum.isFinishing());
    }
}
