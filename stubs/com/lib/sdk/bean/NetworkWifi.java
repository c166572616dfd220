// Stand-in for the device/cloud SDK: config bean, parsed and written by fastjson under the device JSON names.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

/** "NetWork.Wifi" as shown: router SSID and key. */
public class NetworkWifi {
	@JSONField(name = "SSID")
	private String sSID;
	@JSONField(name = "Keys")
	private String keys;

	public String getSSID() { return sSID; }
	public void setSSID(String v) { sSID = v; }
	public String getKeys() { return keys; }
	public void setKeys(String v) { keys = v; }
}
