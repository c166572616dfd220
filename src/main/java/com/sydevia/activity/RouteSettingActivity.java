/*
 * Collects the router Wi-Fi name and password and passes them on to QuickConfigResultActivity. On
 * create it fills the fields from the current Wi-Fi connection and the stored password, or in AP
 * config mode from the last saved SSID. The drop icon starts a background scan that drops 4.9–5.9
 * GHz networks, stores the list in DataCenter and lets a handler show WifiListDialog, whose
 * setWifi callback fills the fields. The OK button needs a scan result matching the chosen SSID.
 * redirectTo then saves the SSID and password to SPUtil and starts the next screen with them as
 * extras.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.BaseNetWorkModeActivity;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.dialog.WifiListDialog;
import com.sydevia.thread.BaseThreadPool;
import com.sydevia.utils.DeviceWifiManager;
import com.sydevia.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the dialog's listener, so a network picked from the list arrives in setWifi.
 */
@SuppressWarnings("deprecation")
public class RouteSettingActivity extends BaseActivity implements WifiListDialog.OnWifiListener {

    private XTitleBar mTitle;
    private TextView mTvWifi;
    private EditText mEtPsd;
    private ButtonCheck mTcShowPsd;
    private Button mBtnOk;
    private WifiListDialog mWifiDlg;
    private ImageView mIvDrop;
    private TextView connect_que;
    private TextView title,title1,title2,cancel;
    /**
     * The SSID used for the scan lookup and for the password key. It comes from the current
     * connection, the saved SSID in AP mode, or setWifi.
     */
    private String mWifiSsid;
    private String mWifiPwd;
    private DeviceWifiManager mWifiManager;
    /**
     * Set only when the drop icon is tapped outside AP mode. It makes redirectTo add the network
     * once, then it is cleared.
     */
    private boolean isChangeWifi;
    /**
     * Set on each OK tap, null when the SSID is missing from the last scan, and passed on as an
     * extra.
     */
    private ScanResult result;
    /**
     * Stays -1 here and is sent as configType.
     */
    private int mType = -1;

    /**
     * Read from the launching intent and forwarded unchanged to the next screen.
     */
    private boolean isAPConfigNetWork = false;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_route_set);
        playSound(R.raw.input_psd,FunSDK.TS("input_psd_en"),"Please input wireless router password, click OK");

        isAPConfigNetWork = getIntent().getBooleanExtra("AP_CONFIG_NETWORK_MODE", false);

        initView();
        initListener();
        initWifi();

        // Runs after initWifi, so in AP mode the saved SSID and its password replace the current
        // connection's values, and the drop icon shows even when connected.
        if (isAPConfigNetWork) {
            SetViewVisibility(R.id.wifi_drop, View.VISIBLE);

            String mSSid = SPUtil.getInstance(getApplicationContext()).getSettingParam("Available_Network_SSID", "");
            // With no saved SSID, OK stays disabled until a network is picked through setWifi.
            if (mSSid.equals("")) {
                mTvWifi.setText(FunSDK.TS("Choose_router_network"));
                mEtPsd.setText("");
                SetEnable(R.id.btn_route_set, false);
            } else {
                mWifiSsid = mSSid;
                mTvWifi.setText(SPUtil.getInstance(getApplicationContext()).getSettingParam("Available_Network_SSID", ""));
                // Looked up under "wifi_pwd_" plus the SSID, the same key redirectTo writes.
                mEtPsd.setText(SPUtil.getInstance(this).getSettingParam("wifi_pwd_" + mTvWifi.getText().toString(), ""));
            }

        }
    }

    private void initView() {
        mTitle = (XTitleBar) findViewById(R.id.route_title);
        mTvWifi = (TextView) findViewById(R.id.wifi);
        mEtPsd = (EditText) findViewById(R.id.wifi_psd);
        mTcShowPsd = (ButtonCheck) findViewById(R.id.psd_show);
        mBtnOk = (Button) findViewById(R.id.btn_route_set);
        mWifiDlg = new WifiListDialog(this);
        mWifiDlg.setWifiListener(this);
        mIvDrop = (ImageView) findViewById(R.id.wifi_drop);
        connect_que = (TextView) findViewById(R.id.connect_que);
        connect_que.setOnClickListener(this);
        // OK stays disabled until initWifi sees a live connection or setWifi picks a network.
        SetEnable(R.id.btn_route_set, false);

    }

    private void initWifi() {
        mWifiManager = DeviceWifiManager.getInstance(this);
        mWifiSsid = XUtils.initSSID(mWifiManager.getSSID());
        mWifiPwd = SPUtil.getInstance(this).getSettingParam("wifi_pwd_" + mWifiSsid, "");
        // Counts as connected only with a BSSID, a non-zero IP address, and an SSID other than
        // "0x". Only then is the name shown and OK enabled.
        if (mWifiManager.getBSSID() != null && mWifiManager.getWifiInfo().getIpAddress() != 0x0 && !mWifiSsid.equals("0x")) {
            SetViewVisibility(R.id.wifi_drop, View.GONE);
            SetEnable(R.id.btn_route_set, true);
            mTvWifi.setText(mWifiSsid);
        } else {
            mTvWifi.setText(FunSDK.TS("TR_Wifi_Name"));
            SetViewVisibility(R.id.wifi_drop, View.VISIBLE);
        }
        // Filled in both branches; without a connection the password is looked up under whatever
        // SSID initSSID returned.
        mEtPsd.setText(mWifiPwd);
    }

    private void initListener() {
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        mIvDrop.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
        SetShowPsd(R.id.wifi_psd, true);
        mTcShowPsd.Checked(true);
        mTcShowPsd.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck view, boolean isChecked) {
                SetShowPsd(R.id.wifi_psd);
                return true;
            }
        });
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.wifi_drop: {
                if (!isAPConfigNetWork) {
                    isChangeWifi = true;
                }

                // Wi-Fi is switched on before scanning, since a scan with the radio off finds
                // nothing.
                if (!mWifiManager.isWiFiEnabled()) {
                    mWifiManager.openWifi();
                }
                scanWifi();
            }
            break;

            case R.id.btn_route_set: {
                result = mWifiManager.getCurScanResult(mWifiSsid);
                // A null result shows a network error only when some networks were seen; with zero
                // networks the tap does nothing.
                if (result == null) {

                    if(mWifiManager.getWifiNumber()!=0) {
                        Toast.makeText(this, FunSDK.TS("Network_Error"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    redirectTo(QuickConfigResultActivity.class, true, mType, isAPConfigNetWork);
                }
            }
            break;
            case R.id.connect_que:{
                LayoutInflater inflater = getLayoutInflater();
                View dialog =inflater.inflate(R.layout.activity_connect_que,(ViewGroup)findViewById(R.id.conn_que ));
                title =(TextView)dialog.findViewById(R.id.title_que);
                title1=(TextView)dialog.findViewById(R.id.content_que);
                title2=(TextView)dialog.findViewById(R.id.prompt_que);
                cancel=(TextView)dialog.findViewById(R.id.cancel_que);
                title.setText(FunSDK.TS("title_que"));
                title1.setText(FunSDK.TS("content_que"));
                title2.setText(FunSDK.TS("prompt_que"));
                // show() returns the dialog, kept final so the cancel text can dismiss it.
                final AlertDialog build =  new AlertDialog.Builder(this).setView(dialog).show();
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        build.dismiss();
                    }
                });
            }
            break;
            default:
                break;
        }
    }

    private void scanWifi() {
        // Dismissed by handler message 1 or 2, whichever the scan task sends.
        getLoadingDlg().show(FunSDK.TS("Scanning_WiFi"));
        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread() {
            @Override
            public void run() {
                mWifiManager.startScan(DeviceWifiManager.SCAN_ROUTER,2000);
                ArrayList<ScanResult> list = (ArrayList<ScanResult>) mWifiManager.getWifiList();
                // With nothing found, message 2 only hides the loading dialog.
                if (list.size() == 0 && mWifiManager.getWifiNumber() == 0) {
                    mHandler.sendEmptyMessage(2);
                    return;
                }

                // 过滤掉5G频段的wifi
                List<ScanResult> mlist = new ArrayList<ScanResult>();
                for (ScanResult scanResult : list) {
                    // Example: a 2437 MHz network is kept and a 5180 MHz one is dropped. The
                    // exclusive bounds 4900–5900 cover the 5 GHz band.
                    if (scanResult.frequency > 4900 && scanResult.frequency <5900) {
                        continue;
                    }
                    mlist.add(scanResult);
                }

                // Stored before message 1 is sent, so the list is in place when the handler
                // refreshes the dialog.
                DataCenter.Instance().mWifiList = mlist;
                mHandler.sendEmptyMessage(1);
            }
        }, 1);
    }

    /**
     * Created with the activity on the main thread, so the dialog work triggered by the scan task
     * runs there. Message 1 refreshes and shows the list; message 2 only hides the loading dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    mWifiDlg.onUpdateWifiData();
                    getLoadingDlg().dismiss();
                    mWifiDlg.show();
                }
                break;
                case 2: {
                    getLoadingDlg().dismiss();
                }
                break;

            }
        }
    };

    private void redirectTo(Class<? extends BaseNetWorkModeActivity> cls, boolean bLeft, int type, boolean isAPConfig) {

        // The password is taken from the field at tap time, so edits made after a network was
        // picked are used.
        mWifiPwd = mEtPsd.getText().toString();
        if (isChangeWifi) {
            // Runs only after a pick made through the drop icon outside AP mode.
            mWifiManager.addNetwork(mWifiManager.createWifiInfo(mWifiSsid, mWifiPwd));
            isChangeWifi = false;
        }

        // The SSID saved here is what MyOnCreate reads back in AP mode next time.
        SPUtil.getInstance(getApplicationContext()).setSettingParam("Available_Network_SSID",mTvWifi.getText().toString()); /*存储上一次配置页面的wifi名称 */
        SPUtil.getInstance(getApplicationContext()).setSettingParam("Available_Network_Password",mEtPsd.getText().toString()); /*存储上一次配置页面的wifi密码 */

        Intent intent = new Intent(this, cls);
        intent.putExtra("configType", type);
        // AP mode sends only the network name; otherwise the current WifiInfo is sent.
        if (isAPConfig) { /* AP 配网模式下 ，只传wifi名字 */
            intent.putExtra("WifiName", mTvWifi.getText().toString());
        }else {
            intent.putExtra("wifiInfo", mWifiManager.getWifiInfo());
        }

        intent.putExtra("wifiResult", result);
        intent.putExtra("wifiDhcp", mWifiManager.getDhcpInfo());
        intent.putExtra("password", mEtPsd.getText().toString());
        intent.putExtra("AP_CONFIG_NETWORK_MODE",isAPConfig);
        intent.putExtra("fromActivity","RouteSettingActivity");

        // Saved under the SSID shown in the field, so initWifi and setWifi can refill it later.
        SPUtil.getInstance(this).setSettingParam("wifi_pwd_"+mTvWifi.getText().toString(),mWifiPwd);  /*存储配置wifi 密码*/
        startActivity(intent);
    }

    @Override
    public void setWifi(String ssid) {
        mTvWifi.setText(ssid);
        mWifiSsid = ssid;
        // Falls back to an empty password when none is stored for this SSID.
        mWifiPwd = SPUtil.getInstance(this).getSettingParam("wifi_pwd_" + mWifiSsid, "");
        mEtPsd.setText(mWifiPwd);
        // A pick enables OK even when AP mode started with it disabled.
        SetEnable(R.id.btn_route_set, true);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    protected boolean initLoginMode(boolean status) {
        return false;
    }

}
