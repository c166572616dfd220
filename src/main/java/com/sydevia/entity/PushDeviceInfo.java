package com.sydevia.entity;

import android.content.Context;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.utils.SPUtil;

/** A device of the alarm push service; equal by serial number. */
public class PushDeviceInfo {
	private final String sn;
	private final SDBDeviceInfo info;

	public PushDeviceInfo(String sn, SDBDeviceInfo info) {
		this.sn = sn;
		this.info = info;
	}

	public String getSn() {
		return sn;
	}

	public SDBDeviceInfo getInfo() {
		return info;
	}

	/** Whether alarm pushes are on for the device ("device_push_" + sn), def when never set. */
	public boolean getPush(Context context, boolean def) {
		return SPUtil.getInstance(context).getSettingParam("device_push_" + sn, def);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PushDeviceInfo && sn.equals(((PushDeviceInfo) o).sn);
	}

	@Override
	public int hashCode() {
		return sn.hashCode();
	}
}
