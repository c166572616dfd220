/*
 * Abstract base for an animation that reports each new value and its completion to one optional
 * listener. Subclasses drive the timing and call updateValue and finish.
 */
package com.sytavel.vrsoft;

/**
 *	基本动画类
 **/
public abstract class GrandAnimation {

	/**
	 * 基本动画监听器
	 **/
	public interface GrandAnimationListener {
		/**
		 * 动画值更新回调
		 * @param value 动画值
		 **/
		void onGrandAnimationUpdate(double value);
		/**
		 * 动画完成回调
		 **/
		void onGrandAnimationFinished();
	}

	protected GrandAnimationListener mListener = null;

	public GrandAnimation(GrandAnimationListener listener) {
		mListener = listener;
	}

	public abstract void start(double value1, double value2, int durationMs);
	public abstract void cancel();
	public abstract boolean hasStarted();

	/**
	 * A null listener makes value updates a no-op.
	 */
	protected void updateValue(double value) {
		if (mListener != null) {
			mListener.onGrandAnimationUpdate(value);
		}
	}

	/**
	 * Subclasses call this once the animation ends. A null listener makes it a no-op.
	 */
	protected void finish() {
		if (mListener != null) {
			mListener.onGrandAnimationFinished();
		}
	}
}
