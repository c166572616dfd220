package com.sydevia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.mobile.utils.XUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Wi-Fi as the add-device and direct-connection screens use it: scans, joins, and tells device
 * hotspots (named after Define.WIFI_FIND_PREFIX) from routers.
 */
public class DeviceWifiManager {
	/** Scan filter: every network. */
	public static final int SCAN_ALL = 0;
	/** Scan filter: device hotspots only. */
	public static final int SCAN_DEVICE_AP = 1;
	/** Scan filter: routers only (no device hotspot). */
	public static final int SCAN_ROUTER = 2;
	/** Device type of each hotspot prefix in Define.WIFI_FIND_PREFIX (0: type told by the device itself). */
	private static final int[] AP_TYPES = {7, 0, 5, 9, 10, 23, 21, 22, 0, 6};
	private static DeviceWifiManager sInstance;
	private final Context mApp;
	private final WifiManager mWifiManager;
	private final ConnectivityManager mConnManager;
	private final ArrayList<ScanResult> mWifiList = new ArrayList<>();
	private List<ScanResult> mScanResults = new ArrayList<>();

	private DeviceWifiManager(Context context) {
		Context app = context.getApplicationContext();
		mApp = app;
		mWifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		mConnManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static synchronized DeviceWifiManager getInstance(Context context) {
		if (sInstance == null || sInstance.mApp != context.getApplicationContext()) {
			sInstance = new DeviceWifiManager(context);
		}
		return sInstance;
	}

	private static int prefixIndex(String ssid) {
		String name = XUtils.initSSID(ssid).toLowerCase();
		for (int i = 0; i < Define.WIFI_FIND_PREFIX.length; i++) {
			if (name.startsWith(Define.WIFI_FIND_PREFIX[i])) {
				return i;
			}
		}
		return -1;
	}

	/** True for the hotspot of a device (quoted or not). */
	public static boolean isXMDeviceWifi(String ssid) {
		return ssid != null && prefixIndex(ssid) >= 0;
	}

	/** The device type a hotspot's name tells; 0 when it tells none. */
	public static int getXMDeviceAPType(String ssid) {
		int i = ssid == null ? -1 : prefixIndex(ssid);
		return i < 0 ? 0 : AP_TYPES[i];
	}

	/** Case-blind "starts with". */
	public static boolean isStartsWith(String s, String prefix) {
		return s != null && prefix != null && s.toLowerCase().startsWith(prefix.toLowerCase());
	}

	public WifiInfo getWifiInfo() {
		return mWifiManager.getConnectionInfo();
	}

	/** The connected network's SSID as Wi-Fi reports it (in quotes); "" without one. */
	public String getSSID() {
		WifiInfo info = getWifiInfo();
		return info == null || info.getSSID() == null ? "" : info.getSSID();
	}

	public String getBSSID() {
		WifiInfo info = getWifiInfo();
		return info == null ? null : info.getBSSID();
	}

	public DhcpInfo getDhcpInfo() {
		return mWifiManager.getDhcpInfo();
	}

	public boolean isWiFiEnabled() {
		return mWifiManager.isWifiEnabled();
	}

	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	/** Connected to a Wi-Fi network. */
	public boolean isWifiConnect() {
		NetworkInfo ni = mConnManager == null ? null : mConnManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (ni != null) {
			return ni.isConnected();
		}
		WifiInfo info = getWifiInfo();
		return info != null && info.getNetworkId() != -1;
	}

	public void startScan(int type) {
		startScan(type, 0);
	}

	public void startScan(Context context, int type, int delayMs) {
		startScan(type, delayMs);
	}

	/**
	 * Starts a scan, waits delayMs (blocking: call it off the main thread) and keeps the results, filtered by
	 * type (SCAN_ALL, SCAN_DEVICE_AP, SCAN_ROUTER), for getWifiList.
	 */
	public void startScan(int type, int delayMs) {
		mWifiManager.startScan();
		if (delayMs > 0) {
			try {
				Thread.sleep(delayMs);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		List<ScanResult> results = mWifiManager.getScanResults();
		synchronized (mWifiList) {
			mScanResults = results == null ? new ArrayList<ScanResult>() : new ArrayList<>(results);
			mWifiList.clear();
			for (ScanResult r : mScanResults) {
				if (r.SSID == null || r.SSID.isEmpty()) {
					continue;
				}
				boolean device = isXMDeviceWifi(r.SSID);
				if (type == SCAN_ALL || (type == SCAN_DEVICE_AP) == device) {
					mWifiList.add(r);
				}
			}
		}
	}

	/** The last scan's networks that passed its filter. */
	public List<ScanResult> getWifiList() {
		synchronized (mWifiList) {
			return new ArrayList<>(mWifiList);
		}
	}

	/** How many networks the last scan found, before filtering (the phone's own last scan when none was made here). */
	public int getWifiNumber() {
		List<ScanResult> results = mScanResults.isEmpty() ? mWifiManager.getScanResults() : mScanResults;
		return results == null ? 0 : results.size();
	}

	/** The last scan's result for that SSID (quoted or not); null when it was not seen. */
	public ScanResult getCurScanResult(String ssid) {
		String name = XUtils.initSSID(ssid);
		List<ScanResult> results = mScanResults.isEmpty() ? mWifiManager.getScanResults() : mScanResults;
		if (results != null) {
			for (ScanResult r : results) {
				if (name.equals(r.SSID)) {
					return r;
				}
			}
		}
		return null;
	}

	public WifiConfiguration createWifiInfo(String ssid, String password) {
		return CreateWifiInfo(ssid, password, password == null || password.isEmpty() ? 1 : 3);
	}

	/** A network to join: type 1 open, 2 WEP, 3 WPA/WPA2. */
	@SuppressWarnings("deprecation")
	public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + XUtils.initSSID(ssid) + "\"";
		if (type == 2) {
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else if (type == 3) {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		return config;
	}

	/** Adds the network (or reuses its saved entry) and joins it. */
	@SuppressWarnings("deprecation")
	public boolean addNetwork(WifiConfiguration config) {
		if (config == null) {
			return false;
		}
		WifiConfiguration saved = IsExsits(config.SSID);
		int netId = saved != null ? saved.networkId : mWifiManager.addNetwork(config);
		if (netId == -1) {
			return false;
		}
		boolean ok = mWifiManager.enableNetwork(netId, true);
		mWifiManager.reconnect();
		return ok;
	}

	/** The saved network of that SSID (quoted or not); null when none is saved. */
	@SuppressWarnings("deprecation")
	public WifiConfiguration IsExsits(String ssid) {
		String quoted = "\"" + XUtils.initSSID(ssid) + "\"";
		List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration c : configs) {
				if (quoted.equals(c.SSID)) {
					return c;
				}
			}
		}
		return null;
	}
}
