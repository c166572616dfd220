package com.sydevia.xinterface;

/** The playback fragments (by file, by time) talk to their host screen through this. */
public interface OnNetPlayBackListener {
	/** The user picked a time (seconds of the day) in the fragment of class cls. */
	void onSeekToTime(Class<?> cls, int second);

	boolean isFirstPlay();

	boolean isSortFileShow();

	void onLive(boolean isLive);
}
