/*
 * Shows the app name from XUtils and a version line built from the installed package's info. If
 * the package lookup fails, the version text stays empty, so only the translated label shows. The
 * title bar's back arrow closes the screen; clicks and SDK results are ignored.
 */
package com.sydevia.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.utils.XUtils;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

/**
 * About the app: its name and the version the package manager reports for it.
 */
public class AboutAppActivity extends BaseActivity {

	private XTitleBar mTitle;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about_app);
		mTitle = (XTitleBar) findViewById(R.id.about_app_title);
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				finish();
			}
		});
		((TextView) findViewById(R.id.about_app_name)).setText(XUtils.getAppName(this));
		String version = "";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			// A null versionName becomes an empty string, so the line reads " (42)" rather than
			// "null (42)"; with versionName 2.1 and versionCode 42 it reads "2.1 (42)".
			version = (info.versionName == null ? "" : info.versionName) + " (" + info.versionCode + ")";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.about_app_version)).setText(FunSDK.TS("TR_App_Version") + " " + version);
	}

	@Override
	public void OnClicked(int viewId) {
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

	@Override
	protected boolean initLoginMode(boolean isLoginMode) {
		return false;
	}
}
