/*
 * Combines the system WifiManager with DeviceWifiManager. State checks, scans and connections go
 * straight to WifiManager; opening Wi-Fi, building configurations and adding networks are passed
 * to DeviceWifiManager. Call getConfiguration before IsConfiguration, because IsConfiguration
 * searches only the list cached by the latest getConfiguration.
 */
package com.sydevia.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans and joins Wi-Fi networks for the network configuration dialog.
 */
public class WifiAdmin {
	private final WifiManager mWifiManager;
	private final DeviceWifiManager mDevWifiManager;
	/**
	 * The list starts empty, so IsConfiguration returns -1 until getConfiguration has run.
	 */
	private List<WifiConfiguration> mConfigurations = new ArrayList<>();

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mDevWifiManager = DeviceWifiManager.getInstance(context);
	}

	public boolean isWifiEnabled() {
		return mWifiManager.isWifiEnabled();
	}

	public void openWifi() {
		mDevWifiManager.openWifi();
	}

	public boolean startScan() {
		return mWifiManager.startScan();
	}

	/** The networks the last scan found. */
	public List<ScanResult> getWifiList() {
		List<ScanResult> results = mWifiManager.getScanResults();
		// A null scan result becomes an empty list, and otherwise a copy is returned, so callers
		// can change it freely.
		return results == null ? new ArrayList<ScanResult>() : new ArrayList<>(results);
	}

	/** Reads the saved networks, for IsConfiguration. */
	@SuppressWarnings("deprecation")
	public void getConfiguration() {
		List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
		mConfigurations = configs == null ? new ArrayList<WifiConfiguration>() : configs;
	}

	/** The id of the saved network of that quoted SSID; -1 when none. */
	public int IsConfiguration(String quotedSsid) {
		for (WifiConfiguration c : mConfigurations) {
			// Saved configurations store the SSID wrapped in double quotes, so the argument must
			// include them, for example "\"Home\"".
			if (c.SSID != null && c.SSID.equals(quotedSsid)) {
				return c.networkId;
			}
		}
		return -1;
	}

	@SuppressWarnings("deprecation")
	public boolean ConnectWifi(int networkId) {
		// Passing true as the second argument disables the other saved networks, so the device
		// tries to join this one.
		return mWifiManager.enableNetwork(networkId, true);
	}

	public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
		return mDevWifiManager.CreateWifiInfo(ssid, password, type);
	}

	public boolean addNetwork(WifiConfiguration config) {
		return mDevWifiManager.addNetwork(config);
	}
}
