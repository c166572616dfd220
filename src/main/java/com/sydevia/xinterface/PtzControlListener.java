package com.sydevia.xinterface;

/** MyDirection reports the direction being driven (0 down, 1 right, 2 up, 3 left) so its arrow can show. */
public interface PtzControlListener {
	void showDirectionArrow(int status);
}
