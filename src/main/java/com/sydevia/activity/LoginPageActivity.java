/*
 * Login screen with three routes into the app: an account login with a saved name and password, a
 * third-party login driven by LoginByOtherWay, and a local route that reaches a device over its
 * own Wi-Fi hotspot. User actions first pass through checkAppPrivacy and then start FunSDK
 * requests; the replies arrive in OnFunSDKResult, which stores credentials, merges cached devices,
 * restarts AlarmPushService and opens MainActivity. Before each request, the login type in
 * DataCenter is set (1 for account, 5 for the wechat button, 3 for the hotspot route), and
 * OnFunSDKResult branches on that type. The hotspot route runs checkISAPConnect, directDevice,
 * startLinkWifiDevice and deviceLogin in turn, sharing currentInfo and directDevice.
 */
package com.sydevia.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.APPUpdate;
import com.lib.sdk.struct.PicUpdate;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BasePermissionActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.base.APP;
import com.ui.controls.ButtonCheck;
import com.ui.controls.UserPassEditText;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.MainActivity;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.loginotherway.LoginByOtherWay;
import com.sydevia.service.AlarmPushService;
import com.sydevia.utils.AppPermissionUtils;
import com.sydevia.utils.CacheConfigUtil;
import com.sydevia.utils.CacheUtil;
import com.sydevia.utils.CheckNetWork;
import com.sydevia.utils.Define;
import com.sydevia.utils.DeviceWifiManager;
import com.sydevia.utils.LoginAttribute;
import com.sydevia.utils.SPUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Receives check-box callbacks through onButtonClick and third-party login results through
 * onSuccess and onFailure, so one instance handles its own widgets and the LoginByOtherWay object
 * it creates.
 */
public class LoginPageActivity extends BasePermissionActivity implements ButtonCheck.OnButtonClickListener, LoginByOtherWay.StateListener {
    /**
     * Request code matched in onActivityResult to tell the bind-account screen's result apart from
     * the register screen's, which uses RegisterRequestCode.
     */
    private static final int BIND_ACCOUNT_REQUEST_CODE = 1004;
    private final int RegisterRequestCode = 1001;
    /**
     * Passed as the device password by both deviceLogin callers in the hotspot route.
     */
    private static final String DEFAULT_DEVICE_PASSWORD = "";
    private XTitleBar mTitle;
    private TextView mTvForgetPsd;
    private TextView mTvRegisterPsd;
    private LinearLayout mLoginOtherWayContent;
    /**
     * The text entry encrypted
     */
    private UserPassEditText mEtPassword;

    private AutoCompleteTextView mActUser;
    /**
     * Preferences file whose keys are user names and whose values are their passwords, as written
     * after a successful account login; its key set feeds the account drop-down.
     */
    private SharedPreferences mUserSp;
    /**
     * Snapshot of the saved user names taken once in initData; names saved later in this session
     * do not appear until the screen is created again.
     */
    private String[] mUsers = null;
    private ButtonCheck mBcShowPsd;
    private ButtonCheck mBcRememberPsd;
    private ButtonCheck mBcAutoLogin;
    private ButtonCheck mBcLocalLogin;
    private Button mBcbLogin;
    private Button mBtnVisit;
    /**
     * Both flags track whether the user and password fields are non-empty; the login button is
     * enabled only when both are true.
     */
    private boolean hasUser = false;
    private boolean hasPwd = false;
    private String mPwd;
    private String mUserName;
    private DeviceWifiManager mDevWifiManager;
    private WifiInfo currentInfo;
    /**
     * Stored auto-login setting, defaulting to true; it decides whether initView refills the
     * fields and whether the user field opens its drop-down on focus.
     */
    private boolean isAuto;
    /**
     * Subscription for the background work in localLogin; onDestroy disposes it if it is still
     * active.
     */
    private Disposable mDisposable;
    private LoginByOtherWay mLoginByOtherWay;
    private HandleConfigData<Object> mConfigData;
    private boolean isRememberMe;
    /**
     * Set to true by onSuccess so that the login-result branch of OnFunSDKResult parses
     * third-party credentials from the reply instead of using the typed name and password.
     */
    private boolean isLoginByOtherWay;

    /**
     * Device record built by deviceLogin for the device reached over its hotspot.
     */
    private SDBDeviceInfo directDevice;
    private String deviceName;
    /**
     * Working copy of the cached temporary device list, held only while OnFunSDKResult merges it
     * and then reset to null.
     */
    private List<SDBDeviceInfo> tempDeviceCache;
    /**
     * Simple class name of the calling activity, read from the "fromActivity" extra; it can be
     * null, in which case no auto login is replayed.
     */
    private String fromActivity = "";
    private LoginAttribute mLoginAttribute = new LoginAttribute();

    /**
     * Order matters: initData loads settings and helpers first, findAllViewById binds widgets and
     * listeners, and initView then fills the fields and may start an automatic login that needs
     * both.
     */
    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_page);
        isLoginByOtherWay = false;
        fromActivity = getIntent().getStringExtra("fromActivity");
        initData();
        findAllViewById();
        initView();
    }

    /**
     * Prepares SDK networking, the saved-user list, the auto-login flag, the third-party login
     * helper with this activity as its listener, and the Wi-Fi manager used by the hotspot route.
     */
    private void initData() {
        // Gives the SDK its server address list and port before any login request is made.
        FunSDK.SysInitNet("203.0.113.10;203.0.113.11;203.0.113.12", 15010);
        mUserSp = getSharedPreferences("Users", Context.MODE_PRIVATE);
        Set<String> saveLoginUser = mUserSp.getAll().keySet();
        mUsers = saveLoginUser.toArray(new String[0]);
        // Read here because findAllViewById's focus listener and initView both depend on it.
        isAuto = SPUtil.getInstance(this).getSettingParam("user_is_checked_auto_login", true);
        mLoginByOtherWay = new LoginByOtherWay(this) {
        };
        mConfigData = new HandleConfigData<Object>();
        mLoginByOtherWay.setStateListener(this);
        mDevWifiManager = DeviceWifiManager.getInstance(this);
    }

    /**
     * Looks up the widgets, wires click and check listeners, and installs text watchers that keep
     * the login button's enabled state and background in step with the two input fields.
     */
    private void findAllViewById() {
        final View root = findViewById(R.id.layoutRoot);
        final TextView username = (TextView) findViewById(R.id.username);
        final TextView psd = (TextView) findViewById(R.id.psd);
        // The layout listener reads mBcRememberPsd and mBcAutoLogin, which are assigned further
        // down this method; this works because the listener only runs after the first layout pass,
        // by which time both fields are set.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Remove the listener after the first layout pass
                root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int usernameWidth = username.getMeasuredWidth();
                int psdWidth = psd.getMeasuredWidth();
                // Gives both labels the width of the wider one so the two input fields start at
                // the same column; for example, a 120 px user label and a 90 px password label
                // leave both at 120 px.
                if (usernameWidth > psdWidth) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) psd.getLayoutParams();
                    params.width = usernameWidth;
                    psd.setLayoutParams(params);
                } else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) username.getLayoutParams();
                    params.width = psdWidth;
                    username.setLayoutParams(params);
                }

                // Long labels: move the auto login check to the right of the remember check
                if (mBcRememberPsd.getRightText().length() > 20 || mBcAutoLogin.getRightText().length() > 20) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBcAutoLogin.getLayoutParams();
                    params.addRule(RelativeLayout.RIGHT_OF, mBcRememberPsd.getId());
                    mBcAutoLogin.setLayoutParams(params);
                    mBcAutoLogin.getParent().requestLayout();
                }
                // Re-lays out and redraws both labels so the width changes take effect at once.
                username.requestLayout();
                username.invalidate();
                psd.requestLayout();
                psd.invalidate();
            }
        });


        mTitle = (XTitleBar) findViewById(R.id.login_page_title);
        findViewById(R.id.wechat_login).setOnClickListener(this);
        findViewById(R.id.qq_login).setOnClickListener(this);
        findViewById(R.id.weibo_login).setOnClickListener(this);
        mActUser = (AutoCompleteTextView) findViewById(R.id.login_page_username);
        // Fields are normally empty at this point, so the login button starts disabled until both
        // watchers below see text.
        hasUser = mActUser.getText().length() == 0 ? false : true;
        mEtPassword = (UserPassEditText) findViewById(R.id.password);
        hasPwd = mEtPassword.getText().length() == 0 ? false : true;
        // Show / hide inputs the content of the password
        mBcShowPsd = (ButtonCheck) findViewById(R.id.psd_show);
        mBcShowPsd.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck btn, boolean checkState) {
                SetShowPsd(R.id.password);
                return true;
            }
        });
        // Set text entered type encryption
        mEtPassword.setTransformationMethod(new PasswordTransformationMethod());
        // Set the cursor to the end
        mEtPassword.setSelection(mEtPassword.getText().toString().length());
        mActUser.requestFocus();
        // With a threshold of 1, the saved-account drop-down filters as soon as one character is
        // typed.
        mActUser.setThreshold(1);
        // Remember the password
        mBcRememberPsd = (ButtonCheck) findViewById(R.id.login_page_rem_psd);
        mBcRememberPsd.setOnButtonClick(this);
        // Automatic login
        mBcAutoLogin = (ButtonCheck) findViewById(R.id.login_page_auto_login);
        mBcAutoLogin.setOnButtonClick(this);
        //Without linking wifi login
        mBcLocalLogin = (ButtonCheck) findViewById(R.id.local_login);
        mBcLocalLogin.setOnButtonClick(this);
        // Both check boxes start from saved settings that default to true when never stored.
        if (SPUtil.getInstance(this).getSettingParam("user_is_remember_pwd", true)) {
            mBcRememberPsd.setBtnValue(1);
        } else {
            mBcRememberPsd.setBtnValue(0);
        }
        if (SPUtil.getInstance(this).getSettingParam("user_is_checked_auto_login", true)) {
            mBcAutoLogin.setBtnValue(1);
        } else {
            mBcAutoLogin.setBtnValue(0);
        }

        mBcbLogin = (Button) findViewById(R.id.login_page_btn_login);
        mBcbLogin.setOnClickListener(this);
        // Initial button state uses the same rule as the text watchers: green and enabled only
        // when both fields are non-empty.
        if (!hasUser || !hasPwd) {
            mBcbLogin.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_gray);
            mBcbLogin.setEnabled(false);
        } else {
            mBcbLogin.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_green);
            mBcbLogin.setEnabled(true);
        }
        mTvRegisterPsd = (TextView) findViewById(R.id.login_page_tv_register);
        mTvRegisterPsd.setOnClickListener(this);
        mTvForgetPsd = (TextView) findViewById(R.id.login_page_tv_forget);
        mTvForgetPsd.setOnClickListener(this);
        mBtnVisit = (Button) findViewById(R.id.login_page_btn_visit);
        mBtnVisit.setOnClickListener(this);

        //Account drop-down box
        AutoCompleteTextView actUser = InitAutoCompleteTextView(R.id.login_page_username, R.layout.item_login_dropdown, mUsers);
        // Choosing a saved account fills the password from mUserSp, keyed by the chosen name, but
        // only while the remember check reads 1; otherwise the password is cleared.
        actUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mBcRememberPsd.getBtnValue() == 1) {
                    // A name with no stored password yields an empty string, which leaves the
                    // login button disabled through the password watcher.
                    mEtPassword.setText(mUserSp.getString(mActUser.getText().toString().trim(), ""));
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                } else {
                    mEtPassword.setText("");
                }

            }
        });
        // The drop-down opens on focus only when auto login is off, so an auto-login start does
        // not cover the screen with the account list.
        mActUser.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                AutoCompleteTextView view = (AutoCompleteTextView) v;
                if (hasFocus) {
                    // Without automatic login, pop up the account list when focused
                    if (!isAuto) {
                        view.showDropDown();
                    }
                }

            }
        });
        mActUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each edit re-evaluates both flags together; e.g. clearing the user field while a
                // password is present turns the button gray and disables it.
                hasUser = mActUser.getText().length() == 0 ? false : true;

                if (hasUser && hasPwd) {
                    mBcbLogin.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_green);
                    mBcbLogin.setEnabled(true);
                } else {
                    mBcbLogin.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_gray);
                    mBcbLogin.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Mirror of the user watcher, so the button state depends on whichever field was
                // edited last together with the other field's flag.
                hasPwd = mEtPassword.getText().length() == 0 ? false : true;

                if (hasUser && hasPwd) {
                    mBcbLogin.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_green);
                    mBcbLogin.setEnabled(true);
                } else {
                    mBcbLogin.setBackgroundResource(com.ui.libs.R.drawable.btn_start_preview_gray);
                    mBcbLogin.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        mLoginOtherWayContent = (LinearLayout) findViewById(R.id.login_other_way_content);

    }

    /**
     * Fills the fields from saved settings and, when auto login is on and the privacy policy is
     * accepted, may replay the last login type at once.
     */
    private void initView() {
        mLoginOtherWayContent.setVisibility(View.GONE);
        // The saved password is restored only while the remember setting is on; mPwd then captures
        // whatever ended up in the field.
        if (SPUtil.getInstance(this).getSettingParam("user_is_remember_pwd", true)) {
            mEtPassword.setText(SPUtil.getInstance(this).getSettingParam("user_password", ""));

        } else {
            mEtPassword.setText("");
        }
        mUserName = SPUtil.getInstance(this).getSettingParam("user_username", "");
        mPwd = mEtPassword.getText().toString();
        // Without auto login or privacy consent, both fields are cleared and init asks for storage
        // permissions instead.
        if (isAuto && AppPermissionUtils.isAgreeAppPrivacy(LoginPageActivity.this)) {
            Log.d("apple", "LoginActivity---isAuto002");
            mActUser.setText(mUserName);
        } else {
            Log.d("apple", "LoginActivity---isAuto001");
            mActUser.setText("");
            mEtPassword.setText("");
            init();
        }
        // Auto-login checks stop with a toast when the saved name or password is empty, so no
        // request is made with blank credentials.
        if (isAuto && AppPermissionUtils.isAgreeAppPrivacy(LoginPageActivity.this)) {
            if (XUtils.isEmpty(mUserName)) {
                Toast.makeText(LoginPageActivity.this, FunSDK.TS("noempty_username"), Toast.LENGTH_SHORT).show();
                return;
            }

            if (XUtils.isEmpty(mPwd)) {
                Toast.makeText(LoginPageActivity.this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
                return;
            }

            // Coming back from MainActivity clears the fields and does not log in; only an arrival
            // from WelcomePageActivity replays a login.
            if (MainActivity.class.getSimpleName().equals(fromActivity)) {
                mActUser.setText("");
                mEtPassword.setText("");
                Log.d("apple", "LoginActivity---isAuto003");
            } else if (WelcomePageActivity.class.getSimpleName().equals(fromActivity)) {
                Log.d("apple", "LoginActivity---isAuto004");
                // The last successful login type decides the replay: 1 calls onLogin, 5 clicks the
                // wechat button, and any other value, including the default -1, does nothing.
                int lastLoginType = SPUtil.getInstance(this).getSettingParam("last_login_type", -1);
                if (lastLoginType == 1) {
                    onLogin(mUserName, mPwd);
                } else if (lastLoginType == 5) {
                    findViewById(R.id.wechat_login).callOnClick();
                }
            }
        }
    }

    /**
     * Requests both storage permissions; the outcome arrives in permissionResult or
     * permissionGranted, which set up the local paths.
     */
    private void init() {
        checkPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE")
                , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    /**
     * Records login type 1 so OnFunSDKResult treats the reply as an account login, and saves the
     * remember setting as it stands at this moment.
     */
    private void onLogin(String userName, String pwd) {
        DataCenter.Instance().setLoginSType(1);
        isRememberMe = (mBcRememberPsd.getBtnValue() == 1);
        SPUtil.getInstance(this).setSettingParam("user_is_remember_pwd", isRememberMe);
        // The device-list request is only sent when the phone is not on a device hotspot;
        // otherwise this call does nothing visible.
        if (!checkISAPConnect()) {
            getLoadingDlg().show();
            getLoadingDlg().setCanceledOnTouchOutside(false);
            FunSDK.SysGetDevList(GetId(), userName, pwd, 0);
        }
    }

    /**
     * Returns true when the current Wi-Fi SSID contains any prefix in Define.WIFI_FIND_PREFIX,
     * ignoring case; e.g. with a prefix "abc", an SSID "\"ABC_12\"" matches. Wi-Fi is switched on
     * first if it is not connected.
     */
    private boolean checkISAPConnect() {
        // Determine if is AP link
        if (!mDevWifiManager.isWifiConnect()) {
            mDevWifiManager.openWifi();
        }

        currentInfo = mDevWifiManager.getWifiInfo();
        String ssid = currentInfo.getSSID();
        boolean match = false;
        // A null SSID never matches, so the method then returns false.
        for (String fltSSID : Define.WIFI_FIND_PREFIX) {
            if (ssid != null && ssid.toLowerCase().contains(fltSSID.toLowerCase())) {
                match = true;
                break;
            }
        }

        if (match) {
            return match;
        }

        return false;
    }

    /**
     * Switches the SDK to local mode on a background thread, then on the main thread runs
     * directDevice and opens MainActivity.
     */
    private void localLogin() {
        showDialog();
        mDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {

                // The work stops the push service and clears the device list before
                // SysInitAsAPModle, so no account devices or alarms carry over into local mode.
                try {
                    String mDBPath = XUtils.getMediaPath(LoginPageActivity.this) + "/CSFile.db";
                    clearAllCookie();
                    stopService(new Intent(LoginPageActivity.this, AlarmPushService.class));
                    DataCenter.Instance().mLoginSType = 3;
                    DataCenter.Instance().setLoginSType(3);
                    DataCenter.Instance().GetDevList().clear();
                    FunSDK.SysInitAsAPModle(mDBPath);
                    emitter.onNext(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            // Runs on the main thread and is skipped when the activity is already finishing.
            @Override
            public void accept(Integer integer) throws Exception {
                if (!isFinishing()) {
                    if (mDisposable != null && mDisposable.isDisposed()) {
                        mDisposable.dispose();
                        mDisposable = null;
                    }
                    // Only the value 0 is emitted above; if the background block throws, the
                    // exception is printed, nothing is emitted, and the screen stays where it is.
                    if (integer == 0) {
                        directDevice();
                        startActivity(new Intent(LoginPageActivity.this, MainActivity.class));
                        finish();
                    } else if (integer == 1) {
                        FunSDK.SysGetDevList(GetId(), "", "", 0);
                    }
                }

            }
        });
    }

    /**
     * Connects to a device for the hotspot route: if already on a device hotspot it logs in
     * directly using a device ID taken from the SSID; otherwise it scans and joins the strongest
     * matching hotspot.
     */
    private void directDevice() {
        if (!mDevWifiManager.isWifiConnect()) {
            mDevWifiManager.openWifi();
        }

        // currentInfo is kept so that startLinkWifiDevice can rejoin this network if joining the
        // device hotspot fails.
        currentInfo = mDevWifiManager.getWifiInfo();
        String ssid = currentInfo.getSSID();
        boolean match = false;
        for (String fltSSID : Define.WIFI_FIND_PREFIX) {
            if (ssid != null && ssid.toLowerCase().contains(fltSSID.toLowerCase())) {
                match = true;
                break;
            }
        }

        if (match) {
            // XUtils.initSSID turns the current SSID into the name passed to deviceLogin.
            String deviceId = XUtils.initSSID(ssid);
            deviceLogin(deviceId, DEFAULT_DEVICE_PASSWORD);
            return;
        }
        DataCenter.Instance().mLoginSType = 3;
        DataCenter.Instance().setLoginSType(3);
        mDevWifiManager.startScan(DeviceWifiManager.SCAN_ALL);
        // level holds the absolute signal value of the best candidate, with -1 meaning none found
        // yet.
        int level = -1;
        ScanResult wifiInfo = null;
        if (null != mDevWifiManager.getWifiList()) {
            // Pick the strongest device hotspot
            for (ScanResult item : mDevWifiManager.getWifiList()) {
                boolean mathcFI = false;
                for (String fltSSID : Define.WIFI_FIND_PREFIX) {
                    if (item.SSID.toLowerCase().contains(fltSSID.toLowerCase())) {
                        mathcFI = true;
                        break;
                    }
                }

                if (mathcFI) {
                    // A smaller absolute dBm is a stronger signal; e.g. hotspots at -70 and -50
                    // first set level to 70, then replace it with 50, so the -50 hotspot wins.
                    if (level == -1 || ((level > -1) && Math.abs(level) > Math.abs(item.level))) {
                        level = Math.abs(item.level);
                        wifiInfo = item;
                    }
                }
            }
        }

        // level stays -1 when no scanned SSID matches a prefix, which hides the progress indicator
        // and shows the "NO_DEVICE" toast.
        if ((level < 0) || (wifiInfo == null)) {
            APP.HideProgess();
            Toast.makeText(LoginPageActivity.this, FunSDK.TS("NO_DEVICE"), Toast.LENGTH_SHORT).show();
            return;
        }
        startLinkWifiDevice(wifiInfo);

    }

    /**
     * Runs the given action immediately, with a null view, when the privacy policy is already
     * accepted; otherwise shows the consent dialog, where Disagree stores false and Agree runs the
     * action.
     */
    private void checkAppPrivacy(View.OnClickListener sureOnclickListener) {
        if (AppPermissionUtils.isAgreeAppPrivacy(LoginPageActivity.this)) {
            if (null != sureOnclickListener) {
                sureOnclickListener.onClick(null);
            }
            return;
        }

        XMPromptDlg.onShow(LoginPageActivity.this, Html.fromHtml(String.format(FunSDK.TS("TR_Show_App_Privacy_Tips"), "http://www.privacy-policy.example/h_privacy/privacy.html")), FunSDK.TS("Disagree"), FunSDK.TS("Agree"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppPermissionUtils.setAgreeAppPrivacy(LoginPageActivity.this, false);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The SDK is initialized only on the first acceptance, before the flag is
                        // stored, so repeated acceptances do not initialize it again.
                        if (!AppPermissionUtils.isAgreeAppPrivacy(LoginPageActivity.this)) {
                            MyApplication.getInstance().initSDK();
                            FunSDK.MyInitNetSDK();
                            AppPermissionUtils.setAgreeAppPrivacy(LoginPageActivity.this, true);
                        }
                        if (null != sureOnclickListener) {
                            sureOnclickListener.onClick(v);
                        }
                    }
                }, false
        );
    }

    /**
     * Joins the chosen device hotspot in the background, then logs in to the device or reports why
     * it could not.
     */
    private void startLinkWifiDevice(ScanResult result) {
        APP.ShowProgess(String.format(FunSDK.TS("Waiting2"), result.SSID));
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Builds the hotspot configuration with a fixed key and security type 3 from
                // DeviceWifiManager's scheme, then adds it.
                WifiConfiguration info = mDevWifiManager.CreateWifiInfo(result.SSID, "1234567890", 3);
                boolean bRet = mDevWifiManager.addNetwork(info);
                // The five-second wait gives the join time to settle before onPostExecute checks
                // whether Wi-Fi is connected.
                SystemClock.sleep(5000);
                return bRet;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                APP.HideProgess();

                // If the network was added but no connection followed, the earlier network saved
                // in currentInfo is re-added when its configuration still exists, and a timeout
                // toast is shown.
                if (success) {
                    if (mDevWifiManager.isWifiConnect()) {
                        deviceLogin(result.SSID, DEFAULT_DEVICE_PASSWORD);
                    } else {
                        WifiConfiguration configInfo = mDevWifiManager.IsExsits(currentInfo.getSSID());
                        if (configInfo != null) {
                            mDevWifiManager.addNetwork(configInfo);
                        }
                        Toast.makeText(LoginPageActivity.this, FunSDK.TS("EE_DVR_SDK_TIMEOUT"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LoginPageActivity.this, FunSDK.TS("EE_DVR_SOCKET_CONNECT"), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Every click handled here first passes through checkAppPrivacy, so no action runs until the
     * privacy policy is accepted.
     */
    @Override
    public void OnClicked(final int id) {

        // The id is final so that the deferred listener can still switch on it after the dialog
        // closes.
        checkAppPrivacy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (id) {
                    case R.id.login_page_btn_visit:
                        localLogin();
                        break;
                    case R.id.login_page_btn_login:
                        mUserName = mActUser.getText().toString().trim();
                        mPwd = mEtPassword.getText().toString();
                        if (CheckNetWork.NetWorkUseful(LoginPageActivity.this) == 0) {
                            Toast.makeText(LoginPageActivity.this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (XUtils.isEmpty(mUserName)) {
                            Toast.makeText(LoginPageActivity.this, FunSDK.TS("noempty_username"), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (XUtils.isEmpty(mPwd)) {
                            Toast.makeText(LoginPageActivity.this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Without auto login, storage permissions are requested before the login;
                        // onLogin runs right away in either case.
                        if (!isAuto && AppPermissionUtils.isAgreeAppPrivacy(LoginPageActivity.this)) {
                            checkPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE")
                                    , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
                        }
                        onLogin(mUserName, mPwd);

                        break;
                    case R.id.login_page_tv_register:
                        // The register screen's result comes back in onActivityResult under
                        // RegisterRequestCode.
                        startActivityForResult(new Intent(LoginPageActivity.this, RegisterAccountActivity.class), RegisterRequestCode);
                        break;
                    case R.id.login_page_tv_forget:
                        startActivity(new Intent(LoginPageActivity.this, ForgetPwdActivity.class));
                        break;
                    case R.id.wechat_login:
                        showDialog();
                        // Login type 5 is set before the third-party flow starts; its result
                        // arrives in onSuccess and then in OnFunSDKResult.
                        DataCenter.Instance().setLoginSType(5);
                        mLoginByOtherWay.loginByWechat();
                        break;
                    default:
                        break;
                }
            }
        });


    }

    /**
     * Types 1 and 5 count as internet logins; e.g. type 3 from the hotspot check sets the login
     * type to 3 and the internet flag to false.
     */
    private void setLoginAttribute(int loginType) {
        boolean isloginByInternet = loginType == 1 || loginType == 5;

        mLoginAttribute.setLoginType(loginType);
        mLoginAttribute.setLoginByInternet(isloginByInternet);
    }

    /**
     * Only request code 1 is handled; a granted first permission retries onLogin with the name and
     * password held in the fields.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                onLogin(mUserName, mPwd);
            }
        }
    }

    /**
     * Central handler for SDK replies: errors are filtered first, then msg.what selects the
     * action.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // The loading dialog is dismissed for every reply, whether it reports success or an error.
        getLoadingDlg().dismiss();
        // This code shows only its own toast and returns, before the general error handling below.
        if (msg.arg1 == -213630) {
            Toast.makeText(this, FunSDK.TS("EE_CLOUD_AUTHENTICATION_FAILURE"), Toast.LENGTH_LONG).show();
            return 0;
        }

        // All negative results except -604034 stop here; -604034 goes on to the switch, where the
        // 5000 branch offers binding an account.
        if (msg.arg1 < 0 && msg.arg1 != -604034) {
            // For this code the password field is cleared and its hint turns red to point at the
            // password.
            if (msg.arg1 == -604000) {
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                mEtPassword.setText("");

                mEtPassword.setHint(FunSDK.TS("TR_Pwd_Error"));
                mEtPassword.setHintTextColor(Color.RED);
            } else if (msg.what == 5000) {
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
            }
            return 0;
        }

        // Returns 0 on every path.
        switch (msg.what) {
            case 5000: {

                // Types 1 and 5 take the account path; type 2 only clears cookies, loads the
                // device data and opens MainActivity.
                if (DataCenter.Instance().getLoginSType() == 1 || DataCenter.Instance().getLoginSType() == 5) {
                    // The dialog's first button calls SysBindingAccount with empty values; the
                    // second opens BindOtherAccount, whose result comes back in onActivityResult.
                    if (msg.arg1 == -604034) {
                        XMPromptDlg.onShow(LoginPageActivity.this, FunSDK.TS("bind_account"), FunSDK.TS("create_new_account"), FunSDK.TS("bind_old_account"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        FunSDK.SysBindingAccount(GetId(), "", "", 0);
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent bindAccount = new Intent(LoginPageActivity.this, BindOtherAccount.class);
                                        startActivityForResult(bindAccount, BIND_ACCOUNT_REQUEST_CODE);

                                    }
                                });

                    } else {
                        // bFirstLogin is passed to AlarmPushService so it knows whether this user
                        // has logged in before.
                        boolean bFirstLogin = false;
                        if (isLoginByOtherWay) {
                            if (msgContent.str == null) {
                                Toast.makeText(getApplicationContext(), FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                                return 0;
                            }
                            // The reply is expected to hold at least three ';'-separated
                            // "key=value" parts, in the order nickname, user name, password; e.g.
                            // "n=Ann;u=ann01;p=xyz" gives "Ann", "ann01" and "xyz".
                            String[] resultArr = msgContent.str.split("\\;");
                            String nickName = resultArr[0].substring(resultArr[0].indexOf("=") + 1, resultArr[0].length());
                            String thirdUserName = resultArr[1].substring(resultArr[1].indexOf("=") + 1, resultArr[1].length());
                            String pwd = resultArr[2].substring(resultArr[2].indexOf("=") + 1, resultArr[2].length());
                            // Third-party credentials are saved under separate "_wechat" keys, so
                            // the account name and password saved for the typed login stay as they
                            // were.
                            bFirstLogin = com.xm.device.idr.define.Define.isFirstLogin(this, thirdUserName);
                            com.xm.device.idr.define.Define.putName(this, thirdUserName, "");
                            SPUtil.getInstance(this).setSettingParam("user_username_wechat", thirdUserName);
                            SPUtil.getInstance(this).setSettingParam("user_password_wechat", pwd);
                            SPUtil.getInstance(this).setSettingParam("nick_name", nickName);
                            DataCenter.Instance().setCurrentLoginUser(thirdUserName);
                            DataCenter.Instance().setCurrentUserPassword(pwd);
                        } else {
                            bFirstLogin = com.xm.device.idr.define.Define.isFirstLogin(this, mUserName);
                            com.xm.device.idr.define.Define.putName(this, mUserName, "");
                            SPUtil.getInstance(this).setSettingParam("user_username", mUserName);
                            SPUtil.getInstance(this).setSettingParam("user_password", mPwd);
                            // commit writes synchronously, so the saved account and its password
                            // are on disk before MainActivity starts.
                            mUserSp.edit().putString(mUserName, mPwd).commit(); // Save the user name and password
                            DataCenter.Instance().setCurrentLoginUser(mUserName);
                            DataCenter.Instance().setCurrentUserPassword(mPwd);
                            // The video login runs only when Define.IS_NEUTRAL is false.
                            if (!Define.IS_NEUTRAL) {
                                FunSDK.XMVideoLogin(GetId(), mUserName, mPwd, 0);
                            }
                        }
                        // The device data from the reply is loaded before the push service
                        // restarts and before the cached devices are merged into that list.
                        DataCenter.Instance().UpdateData(msgContent.pData);
                        // The service is stopped and then started with new extras, so it always
                        // runs with this login's flags.
                        Intent intent = new Intent(LoginPageActivity.this, AlarmPushService.class);
                        stopService(intent);
                        intent.putExtra("userFirstLogin", bFirstLogin);
                        intent.putExtra("pushFlag", false);
                        startService(intent);

                        // Merge cached temporary devices into the device list
                        if (CacheUtil.isExistDataCache(this, CacheConfigUtil.getTempDeviceListCacheName())) {
                            // Each cached device whose st_0_Devmac is already in the account list
                            // is dropped from the cache, and the others are appended to the list;
                            // e.g. a cache of A and B with B already listed adds A and saves a
                            // cache holding only A.
                            tempDeviceCache = (List<SDBDeviceInfo>) CacheUtil.getObjectFromFile(this, CacheConfigUtil.getTempDeviceListCacheName());
                            if (tempDeviceCache != null && tempDeviceCache.size() > 0) {
                                Iterator<SDBDeviceInfo> iterator = tempDeviceCache.iterator();
                                while (iterator.hasNext()) {
                                    SDBDeviceInfo tempDevice = iterator.next();
                                    if (null != tempDevice) {
                                        boolean isContained = false;
                                        for (SDBDeviceInfo deviceInfo : DataCenter.Instance().GetDevList()) {
                                            if (G.ToString(deviceInfo.st_0_Devmac).equals(G.ToString(tempDevice.st_0_Devmac))) {
                                                isContained = true;
                                                break;
                                            }
                                        }

                                        if (!isContained) {
                                            DataCenter.Instance().GetDevList().add(tempDevice);
                                        } else {
                                            iterator.remove();
                                        }
                                    }
                                }

                            }
                            // The reduced cache is written back, so devices now in the account
                            // list are not merged again on later logins.
                            CacheUtil.saveObjectToFile(this, (Serializable) tempDeviceCache, CacheConfigUtil.getTempDeviceListCacheName());
                            tempDeviceCache = null;
                        }


                        // Storing the login type here lets initView replay the same route on the
                        // next auto login.
                        SPUtil.getInstance(this).setSettingParam("last_login_type", DataCenter.Instance().getLoginSType());
                        startActivity(new Intent(LoginPageActivity.this, MainActivity.class));
                        finish();
                    }
                } else if (DataCenter.Instance().getLoginSType() == 2) {
                    clearAllCookie();
                    DataCenter.Instance().UpdateData(msgContent.pData);
                    startActivity(new Intent(LoginPageActivity.this, MainActivity.class));
                    finish();
                }
            }
            break;
            case 5004: {
                // msgContent.seq indexes the device list; e.g. seq 0 selects the first device,
                // which becomes the current device before local mode is set up.
                SDBDeviceInfo deviceInfo = DataCenter.Instance().GetDevList().get(msgContent.seq);
                DataCenter.Instance().nOptChannel = 0;
                DataCenter.Instance().setCurrentSDBDeviceInfo(deviceInfo);
                DataCenter.Instance().strOptDevID = G.ToString(DataCenter.Instance().getCurrentSDBDeviceInfo(msgContent.seq).st_0_Devmac);
                String dbPath = XUtils.getMediaPath(LoginPageActivity.this) + "/CSFile.db";
                FunSDK.SysInitAsAPModle(dbPath);
                // Asks the device at the local address for its SystemInfo; the reply is handled by
                // the "SystemInfo" branch below. Unlike the 5000 branch, this one opens
                // MainActivity without finishing this screen.
                FunSDK.DevGetConfigByJson(GetId(), "192.168.10.1", "SystemInfo", 1024, -1, 5000, 0);
                DataCenter.Instance().setCurDevSN(G.ToString(deviceInfo.st_0_Devmac));
                DataCenter.Instance().setLoginSType(3);
                startActivity(new Intent(LoginPageActivity.this, MainActivity.class));
            }
            break;
            case 5007: {
                if (msg.arg1 < 0) {
                    break;
                }

                // The reply holds an APPUpdate followed by msg.arg2 PicUpdate records; e.g. with
                // arg2 equal to 2, two records are read starting right after the APPUpdate bytes.
                APPUpdate update = new APPUpdate();
                G.BytesToObj(update, msgContent.pData);

                if (msg.arg2 > 0) {
                    PicUpdate[] picUpdate = new PicUpdate[msg.arg2];
                    for (int i = 0; i < msg.arg2; i++) {
                        picUpdate[i] = new PicUpdate();
                    }
                    G.BytesToObj(picUpdate, msgContent.pData, G.Sizeof(update));
                }
            }
            break;
            case 5128: {
                // Only a reply named "SystemInfo" whose JSON parses into a SystemInfoBean updates
                // DataCenter; the serial number then becomes the device ID in use.
                if ("SystemInfo".equals(msgContent.str)
                        && mConfigData.getDataObj(G.ToString(msgContent.pData), SystemInfoBean.class)) {
                    SystemInfoBean bean = (SystemInfoBean) mConfigData.getObj();
                    String serialNo = bean.getSerialNo();
                    DataCenter.Instance().UpdateDeviceInfo(serialNo, bean, msg.arg2);
                    String sw = bean.getSoftWareVersion();
                    DataCenter.Instance().setSystemInfo(serialNo, bean);
                    DataCenter.Instance().strOptDevID = bean.getSerialNo();
                    Log.d("apple-Get", "JSON-sw:" + sw);
                }
            }
            break;
            // On success this reply shows the loading dialog and starts loginByWechat.
            case 8504:
                if (msg.arg1 < 0) {
                    Log.d("apple-", "1login-error:" + msg.arg1);
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                } else {
                    showDialog();
                    mLoginByOtherWay.loginByWechat();
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Adds the device reached over its own access point and requests its system info.
     *
     * @param szAddress
     * device name
     */
    private void deviceLogin(String szAddress, String password) {
        // The device is registered at the local address and port 34567 with login name "admin",
        // marked online, given to DataCenter as a one-element list, and added to the SDK before
        // its SystemInfo is requested.
        this.deviceName = szAddress;
        APP.ShowProgess(FunSDK.TS("Waiting2"));
        directDevice = new SDBDeviceInfo();
        G.SetValue(directDevice.st_0_Devmac, "192.168.10.1:34567");
        G.SetValue(directDevice.st_1_Devname, szAddress);
        G.SetValue(directDevice.st_4_loginName, "admin");
        G.SetValue(directDevice.st_5_loginPsw, password);
        directDevice.st_6_nDMZTcpPort = 34567;
        directDevice.isOnline = true;
        DataCenter.Instance().UpdateData(new SDBDeviceInfo[]{directDevice}, 1);
        FunSDK.SysAddDevice(GetId(), G.ObjToBytes(directDevice), "", "", 0);
        FunSDK.DevGetConfigByJson(GetId(), "192.168.10.1", "SystemInfo", 1024, -1, 5000, 0);
    }

    /**
     * The network SDK is initialized again on every resume, before the base class resumes.
     */
    @Override
    protected void onResume() {
        FunSDK.MyInitNetSDK();
        super.onResume();

    }

    /**
     * Handles the three check boxes; the returned boolean is the answer to ButtonCheck for that
     * click.
     */
    @Override
    public boolean onButtonClick(ButtonCheck view, boolean bChecked) {

        boolean flag = false;
        switch (view.getId()) {
            case R.id.login_page_auto_login:
                // flag is true when the check currently reads 0, and that value is saved as the
                // auto-login setting; turning auto login on also sets the remember check to 1.
                flag = mBcAutoLogin.getBtnValue() == 0 ? true : false;
                SPUtil.getInstance(this).setSettingParam("user_is_checked_auto_login", flag);
                if (flag) {
                    mBcRememberPsd.setBtnValue(1);
                }
                return true;
            case R.id.login_page_rem_psd:
                // While auto login reads 1, the remember check shows a "Cancel_Auto_Login" toast
                // and answers false instead of true.
                if (mBcAutoLogin.getBtnValue() == 1) {
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Cancel_Auto_Login"), Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;

            case R.id.local_login:
                Log.d("apple", "local: " + AppPermissionUtils.isAgreeAppPrivacy(LoginPageActivity.this));
                if (AppPermissionUtils.isAgreeAppPrivacy(LoginPageActivity.this)) {
                    // The hotspot route needs privacy consent, the location permission and Wi-Fi
                    // switched on; each missing step leads to a dialog or to the system Wi-Fi
                    // settings.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        if (mDevWifiManager.isWiFiEnabled()) {
                            // Only when already connected to a device hotspot does the search
                            // start; otherwise a dialog offers the Wi-Fi settings.
                            if (mDevWifiManager.isWifiConnect() && checkISAPConnect()) {
                                setLoginAttribute(3);
                                String mDBPath = XUtils.getMediaPath(LoginPageActivity.this) + "/DBFile.db";
                                FunSDK.SysInitAsAPModle(mDBPath);
                                APP.ShowProgess(FunSDK.TS("Direct_Device_Searching"));
                                directDevice();

                            } else {
                                // Not connected to a device hotspot: offer the Wi-Fi settings
                                XMPromptDlg.onShow(LoginPageActivity.this, FunSDK.TS("TR_Check_AP_Wifi"), FunSDK.TS("cancel"), FunSDK.TS("confirm")
                                        , null, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                                            }
                                        });

                            }

                        } else {// Wi-Fi is off: offer the Wi-Fi settings
                            XMPromptDlg.onShow(LoginPageActivity.this, FunSDK.TS("Please_Link_Wifi"), FunSDK.TS("cancel"), FunSDK.TS("System_wifi_setting")
                                    , null, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                                        }
                                    });

                        }
                    } else {
                        startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                    }
                }
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Result code -1 (RESULT_OK) fills in the newly registered user name or retries the
     * third-party login after binding; 0 (RESULT_CANCELED) only reports a cancelled binding.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1) {//Create a success
            if (requestCode == RegisterRequestCode) {
                // The register screen is expected to return a "username" extra with a success
                // result.
                mActUser.setText(data.getStringExtra("username").toString());
                mEtPassword.setText("");
            }
            if (requestCode == BIND_ACCOUNT_REQUEST_CODE) {
                Toast.makeText(this, FunSDK.TS("bind_account_success"), Toast.LENGTH_SHORT).show();
                showDialog();
                mLoginByOtherWay.loginByWechat();
            }
        }
        if (resultCode == 0) {

            if (requestCode == BIND_ACCOUNT_REQUEST_CODE) {
                Toast.makeText(this, FunSDK.TS("cancel_bind_account"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * For type 1, asks for the device list with the returned parameter and marks the session as
     * third-party, so the login-result branch reads credentials from the reply.
     */
    @Override
    public void onSuccess(int loginType, String param) {
        if (loginType == 1) {
            FunSDK.SysGetDevListEx(GetId(), param, "wx", 1, 0);
            isLoginByOtherWay = true;
        }
        showDialog();
    }

    /**
     * A third-party failure only closes the loading dialog; the fields keep their contents.
     */
    @Override
    public void onFailure() {
        getLoadingDlg().dismiss();
    }

    /**
     * Releases the third-party helper and any active localLogin subscription before the base class
     * is torn down.
     */
    @Override
    public void onDestroy() {
        mLoginByOtherWay.onDestroy();
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        super.onDestroy();
    }

    /**
     * Local paths are set up whatever the outcome, so the app has working paths even when storage
     * permission is refused.
     */
    @Override
    protected void permissionResult(boolean granted, Permission permission) {
        MyApplication.getInstance().initLocalPath();
    }

    @Override
    protected void permissionGranted(Permission permission) {
        MyApplication.getInstance().initLocalPath();
    }

    /**
     * Refusal needs no action here.
     */
    @Override
    protected void permissionForbidden(Permission permission) {

    }

    /**
     * Always answers false to the base class.
     */
    @Override
    protected boolean initLoginMode(boolean flag) {
        return false;
    }

    /**
     * On return to this screen, the SDK is initialized again only when the privacy policy is
     * accepted, and then SDK attribute 5 is set from the saved "auto_dl_upgrade_type", which
     * defaults to 1.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-initialize the network SDK once the app privacy policy is accepted
        if (AppPermissionUtils.isAgreeAppPrivacy(LoginPageActivity.this)) {
            FunSDK.MyInitNetSDK();
        }
        FunSDK.SetIntAttr(GetId(), 5, com.sydevia.utils.SPUtil.getInstance(LoginPageActivity.this).getSettingParam("auto_dl_upgrade_type", 1));
    }

    /**
     * Shows the shared loading dialog so that touches outside it cannot dismiss it while a request
     * is running.
     */
    public void showDialog() {
        getLoadingDlg().show();
        getLoadingDlg().setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Dismisses the loading dialog only when LoadingDialog.IsSameDialog confirms it belongs to
        // this activity.
        if (LoadingDialog.IsSameDialog(this)) {
            getLoadingDlg().dismiss();
        }
    }

    /**
     * Leaving this screen with Back also exits the whole application through MyApplication.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MyApplication.getInstance().exit();
    }
}
