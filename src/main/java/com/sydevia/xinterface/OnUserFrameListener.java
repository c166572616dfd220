package com.sydevia.xinterface;

/** Told about every user-data frame of the stream, with its frame type. */
public interface OnUserFrameListener {
	void onFrameCallBack(int frameType);
}
