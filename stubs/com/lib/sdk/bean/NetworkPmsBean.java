// Stand-in for the device/cloud SDK: config bean, parsed and written by fastjson under the device JSON names.
package com.lib.sdk.bean;

/** "NetWork.PMS": alarm push interval in seconds. */
public class NetworkPmsBean {
	public int PushInterval;
}
