package com.sydevia.xinterface;

/** The QR-code config dialog: dim or brighten the screen, and start the quick config. */
public interface StartQuickConfigListener {
	void onTurnDownScreenBrightness();

	void onTurnUpScreenBrightness();

	void onStartQuickConfigClick();
}
