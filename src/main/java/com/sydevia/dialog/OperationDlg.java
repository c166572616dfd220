/*
 * Prompt dialog on top of XMFamilyDialog: initLayout inflates the operation_prompt layout, runs it
 * through BaseActivity.InitItemLaguage, installs it as content with the two-button setup and shows
 * the close icon. Setters then fill the message, the two button labels and the close icon's
 * visibility. initData registers a dismiss listener that writes true to the "app_update_enable"
 * setting.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mobile.base.BaseActivity;
import com.xm.csee.R;
import com.sydevia.utils.SPUtil;

/**
 * 操作提示.
 */
public class OperationDlg extends XMFamilyDialog {
	private TextView mContent_tv;
	private int mPrompt_No;
	private String checkSaveSP;
	private Activity mActivity;

	public OperationDlg(Activity context) {
		super(context);
	}

	@Override
	public void initLayout(final Activity mActivity) {
		super.initLayout(mActivity);
		// Kept so the dismiss listener has a Context for SPUtil.
		this.mActivity = mActivity;
		View mRoot = LayoutInflater.from(mActivity).inflate(R.layout.operation_prompt, null);
		BaseActivity.InitItemLaguage(GetRootLayout(mRoot));
		mContent_tv = (TextView) mRoot.findViewById(R.id.content_tv);
		setContentView(mRoot);
		setTwoClickButton();
		// The close icon starts visible; setCloseBtnVisible can hide it afterwards.
		mXMDlgHolder.close_iv.setVisibility(View.VISIBLE);
	}

	/*
	 * 关闭按钮的显示
	 */
	public void setCloseBtnVisible(boolean visible){
		if(visible){
			mXMDlgHolder.close_iv.setVisibility(View.VISIBLE);
		}else {
			mXMDlgHolder.close_iv.setVisibility(View.GONE);
		}
	}

	/*
	 * 设置提示信息
	 */
	public void setPromptInfo(String message) {
		mContent_tv.setText(message);
	}

	/*
	 * 设置左边按钮的值
	 */
	public void setLeftBtnValue(String mTitle) {
		SetValue(R.id.left_btn, mTitle);
	}

	/*
	 * 设置右边按钮的值
	 */
	public void setRightBtnValue(String mTitle) {
		SetValue(R.id.right_btn, mTitle);
	}

	/*
	 * 是否再次提醒的key值
	 */
	public void setCheckSaveSP(String mCheckSaveSP) {
		this.checkSaveSP = mCheckSaveSP;
	}
	@Override
	public void initData() {
		super.initData();
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs on every dismissal, whichever button or the close icon closed the dialog.
				SPUtil.getInstance(mActivity).setSettingParam("app_update_enable", true);
			}
		});
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		super.setOnClickListener(listener);
	}

}
