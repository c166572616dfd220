/*
 * Base for the text-input dialogs: builds a card with title, optional subtitle, a single-line
 * input and cancel/confirm buttons. Both default button handlers call dismiss(true), which sets
 * mFromButton before closing, so the dismiss listener passes the close reason to the subclass's
 * onDismissed hook. show resets the flag, so a close by back key or outside tap, which bypasses
 * dismiss(boolean), reports false.
 */
package com.ui.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;

/**
 * 输入框对话框(PasswordErrorDlg, PutNameDlg 共用): 标题, 说明, 输入框, 取消/确定。
 * dismiss(fromButton) 关闭时记下是否由按钮关闭, 返回键/点外面关闭为 false。
 */
abstract class InputDlg {
	final Context mContext;
	final Dialog mDialog;
	final TextView mTitle, mSub;
	final EditText mInput;
	private final TextView mCancel, mOk;
	/**
	 * Read by the dismiss listener; true only when the closing call was dismiss(true).
	 */
	boolean mFromButton;

	InputDlg(Context context, String title, boolean password) {
		mContext = context;
		LinearLayout card = DlgViews.card(context);
		mTitle = DlgViews.text(card, 17, true);
		mTitle.setText(title);
		mSub = DlgViews.text(card, 14, false);
		mSub.setVisibility(View.GONE);
		mInput = new EditText(context);
		mInput.setSingleLine();
		if (password) {
			mInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		card.addView(mInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// buttons returns them in argument order, so index 0 is cancel and index 1 is confirm.
		TextView[] buttons = DlgViews.buttons(card, FunSDK.TS("cancel"), FunSDK.TS("confirm"));
		mCancel = buttons[0];
		mOk = buttons[1];
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss(true);
			}
		};
		mCancel.setOnClickListener(close);
		mOk.setOnClickListener(close);
		mDialog = DlgViews.dialog(context, card);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				onDismissed(dialog, mFromButton);
			}
		});
	}

	/**
	 * Hook for subclasses, called on every dismissal with the recorded close reason; does nothing
	 * here.
	 */
	void onDismissed(DialogInterface dialog, boolean fromButton) {
	}

	public void setInputText(String text) {
		mInput.setText(text);
		// Puts the cursor after the last character of the new text.
		mInput.setSelection(mInput.getText().length());
	}

	public String getInputText() {
		return mInput.getText().toString();
	}

	public void setPositiveButton(View.OnClickListener l) {
		// Replaces the default close handler, so the given listener must call dismiss itself for
		// the dialog to close.
		mOk.setOnClickListener(l);
	}

	public void setNegativeButton(View.OnClickListener l) {
		mCancel.setOnClickListener(l);
	}

	public void setCancelable(boolean cancelable) {
		mDialog.setCancelable(cancelable);
	}

	public void show() {
		if (!mDialog.isShowing() && DlgViews.canShow(mContext)) {
			mFromButton = false;
			mDialog.show();
		}
	}

	/** 关闭; 输入的文字保留, 关闭后仍可读取 */
	public void dismiss(boolean fromButton) {
		// The flag is set even if the dialog is not showing.
		mFromButton = fromButton;
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
