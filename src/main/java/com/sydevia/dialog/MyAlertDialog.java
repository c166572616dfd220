/*
 * Builds a custom alert from a platform AlertDialog that is already on screen when the constructor
 * returns, swapping its content for a layout with a tip text, two optional buttons and a "not
 * again" check box. Builder-style setters return the same instance so calls can be chained. Both
 * buttons and the divider start hidden; each button setter reveals its own button and turns the
 * divider on once both are visible.
 */
package com.sydevia.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.MsgContent;
import com.ui.controls.ButtonCheck;
import com.xm.csee.R;
import com.sydevia.utils.ViewUtils;

public class MyAlertDialog extends BaseDlg implements ButtonCheck.OnButtonClickListener {

	TextView tv_dialog_tip;
	private RelativeLayout rl_dialog_positive, rl_dialog_negative;;
	private TextView tv_dialog_positive, tv_dialog_negative;
	private View iv_dialog_divider;
	private ButtonCheck mCbNotAgain; // 不再提示复选框
	Context context;
	AlertDialog ad;

	public MyAlertDialog(Context context) {
		this.context = context;
		// The dialog must be shown before setContentView, because AlertDialog installs its own
		// content on first show and would otherwise replace this layout.
		ad = new AlertDialog.Builder(context).create();
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.alert_dialog);
		window.setBackgroundDrawableResource(R.color.transparent);
		initView(window);
	}

	private void initView(Window window) {
		tv_dialog_tip = (TextView) window.findViewById(R.id.tv_dialog_tip);
		rl_dialog_positive = (RelativeLayout) window
				.findViewById(R.id.rl_dialog_positive);
		rl_dialog_negative = (RelativeLayout) window
				.findViewById(R.id.rl_dialog_negative);
		tv_dialog_positive = (TextView) window
				.findViewById(R.id.tv_dialog_positive);
		tv_dialog_negative = (TextView) window
				.findViewById(R.id.tv_dialog_negative);
		iv_dialog_divider = (View) window.findViewById(R.id.iv_dialog_divider);
		mCbNotAgain = (ButtonCheck) window.findViewById(R.id.cbNotAgain);
		// Hidden here so an alert with no button setter called shows only the tip and check box.
		iv_dialog_divider.setVisibility(View.GONE);
		rl_dialog_positive.setVisibility(View.GONE);
		rl_dialog_negative.setVisibility(View.GONE);
		mCbNotAgain.setOnButtonClick(this);
	}

	public MyAlertDialog setTitle(String content) {
		tv_dialog_tip.setText(content);
		return this;
	}

	public String getTitle() {
		return tv_dialog_tip.getText().toString();
	}

	public MyAlertDialog setCancelable(boolean cancelable) {
		ad.setCancelable(cancelable);
		return this;
	}

	public MyAlertDialog setContent(Spanned supplyVoice) {
		tv_dialog_tip.setText(supplyVoice);
		tv_dialog_tip.setMovementMethod(LinkMovementMethod.getInstance());
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, View.OnClickListener click) {
		rl_dialog_positive.setVisibility(View.VISIBLE);
		// Since this button was just made visible, the divider appears only if the negative button
		// was already set, whatever order the two setters are called in.
		if (rl_dialog_positive.getVisibility() == View.VISIBLE
				&& rl_dialog_negative.getVisibility() == View.VISIBLE) {

			iv_dialog_divider.setVisibility(View.VISIBLE);

		}
		tv_dialog_positive.setText(text);
		rl_dialog_positive.setOnClickListener(click);
		return this;
	}

	public MyAlertDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
		ad.setOnDismissListener(listener);
		return this;
	}

	public void HidePositiveButton() {
		rl_dialog_positive.setVisibility(View.GONE);
		// With one button left there is nothing to separate; the negative button is left as it
		// was.
		iv_dialog_divider.setVisibility(View.GONE);
	}

	public MyAlertDialog setNegativeButton(String text, View.OnClickListener click) {
		rl_dialog_negative.setVisibility(View.VISIBLE);
		if (rl_dialog_positive.getVisibility() == View.VISIBLE
				&& rl_dialog_negative.getVisibility() == View.VISIBLE) {

			iv_dialog_divider.setVisibility(View.VISIBLE);

		}
		tv_dialog_negative.setText(text);
		rl_dialog_negative.setOnClickListener(click);
		return this;
	}

	public void dismiss() {
		ad.dismiss();
	}

	public boolean isshowing() {
		return ad.isShowing();
	}

	public void show() {
		if (!ad.isShowing()) {
			ad.show();
		}
	}

	public void setButtonTextColor(int negtiveColor, int color) {
		// First argument colours the negative button, second the positive one.
		tv_dialog_negative.setTextColor(negtiveColor);
		tv_dialog_positive.setTextColor(color);
	}

	public boolean isNotAgainChecked() {
		return mCbNotAgain.IsChecked();
	}

	public void setNotAgainVisibility(int visibility, String text) {
		mCbNotAgain.setVisibility(visibility);
		mCbNotAgain.setRightText(text);
		// Padding of 20dp on left, top and right and 10dp at the bottom is applied whatever
		// visibility is passed.
		tv_dialog_tip.setPadding(ViewUtils.dp2px(context, 20),
				ViewUtils.dp2px(context, 20), ViewUtils.dp2px(context, 20),
				ViewUtils.dp2px(context, 10));
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

	@Override
	public boolean onButtonClick(ButtonCheck button, boolean checkState) {
		// Returns true only for the cbNotAgain box; its state is read later through
		// isNotAgainChecked, not here.
		return button.getId() == R.id.cbNotAgain;
	}

}
