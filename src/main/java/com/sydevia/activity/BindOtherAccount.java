/*
 * Binds another account name and password to the current user. A confirm click checks that a name
 * was entered and that both password fields match, then calls SysBindingAccount with a loading
 * dialog shown. A result of 8504 returns RESULT_OK to the caller and closes the screen, and a
 * negative arg1 shows the SDK error instead.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.ui.controls.BtnColorBK;
import com.xm.csee.R;

public class BindOtherAccount extends BaseActivity {
	private EditText mUserName;
	private EditText mPassWord;
	private EditText RePassWord;
	private BtnColorBK mConfirm;
	

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bind_wechat);
		// 初始化
		mUserName = (EditText) findViewById(R.id.username);
		mPassWord = (EditText) findViewById(R.id.password);
		RePassWord = (EditText) findViewById(R.id.repassword);
		mConfirm  = (BtnColorBK) findViewById(R.id.confirm);
		mConfirm.setOnClickListener(this);
	
	}

	@Override
	public void OnClicked(int arg0) {
		if (arg0 == R.id.confirm) {
			// Only an empty name is rejected. An empty password passes if both fields are empty.
			if("".equals(mUserName.getText().toString())){
				Toast.makeText(this, FunSDK.TS("illegal_username"), Toast.LENGTH_SHORT).show();
				return;
			}
			if(!(RePassWord.getText().toString().equals(mPassWord.getText().toString()))){
				Toast.makeText(this, FunSDK.TS("pass_notsame"), Toast.LENGTH_SHORT).show();
				return;
			}
			getLoadingDlg().show();
			FunSDK.SysBindingAccount(GetId(), mUserName.getText().toString(),mPassWord.getText().toString(), 0);
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent arg2) {
		getLoadingDlg().dismiss();
		// Failures leave the screen open so the user can edit and retry.
		if (msg.arg1 < 0) {
			ErrorManager.Instance().ShowError(msg.what, msg.arg1, arg2.str, false);
			return 0;
		}
		switch (msg.what) {
			case 8504:
				setResult(RESULT_OK);
				finish();
				break;
		}
		return 0;
	}

	@Override
	protected boolean initLoginMode(boolean is_e_softap_config_mode) {
		return false;
	}
	
	
}
