package com.sydevia.utils;

import com.lib.sdk.bean.SystemInfoBean;

/**
 * Device kinds told apart by their SystemInfo.
 */
public class DeviceTypeUtil {

	/**
	 * A device that can turn (pan/tilt): its hardware name has a "_"-separated part of two or more characters
	 * starting with "R", as MonitorActivity tells it for the direction arrows (e.g. "IPC_R2").
	 */
	public static boolean IsTurnRoundDevice(SystemInfoBean info) {
		if (info == null || info.getHardWare() == null) {
			return false;
		}
		for (String part : info.getHardWare().split("_")) {
			if (part.length() >= 2 && part.trim().startsWith("R")) {
				return true;
			}
		}
		return false;
	}
}
