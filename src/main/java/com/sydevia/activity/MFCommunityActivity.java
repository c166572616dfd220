/*
 * Hosts a community forum page in the WebView provided by WebBaseActivity, with JavaScript and
 * zoom turned on. Pull to refresh reloads the page, and onPageFinished clears the spinner. Page
 * start and load progress feed the base class progress display. Back, from the title bar or the
 * hardware key, first walks the WebView history and only then closes. The share button shares the
 * current URL. onPause and onResume are passed on to the WebView.
 */
package com.sydevia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lib.MsgContent;
import com.mobile.base.WebBaseActivity;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.utils.ShareToPlatform;

public class MFCommunityActivity extends WebBaseActivity {
    // 标题
    private XTitleBar mTitle;

    /**
     * Reloads the current page; the refresh spinner is cleared when the page finishes.
     */
    SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            mWebView.reload();
        }
    };

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mf_community);
        // The layout is set before the base MyOnCreate runs; mWebView and swipeRefreshLayout, used
        // afterward, are base class fields.
        super.MyOnCreate(savedInstanceState);

        // A private no-argument method, separate from Activity.findViewById(int).
        findViewById();

        initLayout();

        mWebView.loadUrl("http://forum.example");

        mWebView.onResume();
    }

    private void findViewById() {
        // 标题栏
        mTitle = (XTitleBar) findViewById(R.id.mf_community_title);
        // The left button goes back one page while history exists and otherwise closes; the right
        // button always closes.
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftclick() {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        mTitle.setRightIvClick(new XTitleBar.OnRightClickListener() {

            @Override
            public void onRightClick() {
                finish();
            }
        });

        // Refresh setup runs only when the base class supplied the layout.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
            swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        }
    }

    private void initLayout() {
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        // 设置支持缩放变焦
        mWebSettings.setSupportZoom(true);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                // Stops the spinner only if it is running, so page loads not started by a pull are
                // unaffected.
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view,
                                      String url, Bitmap favicon) {
                onWebProgressShow();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Passes the page's load progress to the base class indicator.
                setWebProgress(newProgress);
            }
        });

        mWebView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so key-up events return false. A back press with no
                // history also returns false and is left to the activity.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        setOnWebShareListener(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void OnClicked(int viewId) {
        if (viewId == R.id.activity_web_share) {
            // getUrl gives the page being shown now, after any navigation, not the start URL.
            ShareToPlatform.getInstance(this).shareWeb(mWebView.getUrl());
        }
    }

    @Override
    public void onPause() {
        // The WebView is paused before the base onPause, and in onResume it resumes before the
        // base runs.
        mWebView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mWebView.onResume();
        super.onResume();
    }
}
