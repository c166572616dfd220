package com.sydevia.xinterface;

/** Local recording time, in whole seconds since the recording started. */
public interface OnRecordTimeListener {
	void onTime(int seconds);
}
