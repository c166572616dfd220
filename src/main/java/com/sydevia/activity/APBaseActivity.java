package com.sydevia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.mobile.base.BaseActivity;
import com.mobile.utils.XUtils;
import com.sydevia.utils.DeviceWifiManager;

/**
 * Parent of the screens that move the phone between the router and a device hotspot. The subclass
 * calls initWifiStateListener after its views exist; from then on every Wi-Fi change comes to
 * onNetWorkState (state, network type (1 = Wi-Fi), quoted SSID, BSSID) and every Wi-Fi on/off to
 * onIsWiFiAvailable. getAPSwitch joins a device hotspot; when isDevAPToRouter says so, the phone
 * goes back to the router it left when the screen closes.
 */
public abstract class APBaseActivity extends BaseActivity {

    /**
     * Key of the device hotspots that ask for one, as the direct login joins them.
     */
    private static final String DEV_AP_DEFAULT_PWD = "1234567890";

    protected DeviceWifiManager mDevWifiManager;
    private APSwitch mAPSwitch;
    private BroadcastReceiver mWifiStateReceiver;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        getWiFiManager();
    }

    public DeviceWifiManager getWiFiManager() {
        if (mDevWifiManager == null) {
            mDevWifiManager = DeviceWifiManager.getInstance(this);
        }
        return mDevWifiManager;
    }

    public synchronized APSwitch getAPSwitch() {
        if (mAPSwitch == null) {
            mAPSwitch = new APSwitch();
        }
        return mAPSwitch;
    }

    /**
     * Listens to the phone's Wi-Fi. The state of the moment arrives at once (a sticky broadcast).
     */
    public void initWifiStateListener() {
        if (mWifiStateReceiver != null) {
            return;
        }
        mWifiStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                    if (state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_DISABLED) {
                        onIsWiFiAvailable(state == WifiManager.WIFI_STATE_ENABLED);
                    }
                    return;
                }
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info == null) {
                    return;
                }
                String bssid = intent.getStringExtra(WifiManager.EXTRA_BSSID);
                onNetWorkState(info.getDetailedState(), info.getType(),
                        "\"" + XUtils.initSSID(getWiFiManager().getSSID()) + "\"",
                        bssid != null ? bssid : getWiFiManager().getBSSID());
            }
        };
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(mWifiStateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        if (mWifiStateReceiver != null) {
            unregisterReceiver(mWifiStateReceiver);
            mWifiStateReceiver = null;
        }
        if (mAPSwitch != null && isDevAPToRouter()) {
            mAPSwitch.DevAPToRouter();
        }
        super.onDestroy();
    }

    public abstract void onNetWorkState(NetworkInfo.DetailedState state, int networkType, String ssid, String bssid);

    public abstract void onIsWiFiAvailable(boolean available);

    /**
     * @return true: back to the router the phone left, when the screen closes
     */
    public abstract boolean isDevAPToRouter();

    /**
     * Switches the phone between the router and a device hotspot. Blocking calls: run them off the
     * main thread.
     */
    public class APSwitch {
        private String mRouterSSID;

        /**
         * Joins the device hotspot ssid (its saved network, else a new one: open, or with the
         * hotspot's default key when the last scan saw it locked).
         *
         * @param wait true: wait (10 s at most) until the phone is on it
         * @return the network id joined; -1 when it could not be joined
         */
        @SuppressWarnings("deprecation")
        public int RouterToDevAP(String ssid, boolean wait) {
            DeviceWifiManager dwm = getWiFiManager();
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String current = XUtils.initSSID(dwm.getSSID());
            if (!current.isEmpty() && !DeviceWifiManager.isXMDeviceWifi(current)) {
                mRouterSSID = current;
            }
            dwm.openWifi();
            WifiConfiguration saved = dwm.IsExsits(ssid);
            int netId;
            if (saved != null) {
                netId = saved.networkId;
            } else {
                ScanResult scan = dwm.getCurScanResult(ssid);
                boolean locked = scan != null && XUtils.getCapabilities(scan.capabilities) != 0;
                netId = wm.addNetwork(dwm.createWifiInfo(ssid, locked ? DEV_AP_DEFAULT_PWD : ""));
            }
            if (netId < 0 || !wm.enableNetwork(netId, true)) {
                return -1;
            }
            wm.reconnect();
            if (wait) {
                long end = SystemClock.elapsedRealtime() + 10000;
                while (!XUtils.initSSID(dwm.getSSID()).equals(XUtils.initSSID(ssid))) {
                    if (SystemClock.elapsedRealtime() > end) {
                        return -1;
                    }
                    SystemClock.sleep(500);
                }
            }
            return netId;
        }

        /**
         * Rejoins the router the phone was on before RouterToDevAP, if it is saved.
         */
        @SuppressWarnings("deprecation")
        public boolean DevAPToRouter() {
            WifiConfiguration saved = mRouterSSID == null ? null : getWiFiManager().IsExsits(mRouterSSID);
            return saved != null && getWiFiManager().addNetwork(saved);
        }
    }
}
