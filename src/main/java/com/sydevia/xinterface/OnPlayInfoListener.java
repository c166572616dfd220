package com.sydevia.xinterface;

/** Play position of a record or local player: date and time strings. */
public interface OnPlayInfoListener {
	void onPlayInfo(String[] dates, String[] times);
}
