package com.sydevia.entity;

import java.io.Serializable;

/**
 * One alarm time period: on/off, start and end ("HH:mm:ss") and the weekdays it applies to
 * (bit d = weekday d, Sunday = bit 0).
 */
public class TimeItem implements Serializable {
	public boolean enable;
	public String startTime;
	public String endTime;
	public int weekMask;

	/**
	 * Writes the period as section index of each weekday of a config's TimeSection
	 * ([7 weekdays][sections], "1 00:00:00-24:00:00"): "1 " on the period's weekdays when it is on,
	 * "0 " elsewhere.
	 */
	public void setTimeSection(int index, String[][] timeSection) {
		if (timeSection == null) {
			return;
		}
		for (int d = 0; d < timeSection.length && d < 7; d++) {
			if (timeSection[d] != null && index >= 0 && index < timeSection[d].length) {
				boolean on = enable && (weekMask & (1 << d)) != 0;
				timeSection[d][index] = (on ? "1 " : "0 ") + startTime + "-" + endTime;
			}
		}
	}
}
