/*
 * Plays a short rebound from a start value to a stop value on an Android ValueAnimator that starts
 * as soon as the object is built. A caller polls getValue for the latest animated value and
 * isFinish to learn when it ended. The update listener writes both fields, and the caller only
 * reads them.
 */
package com.sytavel.vrsoft;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

public class TraceRebound {
	private boolean mFinished = false;
	private double mCurrValue = 0;
	private ValueAnimator mAnimator = null;
	public TraceRebound(final double startValue, final double stopValue, final int duration){
		 mFinished = false;
		 mCurrValue = startValue;
		 // Keyframes go to the stop value, back by a fifth of the distance, then to the stop value
		 // again. For start 55 and stop 50, dis is -1, so the path is 55, 50, 51, 50.
		 double dis = (stopValue-startValue)/5;
		 mAnimator = ValueAnimator.ofFloat((float)startValue,(float)stopValue,(float)(stopValue-dis),(float)stopValue);
		 mAnimator.setDuration(duration);
		 mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		 mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					// get current value
					float value = (Float) valueAnimator.getAnimatedValue();
					// Until the first update arrives, getValue returns the start value set above.
					mCurrValue = value;
				}
			});
		 mAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					// Set only from the end callback, so isFinish stays false while the animator
					// is still running.
					mFinished = true;
				}
				@Override
				public void onAnimationCancel(Animator animator) {
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
				}
			});
		 mAnimator.start();
	}
	public boolean isFinish(){
		return mFinished;
	}
	public double getValue(){
		return mCurrValue;
	}
}
