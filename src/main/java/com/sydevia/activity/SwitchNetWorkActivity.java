/*
 * Lists nearby Wi-Fi networks from a device-hotspot scan, lets the user pick one and switches the
 * phone onto it, then asks the device for its SystemInfo through FunSDK. Background scan and
 * connect tasks, and the network-state callback, post numbered messages to mHandler. On the main
 * thread, mHandler refreshes the list, starts the login, stops the spinner or shows a failure
 * dialog. The "fromActivity" extra picks the route after the hotspot is joined. With no extra, the
 * device is added to the DataCenter list and the temp device cache and MonitorActivity opens; with
 * "APConfigNetWorkTip", RouteSettingActivity opens. The SSID being tried is stored in DataCenter
 * before switching, so onResume and onNetWorkState can tell that the target hotspot was reached.
 */
package com.sydevia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.ui.base.APP;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.adapter.WifiListAdapter;
import com.lib.sdk.bean.SystemInfoBean;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.thread.BaseThreadPool;
import com.sydevia.utils.CacheConfigUtil;
import com.sydevia.utils.CacheUtil;
import com.sydevia.utils.DeviceWifiManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SwitchNetWorkActivity extends APBaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "zyy-----";
    /**
     * Wi-Fi列表
     */
    protected ListView mWifiListView;
    /**
     * 标题栏
     */
    protected XTitleBar mTitleBar;

    private WifiListAdapter mAdapter;
    private Button confirmBtn;

    /**
     * Adapter index of the chosen row. It is 0 until a row is tapped, returns to 0 when a new scan
     * list arrives, and is read when confirm is pressed.
     */
    public int cur_pos = 0;

    private DeviceWifiManager mWifiManager;
    private Handler mHandler;

    protected ImageView mRefreshWifi;
    private RotateAnimation mRotateAnimation;

    /**
     * Set by the first CONNECTED broadcast and never reset, so only the CONNECTED broadcasts after
     * it are acted on.
     */
    private boolean isFirstReceiverBroadcast = false;//第一次广播不处理
    /**
     * 本地登陆的设备
     */
    private SDBDeviceInfo directDevice;
    /**
     * Parses the SystemInfo JSON reply into a SystemInfoBean in OnFunSDKResult.
     */
    private HandleConfigData mConfigData;
    /**
     * Holds the temp device list only while a new device is appended and saved; it is set back to
     * null right after the save.
     */
    private List<SDBDeviceInfo> tempDeviceCache;

    /**
     * Intent extra that picks the route after the hotspot is joined: null means direct login,
     * "APConfigNetWorkTip" means network configuration. Any other value takes neither branch.
     */
    private String fromActivity = null;

    /**
     * What codes for mHandler: 0 shows a new scan result, 1 means the target hotspot is connected,
     * 3 means switching failed; code 2 (empty scan) is posted as a literal.
     */
    private final static int FROM_RESULT = 0;
    private final static int FROM_DEV = 1;
    private final static int FROM_ERRO = 3;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_network);
        fromActivity = getIntent().getStringExtra("fromActivity");
        playSound(R.raw.please_select_device_ap, FunSDK.TS("Choose_wifi"), "Select device hotspot");

        mWifiListView = (ListView) findViewById(R.id.wifi_list);
        mRefreshWifi = (ImageView) findViewById(R.id.wifi_refresh);
        mTitleBar = findViewById(R.id.switch_wifi_title);
        mRefreshWifi.setOnClickListener(this);
        mWifiListView.setOnItemClickListener(this);
        confirmBtn = (Button) findViewById(R.id.network_confirm);
        confirmBtn.setOnClickListener(this);

        mTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        //Wi-Fi连接管理器
        mWifiManager = DeviceWifiManager.getInstance(this);

        // Clears the shared list so the adapter starts empty instead of showing an earlier scan;
        // scanWifi puts a list back only when a scan finds entries.
        DataCenter.Instance().mWifiList = null;

        mAdapter = new WifiListAdapter(DataCenter.Instance().mWifiList, this);
        mWifiListView.setAdapter(mAdapter);

        // Created on the main thread in onCreate, so the messages posted by the pool threads are
        // handled on the UI thread, where touching the views is allowed.
        @SuppressLint("HandlerLeak")
        Handler temHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // The list content changes, so the old index could point at a different
                        // network or past the end; the selection goes back to the first row.
                        cur_pos = 0;
                        mAdapter.updateData(DataCenter.Instance().mWifiList);
                        LoadingDialog.getInstance(SwitchNetWorkActivity.this).dismiss();
                        getAnimation().cancel();
                        break;
                    case 1:
                        if (fromActivity == null) {
                            DirectionLogin();//直连
                        } else if ("APConfigNetWorkTip".equals(fromActivity)) {
                            ConnectDevice();
                        }
                        break;
                    case 2:
                        LoadingDialog.getInstance(SwitchNetWorkActivity.this).dismiss();
                        getAnimation().cancel();
                        break;
                    case 3:
                        LoadingDialog.getInstance(SwitchNetWorkActivity.this).dismiss();
                        // The first button's listener is empty; the second opens the system Wi-Fi
                        // settings, and onResume rescans or logs in when the user comes back.
                        XMPromptDlg.onShow(SwitchNetWorkActivity.this, FunSDK.TS("Switch_wifi_failed"), FunSDK.TS("retry"),
                                FunSDK.TS("System_wifi_setting"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(
                                                android.provider.Settings.ACTION_WIFI_SETTINGS));
                                    }
                                }, false);
                        break;
                }
            }
        };
        mHandler = temHandler;
        // mHandler is assigned just before this so that network-state callbacks, which post to it,
        // find it set.
        initWifiStateListener();
        mConfigData = new HandleConfigData<>();
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.wifi_refresh:
                LoadingDialog.getInstance(this).show();
                scanWifi();
                break;
            case R.id.network_confirm:
                // With an empty list, confirm does nothing, since there is no row to read at
                // cur_pos.
                int wifiSize = mAdapter.getCount();
                if (wifiSize > 0) {
                    LoadingDialog.getInstance(this).show(FunSDK.TS("Connecting_wifi"));
                    ScanResult setWifi = (ScanResult) mAdapter.getItem(cur_pos);
                    //保存连接的DevAP的SSID
                    DataCenter.Instance().setTryLinkWifiSSID(setWifi.SSID);
                    connectAPDevice(setWifi.SSID);
                }
                break;
        }
    }

    /*****************************************************
     * Wi-Fi功能
     ****************************************************/
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after the system Wi-Fi settings, so an
        // already-joined hotspot logs in at once instead of rescanning.
        if (isScanWifi()) {
            scanWifi();
        }
    }

    /**
     * 已连接到要连接的设备热点时直接登录，不再扫描
     *
     * @return 是否需要扫描Wi-Fi
     */
    private boolean isScanWifi() {
        String connectedWifiSSId = mWifiManager.getSSID();
        // Skips the scan only when the phone is on a device hotspot and that hotspot is the one
        // last tried: for tried "A" and connected "A" it posts FROM_DEV; for connected "B", or for
        // a non-device network, it scans.
        if (!DeviceWifiManager.isXMDeviceWifi(connectedWifiSSId) || !DataCenter.Instance().getTryLinkWifiSSID().equals(mWifiManager.getSSID())) {
            return true;
        }
        mHandler.sendEmptyMessage(FROM_DEV);
        return false;
    }

    /**
     * 获得Wi-Fi列表
     */
    public void scanWifi() {
        // Wi-Fi is switched on first, because a scan with Wi-Fi off returns nothing.
        if (!getWiFiManager().isWiFiEnabled()) {
            getWiFiManager().openWifi();
        }
        LoadingDialog.getInstance(this).show(FunSDK.TS("Scanning_WiFi"));
        // The scan blocks for its delay, so it runs on the pool thread, and results come back only
        // as messages to mHandler.
        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread() {
            @Override
            public void run() {
                super.run();
                getWiFiManager().startScan(DeviceWifiManager.SCAN_DEVICE_AP, 3000);//延时从系统缓存中取

                ArrayList<ScanResult> tempWiFiList = (ArrayList<ScanResult>) getWiFiManager().getWifiList();
                // When both the list and the network count are zero, code 2 only stops the loading
                // dialog and spinner, and the old list stays on screen.
                if (tempWiFiList.size() == 0 && getWiFiManager().getWifiNumber() == 0) {
                    mHandler.sendEmptyMessage(2);
                } else {
                    if (tempWiFiList.size() > 0) {
                        // The clone is a shallow copy of the ArrayList, so the shared list no
                        // longer shares its backing array with the scanner's list.
                        DataCenter.Instance().mWifiList = (ArrayList<ScanResult>) tempWiFiList.clone();
                    }
                    mHandler.sendEmptyMessage(FROM_RESULT);
                }
            }
        }, 4);
        // Started here and cancelled by message 0 or 2; getAnimation returns the same instance, so
        // the cancel stops this rotation.
        mRefreshWifi.startAnimation(getAnimation());
    }


    /*****************************************************
     * 接口回调方法区
     ****************************************************/
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A negative arg1 is an error result: the loading dialog is closed first in every error
        // case.
        if (msg.arg1 < 0) {
            LoadingDialog.getInstance(this).dismiss();
            // Code -11301 opens the password-error dialog, whose retry repeats the request that
            // was sent for the current route. Any other error goes to ErrorManager.
            if ((msg.arg1 == -11301)) {
                if (fromActivity == null) {
                    XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(), directDevice, msg.what, new PwdErrorManager.OnRepeatSendMsgListener() {
                        @Override
                        public void onSendMsg(int leaveCount) {
                            LoadingDialog.getInstance(SwitchNetWorkActivity.this).show();
                            // Retries the SystemInfo request against the directDevice built in
                            // DirectionLogin, so this path needs DirectionLogin to have run first.
                            FunSDK.DevGetConfigByJson(GetId(),
                                    G.ToString(directDevice.st_0_Devmac),
                                    "SystemInfo", 1024, -1, 5000, 0);
                        }
                    });
                } else if ("APConfigNetWorkTip".equals(fromActivity)) {
                    XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(), null, msg.what, new PwdErrorManager.OnRepeatSendMsgListener() {
                        @Override
                        public void onSendMsg(int leaveCount) {
                            ConnectDevice();
                        }
                    });
                }
            } else {
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
            }
        } else {
            // A success reply with what 5128 finishes the flow; other success results are ignored.
            if (msg.what == 5128) {
                if (fromActivity == null) {
                    //把设备默认密码保存在本地，以后登录可用
                    FunSDK.DevSetLocalPwd("192.168.10.1", "admin", "");
                    // Both checks are needed, because the payload is parsed as SystemInfo JSON and
                    // the serial number read from it becomes the device ID.
                    if (msgContent.pData != null && msgContent.str.equals("SystemInfo")) {
                        if (mConfigData.getDataObj(G.ToString(msgContent.pData), SystemInfoBean.class)) {
                            SystemInfoBean sysInfo = (SystemInfoBean) mConfigData.getObj();
                            String SN = sysInfo.getSerialNo();

                            boolean hasDevice = false;
                            List<SDBDeviceInfo> DevList = DataCenter.Instance().GetDevList();
                            // Compares every saved device ID with the serial number so that the
                            // same device is not added twice.
                            for (SDBDeviceInfo dev : DevList) {
                                if (G.ToString(dev.st_0_Devmac).equals(SN)) {
                                    hasDevice = true;
                                    break;
                                }
                            }
                            //将设备添加到设备列表
                            if (!hasDevice) {
                                // Replaces the hotspot address that DirectionLogin put in
                                // st_0_Devmac with the serial number, so the stored record is
                                // keyed by serial.
                                G.SetValue(directDevice.st_0_Devmac, SN);
                                DataCenter.Instance().GetDevList().add(directDevice);

                                // Loads the saved temp list if its cache file exists. Because the
                                // field is nulled after each save, the else branch in effect
                                // starts a new list.
                                if (CacheUtil.isExistDataCache(this, CacheConfigUtil.getTempDeviceListCacheName())) {
                                    tempDeviceCache = (List<SDBDeviceInfo>) CacheUtil.getObjectFromFile(this, CacheConfigUtil.getTempDeviceListCacheName());
                                } else if (tempDeviceCache == null) {
                                    tempDeviceCache = new ArrayList<>();
                                }
                                tempDeviceCache.add(directDevice);
                                CacheUtil.saveObjectToFile(this, (Serializable) tempDeviceCache, CacheConfigUtil.getTempDeviceListCacheName());
                                tempDeviceCache = null;
                            }
                            //跳转预览
                            Intent intent = new Intent(this, MonitorActivity.class);
                            // NEW_TASK together with CLEAR_TASK makes MonitorActivity the root of
                            // a fresh task, so Back does not return to this screen or the screens
                            // before it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("devIds", new String[]{SN});
                            intent.putExtra("devTypes", new int[]{DeviceWifiManager.getXMDeviceAPType(mDevWifiManager.getSSID())});
                            intent.putExtra("fromActivity", "SwitchNetWorkActivity");
                            DataCenter.Instance().setLoginSType(3);
                            Log.d(TAG, getClass().getSimpleName());
                            // finish is called before startActivity; with CLEAR_TASK, the existing
                            // task is cleared anyway.
                            finish();
                            startActivity(intent);
                        }
                    }
                } else if ("APConfigNetWorkTip".equals(fromActivity)) {
                    // On the configuration route, a successful SystemInfo reply means the device
                    // is reachable over its hotspot, so the flow moves on to router settings in AP
                    // mode.
                    Intent intent = new Intent(this, RouteSettingActivity.class);
                    intent.putExtra("AP_CONFIG_NETWORK_MODE", true);
                    startActivity(intent);
                    finish();
                }
            }

        }
        return 0;
    }

    /**
     * ListView选中
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        cur_pos = position;
        // Forces the list to rebind its rows after cur_pos changes.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNetWorkState(NetworkInfo.DetailedState mState, int wifiState, String ssid, String bssid) {
        switch (mState) {
            case CONNECTED:
                if (isFirstReceiverBroadcast) {
                    switch (wifiState) {
                        case 0://链接失败
                            break;
                        case 1://连连接成功
                            LoadingDialog.getInstance(this).show(FunSDK.TS("Wifi_connected"));
                            // Drops the first and last characters, the quotes around the reported
                            // SSID: "\"abc\"" becomes abc before it is compared with the tried
                            // SSID.
                            String connectionWifiName = ssid.substring(1, ssid.length() - 1);
                            // Joining the tried hotspot posts FROM_DEV to log in. Joining another
                            // network shows the failure dialog, but only once a target SSID has
                            // been recorded (non-empty).
                            if (DataCenter.Instance().getTryLinkWifiSSID().equals(connectionWifiName)) {
                                LoadingDialog.getInstance(this).dismiss();
                                mHandler.sendEmptyMessage(FROM_DEV);
                            } else { //连接到了其它wifi
                                if (!DataCenter.Instance().getTryLinkWifiSSID().equals("")) {
                                    mHandler.sendEmptyMessage(FROM_ERRO);
                                }
                            }
                            break;
                    }
                } else {
                    isFirstReceiverBroadcast = true;
                }
                break;
            case DISCONNECTED:
                // Only a disconnect reported with wifiState 1 shows a message; the dialog stays
                // open until a later connect or failure dismisses it.
                if (wifiState == 1) {
                    LoadingDialog.getInstance(this).show(FunSDK.TS("Wifi_disconnected"));
                }
                break;
        }
    }

    @Override
    public void onIsWiFiAvailable(boolean isWiFiAvailable) {
    }

    public void connectAPDevice(String ssid) {
        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread() {
            @Override
            public void run() {
                super.run();
                String connectedWifiSSId = getWiFiManager().getSSID();
                // When the phone is already on the chosen device hotspot, the switch is skipped
                // and login starts at once.
                if (DeviceWifiManager.isXMDeviceWifi(connectedWifiSSId) && StringUtils.contrast(getWiFiManager().getSSID(), ssid)) {
                    mHandler.sendEmptyMessage(FROM_DEV);
                } else {
                    // A netId of zero or less posts the failure dialog. On success, nothing is
                    // posted here: the login is triggered by the CONNECTED broadcast in
                    // onNetWorkState.
                    int netId = getAPSwitch().RouterToDevAP(ssid, false);
                    if (netId <= 0) {
                        mHandler.sendEmptyMessage(FROM_ERRO);
                    }
                }
            }
        }, 4);
    }

    @Override
    public boolean isDevAPToRouter() {
        return false;
    }

    /**
     * Created lazily and shared, so scanWifi and the handler's cancel calls act on the same
     * object; synchronized guards the lazy creation.
     */
    private synchronized Animation getAnimation() {
        if (mRotateAnimation == null) {
            // One full turn about the view's centre per 1000 ms.
            mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // 一直旋转，直到扫描结束时取消
            mRotateAnimation.setRepeatCount(Animation.INFINITE);
            mRotateAnimation.setFillAfter(false);
            mRotateAnimation.setDuration(1000);
        }
        return mRotateAnimation;
    }

    /**
     * Asks for SystemInfo at the device hotspot's fixed address; the reply, or an error, arrives
     * in OnFunSDKResult.
     */
    private void ConnectDevice() {
        LoadingDialog.getInstance(this).show(FunSDK.TS("Try_connecting_device"));
        FunSDK.DevGetConfigByJson(GetId(),
                "192.168.10.1", "SystemInfo", 1024, -1, 5000, 0);
    }

    /**
     * Builds a temporary device record for the hotspot's fixed address and port 34567, with login
     * "admin" and an empty password. It then requests SystemInfo; OnFunSDKResult fills in the
     * serial number and saves the record.
     */
    private void DirectionLogin() {
        directDevice = new SDBDeviceInfo();
        G.SetValue(directDevice.st_0_Devmac, "192.168.10.1:34567");//默认用户直连IP
        G.SetValue(directDevice.st_1_Devname, mWifiManager.getSSID());
        G.SetValue(directDevice.st_4_loginName, "admin");
        G.SetValue(directDevice.st_5_loginPsw, "");
        int type = DeviceWifiManager.getXMDeviceAPType(mDevWifiManager.getSSID());
        // st_7_nType is set only when the hotspot type is 21; any other type leaves the field at
        // the value the new SDBDeviceInfo starts with.
        if (type == 21) {
            directDevice.st_7_nType = type;
        }
        directDevice.st_6_nDMZTcpPort = 34567;

        directDevice.isOnline = true;
        FunSDK.DevGetConfigByJson(GetId(),
                G.ToString(directDevice.st_0_Devmac), "SystemInfo", 1024, -1, 5000, 0);
    }

    @Override
    protected boolean initLoginMode(boolean model) {
        return false;
    }

    @Override
    public void onDestroy() {
        // Drops messages already queued, so the handler does not show dialogs or start logins
        // after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
