/*
 * Sets a new password for an account whose username and contact arrive as the "user" and "number"
 * intent extras. After local checks pass, the request goes to FunSDK, using the email call when
 * the contact is an email address and the phone call otherwise. A successful reply shows a success
 * tip and closes the screen three seconds later.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.utils.XUtils;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.utils.CheckNetWork;

public class ResetUserPsdActivity extends BaseActivity {
	
	private BtnColorBK mBtnReset;
	private XTitleBar mTitle;
	private ButtonCheck mBcShowPsd;
	
	private String mUser;
	private String  mPhoneNum;
	
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_reset_userpsd);
		// Both extras are read once here; mPhoneNum decides which reset call is used.
		mUser = getIntent().getStringExtra("user");
		mPhoneNum = getIntent().getStringExtra("number");
		initView();
	};

	private void initView() {
		mTitle = (XTitleBar) findViewById(R.id.reset_title);
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			
			@Override
			public void onLeftclick() {
				finish();
			}
		});
		SetTextView(R.id.reset_user, FunSDK.TS("forget_username_is")+mUser);
		mBtnReset = (BtnColorBK) findViewById(R.id.reset_ok_btn);
		mBtnReset.setOnClickListener(this);
		mBcShowPsd = (ButtonCheck) findViewById(R.id.reset_psd_show);
		mBcShowPsd.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			
			@Override
			public boolean onButtonClick(ButtonCheck button, boolean checkState) {
				// Only one password field exists here, so the toggle uses the single-argument
				// SetShowPsd.
				SetShowPsd(R.id.reset_psd);
				return true;
			}
		});
	}

	@Override
	public void OnClicked(int id) {
		if (id == R.id.reset_ok_btn) {
			// Validation runs before the loading dialog is shown, so a rejected input never leaves
			// a dialog open.
			if (!onCheckIsRight()) return;
			getLoadingDlg().show();
			getLoadingDlg().setCanceledOnTouchOutside(false);
			if(XUtils.isEmail(mPhoneNum)) {
				FunSDK.SysChangePwdByEmail(GetId(),mPhoneNum,GetEditText(R.id.reset_psd),0);
			} else {
				FunSDK.ResetPwdXM(GetId(), mPhoneNum, GetEditText(R.id.reset_psd), 0);
			}
		}
	};
	
	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		getLoadingDlg().dismiss();
		// Any negative result is reported through ErrorManager, whatever the message type.
		if (msg.arg1 < 0) {
		    ErrorManager.Instance().ShowError(msg.what, msg.arg1,ex.str, false);
			return 0;
		}

        switch(msg.what){
            case 5016:
            case 5045:
                SetTextView(R.id.tip, FunSDK.TS("Reset_S"));
                // The delay keeps the success tip visible for three seconds before the screen
                // closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }}, 3000);
                break;
        }
		return 0;
	}
	
	/**
	 * Checks, in order, that the password is not empty, that it meets the password rule, and that
	 * a network is available; each failure shows a toast and returns false.
	 */
	private boolean onCheckIsRight() {
		if(XUtils.isEmpty(GetEditText(R.id.reset_psd))){
			Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
			return false;
		}else if(!XUtils.isCorrectPassword(GetEditText(R.id.reset_psd))) {
			Toast.makeText(this, FunSDK.TS("edit_pwd_error3"), Toast.LENGTH_SHORT).show();
			return false;
		} else if(CheckNetWork.NetWorkUseful(this) == 0) {
			Toast.makeText(getApplicationContext(), FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
			return false;
		} else return true;
	}
	// 设置是否采用特殊的登陆模式
	@Override
	protected boolean initLoginMode(boolean flag) {
		return false;
	}
}
