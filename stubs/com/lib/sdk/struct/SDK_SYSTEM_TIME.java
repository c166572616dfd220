// Stand-in for the device/cloud SDK: byte struct, serialized by com.basic.G in st_ field order.
package com.lib.sdk.struct;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class SDK_SYSTEM_TIME implements Serializable {
	public int st_0_year;
	public int st_1_month;
	public int st_2_day;
	public int st_3_wday;
	public int st_4_hour;
	public int st_5_minute;
	public int st_6_second;

	/** The local time held, as a Date (month 1-12); the argument is not used. */
	public Date getTime(int type) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(st_0_year, st_1_month - 1, st_2_day, st_4_hour, st_5_minute, st_6_second);
		return c.getTime();
	}
}
