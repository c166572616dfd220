package com.mobile.main;

import com.lib.sdk.bean.SystemInfoBean;

/**
 * What the app knows of one device beyond its list entry: its SystemInfo and how it is connected.
 */
public class DeviceInfo {
	public String devId;
	/** 0 P2P, 1 transmit, 5 RPS, anything else IP (direct). */
	public int nNetConnnectType;
	public SystemInfoBean systemInfo;

	public DeviceInfo(String devId) {
		this.devId = devId;
	}
}
