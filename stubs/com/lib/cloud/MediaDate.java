// Stand-in for the device/cloud SDK: byte struct, serialized by com.basic.G in st_ field order.
package com.lib.cloud;

/** One calendar day. */
public class MediaDate {
	public int st_0_year;
	public int st_1_month;
	public int st_2_day;

	/** "yyyy-MM-dd", the calendar's record-map key. */
	public String getDate() {
		return String.format("%04d-%02d-%02d", st_0_year, st_1_month, st_2_day);
	}
}
