// Stand-in for the device/cloud SDK: a plain row of the alarm settings list, shown beside the sensor rows.
package com.lib.sdk.bean;

public class DevDyncAlarmBean extends GetAllDevListBean {
	private final int mtype;
	public String leftText;
	public String rightText;
	public int rightIcon;

	public DevDyncAlarmBean(int mtype, String leftText, String tips, String rightText, int rightIcon) {
		this.mtype = mtype;
		this.leftText = leftText;
		this.tips = tips;
		this.rightText = rightText;
		this.rightIcon = rightIcon;
		this.type = 0; // DevDyncAlarmAdapter.TYPE_NORMAL
	}

	public int getMtype() { return mtype; }
	public int getRightIcon() { return rightIcon; }
	public void setRightIcon(int v) { rightIcon = v; }
	public void setRightText(String v) { rightText = v; }
}
