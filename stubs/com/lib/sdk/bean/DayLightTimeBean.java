// Stand-in for the device/cloud SDK: daylight-saving facts of a time zone, filled by the app.
package com.lib.sdk.bean;

public class DayLightTimeBean {
	public boolean useDLT;
	public int year;
	public int beginMonth;
	public int beginDay;
	public int endMonth;
	public int endDay;
}
