package com.sydevia.entity;

import com.lib.sdk.bean.AlarmInfoBean;

/** A device's motion-alarm config (armed or not), kept by DataCenter for the device list. */
public class AlarmInfoMapEntity {
	private final String devId;
	private final AlarmInfoBean alarmInfo;

	public AlarmInfoMapEntity(String devId, AlarmInfoBean alarmInfo) {
		this.devId = devId;
		this.alarmInfo = alarmInfo;
	}

	public String getDevId() {
		return devId;
	}

	public AlarmInfoBean getAlarmInfo() {
		return alarmInfo;
	}
}
