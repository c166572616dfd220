// Stand-in for the device/cloud SDK: config bean, parsed and written by fastjson under the device JSON names.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

/** "General.Location": daylight-saving rule "On"/"Off" and its start and end days. */
public class LocationBean {
	@JSONField(name = "DSTRule")
	private String dSTRule;
	@JSONField(name = "DSTStart")
	private DSTimeBean dSTStart;
	@JSONField(name = "DSTEnd")
	private DSTimeBean dSTEnd;

	public String getdSTRule() { return dSTRule; }
	public void setdSTRule(String v) { dSTRule = v; }
	public DSTimeBean getdSTStart() { return dSTStart; }
	public void setdSTStart(DSTimeBean v) { dSTStart = v; }
	public DSTimeBean getdSTEnd() { return dSTEnd; }
	public void setdSTEnd(DSTimeBean v) { dSTEnd = v; }
}
