package com.sydevia.xinterface;

/**
 * Play-state reports from a player. XMMediaPlayer calls onState(src, wnd, state): src is 7 for a
 * record player, 6 for a live player and -1 otherwise; state is the window's play state.
 */
public interface OnPlayStateListener {
	void onState(int src, int wnd, int state);
}
