package com.mobile.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xm.csee.R;

/**
 * A screen showing a web page: the subclass sets a layout holding the WebView (web_view) inside a
 * pull-to-refresh layout (web_refresh), a loading bar (web_progress) and a share button
 * (activity_web_share), then calls super.MyOnCreate.
 */
public abstract class WebBaseActivity extends BaseActivity {
	protected WebView mWebView;
	protected SwipeRefreshLayout swipeRefreshLayout;
	private ProgressBar mProgress;
	private View mShare;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		mWebView = (WebView) findViewById(R.id.web_view);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.web_refresh);
		mProgress = (ProgressBar) findViewById(R.id.web_progress);
		mShare = findViewById(R.id.activity_web_share);
	}

	protected void onWebProgressShow() {
		if (mProgress != null) {
			mProgress.setVisibility(View.VISIBLE);
		}
	}

	protected void onWebProgressHide() {
		if (mProgress != null) {
			mProgress.setVisibility(View.GONE);
		}
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	protected void setWebProgress(int progress) {
		if (mProgress != null) {
			mProgress.setProgress(progress);
		}
		if (progress >= 100) {
			onWebProgressHide();
		}
	}

	protected void setOnWebShareListener(View.OnClickListener listener) {
		if (mShare != null) {
			mShare.setVisibility(View.VISIBLE);
			mShare.setOnClickListener(listener);
		}
	}
}
