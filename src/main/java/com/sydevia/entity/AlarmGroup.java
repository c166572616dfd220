/*
 * Pairs a date string with an AlarmInfo list that callers fill in place.
 */
package com.sydevia.entity;

import java.util.ArrayList;
import java.util.List;

/** The alarms of one day ("yyyy-MM-dd"). */
public class AlarmGroup {
	private String date;
	private final List<AlarmInfo> infoList = new ArrayList<AlarmInfo>();

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<AlarmInfo> getInfoList() {
		// Returns the list itself, not a copy.
		return infoList;
	}
}
