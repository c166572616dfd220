/*
 * Keeps a state (IDLE, RUNNING, SUCCESS or ERROR) and an animated progress value, and onDraw
 * paints both. playManualProgressAnimation resets the bar and enters RUNNING. Each setProgress
 * animates from the current value to the clamped target over 300 ms, cancelling the previous
 * animation. An animation that reaches 100 without being cancelled calls finish, which picks
 * SUCCESS or ERROR from mError and notifies the listener. resetValues returns everything to IDLE.
 */
package com.sydevia.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress bar for a download driven by the caller (manual progress): after
 * playManualProgressAnimation, each setProgress moves the ring to the new percent; reaching 100
 * ends the run with the result state set meanwhile (success unless setErrorResultState), shown
 * as a tick or a cross.
 */
public class DownloadProgressBar extends View {

	public interface OnProgressUpdateListener {
		void onProgressUpdate(float progress);

		void onAnimationStarted();

		void onAnimationEnded();

		void onAnimationSuccess();

		void onAnimationError();

		void onManualProgressStarted();

		void onManualProgressEnded();
	}

	private static final int IDLE = 0, RUNNING = 1, SUCCESS = 2, ERROR = 3;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private OnProgressUpdateListener mListener;
	private ValueAnimator mAnimator;
	private float mProgress;
	private int mState = IDLE;
	/**
	 * resetValues clears this flag, and playManualProgressAnimation calls resetValues, so
	 * setErrorResultState must come after starting the run and before progress reaches 100.
	 */
	private boolean mError;

	public DownloadProgressBar(Context context) {
		this(context, null);
	}

	public DownloadProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnProgressUpdateListener(OnProgressUpdateListener listener) {
		mListener = listener;
	}

	public void playManualProgressAnimation() {
		resetValues();
		mState = RUNNING;
		if (mListener != null) {
			mListener.onAnimationStarted();
			mListener.onManualProgressStarted();
		}
	}

	/**
	 * Moves the ring to progress (0-100); at 100 the run ends.
	 */
	public void setProgress(int progress) {
		// The value is clamped: 150 becomes 100 and ends the run, and -5 becomes 0.
		final float target = Math.max(0, Math.min(100, progress));
		if (mAnimator != null) {
			// Cancelling first means only the newest animation can finish the run. Cancelling also
			// triggers the old animation's end callback, which its cancelled flag turns into a
			// no-op.
			mAnimator.cancel();
		}
		// The new animation starts from the current animated value, so an interrupted move
		// continues without a jump.
		mAnimator = ValueAnimator.ofFloat(mProgress, target);
		mAnimator.setDuration(300);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				mProgress = (Float) a.getAnimatedValue();
				invalidate();
				if (mListener != null) {
					mListener.onProgressUpdate(mProgress);
				}
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			// Each animation has its own flag, so cancelling an old animation never blocks a newer
			// one.
			private boolean mCancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!mCancelled && target >= 100) {
					finish();
				}
			}
		});
		mAnimator.start();
	}

	private void finish() {
		mState = mError ? ERROR : SUCCESS;
		invalidate();
		if (mListener != null) {
			// The listener hears onManualProgressEnded, then onAnimationSuccess or
			// onAnimationError, then onAnimationEnded, in that order.
			mListener.onManualProgressEnded();
			if (mError) {
				mListener.onAnimationError();
			} else {
				mListener.onAnimationSuccess();
			}
			mListener.onAnimationEnded();
		}
	}

	public void setSuccessResultState() {
		mError = false;
	}

	public void setErrorResultState() {
		mError = true;
	}

	public void resetValues() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		mProgress = 0;
		mError = false;
		mState = IDLE;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		// The stroke is 1/14 of the smaller side: a 140 px view gets a 10 px stroke and a radius
		// of 70 - 10 = 60.
		float stroke = size / 14;
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2 - stroke;
		mOval.set(cx - r, cy - r, cx + r, cy + r);
		mPaint.setStrokeWidth(stroke);
		// The result states draw a filled green or red disc with a white tick or cross, and return
		// before the ring is drawn.
		if (mState == SUCCESS || mState == ERROR) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mState == SUCCESS ? 0xFF43A047 : 0xFFE53935);
			canvas.drawCircle(cx, cy, r, mPaint);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(0xFFFFFFFF);
			float d = r / 2;
			if (mState == SUCCESS) {
				canvas.drawLine(cx - d, cy, cx - d / 3, cy + d * 2 / 3, mPaint);
				canvas.drawLine(cx - d / 3, cy + d * 2 / 3, cx + d, cy - d / 2, mPaint);
			} else {
				canvas.drawLine(cx - d, cy - d, cx + d, cy + d, mPaint);
				canvas.drawLine(cx - d, cy + d, cx + d, cy - d, mPaint);
			}
			return;
		}
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xFFDDDDDD);
		canvas.drawCircle(cx, cy, r, mPaint);
		mPaint.setColor(0xFF2F8EF4);
		// The arc starts at -90 degrees, which is the top, and sweeps clockwise: progress 25
		// sweeps 90 degrees.
		canvas.drawArc(mOval, -90, 360 * mProgress / 100, false, mPaint);
		// The percentage text appears only while RUNNING. In IDLE the bar shows just the grey ring
		// and the arc.
		if (mState == RUNNING) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setTextSize(r / 2);
			// The cast truncates, so 99.7 shows as 99%.
			canvas.drawText((int) mProgress + "%", cx, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
		}
	}
}
