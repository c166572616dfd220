/*
 * Binds a phone number or an email address to the stored account in two steps: request a
 * verification code, then submit it. Both clicks check the network and that the input is a phone
 * number or an email, and that check decides which SDK call is used. A code-sent reply (5050 or
 * 5054) starts a 120-second countdown on the button. CountDownView reports each tick and the end
 * through onCountdown and onEnd, which post messages to mHandler to update the button text and
 * enabled state. A bind reply (5051 or 5055) shows a success toast and closes the screen.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.utils.XUtils;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.utils.CheckNetWork;
import com.sydevia.utils.MacroUtils;
import com.sydevia.utils.SPUtil;
import com.sydevia.widget.CountDownView;
import com.sydevia.xinterface.OnCountdownListener;

/**
 * 绑定手机号/邮箱界面
 *
 */
public class BindngPhoneActivity extends BaseActivity implements OnCountdownListener {
	private EditText etUserPhone;
	private CountDownView mBtnGet;
	private EditText etCaptcha;
	private Button btOK;
	private XTitleBar mTitle;

	/**
	 * What codes for mHandler. For COUNT_DOWN, arg1 holds the seconds left.
	 */
	private final static int COUNT_DOWN = 2;
	private final static int SEND_CODE_OK = 3;
	private final static int OVER_TIME = 4;

	private String mUserName;
	private String mUserPwd;
	private String mPhoneNum;

	/**
	 * Button updates go through this handler; the countdown callbacks do not change the view
	 * directly.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_CODE_OK:
				// 开始倒计时
				mBtnGet.setEnabled(false);
				mBtnGet.onStartCountDown(120);
				break;
			case COUNT_DOWN:
				mBtnGet.setEnabled(false);
				// E.g. arg1 57 shows "57" followed by the translated word for seconds.
				mBtnGet.setText(msg.arg1 + FunSDK.TS("general_second"));
				break;

			case OVER_TIME:
				mBtnGet.setEnabled(true);
				mBtnGet.setText(FunSDK.TS("get_captcha"));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_binding_phone);
		initLayout();
		initListener();
	}

	private void initListener() {
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {

			@Override
			public void onLeftclick() {
				// The countdown is stopped before leaving so that it stops sending ticks.
				mBtnGet.onStopCountDown();
				finish();
			}
		});
	}

	private void initLayout() {
		mTitle = (XTitleBar) findViewById(R.id.page_title);
		etUserPhone = (EditText) findViewById(R.id.binding_mobile);
		mBtnGet = (CountDownView) findViewById(R.id.binding_get_captcha_btn);
		mBtnGet = (CountDownView) findViewById(R.id.binding_get_captcha_btn);
		etCaptcha = (EditText) findViewById(R.id.binding_captcha_input);
		btOK = (Button) findViewById(R.id.binding_ok_btn);
		btOK.setOnClickListener(this);
		mBtnGet.setOnClickListener(this);
		mBtnGet.setXMCountDownListener(this);

		// The saved login name and password, defaulting to "", are sent with every code and bind
		// request.
		mUserName = SPUtil.getInstance(this).getSettingParam("user_username", "");
		mUserPwd = SPUtil.getInstance(this).getSettingParam("user_password", "");
	}

	@Override
	public void OnClicked(int arg0) {

		if (arg0 == R.id.binding_get_captcha_btn) {
			if (CheckNetWork.NetWorkUseful(this) == 0) {
				Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
				return;
			}
			// 手机号码或邮件号码校验
			mPhoneNum = GetEditText(R.id.binding_mobile).replace(" ", "");
			if (XUtils.isMobileNO(mPhoneNum) || XUtils.isEmail(mPhoneNum)) {
			} else {
				// MacroUtils.userPhone decides which error text key is used.
				if (MacroUtils.userPhone(this)) {
					Toast.makeText(this, FunSDK.TS("moblie_error"), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, FunSDK.TS("moblie_error_autobuild"), Toast.LENGTH_SHORT).show();
				}

				return;
			}

			getLoadingDlg().show();
			getLoadingDlg().setCanceledOnTouchOutside(false);
			// Input has already passed the phone-or-email check, so anything that is not an email
			// is sent as a phone number.
			if (XUtils.isEmail(mPhoneNum)) {
				getBindingEmailCode(); // 绑定验证码
			} else {
				getBindingPhoneCode(); // 绑定验证码
			}
		} else if (arg0 == R.id.binding_ok_btn) {

			if (CheckNetWork.NetWorkUseful(this) == 0) {
				Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
				return;
			}
			// 手机号码或邮件号码校验
			mPhoneNum = GetEditText(R.id.binding_mobile).replace(" ", "");
			if (XUtils.isMobileNO(mPhoneNum) || XUtils.isEmail(mPhoneNum)) {
			} else {
				if (MacroUtils.userPhone(this)) {
					Toast.makeText(this, FunSDK.TS("moblie_error"), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, FunSDK.TS("moblie_error_autobuild"), Toast.LENGTH_SHORT).show();
				}

				return;
			}
			/**** 验证码效验 ***/
			if (XUtils.isEmpty(GetEditText(R.id.binding_captcha_input))) {
				Toast.makeText(this, FunSDK.TS("forget_code_null"), Toast.LENGTH_SHORT).show();
				return;
			}
			getLoadingDlg().show();
			getLoadingDlg().setCanceledOnTouchOutside(false);
			// Stops the countdown so it does not keep running while the bind request is pending.
			mBtnGet.onStopCountDown();
			if (XUtils.isEmail(mPhoneNum)) {
				onBindingEmail(); // 绑定email
			} else {
				onBindingPhone(); // 绑定手机号码
			}
		}
	}

	// 绑定验证码
	private void getBindingPhoneCode() {
		FunSDK.SysSendBindingPhoneCode(GetId(), mPhoneNum, mUserName, mUserPwd, 0);
	}

	// 绑定手机号码
	private void onBindingPhone() {
		// Re-reads the number field and strips spaces the same way as the check in OnClicked.
		FunSDK.SysBindingPhone(GetId(), mUserName, mUserPwd, etUserPhone.getText().toString().replace(" ", ""),
				etCaptcha.getText().toString(), 0);
	}

	// 绑定验证码
	private void getBindingEmailCode() {
		FunSDK.SysSendBindingEmailCode(GetId(), mPhoneNum, mUserName, mUserPwd, 0);
	}

	// 绑定邮箱
	private void onBindingEmail() {
		FunSDK.SysBindingEmail(GetId(), mUserName, mUserPwd, etUserPhone.getText().toString().replace(" ", ""),
				etCaptcha.getText().toString(), 0);
	}

	@Override
	protected boolean initLoginMode(boolean is_e_softap_config_mode) {
		return false;
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent arg2) {
		getLoadingDlg().dismiss();

		// After a failed code request the countdown never starts, so the button stays enabled for
		// a retry.
		if (msg.arg1 < 0) {
			ErrorManager.Instance().ShowError(msg.what, msg.arg1, arg2.str, false);
			return 0;
		}

		switch (msg.what) {
		/**** 绑定手机的验证码 - 5050 ****/
		case 5050:
			// 验证码已发送，进入倒计时
			mHandler.sendEmptyMessage(SEND_CODE_OK);

			break;
		/**** 绑定邮箱 - 5055 ****/
		case 5055:
			Toast.makeText(this, FunSDK.TS("bindingSuccess"), Toast.LENGTH_SHORT).show();
			finish();
			break;
		/**** 绑定邮箱的验证码 - 5054 ****/
		case 5054:
			mHandler.sendEmptyMessage(SEND_CODE_OK);
			break;
		/**** 绑定手机 - 5051 ****/
		case 5051:
			Toast.makeText(this, FunSDK.TS("bindingSuccess"), Toast.LENGTH_SHORT).show();
			finish();

			break;
		}

		return 0;
	}

	@Override
	public void onBegin() {

	}

	@Override
	public void onCountdown(int time) {
		Message msg = Message.obtain();
		msg.what = COUNT_DOWN;
		msg.arg1 = time;
		// The tick is forwarded with its value so the handler can show the seconds left.
		mHandler.sendMessage(msg);
	}

	@Override
	public void onEnd() {
		// Re-enables the button and restores its label so a new code can be requested.
		mHandler.sendEmptyMessage(OVER_TIME);
	}

	@Override
	public void onDestroy() {

		// 关闭倒计时
		mBtnGet.onStopCountDown();
		super.onDestroy();

	}

}
