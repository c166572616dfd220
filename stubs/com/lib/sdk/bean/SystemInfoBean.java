// Stand-in for the device/cloud SDK: config bean, parsed and written by fastjson under the device JSON names.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

/** "SystemInfo": SoftWareVersion is at least 18 characters; DeviceRunTime is hex minutes. */
public class SystemInfoBean {
	@JSONField(name = "SerialNo")
	private String serialNo;
	@JSONField(name = "SoftWareVersion")
	private String softWareVersion;
	@JSONField(name = "HardWare")
	private String hardWare;
	@JSONField(name = "BuildTime")
	private String buildTime;
	@JSONField(name = "DeviceModel")
	private String deviceModel;
	@JSONField(name = "DeviceRunTime")
	private String deviceRunTime;
	@JSONField(name = "DeviceType")
	private int deviceType;

	public String getSerialNo() { return serialNo; }
	public void setSerialNo(String v) { serialNo = v; }
	public String getSoftWareVersion() { return softWareVersion; }
	public void setSoftWareVersion(String v) { softWareVersion = v; }
	public String getHardWare() { return hardWare; }
	public void setHardWare(String v) { hardWare = v; }
	public String getBuildTime() { return buildTime; }
	public void setBuildTime(String v) { buildTime = v; }
	public String getDeviceModel() { return deviceModel; }
	public void setDeviceModel(String v) { deviceModel = v; }
	public String getDeviceRunTime() { return deviceRunTime; }
	public void setDeviceRunTime(String v) { deviceRunTime = v; }
	public int getDeviceType() { return deviceType; }
	public void setDeviceType(int v) { deviceType = v; }
}
