/*
 * Hosts a web page inside a fragment and links it to native screens. MyOnCreate registers with
 * FunSDK, wires the views and both WebView clients, then loads the home page, or shows an error
 * view when the network check returns 0. Links the page navigates to pass through
 * onTurnToFunction, which opens ShortVideoActivity for matching URLs instead of loading them. A
 * second WebView, wvLogin, loads a list of URLs from a FunSDK 5012 result one page at a time, with
 * loginStep as the shared cursor. Page scripts call the VideoPlay bridge methods, which swap a
 * SquareLiveFragment in and out and toggle the host's bottom bar through BottomView.
 */
package com.sydevia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.Strings;
import com.mobile.base.BaseActivity;
import com.mobile.base.BaseFragment;
import com.mobile.utils.XUtils;
import com.xm.csee.R;
import com.sydevia.MainActivity;
import com.sydevia.activity.ShortVideoActivity;
import com.sydevia.utils.CheckNetWork;
import com.sydevia.utils.Define;
import com.sydevia.utils.ShareToPlatform;
import com.sydevia.widget.MoveRelativeLayout;

/**
 * 视频广场
 */
public class VideoSquareFragment extends BaseFragment implements IFunSDKResult, View.OnClickListener {

    /**
     * Set in onAttach by a cast, so attaching this fragment to any activity other than
     * MainActivity throws ClassCastException.
     */
    private MainActivity mActivity;
    private View mLayout;
    private WebView mWebView, wvLogin;
    private View mErrorView;
    private MoveRelativeLayout mShareView, mReLoadView;
    private ProgressBar mProgressBar;
    /**
     * Supplied through setBottomView; showPlayer and hidePlayer skip it when it is null.
     */
    private BottomView mBottom;
    /**
     * The player fragment most recently created by live or shortVideo; showPlayer adds this same
     * instance again and hidePlayer removes it.
     */
    private Fragment mLiveFragment;

    /**
     * Handle returned by FunSDK.RegUser; results for it arrive in OnFunSDKResult, and onDestroy
     * passes it back to UnRegUser.
     */
    private int mUserId;

    @Override
    public void onAttach(Activity activity) {
        mActivity = (MainActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_video_square, container, false);
        mUserId = FunSDK.RegUser(this);

        findViewById();

        // initWebView dereferences mWebView and wvLogin, so findViewById must run first.
        initWebView();

        // An empty url selects the home-page branch of onLoadHomePage rather than
        // onTurnToFunction.
        onLoadHomePage("");

        return mLayout;
    }

    /**
     * A url that StringUtils.isStringNULL accepts loads the home page, choosing one of two
     * addresses by Define.IS_NEUTRAL, or shows the error view when NetWorkUseful returns 0; any
     * other url goes to onTurnToFunction, and its boolean result is not used here.
     */
    public void onLoadHomePage(String url) {
        if (StringUtils.isStringNULL(url)) {
            if (CheckNetWork.NetWorkUseful(mActivity) != 0) {
                if (Define.IS_NEUTRAL) {
                    mWebView.loadUrl("https://m.plaza.example");
                } else {
                    mWebView.loadUrl("http://m.v.vendor.example");
                }
            } else {
                showErrorPage();
            }
        } else {
            onTurnToFunction(url);
        }
    }

    /**
     * Returns true when the url is handled natively, which stops the WebView from loading it, and
     * false otherwise. The query is the text from just after the first '?' up to the first '&', or
     * to the end when no '&' follows it. For .../video/abc?t=1&x=2 the query is "t=1", so the link
     * is not intercepted; for .../video/abc?t=2 ShortVideoActivity opens with uuid "abc?t=2".
     */
    private boolean onTurnToFunction(String url) {

        int index1 = url.indexOf("?");
        int index2 = url.indexOf("&");
        // 没有查询参数时不截取，避免越界
        String query = (index1 >= 0) ? url.substring(index1 + 1, index2 > index1 ? index2 : url.length()) : "";
        if (url.contains("/video/") && !query.equals("t=1")) {
            // When this fragment's activity is not on top, the link is still reported as handled,
            // so nothing is loaded and nothing is opened.
            if (!XUtils.isTopActivity(getActivity())) {
                return true;
            }
            // The last path segment becomes uuid, and any query string stays attached to it.
            String[] arr = url.split("/");
            Intent intent = new Intent(getActivity(), ShortVideoActivity.class);
            intent.putExtra("opentype", 0);
            intent.putExtra("uuid", arr[arr.length - 1]);
            intent.putExtra("url", url);
            startActivity(intent);
            return true;
        } else if (url.contains("http://www.vendor.example/")) {
            if (!XUtils.isTopActivity(getActivity())) {
                return true;
            }
            Intent intent = new Intent(getActivity(), ShortVideoActivity.class);
            // This branch passes only the url and no uuid.
            intent.putExtra("opentype", 2);
            intent.putExtra("url", url);
            startActivity(intent);
            return true;
        }
        // False lets shouldOverrideUrlLoading fall through to the default WebView handling.
        return false;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {

        WebSettings webSetting = mWebView.getSettings();

        webSetting.setJavaScriptEnabled(true);

        webSetting.setSupportZoom(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上开启混合模式加载
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Exposes this fragment's four @JavascriptInterface methods (live, shortVideo, showPlayer,
        // hidePlayer) to page scripts under the name VideoPlay.
        mWebView.addJavascriptInterface(this, "VideoPlay");

        String userAgent = mWebView.getSettings().getUserAgentString();
        // Requests from this WebView carry the default user agent with ";xm-android-m" appended.
        mWebView.getSettings().setUserAgentString(userAgent + ";xm-android-m");

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mStrings != null) {
                    if (VideoSquareFragment.this.getActivity() == null) {

                    } else {

                    }
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // With no network the navigation is swallowed: returning true stops the load, and
                // no error view is shown.
                if (CheckNetWork.NetWorkUseful(mActivity) == 0) {

                    return true;
                }

                if (onTurnToFunction(url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // Each new load removes any error view that showErrorPage added, then restarts the
                // progress bar at 0.
                hideErrorPage();

                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(0);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showErrorPage();
            }

        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgressBar != null) {
                    mProgressBar.setProgress(newProgress);

                    // The bar hides at 100, and onPageStarted shows it again for the next load.
                    if (newProgress == 100) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Steps through mStrings.st_str: each finished page loads entry loginStep, then loginStep
        // advances. OnFunSDKResult loads entry 0 and leaves loginStep at 1, so with three entries
        // the finishes load entries 1 and 2, and later finishes only increment loginStep.
        wvLogin.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                if (loginStep < mStrings.st_str.length) {
                    wvLogin.loadUrl(G.ToString(mStrings.st_str[loginStep]));
                }
                loginStep++;
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * Index of the next st_str entry for wvLogin; OnFunSDKResult resets it.
     */
    private int loginStep = 0;

    private void findViewById() {
        mWebView = (WebView) mLayout.findViewById(R.id.webview);

        wvLogin = (WebView) mLayout.findViewById(R.id.login_webview);

        mShareView = (MoveRelativeLayout) mLayout.findViewById(R.id.web_share_view);

        // x comes from the screen width and y from half the screen height; the reload button below
        // uses the same x with y 100 larger.
        mShareView.setPosition(super.mScreenWidth, super.mScreenHeight / 2, 0);

        mShareView.setOnClickListener(this);

        mReLoadView = (MoveRelativeLayout) mLayout.findViewById(R.id.reload_view);

        mReLoadView.setPosition(super.mScreenWidth, super.mScreenHeight / 2 + 100, 0);

        mReLoadView.setOnClickListener(this);

        mProgressBar = (ProgressBar) mLayout.findViewById(R.id.progressbar);
    }

    /**
     * 初始化错误页面
     */
    private void initErrorPage() {
        // The error view is inflated once and reused with the same listeners. Clicks on layoutRoot
        // reach onClick, which has no case for that id.
        if (mErrorView == null) {
            mErrorView = LayoutInflater.from(mActivity).inflate(R.layout.layout_webview_refresh, null);
            BaseActivity.InitItemLaguage(GetRootLayout(mErrorView));
            mErrorView.findViewById(R.id.layoutRoot).setOnClickListener(this);
            mErrorView.findViewById(R.id.refresh_web_tv).setOnClickListener(this);
        }
    }

    /**
     * 隐藏错误页面
     */
    private void hideErrorPage() {
        // Removes the first child view, which is the error view when showErrorPage has added it.
        if (mWebView.getChildCount() > 0) {
            mWebView.removeViewAt(0);
        }
    }

    /**
     * 显示错误页面
     */
    private void showErrorPage() {

        initErrorPage();

        // mErrorView is a single instance, and adding a view that already has a parent throws
        // IllegalStateException, so it is detached before being added again.
        if (mWebView.getChildCount() > 0) {
            mWebView.removeViewAt(0);
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        mWebView.addView(mErrorView, params);
    }

    @Override
    public void onClick(View v) {


        // Both share ids share the WebView's current URL. The error page's refresh text checks the
        // network first and only shows a toast when the check returns 0.
        switch (v.getId()) {
            case R.id.web_share_view:
                ShareToPlatform.getInstance(mActivity).shareWeb(mWebView.getUrl());
                break;
            case R.id.reload_view:
                onRefresh();
                break;
            case R.id.activity_web_share:
                ShareToPlatform.getInstance(mActivity).shareWeb(mWebView.getUrl());
                break;
            case R.id.refresh_web_tv:

                if (CheckNetWork.NetWorkUseful(mActivity) == 0) {
                    Toast.makeText(mActivity, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                    return;
                }

                onRefresh();

                break;
        }
    }

    /**
     * clearCache(true) also removes disk-cached files, so the reload fetches fresh content.
     */
    public void onRefresh() {
        mWebView.clearCache(true);
        // Nothing loaded yet (the square opened without a network): load the home page.
        if (mWebView.getUrl() == null) {
            onLoadHomePage("");
            return;
        }

        if (Define.IS_NEUTRAL) {

            mWebView.loadUrl(mWebView.getUrl());
        } else {
            mWebView.loadUrl(mWebView.getUrl());
        }
    }

    /**
     * Created with the fragment so it is never null. G.BytesToObj fills it from the 5012 result,
     * and wvLogin's onPageFinished reads st_str from it.
     */
    private Strings mStrings = new Strings();

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A negative arg1 marks a failed request; it is logged and ignored.
        if (msg.arg1 < 0) {
            System.err.println("Failed to get synchronized login information！！！！");
            return 0;
        }
        switch (msg.what) {
            // Result carrying the URL list: the bytes are decoded into mStrings, entry 0 is loaded
            // into wvLogin, and loginStep is left at 1 so the next finished page loads entry 1.
            case 5012: {
                if (msgContent.pData != null) {

                    G.BytesToObj(mStrings, msgContent.pData);

                    System.out.println("square-->" + G.ToString(mStrings.st_str[0]));

                    loginStep = 0;

                    loginStep++;

                    if (wvLogin != null) {
                        wvLogin.loadUrl(G.ToString(mStrings.st_str[0]));
                    }
                }
                break;
            }
        }
        return 0;
    }

    @Override
    public void onPause() {
        // The page WebView pauses with the fragment; onResume resumes it.
        mWebView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        mWebView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Unregistering before the WebViews are destroyed stops FunSDK results for mUserId from
        // reaching this fragment.
        FunSDK.UnRegUser(mUserId);
        ((ViewGroup) mLayout).removeAllViews();
        mWebView.removeAllViews();
        // Both WebViews are destroyed here, so no method may use them afterwards.
        mWebView.destroy();
        wvLogin.destroy();

        super.onDestroy();
    }


    @JavascriptInterface
    public void live(String src, int mCount, int mPostion, String urlID) {

        Log.d("ccy", "live");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBottom.onBottomView(View.GONE);
                FragmentTransaction trans = getFragmentManager().beginTransaction();
                // Each video gets its own player; the one kept for showPlayer is the latest.
                if (mLiveFragment != null) {
                    trans.remove(mLiveFragment);
                }
                mLiveFragment = new SquareLiveFragment(mActivity, src, mWebView);
                trans.add(com.ui.libs.R.id.content, mLiveFragment);
                trans.commit();
            }
        });
    }

    @JavascriptInterface
    public void shortVideo(String src, int mCount, int mPostion, String urlID) {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBottom.onBottomView(View.GONE);
                FragmentTransaction trans = getFragmentManager().beginTransaction();
                // Each video gets its own player; the one kept for showPlayer is the latest.
                if (mLiveFragment != null) {
                    trans.remove(mLiveFragment);
                }
                mLiveFragment = new SquareLiveFragment(mActivity, src, mWebView);
                trans.add(com.ui.libs.R.id.content, mLiveFragment);
                trans.commit();
            }
        });
    }

    @JavascriptInterface
    public void showPlayer() {
        // Called on the page's script thread: the views and fragments change on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Adds the kept player back after hidePlayer. It does nothing until live or
                // shortVideo has created one.
                if (mLiveFragment != null) {
                    getFragmentManager().beginTransaction().add(com.ui.libs.R.id.content, mLiveFragment).commit();
                    if (mBottom != null) {
                        mBottom.onBottomView(View.GONE);
                    }

                }
            }
        });
    }

    @JavascriptInterface
    public void hidePlayer() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removes the player but keeps mLiveFragment, so showPlayer can add the same
                // instance back, and shows the bottom bar again.
                if (mLiveFragment != null) {
                    getFragmentManager().beginTransaction().remove(mLiveFragment).commit();
                    if (mBottom != null) {
                        mBottom.onBottomView(View.VISIBLE);
                    }
                }
            }
        });
    }


    /**
     * Must be called before page scripts invoke live or shortVideo, because they call mBottom
     * directly.
     */
    public void setBottomView(BottomView bottom) {
        mBottom = bottom;
    }

    // 底部选项按钮处理
    public interface BottomView {
        /**
         * Receives View.GONE or View.VISIBLE for the host's bottom bar.
         */
        void onBottomView(int type);
    }
}
