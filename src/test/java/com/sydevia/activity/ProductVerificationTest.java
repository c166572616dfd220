/*
 * Tests the product-check screen reached from the "other" tab. openVerification stores the
 * activity and its WebView in fields that scan and every test share, so it has to run first. scan
 * passes the page's scan link to the WebView client and builds the scanner from the intent that
 * starts. It then shows the scanner a generated QR frame and hands the scanner's result back to
 * the check screen. The tests compare the page address with what the label held, and the last test
 * covers pull-to-refresh and back through the page history.
 */
package com.sydevia.activity;

import static com.sydevia.activity.OtherSteps.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dtr.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lib.FunSDK;
import com.ui.qrcode.zxing.QRCodeView;
import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The product check of the "other" tab: its page, the label scan and the page for the code read. */
@RunWith(RobolectricTestRunner.class)
public class ProductVerificationTest {
    /**
     * Every page address compared here is this base with a page name appended.
     */
    private static final String PAGES = "http://m.vendor.example/user/act/";
    private VerifiProductActivity verify;
    private WebView page;

    private void openVerification() {
        verify = OtherSteps.tap(OtherSteps.tab(null, R.id.other), R.id.fragment_other_zpyz_iv);
        page = verify.findViewById(R.id.web_view);
    }

    /** Taps the page's scan link and holds a label with the given text to the camera. */
    private void scan(String label) throws Exception {
        // A true return means the client handles the scan link itself, here by starting the
        // scanner, instead of loading it as a page.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, PAGES + "scanCode.html"));
        Intent toScanner = shadowOf(verify).getNextStartedActivity();
        // The check screen marks the scan request with this exact extra value.
        assertEquals("Verfition", toScanner.getStringExtra("QRcode"));
        Activity scanner = Robolectric.buildActivity(CaptureActivity.class, toScanner).setup().get();
        // Encodes the label as a 240 by 240 QR matrix, the same size as the bitmap built below.
        BitMatrix m = new QRCodeWriter().encode(label, BarcodeFormat.QR_CODE, 240, 240);
        int[] px = new int[240 * 240];
        // Walks the pixels row by row: index i is column i % 240 and row i / 240, so i = 241 reads
        // module (1, 1). Set modules become opaque black and the rest opaque white.
        for (int i = 0; i < px.length; i++) {
            px[i] = m.get(i % 240, i / 240) ? 0xFF000000 : 0xFFFFFFFF;
        }
        // The first child of the content view is cast to QRCodeView, and the bitmap goes straight
        // to its preview callback as a camera frame.
        ViewGroup content = scanner.findViewById(android.R.id.content);
        ((QRCodeView) content.getChildAt(0)).onPreviewFrame(Bitmap.createBitmap(px, 240, 240, Bitmap.Config.ARGB_8888));
        // A decoded frame finishes the scanner, so its result code and intent are set by this
        // point.
        assertTrue(scanner.isFinishing());
        // Returns the scanner's result to the check screen through the same intent that started
        // the scanner.
        shadowOf(verify).receiveResult(toScanner, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void aScannedLabelOpensTheCheckOfItsCode() throws Exception {
        openVerification();
        assertEquals(PAGES + "verific_authentic.html", url(page));
        // Only the serial part of the label reaches the page address; the ";V=1" part is dropped.
        scan("SN=8F3A2C91D7E4B605;V=1");
        assertEquals(PAGES + "verific_authentic/code/8F3A2C91D7E4B605.html", url(page));
    }

    @Test
    public void aLabelWithoutACodeIsRefused() throws Exception {
        openVerification();
        // A serial with spaces and punctuation gets a toast, and the page stays on the first check
        // page.
        scan("SN=not a code!;");
        assertEquals(FunSDK.TS("code_verifition"), ShadowToast.getTextOfLatestToast());
        assertEquals(PAGES + "verific_authentic.html", url(page));
    }

    @Test
    public void pullRefreshesThePageShownAndBackReturnsToTheCheck() throws Exception {
        openVerification();
        String types = PAGES + "get_verific_type.html", check = PAGES + "verific_authentic.html";
        // The page is moved off the first page first, so the refresh is checked to reload the page
        // now shown.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, types);
        SwipeRefreshLayout refresh = verify.findViewById(R.id.web_refresh);
        OtherSteps.pull(refresh);
        assertEquals(types, url(page));
        shadowOf(page).getWebViewClient().onPageFinished(page, types);
        // The page-finished callback is what ends the refresh indicator.
        assertFalse(refresh.isRefreshing());
        // Two history entries give back a page to return to, so the first back press loads the
        // check page instead of closing.
        shadowOf(page).pushEntryToHistory(check);
        shadowOf(page).pushEntryToHistory(types);
        verify.findViewById(R.id.left_ib).performClick();
        assertEquals(check, url(page));
        shadowOf(page).pushEntryToHistory(check);
        // After one more entry, this second back press finishes the activity.
        verify.findViewById(R.id.left_ib).performClick();
        assertTrue(verify.isFinishing());
    }
}
