// Stand-in for the device/cloud SDK: config bean, parsed and written by fastjson under the device JSON names.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

/** "General.AppBindFlag": whether an account has bound the device. */
public class DevAppBindFlagBean {
	@JSONField(name = "BeBinded")
	private boolean beBinded;

	public boolean isBeBinded() { return beBinded; }
	public void setBeBinded(boolean v) { beBinded = v; }
}
