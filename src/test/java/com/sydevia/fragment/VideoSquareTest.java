/*
 * Robolectric tests of the video square tab in the zh-CN locale: a short video link opening the
 * player screen, live video over the page, restoring the screen without its player, retrying after
 * a network error, and the tab being hidden elsewhere. openSquare logs in through the OtherSteps
 * helpers and keeps the main activity and its web view in fields that the assertions read. Calls
 * that the page's script would make are run by fromPage on their own thread, and then the main
 * looper is idled so that the work they post takes effect.
 */
package com.sydevia.fragment;

import static com.sydevia.activity.OtherSteps.idle;
import static com.sydevia.activity.OtherSteps.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.activity.OtherSteps;
import com.sydevia.activity.ShortVideoActivity;
import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The video square tab (shown in zh-CN), its players and the short video screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class VideoSquareTest {
    private MainActivity main;
    private WebView page;

    /**
     * Network reachability is set before the tab opens, so the first page load already sees it;
     * the fragment is read from the content container and cast, so the tab must be the one showing
     * there.
     */
    private VideoSquareFragment openSquare(boolean network) {
        main = OtherSteps.logIn();
        OtherSteps.network(network);
        OtherSteps.tab(main, R.id.videosquare);
        page = main.findViewById(R.id.webview);
        return (VideoSquareFragment) main.getSupportFragmentManager().findFragmentById(com.ui.libs.R.id.content);
    }

    /** The page calls its script bridge on a thread of its own. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // join waits until the call has returned, so everything it posted to the main looper is
        // queued before idle runs it.
        Thread t = new Thread(call);
        t.start();
        t.join();
        idle(1);
    }

    private boolean bottomMenuShows() {
        // isShown is true only when the view and every ancestor are visible and attached, so a
        // hidden parent also counts as hidden.
        return main.findViewById(R.id.main_activity_bottom_menu_rl).isShown();
    }

    @Test
    public void aShortVideoLinkOpensThePlayer() {
        openSquare(true);
        assertEquals("http://m.v.vendor.example", url(page));
        // a link that asks to stay in the page (t=1) opens no player
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://m.v.vendor.example/video/Hh30zz?t=1&src=feed"));
        // shouldOverrideUrlLoading returning true means the web view does not load the link
        // itself; the app is expected to open the player screen instead.
        String link = "http://m.v.vendor.example/video/5f3a9c";
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        ShortVideoActivity video = OtherSteps.open(main);
        TextView state = video.findViewById(R.id.short_video_state);
        // The state line ends with the link's last path segment in parentheses, here 5f3a9c.
        assertEquals(FunSDK.TS("Video_Loading") + " (5f3a9c)", state.getText().toString());
        // Fires the prepared callback by hand, with no media player, to move the screen from
        // loading to playing.
        shadowOf((VideoView) video.findViewById(R.id.short_video_view)).getOnPreparedListener().onPrepared(null);
        assertEquals(FunSDK.TS("Video_Playing") + " (5f3a9c)", state.getText().toString());
    }

    @Test
    public void liveVideosPlayOverThePageAndBackGoesToThePage() throws Exception {
        VideoSquareFragment square = openSquare(true);
        // Asks, as the page would, for the live video of the device whose id is the first
        // argument; that device's name must then show.
        fromPage(() -> square.live("c2a7e51b94f3d608", 1, 0, "1"));
        assertTrue(OtherSteps.shows(main, "Living room"));
        assertFalse(bottomMenuShows());
        // While the player shows, back is handed to the page as a script call, and the player
        // stays until the page calls hidePlayer.
        main.onBackPressed();
        assertEquals("javascript:AppVideo.goBack()", url(page));
        fromPage(square::hidePlayer);
        assertTrue(bottomMenuShows());
        // the next video the page asks for is that video, not the first one again
        fromPage(() -> square.live("fe8d2b6c41a9e370", 1, 0, "2"));
        assertTrue(OtherSteps.shows(main, "Pet feeder"));
        // turning the phone fills the screen with the video
        RuntimeEnvironment.setQualifiers("+land");
        OtherSteps.turn();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, main.findViewById(R.id.rtsp_videoview).getLayoutParams().height);
    }

    /** Brought back after the phone closed it in the background, the screen opens without the player, whose page is gone. */
    @Test
    public void aLivePlayerIsNotBroughtBackWithoutItsPage() throws Exception {
        VideoSquareFragment square = openSquare(true);
        fromPage(() -> square.live("c2a7e51b94f3d608", 1, 0, "1"));
        // Saves state as the system does before closing an activity in the background, then builds
        // a new main activity from that bundle.
        android.os.Bundle saved = new android.os.Bundle();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, saved);
        main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        idle(1);
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof SquareLiveFragment);
        }
    }

    @Test
    public void withoutNetworkTheErrorPageRetriesOnceTheNetworkIsBack() {
        openSquare(false);
        // Offline, the error text shows and refresh only raises a toast; with the network back,
        // the same refresh loads the start page.
        assertTrue(OtherSteps.shows(main, FunSDK.TS("Net_Error")));
        main.findViewById(R.id.refresh_web_tv).performClick();
        assertEquals(FunSDK.TS("network_disabled"), ShadowToast.getTextOfLatestToast());
        OtherSteps.network(true);
        main.findViewById(R.id.refresh_web_tv).performClick();
        assertEquals("http://m.v.vendor.example", url(page));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void theTabShowsOnlyInChina() {
        // In the en-US locale the video square button is GONE, so it takes no space in the menu.
        Activity main = OtherSteps.tab(null, R.id.devicelist);
        assertEquals(View.GONE, main.findViewById(R.id.videosquare).getVisibility());
    }
}
