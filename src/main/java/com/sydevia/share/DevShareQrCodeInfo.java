package com.sydevia.share;

/**
 * A shared device read from a share QR code (the JSON FunSDK.DecGeneralDevInfo returns):
 * serial number, password, device type and the time of sharing in seconds.
 */
public class DevShareQrCodeInfo {
	private String devId;
	private String pwd;
	private int devType;
	private long shareTimes;

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public int getDevType() {
		return devType;
	}

	public void setDevType(int devType) {
		this.devType = devType;
	}

	public long getShareTimes() {
		return shareTimes;
	}

	public void setShareTimes(long shareTimes) {
		this.shareTimes = shareTimes;
	}
}
