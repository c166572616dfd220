// Stand-in for the device/cloud SDK: byte struct, serialized by com.basic.G in st_ field order.
package com.lib.cloud;

/** Days that have cloud recordings: st_3_nItemCount entries of st_4_date (size 4 + 366*12 bytes). */
public class MediaDates {
	public int st_3_nItemCount;
	public MediaDate[] st_4_date = new MediaDate[366];

	public MediaDates() {
		for (int i = 0; i < st_4_date.length; i++) st_4_date[i] = new MediaDate();
	}
}
