// Stand-in for the device/cloud SDK: config bean, parsed and written by fastjson under the device JSON names.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

/** "NetWork.Wifi" as written back: router SSID, key, key type (0 text, 1 hex), Auth (e.g. "WPA2PSK"), EncrypType (e.g. "AES"). */
public class NetWorkWiFiBean {
	@JSONField(name = "SSID")
	private String ssid;
	@JSONField(name = "Keys")
	private String keys;
	@JSONField(name = "KeyType")
	private int keyType;
	@JSONField(name = "Auth")
	private String auth;
	@JSONField(name = "EncrypType")
	private String encrypType;

	public String getSsid() { return ssid; }
	public void setSsid(String v) { ssid = v; }
	public String getKeys() { return keys; }
	public void setKeys(String v) { keys = v; }
	public int getKeyType() { return keyType; }
	public void setKeyType(int v) { keyType = v; }
	public String getAuth() { return auth; }
	public void setAuth(String v) { auth = v; }
	public String getEncrypType() { return encrypType; }
	public void setEncrypType(String v) { encrypType = v; }
}
