/*
 * Dialog that asks for the password of the phone's current Wi-Fi and writes it, with the network's
 * security settings, to a device's NetWork.Wifi config. SearchDevDlg opens it after the device's
 * Wi-Fi bean has been read into DataCenter, and it edits that shared bean in place before sending
 * it. A FunSDK user is registered at construction and tracked by mUserRegistered, so show and
 * dismiss re-register and unregister without doing either twice. On a successful set result it
 * opens MainActivity and finishes the host activity.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkWiFiBean;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.xm.csee.R;
import com.sydevia.MainActivity;
import com.sydevia.utils.DeviceWifiManager;
import com.sydevia.utils.SPUtil;

public class WifiConfigDlg extends BaseDlg {

    private Activity mActivity;
    private Dialog mDlg;

    private View v;
    private TextView mTvWifi;
    private EditText mEtPsd;
    private BtnColorBK mBtnOk;
    private ButtonCheck mTcShowPsd;

    private HandleConfigData<Object> mConfigData;
    private int mUserId;
    /**
     * True while mUserId is registered with FunSDK; it prevents registering or unregistering
     * twice.
     */
    private boolean mUserRegistered;

    private String sn;

    private String mWifiSsid;
    private String mWifiPwd;

    private ScanResult mWifiResult;
    private WifiInfo mWifiInfo;
    private DhcpInfo mWifiDhcp;
    private NetWorkWiFiBean mWifiBean;
    private DeviceWifiManager mWifiManager;

    private int pwdType;

    public WifiConfigDlg(Activity activity, DeviceWifiManager wifiManager, String wifiSsid, String sn) {
        super();
        this.mActivity = activity;
        this.mWifiManager = wifiManager;
        this.mWifiSsid = wifiSsid;
        this.sn = sn;
        initView();
    }

    private void initView() {
        mDlg = new Dialog(mActivity, R.style.SimpleDialog);

        v = LayoutInflater.from(mActivity).inflate(R.layout.dlg_wifi_config, null);
        BaseActivity.InitItemLaguage(GetRootLayout(v));
        mDlg.setContentView(v);

        mBtnOk = v.findViewById(R.id.wifi_config);
        mTvWifi = v.findViewById(R.id.wifi);
        mEtPsd = v.findViewById(R.id.wifi_psd);
        mTcShowPsd = v.findViewById(R.id.psd_show);

        initWifi();
    }

    private void initWifi() {
        mConfigData = new HandleConfigData<>();
        mUserId = FunSDK.RegUser(this);
        mUserRegistered = true;

        // Passwords are remembered per SSID in settings, so reopening the dialog for the same
        // network prefills the last one entered.
        String key = "wifi_pwd_" + mWifiSsid;
        mWifiPwd = SPUtil.getInstance(mActivity).getSettingParam(key, "");

        mTvWifi.setText(mWifiSsid);
        mEtPsd.setText(mWifiPwd);

        mBtnOk.setOnClickListener(this);
        mTcShowPsd.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean ischeck) {
                SetShowPsd(v, R.id.wifi_psd);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wifi_config:
                mWifiResult = mWifiManager.getCurScanResult(mWifiSsid);
                // frequency is in MHz, and values between 4900 and 5900 are refused with a
                // message. A network missing from the scan results gets the open_gps prompt
                // instead, and only the remaining case goes on to configuration.
                if (mWifiResult != null && mWifiResult.frequency > 4900 && mWifiResult.frequency < 5900) {
                    Toast.makeText(mActivity, FunSDK.TS("Frequency_support"), Toast.LENGTH_LONG).show();
                } else if (mWifiResult == null) {
                    Toast.makeText(mActivity, FunSDK.TS("open_gps"),
                            Toast.LENGTH_LONG).show();
                } else {
                    mWifiDhcp = mWifiManager.getDhcpInfo();
                    mWifiInfo = mWifiManager.getWifiInfo();
                    mWifiPwd = mEtPsd.getText().toString();
                    String key = "wifi_pwd_" + mWifiSsid;
                    // The password is saved as typed, before startSearch may convert it.
                    SPUtil.getInstance(mActivity).setSettingParam(key, mWifiPwd);
                    startSearch();
                }
                break;
        }
    }

    /**
     * Needs mWifiResult and mWifiPwd from onClick. It derives the key type from the scan
     * capabilities, converts 10- or 26-character type 3 passwords, and lets setEncrype fill sAuth
     * and sEncrypType before sending the bean. The answer arrives in OnFunSDKResult.
     */
    private void startSearch() {
        pwdType = XUtils.getEncrypPasswordType(mWifiResult.capabilities);
        if (pwdType == 3 && (mWifiPwd.length() == 10 || mWifiPwd.length() == 26)) {
            mWifiPwd = XUtils.asciiToString(mWifiPwd);
        }
        //扫描获取算法
        setEncrype(mWifiResult.capabilities);

        // Edits DataCenter's shared bean in place, so the device's NetWork.Wifi read must already
        // have filled it. Only the fields set here change, and the rest are sent back as read.
        mWifiBean = DataCenter.Instance().mNetWorkWifiBean;
        mWifiBean.setAuth(sAuth);
        mWifiBean.setEncrypType(sEncrypType);
        mWifiBean.setKeys(mWifiPwd);
        mWifiBean.setSsid(mWifiSsid);
        mWifiBean.setKeyType(pwdType);
        APP.ShowWait();
        FunSDK.DevSetConfigByJson(mUserId, sn, "NetWork.Wifi",
                mConfigData.getSendData("NetWork.Wifi", mWifiBean), -1, 5000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {

        // 设置设备Json配置结果
        if (msg.what == 5129) {
            // Only the set-config result is handled, and the wait indicator from startSearch is
            // closed for both outcomes.
            APP.DismissWait();
            if (msg.arg1 >= 0) {
                Toast.makeText(mActivity, FunSDK.TS("search_config_success"), Toast.LENGTH_SHORT).show();

                // dismiss also unregisters the FunSDK user before the dialog leaves for
                // MainActivity.
                dismiss();
                mActivity.startActivity(new Intent(mActivity, MainActivity.class));
                mActivity.finish();
            } else {
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
            }
        }

        return 0;
    }

    /**
     * Closes the dialog and releases the FunSDK user once; show registers it again if the dialog
     * is reopened.
     */
    public void dismiss() {
        mDlg.dismiss();
        if (mUserRegistered) {
            FunSDK.UnRegUser(mUserId);
            mUserRegistered = false;
        }
    }

    public void show() {
        if (!mUserRegistered) {
            mUserId = FunSDK.RegUser(this);
            mUserRegistered = true;
        }
        mDlg.show();
    }

}
