/*
 * Runs a three-page registration flow in a ViewFlipper: contact entry, then code entry, then
 * username and password. Page 0 takes a phone number or email address and asks FunSDK to send a
 * code. A successful reply opens page 1 and starts a resend countdown that the Handler drives one
 * tick per second. Page 2 collects the username and password and submits them, with or without the
 * code. Separate sequence counters for code requests and username checks make OnFunSDKResult drop
 * replies to superseded requests, and mCurShowIndex tracks which page both back navigation and the
 * username watcher act on.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.utils.VerificationUtils;
import com.xm.csee.R;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.utils.CheckNetWork;
import com.sydevia.utils.MacroUtils;

@Deprecated
public class RegisterActivity extends BaseActivity {

    /**
     * Length of the resend countdown in Handler ticks; at one tick per TIME_ON_SECOND
     * milliseconds, 120 ticks make about two minutes.
     */
    static final int SEND_MAX_TIMEOUT = 120;

    ViewFlipper mViewFlipper;
    /**
     * Indexed by the same page number that is passed to setDisplayedChild, so slot order must
     * match the flipper's child order.
     */
    View[] mPages;
    BtnColorBK mBtnTimout;
    TextView mErrorInfo;

    static int TIME_ON_SECOND = 1000;

    private XTitleBar mTitle;
    private ButtonCheck mBcShowPsd, mBcShowPsd2;

    private static final int SECOND_TIMES = 5;

    // 操作用户名的一些常量
    private static final int USER_NAME_CHECKED = 6;
    /**
     * Last username submitted for an availability check; equal names are not checked again.
     */
    String mUserNameChecked = "";
    /**
     * Incremented for each new or cancelled username check; a 5046 reply whose seq differs is
     * ignored.
     */
    int nCheckUseNameSeq = 0;
    ButtonCheck mBtnUserCheck;
    EditText mUserEdit;

    /**
     * True while an availability request is outstanding; further checks are re-posted every 2000
     * ms until the 5046 reply clears it.
     */
    boolean mIsCheckingUserName = false;

    @Override
    protected boolean initLoginMode(boolean isOutsiders) {
        return false;
    }

    /**
     * Handles two delayed messages on the UI thread: the countdown tick, and the debounced
     * username check.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SECOND_TIMES:
                    // Counting stops at zero; a tick that arrives when the value is already 0 only
                    // refreshes the button.
                    if (mSendTimesout > 0) {
                        mSendTimesout--;
                    }
                    // 剩余时间
                    if (mSendTimesout <= 0) {
                        // Once the countdown ends with no code typed, the user is offered the
                        // option to skip the code.
                        if (GetEditText(R.id.etRegCode).replace(" ", "").length() == 0) {
                            SetViewVisibility(R.id.btn_jump_code1, View.VISIBLE);
                        }
                        // 可以点击重发验证码
                        SetEnable(R.id.btnTimeout, true);
                        mBtnTimout.setText(FunSDK.TS("ReGetRegCode"));
                    } else {
                        // For example, the first tick after a successful send turns 120 into 119
                        // and shows the label followed by "(119" plus the seconds unit and ")".
                        mBtnTimout.setText(FunSDK.TS("ReGetRegCode") + "(" + mSendTimesout + FunSDK.TS("s")
                                + ")");

                        // Each tick schedules the next one, so the chain stops on its own once the
                        // count reaches 0.
                        mHandler.sendEmptyMessageDelayed(SECOND_TIMES, TIME_ON_SECOND);
                    }

                    break;
                case USER_NAME_CHECKED:
                    if (mIsCheckingUserName) {
                        mHandler.sendEmptyMessageDelayed(USER_NAME_CHECKED, 2000);
                        break;
                    }
                    String username = mUserEdit.getText().toString();
                    // The name is checked again here because it may have changed during the
                    // debounce delay.
                    if (VerificationUtils.isXMAccountUserNameCorrect(username) && !mUserNameChecked.equals(username)) {
                        mIsCheckingUserName = true;
                        ++nCheckUseNameSeq;
                        mUserNameChecked = username;
                        // Clears the error text and shows the check mark while the request is
                        // pending.
                        setShowErrorTip(null, true, true);
                        FunSDK.SysCheckUserRegiste(GetId(), mUserNameChecked, nCheckUseNameSeq);
                        break;
                    }

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_page);

        InitPages();

        InitView();
    }

    @Override
    public void onDestroy() {
        // Drops pending ticks and name checks so that neither touches views after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    void InitPages() {
        mViewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);

        mPages = new View[3];
        mPages[0] = findViewById(R.id.reg_page_code);
        mPages[1] = findViewById(R.id.reg_page_check_code);
        mPages[2] = findViewById(R.id.reg_page_reg);
    }

    private void InitView() {

        // Resend stays disabled until a countdown finishes.
        SetEnable(R.id.btnTimeout, false);
        mBtnTimout = (BtnColorBK) findViewById(R.id.btnTimeout);
        mErrorInfo = (TextView) findViewById(R.id.tvErrorInfo);

        int[] listen = { R.id.btn_get_code, R.id.btn_next_step, R.id.btn_jump_code, R.id.btn_jump_code1,
                R.id.btnTimeout, R.id.register_ok_btn };
        ListenButtons(listen);

        findViewById(R.id.register_mobile).requestFocus();

        mTitle = (XTitleBar) findViewById(R.id.register_page_title);
        mBcShowPsd = (ButtonCheck) findViewById(R.id.register_show_password_iv);
        mBcShowPsd2 = (ButtonCheck) findViewById(R.id.register_show_password_iv2);
        mUserEdit = (EditText) findViewById(R.id.et_reg_username);
        mBtnUserCheck = (ButtonCheck) findViewById(R.id.btnUserCheck);

        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftclick() {
                onBackPressed();
            }
        });

        mBcShowPsd.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {

            @Override
            public boolean onButtonClick(ButtonCheck button, boolean checkState) {
                // The new visibility is the inverse of checkState; both password fields follow it,
                // and the other toggle is synced so the two stay consistent.
                boolean isCheck = !checkState;
                SetShowPsd(R.id.register_passwd, isCheck);
                SetShowPsd(R.id.register_passwd2, isCheck);
                if (mBcShowPsd2.IsChecked() != isCheck) {
                    mBcShowPsd2.Checked(isCheck);
                }
                return true;
            }
        });

        mBcShowPsd2.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {

            @Override
            public boolean onButtonClick(ButtonCheck button, boolean checkState) {
                boolean isCheck = !checkState;
                SetShowPsd(R.id.register_passwd2, isCheck);
                SetShowPsd(R.id.register_passwd, isCheck);
                if (mBcShowPsd.IsChecked() != isCheck) {
                    mBcShowPsd.Checked(isCheck);
                }
                return true;
            }
        });

        mUserEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String username = s.toString();
                // Name checks run only while page 2 is showing, debounced by 2000 ms.
                if (mCurShowIndex == 2) {
                    CheckUserName(username, 2000);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Steps back one page; on page 0, asks for confirmation before leaving if a contact has
        // been entered.
        if (mCurShowIndex > 0) {
            ShowPage(mCurShowIndex - 1);
        } else {
            if (mPhoneNum.length() > 0) {
                XMPromptDlg.onShow(RegisterActivity.this, FunSDK.TS("FinishReg"), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, true);
            } else
                finish();
        }
    }

    /**
     * Schedules a check only for a name that passes the format rule and differs from the last one
     * checked. Re-posting replaces any pending check, so only the last keystroke within the delay
     * triggers a request.
     */
    void CheckUserName(String name, int delayMilliseconds) {
        if (VerificationUtils.isXMAccountUserNameCorrect(name) && !mUserNameChecked.equals(name)) {
            // Bumping the counter here makes any reply to an earlier request stale.
            ++nCheckUseNameSeq;
            mHandler.removeMessages(USER_NAME_CHECKED);
            mHandler.sendEmptyMessageDelayed(USER_NAME_CHECKED, delayMilliseconds);
        } else {
            // An empty field clears the tip; an invalid or already-checked name clears the text
            // and unchecks the mark.
            if (name.length() == 0) {
                setShowErrorTip(null, false, false);
            } else {
                setShowErrorTip(null, true, false);
            }

        }
    }

    /**
     * Shows errorText through ShowError and sets the check mark; the error flag does not affect
     * the result.
     */
    private void setShowErrorTip(String errorText, boolean error, boolean checked) {
        ShowError(errorText);
        mBtnUserCheck.Checked(checked);
    }

    /**
     * 页码切换
     * 
     * @param id
     */
    private void ShowPage(int id) {
        // Requests for the page already showing are ignored, so the same page is never animated
        // again.
        if (mCurShowIndex == id)
            return;

        // 跳过获取验证码界面
        if (id == 1 && noCodeRegister)
            id = 0;

        // 切换动画
        Animation rInAnim = AnimationUtils.loadAnimation(this,
                com.ui.libs.R.anim.push_left_in);
        Animation rOutAnim = AnimationUtils.loadAnimation(this,
                com.ui.libs.R.anim.push_left_out);
        mViewFlipper.setInAnimation(rInAnim);
        mViewFlipper.setOutAnimation(rOutAnim);
        mViewFlipper.setDisplayedChild(id);
        // The outgoing page is hidden explicitly, and the incoming one is made visible.
        mPages[mCurShowIndex].setVisibility(View.INVISIBLE);
        mPages[id].setVisibility(View.VISIBLE);

        mCurShowIndex = id;
    }

    /**
     * A null value clears the message; an empty string stands for an untranslated SDK error and
     * shows the network error text instead.
     */
    void ShowError(String str) {
        if (str == null)
            mErrorInfo.setText("");
        else if (str.equals(""))
            mErrorInfo.setText(FunSDK.TS("Net_Error"));
        else
            mErrorInfo.setText(str);
    }

    private String mPhoneNum = "";
    private String mPhoneNumSend = "";
    private String mUserName = "";
    private String mPsd = "";
    private String numCode = "";
    private boolean noCodeRegister = false;
    private boolean isRegWithEmail = false;

    void GetRegCode() {
        // 检查网络
        if (CheckNetWork.NetWorkUseful(this) == 0) {
            ShowError(FunSDK.TS("net_disabled"));
            return;
        }

        // Spaces are stripped so that formatted phone numbers compare and validate consistently.
        mPhoneNum = GetEditText(R.id.register_mobile).replace(" ", "");

        // Email is tested first; anything else must pass the phone number rule, or the request is
        // refused.
        boolean phoneNumNull = XUtils.isEmpty(mPhoneNum);
        if (!phoneNumNull && XUtils.isEmail(mPhoneNum)) {
            isRegWithEmail = true;
        } else if (phoneNumNull || !XUtils.isPhoneNum(mPhoneNum)) {
            ShowError(FunSDK.TS("PhoneOrEmailError"));
            return;
        } else {
            isRegWithEmail = false;
        }

        // Requesting a real code cancels any earlier choice to skip the code.
        noCodeRegister = false;

        SetValue(R.id.etRegCode, "");
        SetValue(R.id.tvSendInfo, "");
        // A new sequence number invalidates replies to earlier send requests; the countdown is
        // reset so resend stays blocked until this reply arrives.
        nCheckSeq++;
        mHandler.removeMessages(SECOND_TIMES);
        mSendTimesout = 0;
        SetViewVisibility(R.id.btn_jump_code, View.INVISIBLE);
        SetViewVisibility(R.id.btn_jump_code1, View.INVISIBLE);

        if (isRegWithEmail) {
            FunSDK.SysSendEmailCode(GetId(), mPhoneNum, nCheckSeq);
        } else {
            FunSDK.SysSendPhoneMsg(GetId(), "", mPhoneNum, nCheckSeq);
        }

        getLoadingDlg().show();
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.btnTimeout:
                GetRegCode();
                break;
            case R.id.btn_get_code: {
                mPhoneNum = GetEditText(R.id.register_mobile).replace(
                        " ", "");

                // If the same number already has a running countdown, the flow moves to page 1
                // without sending another code.
                if (mPhoneNumSend.equals(mPhoneNum) && mSendTimesout > 0) {
                    ShowPage(1);
                    break;
                }

                GetRegCode();
            }
                break;
            // Both skip buttons jump straight to page 2 without a code; ShowPage then routes a
            // later back press from page 2 to page 0.
            case R.id.btn_jump_code:
            case R.id.btn_jump_code1:
                // 跳过验证码注册
                noCodeRegister = true;
                ShowPage(2);
                break;
            case R.id.btn_next_step: {
                numCode = GetEditText(R.id.etRegCode).replace(" ", "");
                if (XUtils.isEmpty(numCode)) {
                    ShowError(FunSDK.TS("input_code"));
                } else {
                    ShowPage(2);
                }
            }
                break;
            case R.id.register_ok_btn:
                // IsParamsRight also stores mUserName and mPsd, which the calls below and the
                // success handler use.
                if (!IsParamsRight())
                    break;
                setShowErrorTip(null, false, false);
                numCode = GetEditText(R.id.etRegCode).replace(
                        " ", "");

                String _userName = GetEditText(R.id.et_reg_username).replace(
                        " ", "");
                if (!noCodeRegister && XUtils.isEmpty(numCode)) {
                    ShowError(FunSDK.TS("register_code_null"));
                    return;
                }
                // Cancels pending and in-flight username checks so that their replies cannot
                // overwrite the tip during submission.
                ++nCheckUseNameSeq;
                mHandler.removeMessages(USER_NAME_CHECKED);
                getLoadingDlg().show();
                getLoadingDlg().setCanceledOnTouchOutside(false);
                // Chooses between email with code, phone with code, or the phone call with empty
                // code and contact when the code was skipped.
                if (!noCodeRegister) {
                    if (isRegWithEmail) {
                        FunSDK.SysRegisteByEmail(GetId(), _userName, mPsd,
                                mPhoneNum, numCode, 0);
                    } else {
                        FunSDK.SysRegUserToXM(GetId(), _userName, mPsd, numCode,
                                mPhoneNum, 0);
                    }
                } else {
                    FunSDK.SysRegUserToXM(GetId(), _userName, mPsd, "", "", 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks each rule in order and stops at the first failure, showing its message. The username
     * is stripped of spaces but the password is not. The contact format is checked only when a
     * code is used.
     */
    private boolean IsParamsRight() {
        mUserName = GetEditText(R.id.et_reg_username).replace(" ", "");
        mPsd = GetEditText(R.id.register_passwd);
        String re_psd = GetEditText(R.id.register_passwd2);
        if (XUtils.isEmpty(mUserName)) {
            ShowError(FunSDK.TS("noempty_username"));
            return false;
        } else if (XUtils.isEmpty(mPsd)) {
            ShowError(FunSDK.TS("password_error2"));
            return false;
        } else if (!XUtils.isCorrectPassword(mPsd)) {
            ShowError(FunSDK.TS("edit_pwd_error5"));
            return false;
        } else if (!re_psd.equals(mPsd)) {
            ShowError(FunSDK.TS("pass_notsame"));
            return false;
        } else if (!noCodeRegister
                && !XUtils.isMobileNO(mPhoneNum)
                && !XUtils.isEmail(mPhoneNum)) {

            if (MacroUtils.userPhone(this)) {
                ShowError(FunSDK.TS("moblie_error"));
            } else {
                ShowError(FunSDK.TS("moblie_error_autobuild"));
            }
            return false;
        }

        return true;
    }

    /**
     * Sequence number for code requests, matched against msgContent.seq in OnFunSDKResult.
     */
    int nCheckSeq = 1;
    int mCurShowIndex = 0;
    int mSendTimesout = 0;
    /**
     * Returned to the caller through setResult with the username extra after a successful
     * registration.
     */
    private final int RegisterResultCode = 1002;

    @Override
    public int OnFunSDKResult(final Message msg, final MsgContent msgContent) {
        // The loading dialog is dismissed for every reply, including stale ones that are ignored
        // below.
        getLoadingDlg().dismiss();

        System.out.println("FunSDKError:" + msg.arg1);
        switch (msg.what) {
            case 5010: // 获取注册码结果
            case 5041: {
                // Replies to an older send request are dropped.
                if (nCheckSeq != msgContent.seq)
                    return 0;

                if (msg.arg1 < 0) {
                    ErrorManager.Instance();
                    String error = ErrorManager.GetSDKStrErrorByNO(msg.arg1);
                    // Because && binds tighter than ||, the skip button appears when the error
                    // text is empty, or when arg1 is none of the five listed codes; for example,
                    // -213108 with a known message keeps it hidden.
                    if (error.equals("")
                            || msg.arg1 != -213108
                            && msg.arg1 != -213208
                            && msg.arg1 != -210004
                            && msg.arg1 != -210104
                            && msg.arg1 != -214405
                    ) {
                        SetViewVisibility(R.id.btn_jump_code, View.VISIBLE);
                    }

                    ShowError(error);
                    return 0;
                } else {
                    SetValue(R.id.tvSendInfo, FunSDK.TS("RegCode_Send_To")
                            + mPhoneNum);
                    // Remembers the number the code went to, so that Get Code on page 0 can reuse
                    // the running countdown.
                    mPhoneNumSend = mPhoneNum;
                    SetEnable(R.id.btnTimeout, false);
                    mSendTimesout = SEND_MAX_TIMEOUT;
                    mHandler.sendEmptyMessageDelayed(SECOND_TIMES, TIME_ON_SECOND);

                    ShowPage(1);
                }
            }
                break;

            case 5011:
            case 5042:
            case 5048: {

                // Each of the three registration replies is handled alike: show the SDK error, or
                // finish with the result.
                if (msg.arg1 < 0) {
                    ErrorManager.Instance();
                    String info = ErrorManager.GetSDKStrErrorByNO(msg.arg1);
                    ShowError(info);
                    return 0;
                } else {
                    APP.ShowToast(FunSDK.TS("Register_Success"));
                    Intent intent = new Intent();
                    intent.putExtra("username", mUserName);
                    setResult(RegisterResultCode, intent);
                    finish();
                }
            }
                break;
            case 5046: {

                // Any reply ends the outstanding check, even a stale one, so the Handler stops
                // re-posting.
                mIsCheckingUserName = false;
                if (nCheckUseNameSeq != msgContent.seq)
                    return 0;

                // 判断当前注册界面上的用户名是否已经验证
                String currentUserName = mUserEdit.getText().toString();
                // The reply is ignored if the field changed after the request was sent.
                if (!mUserNameChecked.equals(currentUserName))
                    return 0;

                // -213706 shows its SDK message with the mark cleared; other negative codes leave
                // the tip unchanged.
                if (msg.arg1 == -213706) {
                    ErrorManager.Instance();
                    setShowErrorTip(ErrorManager.GetSDKStrErrorByNO(msg.arg1), true, false);
                } else if (msg.arg1 >= 0) {
                    setShowErrorTip(null, true, true);
                }
            }
                break;
            default:
                break;
        }

        return 0;
    }
}
