/*
 * Shows a help page in a WebView with JavaScript on, caching off and an app suffix on the user
 * agent. A loading dialog is shown from each page start to its finish. Back steps through the
 * WebView history until the start URL is reached, then closes the screen, and onDestroy tears the
 * WebView down.
 */
package com.sydevia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;

public class HelpWebActivity extends BaseActivity {

    XTitleBar xtitle;
    WebView webView;
    StringBuffer url;

    @Override
    public void MyOnCreate(Bundle bundle) {

        setContentView(R.layout.activity_simple_web);
        initView();
        initData();
    }

    private void initView() {
        xtitle = findViewById(R.id.web_title);
        webView = findViewById(R.id.web_view);

        // Fixes text zoom at 100 percent, so page text does not follow the system font scale.
        webView.getSettings().setTextZoom(100);

        xtitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        String userAgent = webView.getSettings().getUserAgentString();
        // Appends ";xm-android-m" to the default user agent, which lets the page tell requests
        // from this app apart.
        webView.getSettings().setUserAgentString(userAgent + ";xm-android-m");
        // LOAD_NO_CACHE makes every load come from the network rather than from cached copies.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);

            }

            @Override
            public void onPageStarted(WebView view, String str, Bitmap bitmap) {
                super.onPageStarted(view, str, bitmap);
                // The shared LoadingDialog appears on every page start, including navigation
                // inside the site, and onPageFinished hides it.
                LoadingDialog.getInstance(HelpWebActivity.this).show();
            }

            @Override
            public void onPageFinished(WebView view, String str) {
                super.onPageFinished(view, str);
                LoadingDialog.getInstance(HelpWebActivity.this).dismiss();
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                return super.onRenderProcessGone(view, detail);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());


    }

    private void initData() {
        // The start URL is kept in the url field so that onBackPressed can compare the current
        // page against it.
        url = new StringBuffer();
        url.append("http://www.help-center.example/h_help/apphelp.html");
        webView.loadUrl(url.toString());
    }

    @Override
    public void OnClicked(int id) {

    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onBackPressed() {

        // Goes back inside the WebView only while history exists and the current URL differs from
        // the start URL according to StringUtils.contrast. At the start page, back closes the
        // activity.
        if (webView.canGoBack() && !StringUtils.contrast(webView.getUrl(), url.toString())) {
            webView.goBack();//返回上一页面
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean initLoginMode(boolean autoLogin) {
        return false;
    }


    @Override
    public void onDestroy() {
        // The dialog is dismissed in case a page was still loading. The WebView is then stopped
        // and cleared before destroy(), and detached and nulled before the superclass call.
        LoadingDialog.getInstance(this).dismiss();
        webView.clearCache(true);//清除缓存
        webView.stopLoading();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.clearView();
        webView.removeAllViews();
        webView.destroy();
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView = null;
        super.onDestroy();
    }
}
