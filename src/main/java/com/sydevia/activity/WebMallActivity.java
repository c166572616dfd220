/*
 * Opens a fixed site in a JavaScript-enabled WebView, keeps every link inside it, and closes when
 * the title bar's left button is tapped.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

public class WebMallActivity extends BaseActivity {

	private WebView webView;
	private XTitleBar mTitle;
	
	@Override
	public void OnClicked(int id) {
		
	}

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_web_mall);
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient( new WebViewClient() {
			// Loading each requested URL in the same view and returning true keeps navigation in
			// this WebView instead of handing links to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl("http://www.vendor.example");
		
		mTitle = (XTitleBar) findViewById(R.id.web_title);
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				finish();
			}
		});
		
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

	@Override
	protected boolean initLoginMode(boolean isVisitLogin) {
		return false;
	}

}
