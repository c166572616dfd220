// Stand-in for the device/cloud SDK: config bean, parsed and written by fastjson under the device JSON names.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

/** "OPStorageManager": e.g. Action "Clear", Type "Data" on disk SerialNo, partition PartNo. */
public class OPStorageManagerBean {
	@JSONField(name = "Action")
	private String action;
	@JSONField(name = "SerialNo")
	private int serialNo;
	@JSONField(name = "Type")
	private String type;
	@JSONField(name = "PartNo")
	private int partNo;

	public String getAction() { return action; }
	public void setAction(String v) { action = v; }
	public int getSerialNo() { return serialNo; }
	public void setSerialNo(int v) { serialNo = v; }
	public String getType() { return type; }
	public void setType(String v) { type = v; }
	public int getPartNo() { return partNo; }
	public void setPartNo(int v) { partNo = v; }
}
