// Stand-in for the device/cloud SDK: config bean, parsed and written by fastjson under the device JSON names.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

/** "OPDefaultConfig": AllConfig 1 resets every config to factory values. */
public class DefaultConfigBean {
	@JSONField(name = "AllConfig")
	private int allConfig;

	public int getAllConfig() { return allConfig; }
	public void setAllConfig(int v) { allConfig = v; }
}
