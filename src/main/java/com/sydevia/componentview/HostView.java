package com.sydevia.componentview;

/**
 * What a component asks of the screen that hosts it.
 */
public interface HostView {
	void showWaitDialog();

	void dismissDialog();

	/**
	 * Shows (true) or hides the host's part for the named ability, e.g. "LedAbility".
	 */
	void expand(String ability, boolean show);
}
