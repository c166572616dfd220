// Stand-in for the device/cloud SDK: ids of the binary configs sent with FunSDK.DevSetConfig.
package com.lib;

public class ECONFIG {
	/** SDK_TimeZone. */
	public static final int CFG_TIME_ZONE = 1;
	/** SDK_SYSTEM_TIME. */
	public static final int SYS_TIME = 2;
}
