/*
 * Keeps one error dialog tied to the last Context passed to getInstance; callers chain
 * getInstance, setErrorMsg and onShow. Switching Context dismisses the old dialog if it is showing
 * and builds a new one. A null Context yields an instance with no dialog, whose setErrorMsg only
 * stores the finish flag and whose onShow does nothing. The confirm button dismisses and finishes
 * the Activity when the flag was set.
 */
package com.ui.controls.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;

/**
 * 错误提示框(同一时间一个): 错误信息, 补充说明, 确定按钮
 */
public class ErrorPromptDlg {
	private static ErrorPromptDlg sInstance;
	private final Context mContext;
	private Dialog mDialog;
	private TextView mMsg, mTip;
	private boolean mFinish;

	private ErrorPromptDlg(Context context) {
		mContext = context;
		if (context == null) {
			return;
		}
		LinearLayout card = DlgViews.card(context);
		mMsg = DlgViews.text(card, 16, false);
		mTip = DlgViews.text(card, 13, false);
		DlgViews.buttons(card, FunSDK.TS("confirm"))[0].setOnClickListener(new View.OnClickListener() {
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
	public static synchronized ErrorPromptDlg getInstance(Context context) {
		// Reuse is by object identity, so passing the same Activity again keeps the dialog and its
		// current text.
		if (sInstance == null || sInstance.mContext != context) {
			if (sInstance != null && sInstance.mDialog != null && sInstance.mDialog.isShowing()) {
				sInstance.mDialog.dismiss();
			}
			sInstance = new ErrorPromptDlg(context);
		}
		return sInstance;
	}

	/**
	 * @param msg 错误信息
	 * @param tip 补充说明, 空则不显示
	 * @param bFinish 点确定后是否关闭当前界面
	 */
	public ErrorPromptDlg setErrorMsg(String msg, String tip, boolean bFinish) {
		mFinish = bFinish;
		if (mDialog != null) {
			mMsg.setText(msg);
			mTip.setText(tip);
			// The message line always stays visible; only the supplementary line collapses when
			// empty.
			mTip.setVisibility(tip == null || tip.length() == 0 ? View.GONE : View.VISIBLE);
		}
		return this;
	}

	public void onShow() {
		// Skipped when already showing or when canShow rejects the owning Context.
		if (mDialog != null && !mDialog.isShowing() && DlgViews.canShow(mContext)) {
			mDialog.show();
		}
	}
}
