/*
 * Base for touch handlers that turn motion events into a camera state. Subclasses push that state
 * through setPTZs and use needContinue to tell whether more frames are needed.
 */
package com.sytavel.vrsoft;

import android.content.Context;
import android.view.MotionEvent;

public abstract class VRSoftEvent {
	protected Context mContext = null;
	protected VRSoftGLView mGLSurfaceView = null;
	/**
	 * Handle passed to the native calls in subclasses. -1 is only the field default before the
	 * constructor assigns it.
	 */
	protected int mVRSoftHande = -1;
	public VRSoftEvent(Context context, VRSoftGLView view, int VRSoftHande) {
		mContext = context;
		mGLSurfaceView = view;
		mVRSoftHande = VRSoftHande;
	}
	public Context getContext() {
		return mContext;
	}
	public abstract boolean needContinue();
	public abstract boolean onTouchEvent(MotionEvent e);
	public abstract void setPTZs();
	/**
	 * With no GL view attached, this does nothing.
	 */
	public void drawView() {
		if (mGLSurfaceView != null) {
			mGLSurfaceView.requestRender();
		}
	}
	public abstract void goToDefaultPosition();
}
