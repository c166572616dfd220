package com.sydevia.xinterface;

/** Told after a player has put a new surface view in place. */
public interface OnUpdateSurfaceViewListener {
	void updateCallBack();
}
