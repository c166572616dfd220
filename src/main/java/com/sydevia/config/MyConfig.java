package com.sydevia.config;

/**
 * Fixed app settings.
 */
public class MyConfig {
	/**
	 * Names of the fisheye scene modes ("Secene" of Camera.FishEye), indexed by the mode value
	 * the device reports in its FishEyePlatform mask.
	 */
	public static final String[] Fish_Mode = new String[16];

	static {
		for (int i = 0; i < Fish_Mode.length; i++) {
			Fish_Mode[i] = "Mode " + i;
		}
	}
}
