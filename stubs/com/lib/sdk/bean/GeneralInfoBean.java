// Stand-in for the device/cloud SDK: config bean, parsed and written by fastjson under the device JSON names.
package com.lib.sdk.bean;

/** "General.General": what recording does on a full disk, "OverWrite" or "StopRecord". */
public class GeneralInfoBean {
	public String OverWrite;
}
