// Stand-in for the device/cloud SDK: config bean, parsed and written by fastjson under the device JSON names.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

/** "Camera.FishEye": scene, bulb work mode 0/1/2, duty and the timed light-on span (may be absent). */
public class CameraFishEyeBean {
	public int Secene;
	@JSONField(name = "WorkMode")
	private int workMode;
	@JSONField(name = "Duty")
	private int duty;
	public LightOnSec LightOnSec;

	public int getWorkMode() { return workMode; }
	public void setWorkMode(int v) { workMode = v; }
	public int getDuty() { return duty; }
	public void setDuty(int v) { duty = v; }

	public static class LightOnSec {
		@JSONField(name = "Enable")
		private int enable;
		@JSONField(name = "SHour")
		private int sHour;
		@JSONField(name = "SMinute")
		private int sMinute;
		@JSONField(name = "EHour")
		private int eHour;
		@JSONField(name = "EMinute")
		private int eMinute;

		public int getEnable() { return enable; }
		public void setEnable(int v) { enable = v; }
		public int getSHour() { return sHour; }
		public void setSHour(int v) { sHour = v; }
		public int getSMinute() { return sMinute; }
		public void setSMinute(int v) { sMinute = v; }
		public int getEHour() { return eHour; }
		public void setEHour(int v) { eHour = v; }
		public int getEMinute() { return eMinute; }
		public void setEMinute(int v) { eMinute = v; }
	}
}
