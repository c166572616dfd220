/*
 * Checks the mall and website icons of the "other" tab. Each tap opens the short video activity
 * with its own title and web address. With the network switched off, a tap gives the
 * network_disabled toast and starts nothing.
 */
package com.sydevia.activity;

import static com.sydevia.activity.OtherSteps.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The mall and website icons of the "other" tab open their pages in the short video screen. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoTest {

    @Test
    public void mallAndWebsiteOpenTheirPages() {
        MainActivity main = OtherSteps.tab(null, R.id.other);
        ShortVideoActivity mall = OtherSteps.tap(main, R.id.fragment_other_xmmall_iv);
        assertTrue(OtherSteps.shows(mall, FunSDK.TS("Mall")));
        assertEquals("http://m.shop.example", url(mall.findViewById(R.id.short_video_web)));
        ShortVideoActivity site = OtherSteps.tap(main, R.id.fragment_other_xmweb_iv);
        assertTrue(OtherSteps.shows(site, FunSDK.TS("Website")));
        assertEquals("http://www.vendor.example", url(site.findViewById(R.id.short_video_web)));
    }

    @Test
    public void withoutNetworkNoPageOpens() {
        MainActivity main = OtherSteps.tab(null, R.id.other);
        OtherSteps.network(false);
        // Drops activities started earlier, so the null check below reflects only this tap.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.fragment_other_xmweb_iv).performClick();
        assertEquals(FunSDK.TS("network_disabled"), ShadowToast.getTextOfLatestToast());
        // Null here means the tap started no activity at all.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
