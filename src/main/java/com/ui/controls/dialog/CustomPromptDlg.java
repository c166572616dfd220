/*
 * Keeps one prompt dialog tied to the last Context passed to getInstance; callers chain
 * getInstance, setErrorMsg and onShow. Asking for a different Context dismisses the previous
 * dialog if showing and builds a new one. With a null Context no views are built, so setErrorMsg
 * only records the finish flag and onShow does nothing. The single button dismisses the dialog
 * and, when the flag is set and the Context is an Activity, finishes it.
 */
package com.ui.controls.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框(同一时间一个): 标题, 内容, 一个按钮(文字由调用者给出)
 */
public class CustomPromptDlg {
	private static CustomPromptDlg sInstance;
	private final Context mContext;
	private Dialog mDialog;
	private TextView mTitle, mTip, mButton;
	private boolean mFinish;

	private CustomPromptDlg(Context context) {
		mContext = context;
		if (context == null) {
			return;
		}
		LinearLayout card = DlgViews.card(context);
		mTitle = DlgViews.text(card, 17, true);
		mTip = DlgViews.text(card, 14, false);
		mButton = DlgViews.buttons(card, "")[0];
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				if (mFinish && mContext instanceof Activity) {
					((Activity) mContext).finish();
				}
			}
		});
		mDialog = DlgViews.dialog(context, card);
	}

	/** context 为 null 时(没有当前界面)返回的提示框不显示 */
	public static synchronized CustomPromptDlg getInstance(Context context) {
		// A Context is matched by identity, so a new instance is made only when a different object
		// is passed in.
		if (sInstance == null || sInstance.mContext != context) {
			if (sInstance != null && sInstance.mDialog != null && sInstance.mDialog.isShowing()) {
				sInstance.mDialog.dismiss();
			}
			sInstance = new CustomPromptDlg(context);
		}
		return sInstance;
	}

	/**
	 * @param bFinish 点按钮后是否关闭当前界面
	 */
	public CustomPromptDlg setErrorMsg(String title, String tip, String button, boolean bFinish) {
		mFinish = bFinish;
		if (mDialog != null) {
			mTitle.setText(title);
			mTip.setText(tip);
			mButton.setText(button);
		}
		return this;
	}

	public void onShow() {
		// Does nothing if already showing or if the owning Activity is finishing or destroyed.
		if (mDialog != null && !mDialog.isShowing() && DlgViews.canShow(mContext)) {
			mDialog.show();
		}
	}
}
