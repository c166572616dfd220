/*
 * Drives the two legal links of the registration screen and checks the page each one loads.
 * registration() goes from a new splash screen through the login screen and its consent dialog to
 * the registration activity. Each test then taps one link with OtherSteps.tap and checks the title
 * text and the WebView address. The privacy test also follows a link inside the page and closes
 * the screen with its back button.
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The privacy policy and service agreement links of the registration screen. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    /**
     * Reaches the registration screen step by step. Three seconds of main-looper time let the
     * splash screen move on to login. The register tap then opens a dialog that has to be
     * confirmed before the next activity starts.
     */
    private static Activity registration() {
        Activity welcome = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        OtherSteps.idle(3);
        Activity login = OtherSteps.open(welcome);
        login.findViewById(R.id.login_page_tv_register).performClick();
        OtherSteps.idle(1);
        // Until this dialog is confirmed, no activity is started for OtherSteps.open to pick up.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        return OtherSteps.open(login);
    }

    @Test
    public void thePrivacyLinkShowsThePolicy() {
        PrivacyStatementActivity policy = OtherSteps.tap(registration(), R.id.tv_login_private);
        assertTrue(OtherSteps.shows(policy, FunSDK.TS("TR_Privacy_Policy")));
        WebView page = policy.findViewById(R.id.webView);
        assertEquals("https://www.appvendor.example/h_privacy/privacy.html", url(page));
        // Passes a link to the page's WebView client the way a tap inside the page would. The
        // address checked next shows that the link loads in this same WebView.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.appvendor.example/h_privacy/cookies.html");
        assertEquals("https://www.appvendor.example/h_privacy/cookies.html", url(page));
        policy.findViewById(R.id.back_btn).performClick();
        // The back button finishes the policy activity rather than going back in the page.
        assertTrue(policy.isFinishing());
    }

    @Test
    public void theServiceLinkShowsTheAgreement() {
        PrivacyStatementActivity agreement = OtherSteps.tap(registration(), R.id.tv_login_service);
        assertTrue(OtherSteps.shows(agreement, FunSDK.TS("TR_Service_Agreement")));
        assertEquals("https://www.appvendor.example/h_privacy/agreement.html", url(agreement.findViewById(R.id.webView)));
    }
}
