package com.sydevia.xinterface;

/** A function button of a device row (type) was tapped at list position. */
public interface DevFunClickListener {
	void onFunClick(int type, int position);
}
