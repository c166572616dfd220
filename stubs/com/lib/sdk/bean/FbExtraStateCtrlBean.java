// Stand-in for the device/cloud SDK: config bean, parsed and written by fastjson under the device JSON names.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

/** "FbExtraStateCtrl": status lamp on/off and operation voice tips on/off. */
public class FbExtraStateCtrlBean {
	@JSONField(name = "Ison")
	private int ison;
	@JSONField(name = "PlayVoiceTip")
	private int playVoiceTip;

	public int getIson() { return ison; }
	public void setIson(int v) { ison = v; }
	public int getPlayVoiceTip() { return playVoiceTip; }
	public void setPlayVoiceTip(int v) { playVoiceTip = v; }
}
