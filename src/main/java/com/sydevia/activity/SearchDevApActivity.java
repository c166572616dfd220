/*
 * Guides the user onto a device's own Wi-Fi hotspot and then logs into the device over that
 * hotspot. Nearby Wi-Fi is scanned in the background and listed. Tapping an entry, or arriving
 * already joined to a device hotspot, starts a connection whose outcome comes back through
 * onNetWorkState. Once joined, directionLogin builds directDevice and asks the SDK for
 * "SystemInfo". OnFunSDKResult then reads the serial and type, running a device search when the
 * type stays zero, and turnToMonitor records the device and opens MonitorActivity. fromActivity
 * chooses between that path and a hand-off to RouteSettingActivity, and scanning is gated on
 * location being enabled.
 */
package com.sydevia.activity;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.adapter.WifiListAdapter;
import com.lib.sdk.bean.SystemInfoBean;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.thread.BaseThreadPool;
import com.sydevia.utils.CacheConfigUtil;
import com.sydevia.utils.CacheUtil;
import com.sydevia.utils.DeviceWifiManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchDevApActivity extends APBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Login address used when arriving from APConfigNetWorkTip, and the host IP that a
     * device-search entry must match in the search-result case.
     */
    private static final String AP_IP = "192.168.10.1";
    /**
     * Stored as directDevice's DMZ TCP port before login.
     */
    private static final int AP_PORT = 34567;
    protected ImageView mRefreshWifi;
    protected ListView mWifiListView;
    protected XTitleBar mTitleBar;
    /**
     * Set by the first CONNECTED callback, which is otherwise ignored; only later CONNECTED
     * callbacks start login or report a failed join.
     */
    private boolean isFirstReceiverBroadcast = false;
    private DeviceWifiManager mWifiManager;
    private String mTryLinkWifiSSID;// 记录通过点击列表进入连接账号的设备wifi
    /**
     * tryScanCount counts empty scan results and is never reset on this screen; with this value of
     * 2, the first empty result offers a rescan and the second sends the user to system Wi-Fi
     * settings.
     */
    private static final int SCAN_MAC_COUNT = 2;// 重新扫描次数
    private int tryScanCount;// 已尝试扫描的次数
    private RotateAnimation mRotateAnimation;
    private WifiListAdapter mAdapter;
    /**
     * Holds the running scan subscription so the result handler and onDestroy can dispose it.
     */
    private Disposable mDisposable;
    /**
     * Null means the login flow ending in MonitorActivity; the simple name of APConfigNetWorkTip
     * switches to the router-setup hand-off; any other value stops once the loading dialog is
     * dismissed.
     */
    private String fromActivity = null;
    private HandleConfigData mConfigData;
    /**
     * The device being logged into: directionLogin creates it, and the password retry, the
     * search-result case and turnToMonitor read or update it.
     */
    private SDBDeviceInfo directDevice;
    private static final String TAG = "zyy-----";
    /**
     * Non-null only inside turnToMonitor, while the cached list is read, extended and written
     * back.
     */
    private List<SDBDeviceInfo> tempDeviceCache;

    /**
     * 该界面的布局文件为activity_switch_network
     **/
    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_network);
        Intent intent = getIntent();
        fromActivity = intent.getStringExtra("fromActivity");
        mWifiListView = findViewById(R.id.wifi_list);
        mRefreshWifi = findViewById(R.id.wifi_refresh);
        mTitleBar = findViewById(R.id.switch_wifi_title);
        mRefreshWifi.setOnClickListener(this);
        mWifiListView.setOnItemClickListener(this);
        mTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });

        mWifiManager = DeviceWifiManager.getInstance(this);
        // Clears any earlier scan list before the adapter is built from it, so hotspots from a
        // previous visit are not shown.
        DataCenter.Instance().setWifiList(null);
        mAdapter = new WifiListAdapter(DataCenter.Instance().getWifiList(), this);
        mWifiListView.setAdapter(mAdapter);
        initWifiStateListener();
        mConfigData = new HandleConfigData();
        // Plays a voice prompt asking the user to pick the device hotspot.
        playSound(R.raw.please_select_device_ap, FunSDK.TS("Choose_wifi"), "Select device hotspot");
    }

    @Override
    public void OnClicked(int id) {
        // Shows the loading dialog and runs a fresh scan; scanWiFi replaces the text with its
        // scanning message once subscribed.
        if (id == R.id.wifi_refresh) {
            getLoadingDlg().show();
            scanWiFi();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the phone is already on a device hotspot, isScanWifi starts the login itself and
        // returns false, so no scan runs.
        if (checkGPS()) {
            if (isScanWifi()) {
                scanWiFi();
            }
        } else {
            // With location off, the confirm button opens system location settings; no scan runs
            // until the activity resumes again.
            XMPromptDlg.onShow(this, FunSDK.TS("System_SDK_INT_Tip"), FunSDK.TS("cancel"), FunSDK.TS("confirm"), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 是否扫描wifi
     *
     * @return true 需要扫描；false 已连接上设备热点
     */
    private boolean isScanWifi() {
        // Besides answering, this check starts dealWithAfterConnectAp when the current SSID
        // already belongs to a device hotspot.
        String wifiSsid = XUtils.initSSID(mWifiManager.getSSID());
        if (DeviceWifiManager.isXMDeviceWifi(wifiSsid)) {// 设备热点
            dealWithAfterConnectAp();
            return false;
        } else {
            // 扫描周边的WiFi
            return true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped SSID is kept in mTryLinkWifiSSID so a later failure dialog can name it; the
        // outcome arrives through onNetWorkState or the failure path in connectAPDevice.
        getLoadingDlg().show(FunSDK.TS("Connecting_wifi"));
        ScanResult scanResult = (ScanResult) mAdapter.getItem(position);
        mTryLinkWifiSSID = scanResult.SSID;
        connectAPDevice(scanResult.SSID);
    }

    @Override
    public boolean isDevAPToRouter() {
        return false;
    }

    @Override
    protected boolean initLoginMode(boolean bPro) {
        return false;
    }

    @Override
    public void onNetWorkState(NetworkInfo.DetailedState state, int networkId, String ssid, String bssid) {
        // Network state changes continue the flow started by connectAPDevice.
        switch (state) {
            case CONNECTED:
                if (isFirstReceiverBroadcast) {
                    // Only callbacks with networkId 1 are acted on. A CONNECTED callback on a
                    // non-device SSID reports failure for mTryLinkWifiSSID; if no list item was
                    // tapped that SSID is null, so the failure path only dismisses the loading
                    // dialog.
                    if (networkId == 1) {
                        String wifiSsid = XUtils.initSSID(ssid);
                        if (DeviceWifiManager.isXMDeviceWifi(wifiSsid)) {
                            getLoadingDlg().show(FunSDK.TS("Wifi_connected"));
                            dealWithAfterConnectAp();
                        } else {
                            dealWithAfterConnectApFailed(mTryLinkWifiSSID);
                        }
                    }
                } else {
                    isFirstReceiverBroadcast = true;
                }
                break;

            case DISCONNECTED:
                if (networkId == 1) {
                    // A disconnect keeps the loading dialog up with a notice instead of dismissing
                    // it.
                    getLoadingDlg().show(FunSDK.TS("Wifi_disconnected"));
                }
                break;
            default:
        }
    }

    @Override
    public void onIsWiFiAvailable(boolean enable) {

    }

    /**
     * 已经连接上局点热点后，进入设备
     */
    private void dealWithAfterConnectAp() {
        getLoadingDlg().show();
        // The delayed post runs the login on the main looper 1000 ms later; this matters because
        // connectAPDevice calls this method from a pool thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                getLoadingDlg().dismiss();
                // Null fromActivity logs in with the address and port joined in one string;
                // APConfigNetWorkTip logs in with AP_IP alone; other values only dismiss the
                // dialog.
                if (fromActivity == null) {
                    directionLogin("192.168.10.1:34567");
                } else {
                    if (StringUtils.contrast(APConfigNetWorkTip.class.getSimpleName(), fromActivity)) {
                        directionLogin(AP_IP);
                    }
                }
            }
        }, 1000);
    }

    /**
     * 连接AP热点失败，提示用户去系统WiFi设置中连接该SSID
     */
    private void dealWithAfterConnectApFailed(final String wifiSsid) {
        getLoadingDlg().dismiss();
        // A null or empty SSID leaves nothing to name in the prompt, so only the loading dialog is
        // dismissed.
        if (StringUtils.isStringNULL(wifiSsid)) {
            return;
        }
        try {
            // A formatting failure is caught and printed, and no dialog appears.
            final String info = String.format(FunSDK.TS("TR_Switch_WiFi_F"), wifiSsid);
            // Posting to the main looper lets this method be called from connectAPDevice's worker
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The first dialog's confirm button opens a second prompt carrying the SSID in
                    // a password hint, and only that prompt's button opens system Wi-Fi settings.
                    XMPromptDlg.onShow(SearchDevApActivity.this, info, FunSDK.TS("cancel"), FunSDK.TS("System_wifi_setting"), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            XMPromptDlg.onShow(SearchDevApActivity.this, String.format(FunSDK.TS("TR_Dev_WiFi_Pwd"), wifiSsid), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                }
                            });
                        }
                    }, false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接要配置的设备AP热点， 如果已经连接设备热点，则不再连接
     *
     * @param currentSSID 设备热点的SSID
     */
    public void connectAPDevice(final String currentSSID) {
        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread() {
            public void run() {
                super.run();
                String connectingApSsid = getWiFiManager().getSSID();
                // Joining is skipped only when the current SSID is a device hotspot and equals the
                // tapped one; otherwise getAPSwitch().RouterToDevAP is asked to join currentSSID.
                if (DeviceWifiManager.isXMDeviceWifi(connectingApSsid) && StringUtils.contrast(getWiFiManager().getSSID(), currentSSID)) {
                    // 如果已经连接上该设备热点，直接进入设备
                    dealWithAfterConnectAp();
                } else {
                    // 去连接设备热点
                    int netid = getAPSwitch().RouterToDevAP(currentSSID, false);
                    // A non-positive network id reports failure at once; a positive id leaves
                    // onNetWorkState to confirm the join and continue.
                    if (netid <= 0) {
                        dealWithAfterConnectApFailed(currentSSID);
                    }
                }
            }
        }, 4);
    }

    private synchronized Animation getAnimation() {
        // Built once and reused: it spins the refresh icon around its centre every 1000 ms and
        // repeats until the scan result handler cancels it.
        if (mRotateAnimation == null) {
            mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mRotateAnimation.setRepeatCount(Animation.INFINITE);
            mRotateAnimation.setFillAfter(false);
            mRotateAnimation.setDuration(1000);
        }
        return mRotateAnimation;

    }

    /**
     * 进入设备登录模式
     *
     * @param devSrc 设备地址
     */
    private void directionLogin(String devSrc) {
        // directDevice starts with the given address in st_0_Devmac, the current SSID as its name,
        // user admin with an empty password and the type derived from the SSID; turnToMonitor may
        // later replace st_0_Devmac with the serial.
        getLoadingDlg().show();
        directDevice = new SDBDeviceInfo();
        G.SetValue(directDevice.st_0_Devmac, devSrc);
        G.SetValue(directDevice.st_1_Devname, mWifiManager.getSSID());
        G.SetValue(directDevice.st_4_loginName, "admin");
        G.SetValue(directDevice.st_5_loginPsw, "");
        int devType = DeviceWifiManager.getXMDeviceAPType(mDevWifiManager.getSSID());
        directDevice.st_7_nType = devType;
        directDevice.st_6_nDMZTcpPort = AP_PORT;
        directDevice.isOnline = true;
        // Registers the same empty admin password with the SDK before the config request, whose
        // reply arrives in OnFunSDKResult under case 5128.
        FunSDK.DevSetLocalPwd(devSrc, "admin", "");
        FunSDK.DevGetConfigByJson(GetId(), devSrc, "SystemInfo", 1024, -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Handles replies to the two SDK requests made on this screen. A successful SystemInfo
        // reply can start the device search, whose result then returns under the other case. Every
        // message returns 0.
        switch (msg.what) {
            // Error results dismiss the loading dialog and break. Success results break without
            // running the 5126 block below.
            case 5128: {// 获取设备配置(SystemInfo)
                if (msg.arg1 < 0) {
                    getLoadingDlg().dismiss();
                    // 密码错误
                    if (msg.arg1 == -11301) {
                        // On the password-error code the dialog lets the user retry; the listener
                        // resends the same SystemInfo request to directDevice's stored address, so
                        // the flow resumes in this case again.
                        XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(), directDevice, msg.what, new PwdErrorManager.OnRepeatSendMsgListener() {
                            @Override
                            public void onSendMsg(int msgSeq) {
                                getLoadingDlg().show();
                                FunSDK.DevGetConfigByJson(GetId(), G.ToString(directDevice.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                            }
                        });
                        break;
                    }
                    // Any other error is shown through ErrorManager, and the flow goes no further
                    // on this screen.
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                    break;
                } else {
                    if (fromActivity == null) {
                        FunSDK.DevSetLocalPwd(AP_IP, "admin", "");
                        // The payload is used only when present, tagged SystemInfo and parsed
                        // successfully; otherwise no further step is taken.
                        if (msgContent.pData != null) {
                            if (msgContent.str.equals("SystemInfo")) {
                                if (mConfigData.getDataObj(G.ToString(msgContent.pData), SystemInfoBean.class)) {
                                    SystemInfoBean systemInfoObj = (SystemInfoBean) mConfigData.getObj();
                                    int deviceType = systemInfoObj.getDeviceType();
                                    // A reported type of 0 falls back to the type derived from the
                                    // SSID. If that is also 0, the serial is kept in connectSn and
                                    // a device search learns the type. Otherwise the monitor opens
                                    // at once, for example turnToMonitor(serial, SSID type).
                                    if (deviceType == 0) {
                                        deviceType = DeviceWifiManager.getXMDeviceAPType(mDevWifiManager.getSSID());
                                    }//SN+type
                                    if (deviceType == 0) {//SN
                                        connectSn = systemInfoObj.getSerialNo();
                                        FunSDK.DevSearchDevice(GetId(), 0, 0);
                                    } else {
                                        turnToMonitor(systemInfoObj.getSerialNo(), deviceType);
                                    }
                                }
                            }
                        }
                    } else if (StringUtils.contrast(APConfigNetWorkTip.class.getSimpleName(), fromActivity)) {
                        // Router-setup hand-off: RouteSettingActivity opens in AP config mode and
                        // this screen finishes.
                        Intent intent = new Intent(SearchDevApActivity.this, RouteSettingActivity.class);
                        intent.putExtra("AP_CONFIG_NETWORK_MODE", true);
                        startActivity(intent);
                        finish();
                    }
                }
            }
            // 成功时不执行下面的搜索设备结果处理
            break;

            case 5126: {// 搜索设备
                if (msg.arg1 >= 0) {
                    // arg2 gives the entry count; one struct per entry is allocated before
                    // G.BytesToObj fills them from pData.
                    int deviceNum = msg.arg2;
                    SDK_CONFIG_NET_COMMON_V2[] deviceBuf = new SDK_CONFIG_NET_COMMON_V2[deviceNum];
                    for (int i = 0; i < deviceNum; i++) {
                        deviceBuf[i] = new SDK_CONFIG_NET_COMMON_V2();
                    }
                    G.BytesToObj(deviceBuf, msgContent.pData);
                    for (int i = 0; i < deviceNum; ++i) {
                        SDK_CONFIG_NET_COMMON_V2 dev = deviceBuf[i];
                        // The first entry whose host IP equals AP_IP supplies the type for the
                        // serial saved in connectSn; the break only leaves the loop.
                        if (StringUtils.contrast(dev.st_01_HostIP.getIp(), AP_IP)) {
                            directDevice.st_7_nType = dev.st_15_DeviceType;
                            turnToMonitor(connectSn, directDevice.st_7_nType);
                            break;
                        }
                    }
                } else {
                    // A failed search still opens the monitor, with type 0 and the serial from
                    // SystemInfo.
                    getLoadingDlg().dismiss();
                    turnToMonitor(connectSn, 0);
                }
            }
            break;

            default:
                break;
        }
        return 0;
    }

    /**
     * Serial from the SystemInfo reply, kept from the config request's result until the
     * device-search result.
     */
    private String connectSn;

    private void turnToMonitor(String strOptDevID, int devType) {
        //将sn和type保存到设备列表和缓存中
        try {
            // If the serial already appears in DataCenter's device list, only that entry's type is
            // updated. Otherwise directDevice takes the serial and type, joins the list and is
            // appended to the temporary device cache file.
            boolean isExit = false;
            List<SDBDeviceInfo> devlist = DataCenter.Instance().GetDevList();
            for (SDBDeviceInfo devinfo : devlist) {
                if (G.ToString(devinfo.st_0_Devmac).equals(strOptDevID)) {
                    isExit = true;
                    devinfo.st_7_nType = devType;
                    break;
                }
            }
            if (!isExit) {
                directDevice.st_7_nType = devType;
                G.SetValue(directDevice.st_0_Devmac, strOptDevID);
                DataCenter.Instance().GetDevList().add(directDevice);
                // The cached list is loaded only when its file exists and a new list is used
                // otherwise, so the device is appended to older entries rather than replacing
                // them.
                if (CacheUtil.isExistDataCache(SearchDevApActivity.this, CacheConfigUtil.getTempDeviceListCacheName())) {
                    tempDeviceCache = (List<SDBDeviceInfo>) CacheUtil.getObjectFromFile(SearchDevApActivity.this, CacheConfigUtil.getTempDeviceListCacheName());
                }
                if (tempDeviceCache == null) {
                    tempDeviceCache = new ArrayList<>();
                }
                tempDeviceCache.add(directDevice);
                CacheUtil.saveObjectToFile(SearchDevApActivity.this, (Serializable) tempDeviceCache, CacheConfigUtil.getTempDeviceListCacheName());
                tempDeviceCache = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataCenter.Instance().strOptDevID = strOptDevID;
        Intent it = new Intent(SearchDevApActivity.this, MonitorActivity.class);
        // NEW_TASK with CLEAR_TASK clears the existing task, so going back from MonitorActivity
        // does not return to this setup flow.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The monitor gets single-element arrays for this one device, e.g. devIds {serial} and
        // devTypes {0} after a failed search.
        it.putExtra("devIds", new String[]{strOptDevID});
        it.putExtra("devTypes", new int[]{devType});
        it.putExtra("fromActivity", SearchDevApActivity.class.getSimpleName());
        DataCenter.Instance().setLoginSType(3);
        Log.d(TAG, this.getClass().getSimpleName());
        finish();
        startActivity(it);
    }

    @Override
    public void onDestroy() {
        // Disposing keeps a pending scan result from reaching the views of a destroyed activity.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
        super.onDestroy();
    }

    private void scanWiFi() {
        // The scan runs on a new thread. doOnSubscribe switches Wi-Fi on when it is off, starts
        // the spinner and shows the scanning dialog, and the result is handled on the main thread.
        mDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                // startScan gets DeviceWifiManager.SCAN_DEVICE_AP and 3000. The list read
                // afterwards becomes the emitted code: 1 for no results, or 0 once a copy is
                // stored in DataCenter for the adapter.
                getWiFiManager().startScan(SearchDevApActivity.this, DeviceWifiManager.SCAN_DEVICE_AP, 3000);
                ArrayList<ScanResult> wifilist = (ArrayList<ScanResult>) getWiFiManager().getWifiList();
                if (wifilist.size() <= 0) {
                    e.onNext(1);

                } else {
                    // Storing a clone keeps the list the adapter shows apart from the manager's
                    // own list object.
                    DataCenter.Instance().setWifiList((ArrayList<ScanResult>) wifilist.clone());
                    e.onNext(0);
                }
            }
        }).subscribeOn(Schedulers.newThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                // 如果没有打开WiFi，打开WiFi
                if (!getWiFiManager().isWiFiEnabled()) {
                    getWiFiManager().openWifi();
                }
                // 开启刷新等待动画
                mRefreshWifi.startAnimation(getAnimation());
                getLoadingDlg().show(FunSDK.TS("Scanning_WiFi"));
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                // The emitter sends one value and never completes, so the subscription is disposed
                // here on the first result.
                if (mDisposable != null) {
                    mDisposable.dispose();
                    mDisposable = null;
                }
                switch (integer) {
                    case 0:
                        mAdapter.updateData(DataCenter.Instance().getWifiList());
                        getLoadingDlg().dismiss();
                        getAnimation().cancel();
                        break;
                    case 1:
                        getLoadingDlg().dismiss();
                        getAnimation().cancel();
                        // An empty scan with location off is put down to location and does not
                        // count as a failed attempt.
                        if (!checkGPS()) {
                            XMPromptDlg.onShow(SearchDevApActivity.this, FunSDK.TS("System_SDK_INT_Tip"), FunSDK.TS("cancel"), FunSDK.TS("confirm"), null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(intent);
                                }
                            });
                            return;
                        }
                        tryScanCount++;
                        // Count 1 offers a rescan through the confirm button; count 2 or more
                        // sends the user to system Wi-Fi settings instead.
                        if (tryScanCount < SCAN_MAC_COUNT) {
                            XMPromptDlg.onShow(SearchDevApActivity.this, FunSDK.TS("no_data"), FunSDK.TS("cancel"), FunSDK.TS("confirm"), null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    scanWiFi();
                                }
                            });
                        } else {
                            XMPromptDlg.onShow(SearchDevApActivity.this, FunSDK.TS("TR_Not_Find_Dev_WiFi"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                }
                            });
                        }
                        break;
                    default:
                }
            }
        });
    }

    private boolean checkGPS() {
        // On API levels above 22 the answer is whether the GPS provider is enabled; older versions
        // return true without checking.
        int printLocation = Build.VERSION.SDK_INT;
        if (printLocation > 22) {
            boolean isGPS;
            LocationManager locationManager = (LocationManager) getSystemService(
                    Context.LOCATION_SERVICE);
            isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            return isGPS;
        }
        return true;
    }
}
