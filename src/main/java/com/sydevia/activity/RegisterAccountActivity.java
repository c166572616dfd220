/*
 * Runs the account sign-up screen: the user enters an email or phone number, a password and a
 * verification code. The activity then sends the code request, a username availability check and
 * the registration through FunSDK, and on success returns a username to the caller. Text watchers
 * enable the register button only while the address, password and code fields all hold text. They
 * also copy the address into the username field and the password into the confirmation field.
 * Requests carry sequence numbers that OnFunSDKResult compares, so stale replies are dropped, and
 * one Handler drives both the resend countdown and the delayed username check.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.ButtonCheck;
import com.ui.controls.UserPassEditText;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.ErrorPromptDlg;
import com.utils.VerificationUtils;
import com.xm.csee.R;
import com.sydevia.utils.CheckNetWork;
import com.sydevia.utils.SPUtil;

import java.util.Locale;

public class RegisterAccountActivity extends BaseActivity {

	/**
	 * Message codes for mHandler: USER_NAME_CHECKED runs the delayed availability query, and
	 * SECOND_TIMES is one tick of the resend countdown.
	 */
	private static final int USER_NAME_CHECKED = 6;
	private static final int SECOND_TIMES = 5;
	/**
	 * Countdown length in ticks; each tick is posted 1000 ms after the previous one, so 120 gives
	 * about two minutes before another code can be requested.
	 */
	static final int SEND_MAX_TIMEOUT = 120;
	private static int TIME_ON_SECOND = 1 * 1000;
	private final int RegisterResultCode = RESULT_OK;
	
	private XTitleBar mTitle;
	private ButtonCheck mBcShowPsd;
	private ButtonCheck mBcShowPsd2;
	private TextView mTvService;
	private TextView mTvPrivate;
	private ButtonCheck mIvPrivate;
	private ButtonCheck mIvService;
	
	private UserPassEditText mPwdCode;
	private UserPassEditText mPwdCode2;
	private Button mBtnRegister;

	EditText mUserEdit;
	EditText mEmailEdit;
	EditText mCodeEdit;
	TextView mGetCode;
	LinearLayout mPhoneNumberLayout;
	LinearLayout mInputCodeLayout;
	TextView mErrorInfo;
	ButtonCheck mBtnUserCheck;
	TextView mAccountLogin;
	TextView mBtnTimeout;

	/*
	 * 其他变量
	 */

	int nCheckSeq = 1;
	/**
	 * Ticks left before another code may be requested; resend is enabled whenever this is 0 or
	 * less.
	 */
	int mSendTimesout = 0;
	/**
	 * Last name sent to SysCheckUserRegiste; an equal name is not queried again, and a 5046 reply
	 * is ignored once the username field no longer matches it.
	 */
	String mUserNameChecked = "";

	/**
	 * Bumped when a check is scheduled or sent and when registration starts, so only the reply
	 * carrying the latest value is applied.
	 */
	int nCheckUseNameSeq = 0;
	/**
	 * True while an availability query is outstanding; the handler postpones new queries until the
	 * 5046 reply clears it.
	 */
	boolean mIsCheckingUserName = false;
	private String mUserName = "";					// 用户名 
	private String mPhoneNum = "";
	private String mPhoneNumSend = "";
	private String mPsd = "";
	private String numCode = "";//验证码
	/**
	 * Set by the skip-code button; it lets registration proceed without a code and skips the
	 * address format checks in IsParamsRight.
	 */
	private boolean noCodeRegister = false;
	
	/**
	 * Chosen by GetRegCode from the address format; it picks the email or the phone registration
	 * call.
	 */
	private boolean isRegWithEmail = false;

	/* 各输入框是否已填写、是否同意隐私条款 */
	private boolean hasEmail = false;
	private boolean hasPwd = false;
	private boolean hasCode = false;
	/**
	 * Only the privacy checkbox listener updates this; registration reads the checkbox state
	 * directly.
	 */
	private boolean hasPrivate = true;
	
	@Override
	public void MyOnCreate(Bundle bundle) {
		setContentView(R.layout.activity_account_register);

		initView();

		// 设置点击事件
		initData();
	}

    private void initView(){
		mEmailEdit = (EditText) findViewById(R.id.register_mobile);//
		mEmailEdit.requestFocus();
		mEmailEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each of the three watchers updates its own flag and then tests all three, so the
				// button is green and enabled only when address, code and password all hold text;
				// the privacy checkbox is not part of this test.
				hasEmail = mEmailEdit.getText().length() != 0 ? true : false;
				if (hasEmail && hasPwd && hasCode) {
					mBtnRegister.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_green);
					mBtnRegister.setEnabled(true);
				} else {
					mBtnRegister.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_gray);
					mBtnRegister.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		mCodeEdit = (EditText) findViewById(R.id.etRegCode);
		mCodeEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				hasCode = mCodeEdit.getText().length() != 0 ? true : false;
				if (hasEmail && hasPwd && hasCode) {
					mBtnRegister.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_green);
					mBtnRegister.setEnabled(true);
				} else {
					mBtnRegister.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_gray);
					mBtnRegister.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});

		mTitle = (XTitleBar) findViewById(R.id.register_page_title);
		
		mBcShowPsd = (ButtonCheck)findViewById(R.id.register_show_password_iv);
		mBcShowPsd2 = (ButtonCheck)findViewById(R.id.register_show_password_iv2);
		
		mUserEdit = (EditText) findViewById(R.id.et_reg_username);
		mBtnUserCheck = (ButtonCheck) findViewById(R.id.btnUserCheck);

		mPhoneNumberLayout = (LinearLayout) findViewById(R.id.phone_number_content);//
		mInputCodeLayout = (LinearLayout) findViewById(R.id.get_code_content);//

		mErrorInfo = (TextView) findViewById(R.id.tvErrorInfo);

		mBtnTimeout = (TextView) findViewById(R.id.btnTimeout);

		mGetCode = (TextView) findViewById(R.id.btn_get_code);
		mAccountLogin = (TextView) findViewById(R.id.login_page_tv_register);
		mBtnRegister = (Button) findViewById(R.id.register_ok_btn);
		// 密码显示、隐藏
		SetShowPsd(R.id.register_passwd, true);
		mBcShowPsd.Checked(true);
		
		mPwdCode = (UserPassEditText) findViewById(R.id.register_passwd);

		mTvService = (TextView) findViewById(R.id.tv_login_service);
		mTvPrivate = (TextView) findViewById(R.id.tv_login_private);
		mIvPrivate = (ButtonCheck)findViewById(R.id.iv_login_private);
		mIvService = (ButtonCheck)findViewById(R.id.iv_login_service);
		Log.d("apple-register:", "---" + mIvPrivate.IsChecked());
		mPwdCode.addTextChangedListener(new TextWatcher() {	
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				hasPwd = mPwdCode.getText().length() != 0 ? true : false;
				if (hasEmail && hasPwd && hasCode) {
					mBtnRegister.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_green);
					mBtnRegister.setEnabled(true);
				} else {
					mBtnRegister.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_gray);
					mBtnRegister.setEnabled(false);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});

		mPwdCode2 = (UserPassEditText) findViewById(R.id.register_passwd2);
		TIME_ON_SECOND = 100;
		
		// The service checkbox starts from the saved login_policy_service preference: a stored
		// true gives value 1, otherwise 0.
		if((SPUtil.getInstance(this).getSettingParam("login_policy_service", false))){
			mIvService.setBtnValue(1);
		}else{
			mIvService.setBtnValue(0);
			
		}
    }
    
	private void initData() {
		// This activity is the click listener for these views, and OnClicked switches on their
		// ids.
		findViewById(R.id.btn_get_code).setOnClickListener(this);
		findViewById(R.id.btnTimeout).setOnClickListener(this);
		findViewById(R.id.register_ok_btn).setOnClickListener(this);
		findViewById(R.id.btn_jump_code).setOnClickListener(this);
		findViewById(R.id.login_page_tv_register).setOnClickListener(this);
		//标题左返回事件
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			
			@Override
			public void onLeftclick() {
				onBackPressed();
			}
		});
		//密码显示和隐藏
		mBcShowPsd.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {

			@Override
			public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
				// The new visibility is the inverse of the pressed button's checked flag and is
				// applied to both password fields; the other eye button changes only when it
				// disagrees, which keeps the two buttons in step.
				boolean show = !isChecked;
				SetShowPsd(R.id.register_passwd, show);//第一次密码输入框
				SetShowPsd(R.id.register_passwd2, show);//第二次密码输入框
				// 如果密码显示状态不同，则同步
				if (mBcShowPsd2.IsChecked() != show) {
					mBcShowPsd2.Checked(show);
				}
				return true;
			}
		});

		mBcShowPsd2.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			@Override
			public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
				boolean show = !isChecked;
				SetShowPsd(R.id.register_passwd2, show);
				SetShowPsd(R.id.register_passwd, show);
				// 如果密码显示状态不同，则同步
				if (mBcShowPsd.IsChecked() != show) {
					mBcShowPsd.Checked(show);
				}
				return true;
			}
		});
		//邮箱/手机号
		mEmailEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				String user = s.toString();//邮箱/手机号
				// This setText also fires the username watcher, which calls CheckUserName again;
				// the removeMessages inside CheckUserName collapses the two calls into one pending
				// check.
				mUserEdit.setText(user);//同步到用户名
				CheckUserName(user, 2000);
				// Resend stays disabled while a countdown is still running.
				SetEnable(R.id.btnTimeout, mSendTimesout <= 0);
			}
		});
		//登录密码与确认密码逻辑
		mPwdCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				String psd = s.toString();
				// Every edit of the first password is copied here, so the equality test in
				// IsParamsRight passes unless the confirmation is edited afterwards.
				mPwdCode2.setText(psd);
			}
		});
		
		//用户名输入
		mUserEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				String user = s.toString();
				CheckUserName(user, 2000);
				SetEnable(R.id.btnTimeout, mSendTimesout <= 0);
			}
		});

		//服务条款link
		mTvService.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(RegisterAccountActivity.this, PrivacyStatementActivity.class);
				// The html extra selects the page: 1 for the service terms, 2 for the privacy
				// terms.
				intent.putExtra("html", 1);
				startActivity(intent);
			}
		});
		//隐私条款link
		mTvPrivate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(RegisterAccountActivity .this, PrivacyStatementActivity.class);
				intent.putExtra("html", 2);
				startActivity(intent);

			}
		});
		Log.d("apple-check", "mIvPrivate2:" + mIvPrivate.IsChecked());
		Log.d("apple-check", "mIvPrivate3:" + mIvPrivate.IsChecked());
		//隐私条款选择事件
		mIvPrivate.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			
			@Override
			public boolean onButtonClick(ButtonCheck checkBox, boolean isChecked) {
				mIvPrivate.Checked(isChecked);
				hasPrivate = isChecked;
				Log.d("apple-check", "hasPrivate:" + hasPrivate);

				Log.d("apple-check", "mIvPrivate1:" + mIvPrivate.IsChecked());
				return true;
			}
		});

		// Only the get-code button shows at first; the countdown button replaces it after a code
		// has been sent.
		mGetCode.setVisibility(View.VISIBLE);
		mBtnTimeout.setVisibility(View.GONE);
	}
	
	// 查询用户名是否可用
	void CheckUserName(String user, int delay) {
		// Only a well-formed name that differs from the last one queried schedules a check. Each
		// call replaces the pending message, so with a 2000 ms delay, keystrokes 500 ms apart
		// produce one query 2000 ms after the last keystroke.
		if (VerificationUtils.isXMAccountUserNameCorrect(user) && !mUserNameChecked.equals(user)) {
			nCheckUseNameSeq++;
			mHandler.removeMessages(USER_NAME_CHECKED);
			mHandler.sendEmptyMessageDelayed(USER_NAME_CHECKED, delay);
		} else {
			// In every other case the indicator is hidden if the field is empty, or else
			// unchecked.
			if (user.length() == 0) {
				mBtnUserCheck.setVisibility(View.INVISIBLE);
			} else {
				mBtnUserCheck.Checked(false);
			}
		}
	}

	void ShowError(String errorInfo) {
		// A null message shows an empty dialog, an empty string shows the localized network error,
		// and anything else is shown as given.
		if (errorInfo == null)
			ErrorPromptDlg.getInstance(APP.CurActive()).setErrorMsg("", "", false).onShow();
		else if (errorInfo.equals(""))
			ErrorPromptDlg.getInstance(APP.CurActive()).setErrorMsg(FunSDK.TS("Net_Error"), "", false).onShow();
		else {
			ErrorPromptDlg.getInstance(APP.CurActive()).setErrorMsg(errorInfo, "", false).onShow();
		}
	}

	@Override
	public void OnClicked(int viewId) {
		switch (viewId) {
		// 获取验证码
		case R.id.btnTimeout:
			// Resend skips IsParamsRight and requests a code for whatever address is in the field.
			GetRegCode();
			break;
		// 检查参数后获取验证码
		case R.id.btn_get_code:
			if (IsParamsRight()) {
				GetRegCode();
			}
			break;
		case R.id.iv_login_private:
            Log.d("apple-click", "private2-" + mIvPrivate.getBtnValue());
			// The stored flag is true exactly when the button moves from 0 to 1.
			boolean b = mIvPrivate.getBtnValue() == 0;
			SPUtil.getInstance(this).setSettingParam("login_policy_private", b);
			if(mIvPrivate.getBtnValue() == 0){
				mIvPrivate.setBtnValue(1);
			}else{
				mIvPrivate.setBtnValue(0);
			}
			break;
		case R.id.iv_login_service:
			Log.d("apple-click","service2-"+mIvService.getBtnValue());
			boolean c = mIvService.getBtnValue() == 0;
			SPUtil.getInstance(this).setSettingParam("login_policy_service", c);
			if(mIvService.getBtnValue() == 1){
				mIvService.setBtnValue(0);
			}else{
				mIvService.setBtnValue(1);
			}
			break;
		
		case R.id.login_page_tv_register://返回登录页面
			finish();
			break;
		case R.id.btn_jump_code:
			// Enables the button without the field test; IsParamsRight still checks the password
			// and its confirmation.
			noCodeRegister = true;
			mBtnRegister.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_green);
			mBtnRegister.setEnabled(true);
			break;
		// 注册
		case R.id.register_ok_btn:
			if (IsParamsRight()) {
				if (mIvPrivate.IsChecked()) {
					numCode = GetEditText(R.id.etRegCode).replace(" ", "");
					if (!noCodeRegister && XUtils.isEmpty(numCode)) {
						ShowError(FunSDK.TS("register_code_null"));
						return;
					}
					// Bumping the sequence and dropping any pending check means a late
					// availability reply is ignored once registration starts.
					nCheckUseNameSeq++;
					mHandler.removeMessages(USER_NAME_CHECKED);
					getLoadingDlg().show();
					getLoadingDlg().setCanceledOnTouchOutside(false);
					// Without a code, the XM call gets an empty code and an empty address;
					// otherwise isRegWithEmail, set by the last GetRegCode, picks the email or the
					// phone variant.
					if (noCodeRegister) {
						FunSDK.SysRegUserToXM(GetId(), mUserName, mPsd, "", "", 0);
					} else if (isRegWithEmail){
						FunSDK.SysRegisteByEmail(GetId(), mUserName, mPsd, mPhoneNum, numCode, 0);
					} else {
						FunSDK.SysRegUserToXM(GetId(), mUserName, mPsd, numCode, mPhoneNum, 0);
					}
				} else {
					Toast.makeText(getBaseContext(), FunSDK.TS("TR_Confirm_Policy"), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// The loading dialog closes for every result, including replies later ignored as stale.
		getLoadingDlg().dismiss();
		System.out.println("FunSDKError:"+msg.arg1);
		switch (msg.what) {
		case 5010:	//获取验证码结果
		case 5041:
			// GetRegCode bumps nCheckSeq before each request, so a reply to an earlier request is
			// dropped.
			if (nCheckSeq == msgContent.seq) {
				if (msg.arg1 < 0) {
					// 错误信息
					ErrorManager.Instance();
					String error = ErrorManager.GetSDKStrErrorByNO(msg.arg1);
					ShowError(error);
				} else {
					// 获取验证码成功
					SetValue(R.id.tvSendInfo, FunSDK.TS("RegCode_Send_To") + mPhoneNum);
					mPhoneNumSend = mPhoneNum;
					SetEnable(R.id.btnTimeout, false);
					// Arms the countdown at 120 ticks, with the first tick one second from now.
					mSendTimesout = SEND_MAX_TIMEOUT;
					// 启动定时器
					mHandler.sendEmptyMessageDelayed(SECOND_TIMES, 1000);
					mGetCode.setVisibility(View.GONE);
					mBtnTimeout.setVisibility(View.VISIBLE);
				}
			}
			return 0;
		case 5046:	//用户名检查结果
			mIsCheckingUserName = false;
			// 检查用户名
			if (nCheckUseNameSeq != msgContent.seq) {
				break;
			}
			String userOld = mUserEdit.getText().toString();
			if (!mUserNameChecked.equals(userOld)) {
				break;
			}
			// This code shows an error and unchecks the indicator, and any non-negative result
			// marks it checked; other negative results leave it as the request left it.
			if (msg.arg1 == -213706) {
				ErrorManager.Instance();
				ShowError(ErrorManager.GetSDKStrErrorByNO(msg.arg1));
				mBtnUserCheck.Checked(false);
				break;
			}
			if (msg.arg1 >= 0) {
				mBtnUserCheck.Checked(true);
			}
			break;
		case 5011:	//注册结果回调
		case 5042:
		case 5048:
			if (msg.arg1 < 0) {
				ErrorManager.Instance();
				ShowError(ErrorManager.GetSDKStrErrorByNO(msg.arg1));
				// -604010 also clears the code field and shows a red hint in its place.
				if (msg.arg1 == -604010) {
					//验证码错误
					mCodeEdit.setText("");
					mCodeEdit.setHint(FunSDK.TS("TR_Code_Error"));
					mCodeEdit.setHintTextColor(Color.RED);
				}
			} else {
				// The returned name is the username field with spaces removed, which the address
				// watcher fills from the address field.
				mUserName = GetEditText(R.id.et_reg_username).replace(" ", "");
				APP.ShowToast(FunSDK.TS("Register_Success"));
				// 注册成功,
				Intent intent = new Intent();
				intent.putExtra("username", mUserName);
				// The caller receives RESULT_OK with the username as an extra.
				setResult(RegisterResultCode,intent);
				finish();
			}
			break;
		default:
			break;
		}
		return 0;
	}

	private void GetRegCode() {
		// A result of 0 from NetWorkUseful stops here with a network message.
		if (CheckNetWork.NetWorkUseful(this) == 0) {
			ShowError(FunSDK.TS("net_disabled"));
			return;
		}
		// 获取验证码的手机号
		mPhoneNum = GetEditText(R.id.register_mobile).replace(" ", "");
		// Email is tested first; an address that is neither email nor phone number shows an error
		// and leaves isRegWithEmail unchanged.
		if (!XUtils.isEmpty(mPhoneNum) && XUtils.isEmail(mPhoneNum)) {
			isRegWithEmail = true;
		}else if (!XUtils.isEmpty(mPhoneNum) && XUtils.isPhoneNum(mPhoneNum)) {
			isRegWithEmail = false;
		}
		else{
			ShowError(FunSDK.TS("PhoneOrEmailError"));
			return;
		}
		SetValue(R.id.etRegCode, "");
		SetValue(R.id.tvSendInfo, "");
		// A new sequence value makes OnFunSDKResult ignore replies to earlier requests, and the
		// old countdown is cancelled before a new one can start.
		nCheckSeq++;
		mHandler.removeMessages(SECOND_TIMES);// 发送定时消息前移除定时信息
		// 在注册界面获取验证码
		if (isRegWithEmail) {
			FunSDK.SysSendEmailCode(GetId(), mPhoneNum, nCheckSeq);
		}
		else
		FunSDK.SysSendPhoneMsg(GetId(), "", mPhoneNum, nCheckSeq);
		getLoadingDlg().show();
	}

	/***
	 * 检查注册参数
	 * @return
	 */
	private boolean IsParamsRight() {
		// Generated from the current time in milliseconds plus an underscore, e.g. 12345 gives
		// "12345_"; the registration calls receive this as the user name.
		mUserName = System.currentTimeMillis() + "_";// 默认一个用户名
		mPsd = GetEditText(R.id.register_passwd);
		String mPsdRe = GetEditText(R.id.register_passwd2);
		// 获取手机号码
		mPhoneNum = GetEditText(R.id.register_mobile).replace(" ", "");

		if (XUtils.isEmpty(mUserName)) {
			ShowError(FunSDK.TS("noempty_username"));
			return false;
		}

		if (XUtils.isEmpty(mPsd)) {
			ShowError(FunSDK.TS("password_error2"));
			return false;
		}

		// The checks run in order and stop at the first failure, showing that check's message.
		if (!XUtils.isCorrectPassword(mPsd)) {
			ShowError(FunSDK.TS("edit_pwd_error5"));
			return false;
		}
		if (!mPsdRe.equals(mPsd)) {
			ShowError(FunSDK.TS("pass_notsame"));
			return false;
		}
		// 验证手机号码是否正确（国内国外有区别）
		boolean isChineseMobile;
		// Mainland rules apply to language zh outside TW and HK: zh_CN accepts a mobile number or
		// an email, while zh_TW or en_US accept an email only. Skip-code mode bypasses both.
		if (Locale.getDefault().getLanguage().compareToIgnoreCase("zh") == 0
				&& Locale.getDefault().getCountry().compareToIgnoreCase("TW") != 0
				&& Locale.getDefault().getCountry().compareToIgnoreCase("HK") != 0) {
			isChineseMobile = true;
		} else {
			isChineseMobile = false;
		}
		if (isChineseMobile) {
			if (!noCodeRegister && (!XUtils.isMobileNO(mPhoneNum) && !XUtils.isEmail(mPhoneNum))) {
				ShowError(FunSDK.TS("moblie_error"));
				return false;
			}
		} else {
			if (!noCodeRegister && !XUtils.isEmail(mPhoneNum)) {
				ShowError(FunSDK.TS("moblie_error_autobuild"));
				return false;
			}
		}

		return true;
	}

	private void registerParmarsAssigned() {}

	@Override
	protected boolean initLoginMode(boolean saveLoginMode) {
		return false;
	}

	@Override
	public void onDestroy() {
		// Removes pending countdown ticks and username checks so none of them run after the
		// activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** 倒计时及用户名检查 */
	@SuppressWarnings("deprecation")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {  
				case SECOND_TIMES:
				// Each tick counts down to a floor of 0. At 0, resend is re-enabled and, if no
				// code has been typed, the skip-code button appears.
				if (mSendTimesout > 0) {
					mSendTimesout--;
				}
				if (mSendTimesout <= 0) {
					if (GetEditText(R.id.etRegCode).replace(" ", "").length() == 0) {
						SetViewVisibility(R.id.btn_jump_code, View.VISIBLE);
					}
					SetEnable(R.id.btnTimeout, true);
					mBtnTimeout.setText(FunSDK.TS("ReGetRegCode"));
				} else {
					// The label is the remaining count followed by localized text, e.g. 119 after
					// the first tick; the next tick is scheduled only while time remains, which
					// ends the loop at 0.
					mBtnTimeout.setText(mSendTimesout + FunSDK.TS("s") +FunSDK.TS("TR_Later") + FunSDK.TS("ReGetRegCode"));
					mHandler.sendEmptyMessageDelayed(SECOND_TIMES, 1000);
				}
				break;
			case USER_NAME_CHECKED:
				// While a query is outstanding, the check is retried 2000 ms later rather than
				// dropped.
				if (mIsCheckingUserName) {
					mHandler.sendEmptyMessageDelayed(USER_NAME_CHECKED, 2000);
				} else {
					String mNewUserName = mUserEdit.getText().toString();
					// The current field text is validated again because it may have changed during
					// the delay; the indicator stays hidden until the reply arrives.
					if (VerificationUtils.isXMAccountUserNameCorrect(mNewUserName)
							&& !mUserNameChecked.equals(mNewUserName)) {
						mIsCheckingUserName = true;
						nCheckUseNameSeq++;
						mUserNameChecked = mNewUserName;
						mBtnUserCheck.setVisibility(View.INVISIBLE);
						FunSDK.SysCheckUserRegiste(GetId(), mUserNameChecked, nCheckUseNameSeq);
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
