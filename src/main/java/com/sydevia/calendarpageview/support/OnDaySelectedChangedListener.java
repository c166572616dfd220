/*
 * Receives the Calendar of the day the user taps.
 */
package com.sydevia.calendarpageview.support;

import java.util.Calendar;

public interface OnDaySelectedChangedListener {
	void onDaySelectedChanged(Calendar calendar);
}
