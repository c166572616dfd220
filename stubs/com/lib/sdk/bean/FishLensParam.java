// Stand-in for the device/cloud SDK: config bean, parsed and written by fastjson under the device JSON names.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

/** "Camera.FishLensParam": the producing PC's MAC, shown as the product address. */
public class FishLensParam {
	@JSONField(name = "PCMac")
	private String pCMac;

	public String getPCMac() { return pCMac; }
	public void setPCMac(String v) { pCMac = v; }
}
