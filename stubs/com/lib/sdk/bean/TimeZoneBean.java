// Stand-in for the device/cloud SDK: config bean, parsed and written by fastjson under the device JSON names.
package com.lib.sdk.bean;

/** "System.TimeZone": minutes west of UTC (UTC+8 is -480). */
public class TimeZoneBean {
	public int timeMin;
	public int FirstUserTimeZone;
}
