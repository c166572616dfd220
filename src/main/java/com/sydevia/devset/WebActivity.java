/*
 * Opens a URL in a WebView screen. actionStart packs the url, title visibility and title into the
 * intent, and MyOnCreate reads them back, building the view only for a non-empty url. The
 * WebViewClient hands Alipay and WeChat pay links to an installed app, shows the loading dialog
 * while each page loads, and drops history after the cloud-storage index page; back steps through
 * web history before leaving.
 */
package com.sydevia.devset;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;

/**
 * web浏览器
 */
public class WebActivity extends BaseActivity {

    private String url;
    private boolean showTitle;
    private String title;
    WebView webView;
    XTitleBar xtitle;

    /**
     * The three extra keys set here are the ones MyOnCreate reads; a missing show_title extra
     * defaults to true there.
     */
    public static void actionStart(Context context, String url, boolean showTitle, String title) {
        Intent i = new Intent(context, WebActivity.class);
        i.putExtra("url", url);
        i.putExtra("show_title", showTitle);
        i.putExtra("title", title);
        context.startActivity(i);
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_simple_web);
        url = getIntent().getStringExtra("url");
        showTitle = getIntent().getBooleanExtra("show_title", true);
        title = getIntent().getStringExtra("title");
        // With an empty or missing url initView never runs, so webView stays null; onBackPressed
        // and onDestroy check for that.
        if (!TextUtils.isEmpty(url)) {
            initView();
        }
    }

    private void initView() {
        xtitle = (XTitleBar) findViewById(R.id.web_title);
        webView = (WebView) findViewById(R.id.web_view);
        if (showTitle) {
            // A null title shows as an empty string.
            xtitle.setTitleText(title == null ? "" : title);
            xtitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
                @Override
                public void onLeftclick() {
                    onBackPressed();
                }
            });
        } else {
            xtitle.setVisibility(View.GONE);
        }

        // JavaScript is on and the cache is bypassed, so each load fetches fresh content.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("ccy", "shouldOverrideUrlLoading = " + url);
                // An alipays link opens an app only if one resolves the intent; otherwise it falls
                // through to the default handling below.
                if (url.contains("alipays://platformapi")) { // alipays:// if the scheme is alipay protocol
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (intent.resolveActivity(getPackageManager()) != null) { // If there is an app that can respond
                        startActivity(intent); // Open Alipay
                        return true;
                    }
                }

                if (url.contains("weixin://wap/pay")) { // weixin://wap/pay if the scheme is WeChat protocol
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (intent.resolveActivity(getPackageManager()) != null) { // If there is an app that can respond
                        startActivity(intent); // Open WeChat
                        return true;
                    }else{
                        // With no app for the WeChat link, a toast appears and the page this
                        // activity started with is reloaded; WebActivity.this.url is needed
                        // because the parameter url hides the field.
                        Toast.makeText(WebActivity.this, "未安装微信", Toast.LENGTH_LONG).show();
                        view.loadUrl(WebActivity.this.url);
                    }
                }
                // Any other URL, and an unhandled pay link, gets the default WebViewClient result,
                // so the WebView loads it itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown at every page start and dismissed in onPageFinished through the shared
                // LoadingDialog instance.
                LoadingDialog.getInstance(WebActivity.this).show();
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoadingDialog.getInstance(WebActivity.this).dismiss();
                // Clearing history once the cloud-storage index page finishes makes back leave the
                // activity instead of returning to earlier pages.
                if (url.contains("https://cloudstorage.vendor.example/index.do?")) {
                    view.clearHistory();
                }
            }

        });

        webView.setWebChromeClient(new WebChromeClient());

        // setMixedContentMode exists from API 21, hence the check; this mode lets HTTPS pages load
        // HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.loadUrl(url);
    }

    @Override
    public void OnClicked(int rstId) {

    }

    @Override
    public void onBackPressed() {
        // Back goes through web history first and closes the activity only when none is left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean initLoginMode(boolean isLandscape) {
        return false;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onDestroy() {
        // The loading dialog is dismissed in case a page was still loading, then the WebView's
        // cache is cleared and the view destroyed.
        LoadingDialog.getInstance(this).dismiss();
        if (webView != null) {
            webView.clearCache(true);
            webView.destroy();
        }
        super.onDestroy();

    }
}
