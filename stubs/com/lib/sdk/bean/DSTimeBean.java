// Stand-in for the device/cloud SDK: config bean, parsed and written by fastjson under the device JSON names.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

/** A daylight-saving boundary day of "General.Location". */
public class DSTimeBean {
	@JSONField(name = "Year")
	private int year;
	@JSONField(name = "Month")
	private int month;
	@JSONField(name = "Day")
	private int day;

	public int getYear() { return year; }
	public void setYear(int v) { year = v; }
	public int getMonth() { return month; }
	public void setMonth(int v) { month = v; }
	public int getDay() { return day; }
	public void setDay(int v) { day = v; }
}
