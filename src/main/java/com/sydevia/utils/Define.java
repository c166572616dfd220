package com.sydevia.utils;

/**
 * Build-wide switches and device-kind constants of the app.
 */
public class Define {
	/** A neutral (unbranded) build shows no advert, no "other" tab and the neutral video square. */
	public static final boolean IS_NEUTRAL = Boolean.getBoolean("csee.neutral");
	/**
	 * Name prefixes of the Wi-Fi hotspots devices open for direct connection and configuration; see
	 * DeviceWifiManager for the device type each stands for.
	 */
	public static final String[] WIFI_FIND_PREFIX = {"robot_", "camera_", "beye_", "feye_", "fbulb_", "drum_",
			"doorbell_", "bullet_", "feeder_", "socket_"};

	/** Device types with a status lamp: not sockets (6, 601), bulbs (10) or door bells (21). */
	public static boolean IsSupportDeviceLight(int devType) {
		return devType != 6 && devType != 601 && devType != 10 && devType != 21;
	}
}
