/*
 * Shows a dialog that searches the local network for devices and lets the user add one. After
 * adding, it syncs the new device's clock and, for some devices, its Wi-Fi with the phone. Showing
 * the dialog registers a FunSDK user and starts a search, and dismissing it unregisters that user.
 * Results arrive asynchronously in OnFunSDKResult, which moves from the LAN search to adding the
 * tapped device and then to reading its NetWork.Wifi config. From there it either hands off to
 * WifiConfigDlg or opens MainActivity and finishes the host activity. The device chosen in
 * onItemClick is kept in mDevInfo and snName, which the later callbacks read.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.basic.G;
import com.lib.ECONFIG;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkWiFiBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.SDK_TimeZone;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.MainActivity;
import com.sydevia.adapter.SearchDevAdapter;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.utils.CheckNetWork;
import com.sydevia.utils.DeviceWifiManager;
import com.sydevia.widget.MyListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SearchDevDlg extends BaseDlg implements MyListView.IXListViewListener, AdapterView.OnItemClickListener,
        PwdErrorManager.OnRepeatSendMsgListener {

    private Activity mActivity;
    private Dialog mDlg;

    private View view;
    private XTitleBar mTitle;
    private MyListView mListView;
    private Button mBtnCancel;

    private SearchDevAdapter adapter;

    /**
     * Devices found so far. It is recreated on each show and grown by every search result, so a
     * pull-to-refresh adds new entries instead of replacing them.
     */
    private List<SDK_CONFIG_NET_COMMON_V2> list;

    private HandleConfigData<Object> mConfigData;
    private int mUserId;

    /**
     * The phone's current SSID, normalised once at construction. It is compared with the device's
     * SSID to decide whether the device needs its Wi-Fi reconfigured.
     */
    private String mWifiSsid;
    private DeviceWifiManager mWifiManager;

    /**
     * Device record built from the last tapped list entry. Later callbacks read its serial, so it
     * must be set before an add result or a password error arrives.
     */
    private SDBDeviceInfo mDevInfo;

    /**
     * Display name of the tapped device: its host name, or its serial when the host name is empty.
     * It is checked for the "bullet_" prefix after the device is added.
     */
    private String snName;

    public SearchDevDlg(Activity activity) {
        super();
        this.mActivity = activity;
        initView();
    }

    private void initView() {
        mDlg = new Dialog(mActivity, R.style.MyDialog);

        view = LayoutInflater.from(mActivity).inflate(R.layout.dlg_search_dev, null);
        BaseActivity.InitItemLaguage(GetRootLayout(view));
        mDlg.setContentView(view);

        mTitle = view.findViewById(R.id.search_dev_title);
        mListView = view.findViewById(R.id.search_dev_list);
        mBtnCancel = view.findViewById(R.id.search_dev_cancel);

        adapter = new SearchDevAdapter(mActivity);
        mListView.setAdapter(adapter);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);

        initListener();

        mWifiManager = DeviceWifiManager.getInstance(mActivity);

        // 获取wifiSsid信息
        String wifiSsid = mWifiManager.getSSID();
        mWifiSsid = XUtils.initSSID(wifiSsid);

    }

    private void initListener() {
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                mDlg.dismiss();
            }
        });

        mTitle.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                mDlg.dismiss();
            }
        });

        mBtnCancel.setOnClickListener(this);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);

        // The search starts on each show rather than at construction, so a reused dialog registers
        // a fresh FunSDK user and starts with an empty list every time it appears.
        mDlg.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                initData();
            }

        });

        mDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Pairs with RegUser in initData; after this, no further FunSDK results reach this
                // dialog.
                FunSDK.UnRegUser(mUserId);
            }

        });
    }

    private void initData() {
        mConfigData = new HandleConfigData<>();

        mUserId = FunSDK.RegUser(this);

        list = new ArrayList<>();
        list.clear();

        onSearchDev();
    }

    private void onSearchDev() {
        LoadingDialog.getInstance(mActivity).show(FunSDK.TS("search_dev"));
        FunSDK.DevSearchDevice(mUserId, 0, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Every result, success or failure, ends the loading indicator and any running
        // pull-to-refresh, since any of the requests may have started them.
        LoadingDialog.getInstance(mActivity).dismiss();
        if (mListView != null && mListView.isRefresh()) {
            mListView.stopRefresh();
        }

        // 设备密码错误
        if (msg.arg1 == -11301) {
            // Passes this dialog as the repeat listener, so a retry after the password prompt
            // re-sends the NetWork.Wifi request through onSendMsg.
            XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(),
                    DataCenter.Instance().GetDBDeviceInfo(G.ToString(mDevInfo.st_0_Devmac)), msg.what, this);
            return 0;
        }
        // Any other negative code is shown as an error and stops the flow here, so the switch
        // below only runs for successful results.
        if (msg.arg1 < 0) {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
            return 0;
        }

        switch (msg.what) {
            // 局域网搜索结果
            case 5126:
                // arg2 carries the number of devices, and pData holds that many packed structs,
                // which G.BytesToObj unpacks into the pre-allocated instances. For example, a
                // count of 3 gives three empty structs filled in order from the byte buffer.
                int count = msg.arg2;
                if (count == 0) {
                    Toast.makeText(mActivity, FunSDK.TS("No_device"), Toast.LENGTH_SHORT).show();
                } else {
                    SDK_CONFIG_NET_COMMON_V2[] mLists = new SDK_CONFIG_NET_COMMON_V2[count];
                    for (int i = 0; i < count; i++) {
                        mLists[i] = new SDK_CONFIG_NET_COMMON_V2();
                    }
                    G.BytesToObj(mLists, ex.pData);
                    for (int i = 0; i < count; i++) {
                        SDK_CONFIG_NET_COMMON_V2 dev = mLists[i];
                        // Skips entries that contains already matches, so repeated searches do not
                        // add rows for devices it recognises.
                        if (!list.contains(dev)) {
                            list.add(dev);
                        }
                    }
                    adapter.updateData(list);
                }
                break;

            // 添加设备结果
            case 5004:
                // Reached after SysAddDevice from onItemClick succeeds. The device joins the
                // shared in-memory list, its clock is synced, and a broadcast carries its serial
                // with flag 0.
                DataCenter.Instance().GetDevList().add(mDevInfo);
                Toast.makeText(mActivity, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                //添加完成之后进行设备时间同步
                onTimeSyn(G.ToString(mDevInfo.st_0_Devmac));

                // 通知更新设备消息
                Intent intent = new Intent("com.sydevia.update_device");
                intent.putExtra("device_sn", G.ToString(mDevInfo.st_0_Devmac));
                intent.putExtra("device_update_flag", 0);
                mActivity.sendBroadcast(intent);

                /*
                 * 判断设备为bullet，则去切换其无线到当前wifi
                 */
                if (DeviceWifiManager.isStartsWith(snName, "bullet_")
                        && CheckNetWork.NetWorkUseful(mActivity) != 0
                        && !DeviceWifiManager.isXMDeviceWifi(mWifiSsid)) {
                    Log.d("ccy", "snName = " + snName);
                    // Only a bullet_ device gets its Wi-Fi config read, and only when the phone
                    // has a usable network that is not itself a device hotspot. The answer arrives
                    // in the JSON config branch below; every other device goes straight to
                    // MainActivity.
                    FunSDK.DevGetConfigByJson(mUserId, G.ToString(mDevInfo.st_0_Devmac), "NetWork.Wifi",
                            1024, -1, 5000, 0);
                } else {
                    mActivity.startActivity(new Intent(mActivity, MainActivity.class));
                    mActivity.finish();
                }
                break;

            // 获取设备Json配置结果
            case 5128:
                if ("NetWork.Wifi".equals(ex.str)) {
                    if (ex.pData != null) {
                        // Parses the JSON into a NetWorkWiFiBean and stores it in DataCenter,
                        // where WifiConfigDlg later edits it and sends it back.
                        if (mConfigData.getDataObj(G.ToString(ex.pData), NetWorkWiFiBean.class)) {
                            DataCenter.Instance().mNetWorkWifiBean = (NetWorkWiFiBean) mConfigData.getObj();
                            Log.d("ccy", (mWifiSsid + "///" + DataCenter.Instance().mNetWorkWifiBean.getSsid()));
                            if (DataCenter.Instance().mNetWorkWifiBean != null
                                    && !mWifiSsid.equals(DataCenter.Instance().mNetWorkWifiBean.getSsid())) {

                                // The device is on a different SSID from the phone, so control
                                // hands over to WifiConfigDlg. The break leaves the switch, so the
                                // host activity is not finished here. When parsing fails or the
                                // SSIDs match, control falls through to MainActivity.
                                WifiConfigDlg dlg = new WifiConfigDlg(mActivity, mWifiManager, mWifiSsid, G.ToString(mDevInfo.st_0_Devmac));
                                dlg.show();
                                break;
                            }
                        }
                    }
                    mActivity.startActivity(new Intent(mActivity, MainActivity.class));
                    mActivity.finish();
                }
                break;
        }

        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_dev_cancel:
                mDlg.dismiss();
                break;
        }
    }

    /**
     * Sends the phone's time zone and then its local time to the device as two separate configs,
     * each with a 5000 ms timeout. The parameter is the serial and shadows the field of the same
     * name.
     */
    private void onTimeSyn(String snName) {
        // 时区
        SDK_TimeZone times = new SDK_TimeZone();
        times.st_0_minuteswest = minutesWestOfUtc();
        FunSDK.DevSetConfig(mUserId, snName, ECONFIG.CFG_TIME_ZONE, G.ObjToBytes(times),
                -1, 5 * 1000, 0);
        // 时间
        Date date = Calendar.getInstance(Locale.getDefault()).getTime();
        SDK_SYSTEM_TIME sysTime = new SDK_SYSTEM_TIME();
        // getYear returns years since 1900 and getMonth counts from 0, so both are shifted; getDay
        // keeps 0 for Sunday.
        sysTime.st_0_year = date.getYear() + 1900;
        sysTime.st_1_month = date.getMonth() + 1;
        sysTime.st_2_day = date.getDate();
        sysTime.st_3_wday = date.getDay();
        sysTime.st_4_hour = date.getHours();
        sysTime.st_5_minute = date.getMinutes();
        sysTime.st_6_second = date.getSeconds();
        FunSDK.DevSetConfig(mUserId, snName, ECONFIG.SYS_TIME, G.ObjToBytes(sysTime),
                -1, 5 * 1000, 0);
    }

    /**
     * Converts the default zone's raw offset into minutes west of UTC. For example, a zone at
     * UTC+8 has ZONE_OFFSET 28800000 ms, which gives 480 minutes and a result of -480.
     */
    private int minutesWestOfUtc() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
        // 换算成向西偏移的分钟数
        int result = -(zoneOffset / 60 / 1000);
        return result;
    }

    public void dismiss() {
        mDlg.dismiss();
    }

    public void show() {
        mDlg.show();
    }

    @Override
    public void onRefresh() {
        onSearchDev();
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Builds a device record from the tapped entry and asks FunSDK to add it; the result arrives
     * in the add-device branch of OnFunSDKResult. The record is keyed by the serial, with login
     * admin, an empty password, port 34567 and the entry's device type.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LoadingDialog.getInstance(mActivity).show(FunSDK.TS(""));
        if (list.size() == 0) {
            return;
        }
        // position indexes list directly, so the adapter's rows must stay in the same order as
        // list.
        SDK_CONFIG_NET_COMMON_V2 mList = list.get(position);
        snName = G.ToString(mList.st_00_HostName);
        mDevInfo = new SDBDeviceInfo();
        if (XUtils.isEmpty(snName)) {
            snName = G.ToString(mList.st_14_sSn);
        }
        G.SetValue(mDevInfo.st_0_Devmac, mList.st_14_sSn);
        G.SetValue(mDevInfo.st_1_Devname, snName);
        G.SetValue(mDevInfo.st_4_loginName, "admin");
        G.SetValue(mDevInfo.st_5_loginPsw, "");
        mDevInfo.st_6_nDMZTcpPort = 34567;
        mDevInfo.st_7_nType = mList.st_15_DeviceType;
        mDevInfo.isOnline = true;
        FunSDK.SysAddDevice(mUserId, G.ObjToBytes(mDevInfo), "", "", 0);
    }

    /**
     * Called by the password error handling to retry. It re-requests the device's NetWork.Wifi
     * config using mDevInfo from the last tap.
     */
    @Override
    public void onSendMsg(int resId) {
        FunSDK.DevGetConfigByJson(mUserId, G.ToString(mDevInfo.st_0_Devmac), "NetWork.Wifi",
                1024, -1, 5000, 0);
    }

}
