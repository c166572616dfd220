/*
 * Password-input dialog reused for one Activity at a time; getInstance replaces it when a
 * different Activity is passed, without dismissing the previous one. The input masks characters,
 * setDevId fills the optional subtitle, and every dismissal is passed with its close reason to the
 * registered listener.
 */
package com.ui.controls.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.lib.FunSDK;

/**
 * 设备密码错误时输入密码的对话框(每个界面一个)
 */
public class PasswordErrorDlg extends InputDlg {
	private static PasswordErrorDlg sInstance;
	private OnDismissListener mDismissLs;

	public interface OnDismissListener {
		/** fromButton: 由按钮 dismiss(true) 关闭 */
		void onDismiss(DialogInterface dialog, boolean fromButton);
	}

	private PasswordErrorDlg(Activity activity) {
		super(activity, FunSDK.TS("TR_Pwd_Error"), true);
	}

	public static synchronized PasswordErrorDlg getInstance(Activity activity) {
		if (sInstance == null || sInstance.mContext != activity) {
			sInstance = new PasswordErrorDlg(activity);
		}
		return sInstance;
	}

	/** 显示设备名称 */
	public void setDevId(String devName) {
		mSub.setText(devName);
		mSub.setVisibility(devName == null || devName.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void setOnDismissListener(OnDismissListener l) {
		mDismissLs = l;
	}

	@Override
	void onDismissed(DialogInterface dialog, boolean fromButton) {
		// With no listener set, dismissals are ignored.
		if (mDismissLs != null) {
			mDismissLs.onDismiss(dialog, fromButton);
		}
	}
}
