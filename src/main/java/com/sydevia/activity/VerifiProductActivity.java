/*
 * Hosts a product-verification web flow in the inherited mWebView, built around three known pages
 * and a scan hook. MyWebViewClient intercepts navigation: a scan-code link opens CaptureActivity,
 * and known page URLs go through loadUrl, which loads the page and points pull-to-refresh at a
 * listener that reloads that same page. onActivityResult turns a scanned string into a
 * code-specific verification URL. Both the title-bar back button and the hardware back key use the
 * page history.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dtr.zxing.activity.CaptureActivity;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.WebBaseActivity;
import com.mobile.utils.XUtils;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

public class VerifiProductActivity extends WebBaseActivity {

	private XTitleBar mTitle;
	private String INDEX_URL="http://www.vendor.example/index.php";//获取首页
	private String TYPE_URL="http://m.vendor.example/user/act/get_verific_type.html";//认证类型
	private String VERIFI_URL="http://m.vendor.example/user/act/verific_authentic.html";//验证商品(包括扫码验货)
	
	@Override
	public void OnClicked(int id) {
		
	}

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.verifi_sequ);
		// The layout is set first; mWebView and swipeRefreshLayout are not declared here and are
		// used right after the base call, so they must be ready once it returns.
		super.MyOnCreate(savedInstanceState);
		
		mTitle = (XTitleBar) findViewById(R.id.verification_title);
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				if (mWebView.canGoBack()) {
					// When history exists, any page other than the verification page sends the
					// user back to it, and the activity closes only from that page. The match is
					// exact or by path, so the /code/... page reached after a scan also counts as
					// the verification page.
					if (!VERIFI_URL.equals(mWebView.getUrl()) && !mWebView.getUrl().contains("m.vendor.example/user/act/verific_authentic")) {
						loadUrl(VERIFI_URL);
					}else {
						finish();
					}
				}else{
					finish();
				}
			}
		});
		
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light);//下拉刷新提示条颜色
		swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(VERIFI_URL);
		mWebView.setWebViewClient(new MyWebViewClient());
		
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
	            // Back is consumed only when history exists; otherwise returning false lets the
	            // key reach the activity, which closes it by default.
	            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
	                if (mWebView.canGoBack()) {
	                	mWebView.goBack();
	                	return true;
	                }
	            }
	            return false;
			}
	    });
	}

	private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	if (url != null) {
				// The scan page is never loaded: returning true cancels the navigation and the
				// camera scanner opens instead, with request code 1, which onActivityResult
				// checks.
				if (url.contains("http://m.vendor.example/user/act/scanCode.html")) {
					Intent i = new Intent(VerifiProductActivity.this, CaptureActivity.class);
					i.putExtra("QRcode", "Verfition");
					startActivityForResult(i, 1);
					return true;
				}
			}
        	if (url != null) {
				loadUrl(url);
				// loadUrl acts only on the three known pages, and returning true for them stops
				// WebView from loading them a second time. Other URLs fall through to the default,
				// which lets WebView load them itself.
				if (INDEX_URL.equals(url) || TYPE_URL.equals(url) || VERIFI_URL.equals(url)) {
					return true;
				}
			}
            return super.shouldOverrideUrlLoading(view, url);
        }

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			onWebProgressHide();
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			onWebProgressShow();
		}
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			switch (requestCode) {
				case 1:
					if (resultCode == 0) {
						String strResult = data.getStringExtra("core_result");
						if (strResult != null) {
							// Keeps the text between the first '=' and the first ';' after it, so
							// a result like "k=AB12;x" becomes "AB12"; without that pair, the
							// whole string is checked as it is.
							int nIdxFirstEqPos = strResult.indexOf("=");
							int nIdxFirstSignPos = strResult.indexOf(";");
							if (nIdxFirstEqPos > 0 && nIdxFirstSignPos > nIdxFirstEqPos){
								strResult = strResult.substring(nIdxFirstEqPos + 1, nIdxFirstSignPos);
							}
							// Only a string accepted by XUtils.isDeviceCode goes into the
							// verification URL path; anything else shows a toast and leaves the
							// page as it is.
							if(XUtils.isDeviceCode(strResult)) {
								String url = "http://m.vendor.example/user/act/verific_authentic/code/" + strResult + ".html";
								mWebView.loadUrl(url);
							} else{
								Toast.makeText(this, FunSDK.TS("code_verifition"), Toast.LENGTH_SHORT).show();
							}
						}
					}
					break;

				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Loads one of the three known pages and swaps the refresh listener to the one that reloads
	 * that page. Any other URL does nothing, which shouldOverrideUrlLoading relies on when it
	 * passes every link here.
	 */
	public void loadUrl(String url) {
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light);//下拉刷新提示条颜色
		mWebView.getSettings().setJavaScriptEnabled(true);
		if (INDEX_URL.equals(url)) {
			mWebView.loadUrl(INDEX_URL);
			swipeRefreshLayout.setOnRefreshListener(mOnRefreshIndexListener);
		}else if(TYPE_URL.equals(url)){
			mWebView.loadUrl(TYPE_URL);
			swipeRefreshLayout.setOnRefreshListener(mOnRefreshTypeListener);
		}else if(VERIFI_URL.equals(url)){
			mWebView.loadUrl(VERIFI_URL);
			swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
		}
	}
	
	SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			mWebView.loadUrl(VERIFI_URL);
		}
	};
	
	SwipeRefreshLayout.OnRefreshListener mOnRefreshIndexListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			mWebView.loadUrl(INDEX_URL);
		}
	};
	
	SwipeRefreshLayout.OnRefreshListener mOnRefreshTypeListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			mWebView.loadUrl(TYPE_URL);
		}
	};

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}
	
	@Override
	protected void onResume() {
		// Forwards the lifecycle so the WebView pauses and resumes its own processing along with
		// the activity.
		mWebView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onPause() {
		mWebView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
