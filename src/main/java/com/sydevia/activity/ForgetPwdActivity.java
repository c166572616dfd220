/*
 * Resets an account password in two server round trips, driven by FunSDK results. The get-code
 * button checks the phone number or email, with the region deciding which is allowed, and requests
 * a code. The send result starts a 120 second countdown on the button, and its per-second
 * callbacks reach mHandler as messages that update the label. The OK button checks the input again
 * and sends the entered code; a successful check result then submits the new password, and the
 * reset result closes the screen. Three text watchers share flags, so OK is enabled only while the
 * account, code and password fields are all non-empty.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.utils.XUtils;
import com.ui.controls.ButtonCheck;
import com.ui.controls.UserPassEditText;
import com.xm.csee.R;
import com.sydevia.utils.CheckNetWork;
import com.sydevia.widget.CountDownView;
import com.sydevia.xinterface.OnCountdownListener;

import java.util.Locale;

/**
 * 找回密码界面
 */
public class ForgetPwdActivity extends BaseActivity implements OnCountdownListener {

    private EditText mEtPhone; /*手机号码/邮箱输入框*/
    private EditText mCode; /*验证码输入框*/
    private UserPassEditText mPwd;//密码
    private Button mBtnOk;/*确认*/
    private TextView mRegister;/*返回*/
    private CountDownView mBtnGet;/*获取验证码*/

    private String mPhoneNum;
    private String mUserName;

    private ButtonCheck mBcShowPsd;//显示密码

    /**
     * Message types handled by mHandler: a per-second countdown tick, confirmation that a code was
     * sent, and the end of the countdown.
     */
    private final static int COUNT_DOWN = 2;
    private final static int OVER_TIME = 4;
    private final static int SEND_CODE_OK = 3;
    /**
     * True only when the default locale language is Chinese and the country is neither TW nor HK;
     * an empty country also counts. When true, a mobile number is accepted as well as an email.
     */
    private boolean isLand = false;
    private boolean hasEmail = false;//邮箱是否有有效值
    private boolean hasPwd = false;//密码是否有有效值
    private boolean hasCode = false;//验证码是否有有效值
    /**
     * Views are changed only here; the countdown callbacks below post messages to this handler
     * instead of touching the button themselves.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case COUNT_DOWN:
                {
                    mBtnGet.setEnabled(false);
                    mBtnGet.setTextColor(getResources().getColor(com.ui.libs.R.color.button_color_new));
                    // The label is the remaining seconds followed by translated words. For
                    // example, arg1 = 95 gives "95" + TS("general_second") + TS("TR_Later") +
                    // TS("ReGetRegCode").
                    mBtnGet.setText(msg.arg1 + FunSDK.TS("general_second") + FunSDK.TS("TR_Later") + FunSDK.TS("ReGetRegCode"));
                    break;
                }
                case SEND_CODE_OK:
                {
                    mBtnGet.setEnabled(false);
                    // The button is disabled before the countdown starts, so it cannot be pressed
                    // again before the first tick; progress then arrives through onCountdown and
                    // onEnd.
                    mBtnGet.onStartCountDown(120);
                    break;
                }
                case OVER_TIME:
                {
                    // Re-enabling the button once the countdown runs out lets the user request a
                    // new code.
                    mBtnGet.setEnabled(true);
                    mBtnGet.setTextColor(getResources().getColor(com.ui.libs.R.color.theme_color_new));
                    mBtnGet.setText(FunSDK.TS("get_captcha"));
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forget_password_page);

        initView();
    }

    private void initView() {
        // zh-TW, zh-HK and every non-Chinese language leave isLand false, so only an email address
        // is accepted there.
        if (Locale.getDefault().getLanguage().compareToIgnoreCase("zh") == 0) {
            String contry = Locale.getDefault().getCountry();
            if (contry.compareToIgnoreCase("TW") == 0 || contry.compareToIgnoreCase("HK") == 0) {
                // 香港台湾地区手机号码注册
            } else {
                //大陆地区手机号码注册
                isLand = true;
            }
        }
        mEtPhone = (EditText) findViewById(R.id.forget_mobile);
        mEtPhone.requestFocus();
        //监听电话号码和邮箱输入框是否输入有值
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each of the three watchers sets its own flag and then recomputes the OK state
                // from all three. mBtnOk is looked up further down, but these callbacks run only
                // on later edits, when it is already set.
                hasEmail = mEtPhone.getText().length() == 0 ? false : true;
                if(hasEmail == true && hasPwd == true && hasCode == true){
                    mBtnOk.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_green);
                    mBtnOk.setEnabled(true);
                }else{
                    mBtnOk.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_gray);
                    mBtnOk.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mBtnGet = (CountDownView) findViewById(R.id.forget_get_captcha_btn);
        mBtnOk = (Button) findViewById(R.id.verify_pwd);
        mRegister = (TextView) findViewById(R.id.login_page_tv_login);

        mCode = (EditText) findViewById(R.id.forget_captcha_input);
        //监听验证码输入框是否输入有值
        mCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing this field after a wrong-code error also arrives here, which turns OK
                // grey and disabled again.
                hasCode = mCode.getText().length() == 0 ? false : true;
                if(hasEmail == true && hasPwd == true && hasCode == true){
                    mBtnOk.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_green);
                    mBtnOk.setEnabled(true);
                }else{
                    mBtnOk.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_gray);
                    mBtnOk.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mPwd = (UserPassEditText) findViewById(R.id.register_passwd);
        //监听密码输入框是否输入有值
        mPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hasPwd = mPwd.getText().length() == 0 ? false : true;
                if(hasEmail == true && hasPwd == true && hasCode == true){
                    mBtnOk.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_green);
                    mBtnOk.setEnabled(true);
                }else{
                    mBtnOk.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_gray);
                    mBtnOk.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The activity acts as both the countdown listener and the click listener; clicks are
        // routed to OnClicked by view id.
        mBtnGet.setXMCountDownListener(this);
        mBtnGet.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
        mRegister.setOnClickListener(this);

        mBcShowPsd = (ButtonCheck) findViewById(R.id.register_show_password_iv);
        // The password field starts in the state selected by passing true, with the eye control
        // checked to match. Each later click calls the one-argument SetShowPsd for the same field.
        SetShowPsd(R.id.register_passwd, true);
        mBcShowPsd.Checked(true);
        mBcShowPsd.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {

            @Override
            public boolean onButtonClick(ButtonCheck v, boolean isChecked) {
                SetShowPsd(R.id.register_passwd);
                return true;
            }
        });
    }

    @Override
    public void OnClicked(int id)
    {
        if (id == R.id.forget_get_captcha_btn) {/*获取验证码*/
            // A result of 0 from NetWorkUseful means no usable network, so the request is skipped
            // and a toast is shown.
            if (CheckNetWork.NetWorkUseful(this) == 0) {
                Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
            }else {
                mPhoneNum = GetEditText(R.id.forget_mobile);
                //去掉字符串中间的空格。防止手机号码中有空格，验证不过
                mPhoneNum = mPhoneNum.replace(" ", "");
                if (isLand) {//中国大陆地区，使用手机号码和邮箱验证
                    if (!(XUtils.isMobileNO(mPhoneNum) || XUtils.isEmail(mPhoneNum))) {
                        Toast.makeText(this, FunSDK.TS("moblie_error"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {//其他地区只能使用电子邮箱验证
                    if (!XUtils.isEmail(mPhoneNum)) {
                        Toast.makeText(this, FunSDK.TS("moblie_error_autobuild"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                getLoadingDlg().show();
                getLoadingDlg().setCanceledOnTouchOutside(false);
                // Email or phone is chosen by format alone. Input that passes isEmail goes to the
                // email code service; anything else, which on the mainland must already be a valid
                // mobile number, goes to the phone service.
                if (XUtils.isEmail(mPhoneNum)) {/*请求获取验证码，邮箱验证*/
                    FunSDK.SysSendCodeForEmail(GetId(), mPhoneNum, 0);
                } else {/*请求获取验证码，手机验证*/
                    FunSDK.SysForgetPwdXM(GetId(), mPhoneNum, 0);
                }
            }
        } else if (id == R.id.login_page_tv_login) {/*返回上一界面*/
            // The countdown is stopped before the screen closes.
            mBtnGet.onStopCountDown();
            finish();
        } else if (id == R.id.verify_pwd) {
            if (CheckNetWork.NetWorkUseful(this) == 0) {
                Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                return;
            }else {
                // The account is read and checked again because the field may have changed after
                // the code was sent. mPhoneNum keeps this value for the password step in
                // OnFunSDKResult.
                mPhoneNum = GetEditText(R.id.forget_mobile);
                //去掉字符串中间的空格。防止手机号码中有空格，验证不过
                mPhoneNum = mPhoneNum.replace(" ", "");
                if (isLand) {//中国大陆地区，使用手机号码和邮箱验证
                    if (!(XUtils.isMobileNO(mPhoneNum) || XUtils.isEmail(mPhoneNum))) {
                        Toast.makeText(this, FunSDK.TS("moblie_error"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {//其他地区只能使用电子邮箱验证
                    if (!XUtils.isEmail(mPhoneNum)) {
                        Toast.makeText(this, FunSDK.TS("moblie_error_autobuild"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Only emptiness is checked here; whether the code is correct comes back from the
                // server.
                if (XUtils.isEmpty(GetEditText(R.id.forget_captcha_input))) {
                    Toast.makeText(this, FunSDK.TS("forget_code_null"), Toast.LENGTH_SHORT).show();
                    return;
                }
                getLoadingDlg().show();
                getLoadingDlg().setCanceledOnTouchOutside(false);
                mBtnGet.onStopCountDown();
                // The same email test as the send step chooses the check service.
                if (XUtils.isEmail(mPhoneNum))/*校验邮箱或手机验证码是否正确*/ {
                    FunSDK.SysCheckCodeForEmail(GetId(), mPhoneNum, GetEditText(R.id.forget_captcha_input), 0);
                } else {
                    FunSDK.CheckResetCodeXM(GetId(), mPhoneNum, GetEditText(R.id.forget_captcha_input), 0);
                }
            }
        }
    }

    /**
     * 功能：监听返回键事件
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The countdown is stopped here too, matching the back link.
        mBtnGet.onStopCountDown();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // The loading dialog shown before each request is dismissed first, whatever the result.
        getLoadingDlg().dismiss();

        // A negative arg1 is an error: ErrorManager shows it and the flow stops at this step.
        if (msg.arg1 < 0) {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
            //验证码不正确
            if (msg.arg1 == -604010) {
                // Emptying the field also disables OK through the code watcher, and the red hint
                // asks for a new code.
                mCode.setText("");
                mCode.setHint(FunSDK.TS("TR_Code_Error"));
                mCode.setHintTextColor(0xffff0000);
            }
            return 0;
        }

        switch (msg.what) {
            case 5015:
            case 5044:
            {/*收到手机或邮箱验证码校验结果*/
                Log.d("ccy", "check code ex.str = " + msgContent.str);
                // mUserName takes the result string when it is still null or when its text starts
                // with "{". In that case a value saved at the send step is replaced.
                if (mUserName == null || mUserName.startsWith("{"))
                    mUserName = msgContent.str;
                // Password rules are checked only after the code is accepted. On failure a toast
                // is shown and the dialog stays dismissed; pressing OK again repeats the code
                // check.
                if (!onCheckIsRight())
                    return 0;
                getLoadingDlg().show();
                getLoadingDlg().setCanceledOnTouchOutside(false);
                // The same email test on mPhoneNum picks the reset call, so the reset goes through
                // the same service that checked the code.
                if (XUtils.isEmail(mPhoneNum))/*校验邮箱，修改邮箱密码*/ {
                    FunSDK.SysChangePwdByEmail(GetId(), mPhoneNum, GetEditText(R.id.register_passwd), 0);
                } else {/*手机号码修改密码*/
                    FunSDK.ResetPwdXM(GetId(), mPhoneNum, GetEditText(R.id.register_passwd), 0);
                }
                break;
            }
            case 5016:
            case 5045:
            {/*重设密码返回*/
                Toast.makeText(this, FunSDK.TS("Reset_S"), Toast.LENGTH_LONG).show();
                finish();
                break;
            }
            case 5014:
            case 5043:
            {/*获取手机验证码或邮箱验证码*/
                Log.d("ccy", "send code ex.str = " + msgContent.str);
                // The countdown starts only after the server confirms the code was sent, not when
                // the button is pressed.
                mHandler.sendEmptyMessage(SEND_CODE_OK);
                if (mUserName == null)
                    mUserName = msgContent.str;
                break;
            }
        }
        return 0;
    }

    /**
     * Returns false at the first failing rule, in this order: empty password, password rejected by
     * isCorrectPassword, then no network. Each failure shows its own toast.
     */
    private boolean onCheckIsRight() {
        if (XUtils.isEmpty(GetEditText(R.id.register_passwd))) {
            Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!XUtils.isCorrectPassword(GetEditText(R.id.register_passwd))) {
            Toast.makeText(this, FunSDK.TS("edit_pwd_error3"), Toast.LENGTH_SHORT).show();
            return false;
        } else if (CheckNetWork.NetWorkUseful(this) == 0) {
            Toast.makeText(getApplicationContext(), FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected boolean initLoginMode(boolean mode) {
        return false;
    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onCountdown(int second) {
        // Each tick is forwarded as a COUNT_DOWN message with the remaining seconds in arg1.
        Message msg = Message.obtain();
        msg.what = COUNT_DOWN;
        msg.arg1 = second;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onEnd() {
        // The end of the countdown posts OVER_TIME, which restores the get-code button.
        mHandler.sendEmptyMessage(OVER_TIME);
    }
}
