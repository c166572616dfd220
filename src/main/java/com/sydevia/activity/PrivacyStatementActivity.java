/*
 * Shows either the service agreement or the privacy policy in a WebView, chosen by the integer
 * "html" Intent extra. The title is picked the same way, links open inside the same view, and the
 * back button closes the screen. A language code is chosen from the locale and a stored setting.
 */
package com.sydevia.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.xm.csee.R;
import com.sydevia.utils.SPUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class PrivacyStatementActivity extends BaseActivity {

    private ImageView mBackBtn;
    private TextView mTxtTitle;
    private WebView mWebView;
    private int mHtml;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_privacy_statement);
        // 1 selects the service agreement; any other value, including the default 0, selects the
        // privacy policy.
        mHtml = getIntent().getIntExtra("html", 0);

        initLayout();
    }

    private void initLayout() {
        mTxtTitle = (TextView) findViewById(R.id.title_content);
        if (mHtml == 1) {
            mTxtTitle.setText(FunSDK.TS("TR_Service_Agreement"));
        } else {
            mTxtTitle.setText(FunSDK.TS("TR_Privacy_Policy"));
        }

        mBackBtn = (ImageView) findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);

        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setTextZoom(100);
        mWebView.getSettings().setJavaScriptEnabled(true);

        String edit_type =getString(R.string.app_name);
        String company =FunSDK.TS("TR_Company_Name");

        // Null values become empty strings, so trim and URL encoding always have a string to work
        // on.
        if (edit_type == null) {
            edit_type = "";
        }
        edit_type = edit_type.trim();

        if (company == null) {
            company = "";
        }
        company = company.trim();

        String app_name = "";
        String app_company = "";
        try {
            // The app name and company are percent-encoded as UTF-8; if that fails, both fall back
            // to empty.
            app_name = URLEncoder.encode(edit_type, "UTF-8");
            app_company = URLEncoder.encode(company, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            app_company = "";
            app_name = "";
        }
        // Language defaults to "en" and switches to "zh" when isSimpleChinese holds.
        String lang = "en";
        if (isSimpleChinese(this)) {
            lang = "zh";
        }

        String url = "";
        if (mHtml == 1) {
            url =  String.format("https://www.appvendor.example/h_privacy/agreement.html",  lang, app_company, app_name);
        } else {
            url = String.format("https://www.appvendor.example/h_privacy/privacy.html", lang, app_company, app_name);
        }

        mWebView.loadUrl(url);
        // Returning true after loading the URL here keeps followed links inside this WebView
        // instead of handing them to a browser.
        mWebView.setWebViewClient(new WebViewClient() {
            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });


    }

    @Override
    public void OnClicked(int resId) {
        if (resId == R.id.back_btn) {
            finish();
            Log.d("apple", "-----finish");
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent arg1) {
        return 0;
    }

    @Override
    protected boolean initLoginMode(boolean isSwip) {
        return false;
    }


    /**
     * True when the stored is_language_auto setting is 1, or when it is 0 and the default locale
     * language is zh with a country other than TW or HK. For example, zh-CN with the setting 0
     * gives true, and zh-TW gives false.
     */
    public static boolean isSimpleChinese(Context context) {
        String lang = Locale.getDefault().getLanguage();
        String coun = Locale.getDefault().getCountry();
        return SPUtil.getInstance(context).getSettingParam("is_language_auto", 0) == 1 ||
                (lang.compareToIgnoreCase("zh") == 0 && coun.compareToIgnoreCase("TW") != 0 && coun.compareToIgnoreCase("HK") != 0 && SPUtil.getInstance(context).getSettingParam("is_language_auto", 0) == 0);
    }
}
