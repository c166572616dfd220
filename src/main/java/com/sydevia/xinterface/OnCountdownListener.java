package com.sydevia.xinterface;

/** Verification-code countdown of a CountDownView. */
public interface OnCountdownListener {
	void onBegin();

	void onCountdown(int second);

	void onEnd();
}
