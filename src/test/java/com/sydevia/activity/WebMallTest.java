/*
 * Checks the personal centre's mall entry in two cases. With network, tapping the entry opens
 * WebMallActivity, its web view loads the mall page, a followed link loads in that same view, and
 * the back arrow finishes the screen. With network off, the same tap only shows the
 * network_disabled toast and starts no screen. Both tests reach the centre through OtherSteps.
 */
package com.sydevia.activity;

import static com.sydevia.activity.OtherSteps.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.lib.FunSDK;
import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The mall of the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class WebMallTest {

    @Test
    public void theMallOpensAndItsLinksStayInTheApp() {
        WebMallActivity mall = OtherSteps.tap(OtherSteps.personalCentre(), R.id.local_xm_mall);
        WebView page = mall.findViewById(R.id.web_view);
        assertEquals("http://www.vendor.example", url(page));
        // A true result from shouldOverrideUrlLoading means the page's own client takes the link;
        // the next assert shows it loaded the link into this view.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.vendor.example/goods/3"));
        assertEquals("http://www.vendor.example/goods/3", url(page));
        mall.findViewById(R.id.left_ib).performClick();
        assertTrue(mall.isFinishing());
    }

    @Test
    public void withoutNetworkTheMallStaysShut() {
        Activity centre = OtherSteps.personalCentre();
        OtherSteps.network(false);
        // Starts queued while reaching the centre are cleared first, so the null check below can
        // only see a start made by this click.
        shadowOf(centre).clearNextStartedActivities();
        centre.findViewById(R.id.local_xm_mall).performClick();
        assertEquals(FunSDK.TS("network_disabled"), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity yields null when nothing was queued, so null here means the tap
        // opened no screen.
        assertEquals(null, shadowOf(centre).getNextStartedActivity());
    }
}
