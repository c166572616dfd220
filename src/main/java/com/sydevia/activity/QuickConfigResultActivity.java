/*
 * Runs one session that puts a device on the phone's Wi-Fi and then adds it to the device list.
 * There are two paths: a broadcast or QR-code path that sends the SSID, password and DHCP details,
 * and a hotspot path that sends credentials through the device's own access point. A Handler
 * counts down 120 seconds; reaching zero calls configFailed, which offers retry or hotspot setup.
 * SDK callbacks arrive in OnFunSDKResult by message code and chain adding the device, bind-flag
 * checks, SystemInfo, time-zone sync and the password page. mDevInfo, built by either addDevice
 * overload, is the state that every later result branch and onDestroy read.
 */
package com.sydevia.activity;

import android.animation.AnimatorSet;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.DSTimeBean;
import com.lib.sdk.bean.DayLightTimeBean;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.TimeZoneBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.xm.device.idr.define.Define;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.MainActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.QRCodeConfigDialog;
import com.sydevia.dialog.QRConfigResultContract;
import com.sydevia.dialog.QRConfigResultPresenter;
import com.sydevia.thread.BaseThreadPool;
import com.sydevia.widget.RadarSearchLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class QuickConfigResultActivity extends APBaseActivity implements QRConfigResultContract.IQRConfigResultView{

    /**
     * Compared with arg1 of the hotspot configuration result (5127); when they match, the device
     * has joined the router and its configuration bytes are parsed.
     */
    private static final int DEVICE_LINK_ROUTER_SUCCESS = 244;
    /**
     * Used as the countdown message's what; handleMessage tests the literal 1, so the two values
     * must stay equal.
     */
    private static final int RECEIVE_ROUTER_INFORMATION_SUCCESS = 1;
    /**
     * Delay in milliseconds (10 s) between showing the QR code and the first request to the
     * presenter for the device's details.
     */
    private static final int AFTER_QRCONFIG_GET_DEVINFO_TIME = 10000;

    private static final String TAG = "zyy-------";
    private TextView mTvTime;

    /**
     * Countdown length in seconds; startSearch and reStartConfig seed the first tick with
     * N_MAX_TIME - 1, so the first label update shows 119.
     */
    private int N_MAX_TIME = 120;

    private RadarSearchLayout mRadar;
    private TextView mRetry;
    private TextView mAPconfig;

    private ImageView mSquareCode;
    // 配置提示
    private TextView mQuickTipText;

    private RelativeLayout mSquareCodeContent;
    /**
     * Set by the tip dialog's OK handler once it has started broadcast configuration; the
     * square-code panel handler stops AP config only while this is true.
     */
    private boolean isQRConfigMode = false;

    private TextView mQuickDescription;

    private XTitleBar mTitle;

    private Button mBtnCancle;
    /**
     * Reused by the SystemInfo branch of OnFunSDKResult to parse the device's JSON reply.
     */
    private HandleConfigData<Object> mConfigData;

    /**
     * Encryption type computed in sendConfigData; sendAPConfigData reads whatever value is stored
     * here.
     */
    private int pwdType;
    private String ssid;
    private ScanResult wifiResult;
    private String wifiPwd;
    private DhcpInfo wifiDhcp;
    private WifiInfo wifiInfo;
    private AnimationDrawable drawable;

    private TextView mSquareCodeBtn;
    private AlertDialog mWifiDialogTip;
    /**
     * Set when the square-code button opens the dialogs and consumed once by the OK handler, so
     * one press sends the configuration data once.
     */
    private boolean isStartQRConfig = false;
    /**
     * Read from the intent; selects the hotspot path over the broadcast path in startSearch,
     * reStartConfig and configFailed.
     */
    private boolean isAPConfigNetWork = false;
    // qrconfig展示窗
    private QRCodeConfigDialog mQRCodeConfigDlg;

    /**
     * Decides, after a hotspot success, whether the device is added or the page just returns
     * RESULT_OK.
     */
    private String fromActivity = null; // 来源页面
    private SDK_CONFIG_NET_COMMON_V2 common;
    /**
     * Built by the addDevice overloads; the add, bind, SystemInfo and 5005/5069 result branches
     * and onDestroy dereference it, so they expect an add attempt first.
     */
    private SDBDeviceInfo mDevInfo;
    /**
     * Working value shared by both naming methods; the final unique name is also stored in
     * DataCenter.snName.
     */
    private String mDefaultName;
    /**
     * Troubleshooting dialog, created on the first failure and shown again on later ones.
     */
    private AlertDialog dialog;
    private View dlgView;
    private Button dlgBtn;
    private TextView dlgTitle;
    private ImageView dlgClose;
    private TextView dlgTv1, dlgTv2, dlgTv3, dlgWifi;
    private String mWifiName = "";
    /**
     * Defaults to true; picks between configuring through a hotspot login and configuring by the
     * current device ID.
     */
    private boolean linkDeviceByAP = true;

    /**
     * Countdown driver: each message carries the remaining seconds in arg1. handleMessage shows
     * the value, drops pending messages, and posts arg1 - 1 one second later, or calls
     * configFailed at 0. For example, startSearch posts 119; after 119 more ticks arg1 is 0 and
     * the session fails.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            if (msg.what == 1) {

                if (msg.arg1 >= 0) {
                    mTvTime.setText(msg.arg1 + "'");
                    // The tip text mirrors the countdown only while the square-code panel is
                    // visible.
                    if (mSquareCodeContent.getVisibility() == View.VISIBLE) {
                        mQuickTipText.setText(msg.arg1 + "\'");
                    }

                    // Clearing first leaves exactly one pending tick, so restarts that post their
                    // own message cannot leave two chains running.
                    removeCallbacksAndMessages(null);

                    if (msg.arg1 > 0) {
                        Message msgSend = Message.obtain();
                        msgSend.what = RECEIVE_ROUTER_INFORMATION_SUCCESS;
                        msgSend.arg1 = msg.arg1 - 1;
                        sendMessageDelayed(msgSend, 1000);
                    } else {
                        configFailed();
                    }

                } else {
                    // A negative count is treated the same as expiry.
                    removeCallbacksAndMessages(null);
                    configFailed();
                }
            }
        }

    };

    /**
     * Set by the add-device result branches; onDestroy then broadcasts the device update with flag
     * 2.
     */
    private boolean mIsAddSuccess = false;

    /*******************************************
     * activity life
     *******************************************/

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_config_result);
        playSound(R.raw.connectting, FunSDK.TS("connecting_en"), "Network is connecting, please wait a moment");

        // Order matters: initView creates the title bar and presenter, which initListener and
        // initData (through initSquareCode's UUID lookup) use.
        initView();
        initListener();
        initWifiStateListener();
        initData();
    }

    private void initView() {
        // Keeps the screen awake for the whole countdown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mTitle = findViewById(R.id.quick_title);
        mTvTime = findViewById(R.id.tvSecond);

        mSquareCodeContent = findViewById(R.id.square_code_content);
        mSquareCodeContent.setOnClickListener(this);

        mQuickDescription = findViewById(R.id.tv_description);

        mRetry = findViewById(R.id.retry);
        mRetry.setOnClickListener(this);

        mAPconfig = findViewById(R.id.ap_config);
        mAPconfig.setOnClickListener(this);

        mSquareCodeBtn = findViewById(R.id.square_code_button);
        mSquareCodeBtn.setOnClickListener(this);

        mSquareCode = findViewById(R.id.square_code);

        mQuickTipText = findViewById(R.id.quickConfigTextView);
        mBtnCancle = findViewById(R.id.quick_config_result_cancel);
        mBtnCancle.setOnClickListener(this);
        mRadar = findViewById(R.id.radar);

        // dlgView is inflated inside initDlg, so the title lookup after it depends on this call
        // running first.
        initDlg();
        // Must exist before initData, because initSquareCode puts the presenter's random UUID into
        // the QR code.
        mQRConfigPresenter = new QRConfigResultPresenter(this);
        dlgTitle = dlgView.findViewById(R.id.trouble_title);
        initAnimation();

    }

    private void initDlg() {
        // Inflated once with no parent and reused by every showing of the troubleshooting dialog.
        dlgView = getLayoutInflater().inflate(R.layout.dlg_connect_trouble, null);
        dlgBtn = dlgView.findViewById(R.id.trouble_btn);
        dlgClose = dlgView.findViewById(R.id.trouble_close);
        dlgTv1 = dlgView.findViewById(R.id.trouble_tv_1);
        dlgTv2 = dlgView.findViewById(R.id.trouble_tv_2);
        dlgTv3 = dlgView.findViewById(R.id.trouble_tv_3);
        dlgWifi = dlgView.findViewById(R.id.trouble_tv_wifi);

        dlgTitle = dlgView.findViewById(R.id.trouble_title);
        dlgTitle.setText(FunSDK.TS("remind_trouble_title"));
        dlgTv1.setText(FunSDK.TS("remind_trouble_1"));
        dlgTv2.setText(FunSDK.TS("remind_trouble_2"));
        dlgTv2.setText(FunSDK.TS("remind_trouble_2"));
        dlgTv3.setText(FunSDK.TS("remind_trouble_3"));
        dlgWifi.setText(FunSDK.TS("TR_Remind_Wifi"));
        dlgBtn.setText(FunSDK.TS("remind_ok"));
    }

    private void createDlg() {
        // Both the button and the close icon only dismiss; later failures call show() on this same
        // dialog.
        dialog = new AlertDialog.Builder(this).setView(dlgView).create();
        dlgBtn.setOnClickListener(v -> dialog.dismiss());
        dlgClose.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private void initListener() {
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                // Opens the main page and then unwinds the stack back to it.
                openActivity(MainActivity.class);
                MyApplication.getInstance().returnToActivity(MainActivity.class.getSimpleName());
            }
        });

        mTitle.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // initData hides this icon in hotspot mode, so the QR code can only be opened here
                // in broadcast mode.
                showQRCode();
            }
        });
    }

    private void initData() {
        mConfigData = new HandleConfigData<>();
        // In broadcast mode wifiInfo, wifiResult and wifiDhcp must be present, because
        // initSquareCode and sendConfigData dereference them.
        wifiInfo = getIntent().getParcelableExtra("wifiInfo");
        wifiResult = getIntent().getParcelableExtra("wifiResult");
        wifiDhcp = getIntent().getParcelableExtra("wifiDhcp");
        wifiPwd = getIntent().getStringExtra("password");
        mWifiName = getIntent().getStringExtra("WifiName");
        isAPConfigNetWork = getIntent().getBooleanExtra("AP_CONFIG_NETWORK_MODE", false);
        linkDeviceByAP = getIntent().getBooleanExtra("linkDeviceByAP", true);
        fromActivity = getIntent().getStringExtra("fromActivity");
        // Broadcast mode prepares the QR dialog; hotspot mode hides the QR icon and the tip text.
        if (!isAPConfigNetWork) {
            initSquareCode();
        } else {
            mTitle.setViewVisibility(XTitleBar.ViewName.mRightIv, View.GONE);
            mQuickTipText.setVisibility(View.GONE);
        }
    }

    private void initSquareCode() {
        // Derives the SSID and encryption type the same way sendConfigData does, so the QR code
        // and the broadcast carry matching credentials.
        String ssidName = XUtils.initSSID(wifiInfo.getSSID());
        int pwdType = XUtils.getEncrypPasswordType(wifiResult.capabilities);
        // WEP 加密且密码为 10 或 26 位时，密码转换为 ASCII
        if (pwdType == 3) {
            // The conversion overwrites the wifiPwd field itself, so later readers see the
            // converted password.
            if (wifiPwd.length() == 10 || wifiPwd.length() == 26) {
                wifiPwd = XUtils.asciiToString(wifiPwd);
            }
        }
        // DhcpInfo stores addresses as ints; formatIpAddress turns them into dotted text.
        String ip = Formatter.formatIpAddress(wifiDhcp.ipAddress);
        // Colons are stripped from the MAC for the QR payload, while sendConfigData sends it with
        // colons.
        String mac = wifiInfo.getMacAddress().replace(":", "");
        mQRCodeConfigDlg = new QRCodeConfigDialog();
        // Closing the QR dialog restores brightness and the default tip through hideQRCode.
        mQRCodeConfigDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideQRCode();
            }
        });
        // The presenter's random UUID goes into the QR code; the same UUID is later used to ask
        // for the device's details.
        mQRCodeConfigDlg.initQRCodeInfo(ssidName, wifiPwd, pwdType, mac, ip, mQRConfigPresenter.getQRConfigRandomUuid());
    }

    private void showQRCode() {
        // Full brightness helps the device camera read the code on screen.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.screenBrightness = 1;
        getWindow().setAttributes(wl);
        AlphaAnimation animationhide = new AlphaAnimation(1.0f, 0.0f);
        animationhide.setDuration(250);
        animationhide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Copies the countdown into the tip unless it starts with "0", so an expired "0'"
                // is not shown.
                if (!mTvTime.getText().toString().substring(0, 1).equals("0")) {
                    mQuickTipText.setText(mTvTime.getText());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mQuickTipText.startAnimation(animationhide);
        // The tip dialog is built lazily; on reuse its frame animation, stopped by OK, is
        // restarted.
        if (mWifiDialogTip == null) {
            mWifiDialogTip = buildDialog();
        } else {
            if (drawable != null) drawable.start();
        }
        mWifiDialogTip.show();
        // Each showing schedules one request 10 s later; the reply lands in
        // onGetQRConfigDevInfoResult, which keeps asking while the radar is searching.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mQRConfigPresenter.getQRConfigDevInfo(mQRConfigPresenter.getQRConfigRandomUuid());
            }
        }, AFTER_QRCONFIG_GET_DEVINFO_TIME);
    }

    private void initAnimation() {
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    protected void onResume() {
        // Every resume restarts the full countdown and resends the configuration, for example
        // after returning from another screen.
        super.onResume();
        startSearch();
    }

    private void hideQRCode() {
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // -1 hands brightness control back to the system setting, undoing showQRCode's override.
        wl.screenBrightness = -1;
        getWindow().setAttributes(wl);
        AlphaAnimation animationhide = new AlphaAnimation(1.0f, 0.0f);
        animationhide.setDuration(250);
        animationhide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mQuickTipText.setText(FunSDK.TS("Quick_config_tip"));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mQuickTipText.startAnimation(animationhide);
        // Clears the QR flag without stopping AP config; the square-code panel handler is the one
        // that stops it.
        isQRConfigMode = false;
        if (mQRCodeConfigDlg != null && mQRCodeConfigDlg.isShowing())
            mQRCodeConfigDlg.dismiss();
    }

    private void startSearch() {
        Message msg = Message.obtain();
        msg.what = RECEIVE_ROUTER_INFORMATION_SUCCESS;
        // The first tick comes one second later with 119; clearing first cancels any earlier
        // chain.
        msg.arg1 = N_MAX_TIME - 1;
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessageDelayed(msg, 1000);
        // The searching state also decides whether onGetQRConfigDevInfoResult asks the presenter
        // again.
        mRadar.setSearching(true);
        if (!isAPConfigNetWork) {
            sendConfigData();
        } else {
            sendAPConfigData();
        }
    }

    public void sendConfigData() {
        // 配置wifi信息
        StringBuffer data = new StringBuffer();
        ssid = XUtils.initSSID(wifiInfo.getSSID());
        pwdType = XUtils.getEncrypPasswordType(wifiResult.capabilities);
        // WEP 加密且密码为 10 或 26 位时，密码转换为 ASCII
        if (pwdType == 3) {
            if (wifiPwd.length() == 10 || wifiPwd.length() == 26) {
                wifiPwd = XUtils.asciiToString(wifiPwd);
            }
        }
        data.append("S:").append(ssid);
        data.append("P:").append(wifiPwd);
        data.append("T:").append(pwdType);

        // Falls back to a /24 mask when DHCP reports 0.
        String netmask = "255.255.255.0";
        if (wifiDhcp.netmask != 0) {
            netmask = Formatter.formatIpAddress(wifiDhcp.netmask);
        }
        String gateway = Formatter.formatIpAddress(wifiDhcp.gateway);
        String ip = Formatter.formatIpAddress(wifiDhcp.ipAddress);
        String dns1 = Formatter.formatIpAddress(wifiDhcp.dns1);
        String dns2 = Formatter.formatIpAddress(wifiDhcp.dns2);
        String mac = wifiInfo.getMacAddress();
        // Second string: space-separated key:value pairs for gateway, ip, submask, dns1, dns2 and
        // mac, each followed by a space.
        StringBuffer data2 = new StringBuffer();
        data2.append("gateway:").append(gateway).append(" ");
        data2.append("ip:").append(ip).append(" ");
        data2.append("submask:").append(netmask).append(" ");
        data2.append("dns1:").append(dns1).append(" ");
        data2.append("dns2:").append(dns2).append(" ");
        data2.append("mac:").append(mac).append(" ");
        Log.d("apple", "data.toString()-->S:" + ssid + "T:" + pwdType);
        // The success result of this broadcast comes back as message 5106 in OnFunSDKResult.
        FunSDK.DevStartAPConfig(GetId(), 2, ssid, data.toString(), data2.toString(), gateway, pwdType,
                0, mac, -1);
    }

    /**
     * 调用APP登陆设备热点并发送数据给设备进行配网
     */
    private void sendAPConfigData() {
        // Hotspot mode takes the SSID from the WifiName extra instead of the connected network.
        ssid = XUtils.initSSID(mWifiName);
        if (pwdType == 3) {
            if (wifiPwd.length() == 10 || wifiPwd.length() == 26) {
                wifiPwd = XUtils.asciiToString(wifiPwd);
            }
        }
        // Progress and success arrive as message 5127 in OnFunSDKResult.
        if (linkDeviceByAP) {
            FunSDK.DevStartWifiConfigByAPLogin(GetId(), "192.168.10.1", ssid, wifiPwd, -1);
            Log.d(TAG, "msg   :ssid  :  " + ssid);
        } else {
            FunSDK.DevStartWifiConfig(GetId(), GetCurDevId(), ssid, wifiPwd, -1);
            Log.d(TAG, "msg   :  GetCurDevId() :" + GetCurDevId() + "ssid  :  " + ssid);
        }
    }

    @Override
    public void onDestroy() {
        // A successful add is announced again with flag 2; devices of type 21, the type the naming
        // methods label Device_door_bell, are queued for sleep.
        if (mIsAddSuccess) {
            Intent it_update = new Intent("com.sydevia.update_device");
            it_update.putExtra("device_sn", G.ToString(mDevInfo.st_0_Devmac));
            it_update.putExtra("device_update_flag", 2);
            sendBroadcast(it_update);
            if (mDevInfo.st_7_nType == 21) {
                IDRModel.addToSleepQueue(this, G.ToString(mDevInfo.st_0_Devmac));
            }
        }
        // Removes the mark that the add-device branch set with Define.setNotShowCall.
        Define.clearNotShowCall();
        // Stops the countdown so no tick reaches configFailed after the activity is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mRadar.setSearching(false);
        // Both stop calls run whatever mode the session used.
        FunSDK.DevStopAPConfig();
        FunSDK.DevStopWifiConfig();
        super.onDestroy();
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.quick_config_result_cancel:
                finish();
                break;
            case R.id.ap_config:
                // Switches to the hotspot tip page, closes this one and removes the two route
                // pages from the task stack.
                startActivity(new Intent(this, APConfigNetWorkTip.class));
                finish();
                List<String> list = new ArrayList<>();
                list.add("RouteSettingActivity");
                list.add("RouteRemindActivity");
                MyApplication.getInstance().removeActivityFromTaskStack(list);
                break;
            case R.id.square_code_button:
                // mQRCodeConfigDlg exists only in broadcast mode, so the button does nothing in
                // hotspot mode.
                if (mQRCodeConfigDlg != null) {
                    mQRCodeConfigDlg.show(getSupportFragmentManager(), "QRCodeConfig");
                    isStartQRConfig = true;
                    if (mWifiDialogTip == null) {
                        mWifiDialogTip = buildDialog();
                    } else {
                        if (drawable != null) drawable.start();
                    }
                    mWifiDialogTip.show();
                }
                break;
            case R.id.retry:
                reStartConfig();
                break;
            case R.id.square_code_content:// 结束二维码配置界面

                // Leaving the square-code panel restores system brightness and fades the panel and
                // tip.
                WindowManager.LayoutParams wl = getWindow().getAttributes();
                wl.screenBrightness = -1;
                getWindow().setAttributes(wl);
                mSquareCodeContent.setVisibility(View.GONE);
                AlphaAnimation animationhide = new AlphaAnimation(1.0f, 0.0f);
                animationhide.setDuration(250);
                mSquareCodeContent.startAnimation(animationhide);
                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(250);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mQuickTipText.setText(FunSDK.TS("Quick_config_tip"));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                mQuickTipText.startAnimation(animation);
                // Broadcast configuration started by the tip dialog is stopped only if it was
                // started that way.
                if (isQRConfigMode) {
                    FunSDK.DevStopAPConfig();
                    isQRConfigMode = false;
                }
                break;
            case R.id.square_code_ok:
                // The tip dialog's OK raises brightness, stops the frame animation and closes the
                // tip.
                WindowManager.LayoutParams wls = getWindow().getAttributes();
                wls.screenBrightness = 1;
                getWindow().setAttributes(wls);
                if (drawable != null && drawable.isRunning()) {
                    drawable.stop();
                }
                mWifiDialogTip.dismiss();
                // Data is sent only when the square-code button set isStartQRConfig, not when the
                // tip was opened from the title icon.
                if (isStartQRConfig) {
                    sendConfigData();
                    isQRConfigMode = true;
                    isStartQRConfig = false;
                }
                // The isAdded check keeps the dialog fragment from being shown again while it is
                // already attached.
                if (!mQRCodeConfigDlg.isAdded())
                    mQRCodeConfigDlg.show(getSupportFragmentManager(), "QRCodeConfig");
                break;

            default:
                break;
        }
    }

    private AlertDialog buildDialog() {
        View v = getLayoutInflater().inflate(R.layout.quick_config_square_code_tip, null);
        BaseActivity.InitItemLaguage((ViewGroup) v);
        ImageView animationView = v.findViewById(R.id.animation_view);

        AlertDialog dialog = new AlertDialog.Builder(this, com.ui.libs.R.style.wifi_config_dialog).setView(v).create();

        // The OK button's click goes to OnClicked under the square_code_ok case.
        v.findViewById(R.id.square_code_ok).setOnClickListener(this);
        // Not cancelable, so OK is the only way to close it.
        dialog.setCancelable(false);
        // The first built dialog's frame animation is kept in the field and restarted on later
        // showings.
        if (drawable == null) {
            drawable = (AnimationDrawable) animationView.getBackground();
            drawable.start();
        }
        return dialog;
    }

    private void reStartConfig() {
        // Unlike startSearch, the label shows 119 at once rather than after the first tick.
        mTvTime.setText((N_MAX_TIME - 1) + "'");
        Message msg = Message.obtain();
        msg.what = RECEIVE_ROUTER_INFORMATION_SUCCESS;
        msg.arg1 = N_MAX_TIME - 1;
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessageDelayed(msg, 1000);

        // 开启快速配置定时器
        mQuickDescription.setText(FunSDK.TS("quick_set_tip"));

        mBtnCancle.setVisibility(View.VISIBLE);
        mRetry.setVisibility(View.GONE);
        mAPconfig.setVisibility(View.GONE);
        mRadar.setSearching(true);
        // Resends through the same path the session started with.
        if (isAPConfigNetWork) {
            sendAPConfigData();
        } else {
            sendConfigData();
        }
    }

    // 配置失败
    private void configFailed() {
        // Hotspot mode stops Wi-Fi config and shows retry and hotspot buttons; broadcast mode also
        // hides the QR panel, plays the failure sound and shows the troubleshooting dialog.
        if (isAPConfigNetWork) {
            FunSDK.DevStopWifiConfig();
            mQuickDescription.setText(FunSDK.TS(""));
            mRadar.setSearching(false);
            mBtnCancle.setVisibility(View.GONE);
            mRetry.setVisibility(View.VISIBLE);
            mAPconfig.setVisibility(View.VISIBLE);
        } else {
            FunSDK.DevStopAPConfig();
            mRadar.setSearching(false);
            mQuickDescription.setText(FunSDK.TS(""));
            if (mSquareCodeContent.getVisibility() == View.VISIBLE) {
                mSquareCodeContent.setVisibility(View.GONE);
            }

            mBtnCancle.setVisibility(View.GONE);
            mRetry.setVisibility(View.VISIBLE);
            mAPconfig.setVisibility(View.VISIBLE);
            playSound(R.raw.connected_failed, FunSDK.TS("connected_failed"), "Connection router failed, please reconnect");

            if (dialog == null) {
                createDlg();
            } else {
                dialog.show();
            }
        }
    }

    // 添加设备
    private void addDevice(String sn) {

        // Used after a broadcast or hotspot success; the serial and type come from
        // DataCenter.common, and sn only supplies the last-resort name.
        IDRModel.removeFromSleepQueue(this, G.ToString(DataCenter.Instance().common.st_14_sSn));

        LoadingDialog.getInstance(this).setCanceledOnTouchOutside(false);
        LoadingDialog.getInstance(this).show(FunSDK.TS("Adding_device"));

        mDevInfo = new SDBDeviceInfo();
        G.SetValue(mDevInfo.st_0_Devmac, DataCenter.Instance().common.st_14_sSn);
        G.SetValue(mDevInfo.st_1_Devname, GetDeviceDefaultName(sn));
        // New entries use login admin, an empty password, TCP port 34567 and the type the device
        // reported.
        G.SetValue(mDevInfo.st_4_loginName, "admin");
        G.SetValue(mDevInfo.st_5_loginPsw, "");
        mDevInfo.st_6_nDMZTcpPort = 34567;
        mDevInfo.st_7_nType = DataCenter.Instance().common.st_15_DeviceType;

        com.xm.device.idr.define.Log.quickConfig("AddDevice_start_" + G.ToString(mDevInfo.st_0_Devmac));
        // The add result comes back as message 5004 in OnFunSDKResult.
        FunSDK.SysAddDevice(GetId(), G.ObjToBytes(mDevInfo), "", "", 0);
    }
    private void addDevice(){
        // Stops the presenter's polling first, since the device details it was waiting for have
        // arrived.
        mQRConfigPresenter.stopGetQRConfigDevInfo();
        SDK_CONFIG_NET_COMMON_V2 mSDK_CONFIG_NET_COMMON_V2 =DataCenter.Instance().getNetCommonV2();
        // With no stored configuration nothing is added and only a Data_exception toast is shown.
        if (mSDK_CONFIG_NET_COMMON_V2 != null){
            IDRModel.removeFromSleepQueue(this, G.ToString(mSDK_CONFIG_NET_COMMON_V2.st_14_sSn));
            mDevInfo = new SDBDeviceInfo();
            LoadingDialog.getInstance(this).setCanceledOnTouchOutside(false);
            LoadingDialog.getInstance(this).show(FunSDK.TS("Adding_device"));
            mDevInfo = new SDBDeviceInfo();
            G.SetValue(mDevInfo.st_0_Devmac, mSDK_CONFIG_NET_COMMON_V2.st_14_sSn);
            // This overload names by device type instead of by serial.
            G.SetValue(mDevInfo.st_1_Devname, getDeviceDefaultName(mSDK_CONFIG_NET_COMMON_V2.st_15_DeviceType));
            G.SetValue(mDevInfo.st_4_loginName, "admin");
            G.SetValue(mDevInfo.st_5_loginPsw, "");
            mDevInfo.st_6_nDMZTcpPort = 34567;
            mDevInfo.st_7_nType = mSDK_CONFIG_NET_COMMON_V2.st_15_DeviceType;
            com.xm.device.idr.define.Log.quickConfig("AddDevice_start_" + G.ToString(mDevInfo.st_0_Devmac));
            FunSDK.SysAddDevice(GetId(), G.ObjToBytes(mDevInfo), "", "", 0);
        }else {
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Takes a device type. It reads DEFAULT_DEVICE_NAME from the manifest meta-data and trims it;
     * any exception, such as missing meta-data, leaves it null.
     */
    private String getDeviceDefaultName(int sn) {
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager
                    .GET_META_DATA);
            mDefaultName = applicationInfo.metaData.getString("DEFAULT_DEVICE_NAME");
            if (mDefaultName != null) {
                mDefaultName = mDefaultName.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mDefaultName = null;
        }
        // A null or blank manifest name falls back to a per-type string; unmatched types get
        // "device".
        if (mDefaultName == null || mDefaultName.length() <= 0) {
            if (sn == 6 || sn == 601) {
                mDefaultName = FunSDK.TS("xiao_yu_dian");
            }else if (sn == 7) {
                mDefaultName = FunSDK.TS("ji_qi_ren");
            }else if (sn == 11) {
                mDefaultName = FunSDK.TS("xiao_huang_ren");
            }else if (sn == 9) {
                mDefaultName = FunSDK.TS("device_feye");
            } else if (sn == 10) {
                mDefaultName = FunSDK.TS("device_fbulb");
            } else if (sn == 5) {
                mDefaultName = FunSDK.TS("device_beye");
            } else if (sn == 23) {
                mDefaultName = FunSDK.TS("device_drum");
            } else if (sn == 21) {
                mDefaultName = FunSDK.TS("Device_door_bell");
            } else if (sn == 26) {
                mDefaultName = FunSDK.TS("PEEPHOLE");
            }else if (sn == 286457857) {
                mDefaultName = FunSDK.TS("DEV_CZ_IDR");
            }else if (sn == 22) {
                mDefaultName = FunSDK.TS("BULLET_ED");
            }else if (sn == 288423984) {
                mDefaultName = FunSDK.TS("BULLET_EB");
            }else if (sn == 288423977) {
                mDefaultName = FunSDK.TS("BULLET_EC");
            }else if (sn == 288423976) {
                mDefaultName = FunSDK.TS("BULLET_EG");
            } else {
                mDefaultName = FunSDK.TS("device");
            }
        }

        SDK_CONFIG_NET_COMMON_V2 mSDK_CONFIG_NET_COMMON_V2 = DataCenter.Instance().getNetCommonV2();
        // Without stored configuration the base name is returned with no number.
        if (mSDK_CONFIG_NET_COMMON_V2 == null) return mDefaultName;
        //当前添加设备
        String tempItem = G.ToString(mSDK_CONFIG_NET_COMMON_V2.st_14_sSn);
        //设备列表
        List<SDBDeviceInfo> device = DataCenter.Instance().GetDevList();
        String name = null;
        boolean isContaint = true;
        int index = 1;
        int len = device.size();

        // Tries base+1, base+2 and so on; a name already used in the list moves to the next index.
        // If this serial is already listed, its stored name is reused and the loop ends. With len
        // devices, at most len candidates can be taken, so len+1 tries suffice. For example, with
        // Camera1 and Camera2 taken, the result is Camera3.
        while (isContaint && index <= len + 1) {
            int i;
            name = mDefaultName + index;
            isContaint = false;
            for (i = 0; i < len; i++) {
                SDBDeviceInfo dev = device.get(i);
                if (dev != null) {
                    // Matching the serial breaks without setting isContaint, so the outer loop
                    // stops and the existing name is kept.
                    if(dev!= null && tempItem.equals(G.ToString(dev.st_0_Devmac))) {
                        name = G.ToString(dev.st_1_Devname);
                        break;
                    }
                    if (name.equals(G.ToString(dev.st_1_Devname))) {
                        isContaint = true;
                        break;
                    }
                }
            }
            index++;
        }
        mDefaultName = name;
        // Shared through DataCenter so later pages can read the name given to this device.
        DataCenter.Instance().snName = mDefaultName;
        return mDefaultName;
    }
    /**
     * Same naming rules as getDeviceDefaultName, but the type comes from DataCenter.common, which
     * must be set, and the last-resort base name is the sn argument.
     */
    private String GetDeviceDefaultName(String sn) {
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager
                    .GET_META_DATA);
            mDefaultName = applicationInfo.metaData.getString("DEFAULT_DEVICE_NAME");
            if (mDefaultName != null) {
                mDefaultName = mDefaultName.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mDefaultName = null;
        }
        if (mDefaultName == null || mDefaultName.length() <= 0) {
            if (DataCenter.Instance().common.st_15_DeviceType == 6 || DataCenter.Instance().common.st_15_DeviceType == 601) {
                mDefaultName = FunSDK.TS("xiao_yu_dian");
            } else if (DataCenter.Instance().common.st_15_DeviceType == 7 ) {
                mDefaultName = FunSDK.TS("ji_qi_ren");
            }else if (DataCenter.Instance().common.st_15_DeviceType == 11 ) {
                mDefaultName = FunSDK.TS("xiao_huang_ren");
            }else if (DataCenter.Instance().common.st_15_DeviceType == 9) {
                mDefaultName = FunSDK.TS("device_feye");
            } else if (DataCenter.Instance().common.st_15_DeviceType == 10) {
                mDefaultName = FunSDK.TS("device_fbulb");
            } else if (DataCenter.Instance().common.st_15_DeviceType == 5) {
                mDefaultName = FunSDK.TS("device_beye");
            } else if (DataCenter.Instance().common.st_15_DeviceType == 23) {
                mDefaultName = FunSDK.TS("device_drum");
            } else if (DataCenter.Instance().common.st_15_DeviceType == 21) {
                mDefaultName = FunSDK.TS("Device_door_bell");
            } else {
                mDefaultName = sn;
            }
        }

        //当前添加设备
        String tempItem = G.ToString(DataCenter.Instance().common.st_14_sSn);
        //设备列表
        List<SDBDeviceInfo> device = DataCenter.Instance().GetDevList();
        String name = null;
        boolean isContaint = true;
        int index = 1;
        int len = device.size();

        while (isContaint && index <= len + 1) {
            int i;
            name = mDefaultName + index;
            isContaint = false;
            for (i = 0; i < len; i++) {
                SDBDeviceInfo dev = device.get(i);
                // A device already in the list keeps its stored name.
                if (tempItem.equals(G.ToString(dev.st_0_Devmac))) {
                    name = G.ToString(dev.st_1_Devname);
                    break;
                }
                if (name.equals(G.ToString(dev.st_1_Devname))) {
                    isContaint = true;
                    break;
                }
            }
            index++;
        }
        mDefaultName = name;
        DataCenter.Instance().snName = mDefaultName;
        return mDefaultName;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        Log.d("apple-quickconfig", "msg  :  " + msg.toString() + "ex   :  " + ex.toString() + "--what:" + msg.what);

        switch (msg.what) {
            case 5128: { // 获取配置结果
                Log.d("apple", "DEV_GET_JSON--->" + msg.arg1 + "--str:" + ex.str);

                // Supporting the bind flag leads to reading General.AppBindFlag; otherwise, or
                // when parsing fails, all accounts are unlinked from the device.
                if ("SystemFunction".equals(ex.str)) {
                    boolean needBind = false;

                    if (msg.arg1 >= 0 && ex.pData != null) {
                        HandleConfigData data = new HandleConfigData();
                        if (data.getDataObj(G.ToString(ex.pData), SystemFunctionBean.class)) {
                            SystemFunctionBean bean = (SystemFunctionBean) data.getObj();
                            if (bean != null && bean.OtherFunction.SupportAppBindFlag) {
                                needBind = true;
                            }
                        }
                    }

                    if (needBind) {
                        FunSDK.DevGetConfigByJson(GetId(), G.ToString(mDevInfo.st_0_Devmac), "General.AppBindFlag", 1024, -1, 5000, 0);
                    } else {
                        MpsClient.UnlinkAllAccountsOfDev(GetId(), G.ToString(mDevInfo.st_0_Devmac), 0);
                    }
                } else if ("General.AppBindFlag".equals(ex.str)) {
                    // An unbound device is marked bound, written back and unlinked from other
                    // accounts; an already bound one is added again; a failed read unlinks.
                    HandleConfigData data = new HandleConfigData();

                    if (msg.arg1 >= 0 && ex.pData != null
                            && data.getDataObj(G.ToString(ex.pData), DevAppBindFlagBean.class)) {
                        DevAppBindFlagBean bean = (DevAppBindFlagBean) data.getObj();
                        if (bean != null && !bean.isBeBinded()) {
                            bean.setBeBinded(true);
                            FunSDK.DevSetConfigByJson(GetId(), G.ToString(mDevInfo.st_0_Devmac), "General.AppBindFlag",
                                    HandleConfigData.getSendData("General.AppBindFlag", "0x08", bean), -1, 5000, 0);
                            MpsClient.UnlinkAllAccountsOfDev(GetId(), G.ToString(mDevInfo.st_0_Devmac), 0);
                        } else {
                            // don't need to bind.
                            FunSDK.SysAddDevice(GetId(), G.ObjToBytes(mDevInfo), "", "", 0);
                        }
                    } else {
                        MpsClient.UnlinkAllAccountsOfDev(GetId(), G.ToString(mDevInfo.st_0_Devmac), 0);
                    }
                } else if ("SystemInfo".equals(ex.str)) {
                    //刷新本地数据
                    com.xm.device.idr.define.Log.quickConfig("SYSTEM_INFO_result_" + msg.arg1);
                    // The loading dialog opened by addDevice closes once SystemInfo replies.
                    LoadingDialog.getInstance(this).dismiss();
                    if (ex.pData != null && mConfigData.getDataObj(G.ToString(ex.pData), SystemInfoBean.class)) {
                        SystemInfoBean systemInfoBean = (SystemInfoBean) this.mConfigData.getObj();
                        // Updates the cached device entry and stores hardware and software
                        // versions in preferences, keyed by the serial number.
                        DataCenter.Instance().UpdateDeviceInfo(systemInfoBean.getSerialNo(), systemInfoBean, msg.arg2);
                        //保存硬件版本和软件版本信息
                        SPUtil.getInstance(this).setSettingParam("device_hardware" + systemInfoBean.getSerialNo(), systemInfoBean.getHardWare());
                        SPUtil.getInstance(this).setSettingParam("device_software" + systemInfoBean.getSerialNo(), systemInfoBean.getSoftWareVersion());
                    }

                    // Success syncs time zone and time, then opens the password setup page; -11301
                    // opens the password input page; any other code returns to the main page.
                    if (msg.arg1 >= 0) {
                        syncDevTimeZone(GetId(), GetCurDevId());
                        syncDevTime(GetId(),GetCurDevId());
                        openActivity(SetDevPsdActivity.class);
                    } else if (msg.arg1 == -11301) {
                        openActivity(InputDevicePsdActivity.class);
                    } else {
                        Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                        MyApplication.getInstance().returnToActivity(MainActivity.class.getSimpleName());
                    }
                }

                break;
            }
            case 5004: { // 添加设备结果
                Log.d("apple", "SYS_ADD_DEVICE---" + msg.arg1);
                com.xm.device.idr.define.Log.quickConfig("SYS_ADD_DEVICE_result_" + msg.arg1);
                String sn = G.ToString(mDevInfo.st_0_Devmac);
                Log.d("apple", "add_sn--st_0_Devmac-" + G.ToString(mDevInfo.st_0_Devmac));
                // Non-negative results add the entry to the local list; -604101, -200004 and
                // -99992 set the local login to admin with an empty password, log out, and
                // continue as success; other codes show an error and stop.
                if (msg.arg1 >= 0 || msg.arg1 == -604101) {
                    if (msg.arg1 == -604101) {
                        mIsAddSuccess = true;
                        FunSDK.DevSetLocalPwd(sn, "admin", "");
                        FunSDK.DevLogout(GetId(), sn, 0);
                    } else {
                        mIsAddSuccess = true;
                        DataCenter.Instance().GetDevList().add(mDevInfo);
                    }
                } else if (-200004 == msg.arg1 || msg.arg1 == -99992) {
                    mIsAddSuccess = true;
                    FunSDK.DevSetLocalPwd(sn, "admin", "");
                    FunSDK.DevLogout(GetId(), sn, 0);
                } else {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, true);
                    break;
                }
                // On success the device becomes the selected one, call notices are suppressed and
                // an update broadcast with flag 0 is sent.
                DataCenter.Instance().strOptDevID = G.ToString(mDevInfo.st_0_Devmac);
                Define.setNotShowCall(G.ToString(mDevInfo.st_0_Devmac));
                Intent updateIntent = new Intent("com.sydevia.update_device");
                updateIntent.putExtra("device_sn", G.ToString(mDevInfo.st_0_Devmac));
                updateIntent.putExtra("device_update_flag", 0);
                sendBroadcast(updateIntent);
                if (msg.arg1 != -604101 && -200004 != msg.arg1) {
                    FunSDK.DevLogout(GetId(), G.ToString(mDevInfo.st_0_Devmac), 0);
                }
                com.xm.device.idr.define.Log.quickConfig("SYSTEM_INFO_start");
                Log.d("apple", "add_sn--st_0_Devmac--getJson");
                // Requests SystemInfo, whose reply continues in the 5128 branch.
                FunSDK.DevGetConfigByJson(GetId(), G.ToString(mDevInfo.st_0_Devmac), "SystemInfo", 1024, -1, 5000, 0);

                break;
            }

            case 5005: {
                Log.d("apple", "SYS_CHANGEDEVINFO--->  MainActivity" + ex.str);
                FunSDK.DevLogout(GetId(), G.ToString(mDevInfo.st_0_Devmac), 0);
                // Logs out, asks for SystemInfo again and syncs the device clock.
                FunSDK.DevGetConfigByJson(GetId(), G.ToString(mDevInfo.st_0_Devmac), "SystemInfo", 1024, -1, 5000, 0);
                syncDevTime(GetId(),G.ToString(mDevInfo.st_0_Devmac));
                break;
            }
            case 5069: {

                if (msg.arg1 >= 0) {
                    String sn = G.ToString(mDevInfo.st_0_Devmac);
                    // On success posts a MessageEvent with code 5, the serial and the device type.
                    EventBus.getDefault().post(new MessageEvent(5, sn, mDevInfo.st_7_nType));
                }
                break;
            }
            case 5106: { // 快速配置结果
                // Success stops the countdown, stores the parsed configuration in DataCenter,
                // stops broadcasting off the main thread and adds the device; failure is only
                // logged, so the countdown keeps running.
                if (msg.arg1 >= 0) {
                    mHandler.removeCallbacksAndMessages(null);
                    mSquareCodeContent.setVisibility(View.GONE);
                    common = new SDK_CONFIG_NET_COMMON_V2();
                    G.BytesToObj(common, ex.pData);
                    DataCenter.Instance().common = common;
                    Log.d("apple", "add_sn--st_14_sSn-" + G.ToString(common.st_14_sSn));
                    new Thread() {
                        @Override
                        public void run() {
                            FunSDK.DevStopAPConfig();
                        }
                    }.start();
                    mRadar.setSearching(false);
                    addDevice(G.ToString(ex.pData));
                } else {
                    com.xm.device.idr.define.Log.quickConfig("DEV_AP_CONFIG_f_" + msg.arg1);
                }
            }
            break;
            case 5127: { // 热点配网结果
                // Negative shows an error; 1 reconnects the phone to the saved network and shows a
                // loading dialog that onNetWorkState closes; DEVICE_LINK_ROUTER_SUCCESS finishes
                // the setup.
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, true);
                } else if (msg.arg1 == 1) {
                    String devname = com.sydevia.utils.SPUtil.getInstance(getApplicationContext()).getSettingParam("Available_Network_SSID", "");
                    String devpwd = com.sydevia.utils.SPUtil.getInstance(getApplicationContext()).getSettingParam("Available_Network_Password", "");
                    getWiFiManager().addNetwork(getWiFiManager().createWifiInfo(devname, devpwd));
                    LoadingDialog.getInstance(this).show(FunSDK.TS("Connect_router_network"));
                } else if (msg.arg1 == DEVICE_LINK_ROUTER_SUCCESS) {
                    mHandler.removeCallbacksAndMessages(null);
                    mRadar.setSearching(false);

                    common = new SDK_CONFIG_NET_COMMON_V2();
                    G.BytesToObj(common, ex.pData);
                    DataCenter.Instance().common = common;
                    FunSDK.DevStopWifiConfig();
                    FunSDK.DevSetLocalPwd("192.168.10.1", "admin", "");

                    // Coming from route setup adds the device; any other source reports
                    // Save_Success and returns RESULT_OK.
                    if ("RouteSettingActivity".equals(fromActivity)) {
                        addDevice(G.ToString(ex.pData));
                    }else if ("DevNetWorkSettingActivity".equals(fromActivity)) {
                        Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    }
                }
                break;
            }
            case 6001: {

                // Adds again using mDevInfo from the earlier add attempt, this time with the
                // option string "ma=true&delOth=true".
                FunSDK.SysAddDevice(GetId(), G.ObjToBytes(mDevInfo), "ma=true&delOth=true", "", 0);
                break;
            }

        }
        return 0;
    }

    @Override
    public void onNetWorkState(NetworkInfo.DetailedState state, int netWorkType, String name, String password) {

        switch (state) {
            case CONNECTED:
                if (netWorkType == ConnectivityManager.TYPE_WIFI) {
                    // Wi-Fi names arrive wrapped in quotes, which substring removes, e.g.
                    // "\"Home\"" becomes Home, before comparing with the saved SSID.
                    String ssidConnected = name.substring(1, name.length() - 1);
                    String ssidSettings = com.sydevia.utils.SPUtil.getInstance(getApplicationContext())
                            .getSettingParam("Available_Network_SSID", "");

                    // Reaching the saved network closes the loading dialog opened by the 5127
                    // result with arg1 1.
                    if (ssidSettings.equals(ssidConnected)) {
                        LoadingDialog.getInstance(this).dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected boolean initLoginMode(boolean mode) {
        return false;
    }

    /**
     * Sends the phone's offset in minutes west of UTC with FirstUserTimeZone 0.
     */
    protected void syncDevTimeZone(int nId, String sourceId) {
        TimeZoneBean bean = new TimeZoneBean();
        bean.timeMin = minutesWestOfUtc();
        bean.FirstUserTimeZone = 0;
        FunSDK.DevSetConfigByJson(nId, sourceId, "System.TimeZone", HandleConfigData.getSendData("System.TimeZone", "0x1", bean), -1, 5000, 0);
    }

    @Override
    protected void syncDevTimeZone(int nId, String sourceSN, LocationBean bean) {
        TimeZoneBean timeZoneBean = new TimeZoneBean();
        timeZoneBean.timeMin = minutesWestOfUtc();
        timeZoneBean.FirstUserTimeZone = 0;
        FunSDK.DevSetConfigByJson(nId, sourceSN, "System.TimeZone", HandleConfigData.getSendData("System.TimeZone", "0x1", timeZoneBean), -1, 5000, 0);

        // With a location bean, the daylight-saving rule is also sent: On with start and end
        // dates, or Off.
        if (bean != null) {
            DayLightTimeBean dayLightTimeBean = getDayLightTimeInfo(TimeZone.getDefault());
            if (dayLightTimeBean != null) {
                if (dayLightTimeBean.useDLT) {
                    bean.setdSTRule("On");
                    DSTimeBean start = new DSTimeBean();
                    start.setYear(dayLightTimeBean.year);
                    start.setMonth(dayLightTimeBean.beginMonth);
                    start.setDay(dayLightTimeBean.beginDay);
                    DSTimeBean end = new DSTimeBean();
                    // When the end month is before the start month, saving ends in the next year,
                    // e.g. begin 10 and end 4 in year Y give an end year of Y+1.
                    end.setYear(dayLightTimeBean.beginMonth > dayLightTimeBean.endMonth ? dayLightTimeBean.year + 1 : dayLightTimeBean.year);
                    end.setMonth(dayLightTimeBean.endMonth);
                    end.setDay(dayLightTimeBean.endDay);
                    bean.setdSTStart(start);
                    bean.setdSTEnd(end);
                } else {
                    bean.setdSTRule("Off");
                }
            }
            FunSDK.DevSetConfigByJson(nId, sourceSN, "General.Location", HandleConfigData.getSendData("General.Location", "0x02", bean), -1, 5000, 0);
        }
    }

    private int minutesWestOfUtc() {
        // ZONE_OFFSET is the standard offset in milliseconds, without daylight saving. For UTC+8,
        // 28,800,000 ms gives 8 hours, then 480 minutes, negated to -480.
        int sec = Calendar.getInstance(Locale.getDefault()).get(Calendar.ZONE_OFFSET);
        float timeZone = -(float) ((float) sec / 60.0 / 60.0 / 1000.0) * 60.0F;

        return (int) timeZone;
    }

    @Override
    public void onGetQRConfigDevInfoResult(boolean getDevInfoSuccess) {
        // Success hides the QR code, stops broadcasting on a background pool, halts the radar and
        // countdown, and adds the device.
        if (getDevInfoSuccess) {
            hideQRCode();
            BaseThreadPool.getInstance().doTaskBySinglePool(()->{
                FunSDK.DevStopAPConfig();
            });
            mRadar.setSearching(false);
            mHandler.removeCallbacksAndMessages(null);
            addDevice();
        }else {
            // On failure it asks again only while the radar is searching, so success or
            // configFailed ends the polling.
            if (mRadar.isSearching())
                mQRConfigPresenter.getQRConfigDevInfo(mQRConfigPresenter.getQRConfigRandomUuid());
        }
    }

    @Override
    public boolean isDevAPToRouter() {
        return false;
    }

    @Override
    public void onIsWiFiAvailable(boolean available) {

    }

    private AnimatorSet animatorSet;
    /**
     * Created in initView; supplies the QR UUID and handles the device-detail polling.
     */
    private QRConfigResultPresenter mQRConfigPresenter;
}
