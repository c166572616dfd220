/*
 * Draws a circular water gauge. The canvas is clipped to a circle the size of the smaller side.
 * Below a sine-shaped surface, set by the level, it is filled blue, and an outline is drawn after
 * the clip is lifted. startWaveAnim runs a repeating animator that moves the wave's phase through
 * one period every 1.5 s. A detach cancels the animator, so a later start can build a new one.
 */
package com.sydevia.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A round gauge filled with moving water up to a level (0 empty to 1 full), e.g. the used part
 * of a storage card.
 */
public class WaveView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private final Path mClip = new Path();
	private float mLevel;
	private float mPhase;
	private ValueAnimator mAnimator;

	public WaveView(Context context) {
		this(context, null);
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the water level, 0 to 1.
	 */
	public void initWaveAnim(float level) {
		mLevel = Math.max(0, Math.min(1, level));
		invalidate();
	}

	public void startWaveAnim() {
		// A running animator is kept, so repeated calls don't stack animators.
		if (mAnimator != null) {
			return;
		}
		mAnimator = ValueAnimator.ofFloat(0, (float) (2 * Math.PI));
		mAnimator.setDuration(1500);
		mAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				mPhase = (Float) a.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mAnimator != null) {
			mAnimator.cancel();
			// Clearing the field lets startWaveAnim create a fresh animator after the view is
			// attached again.
			mAnimator = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2;
		mClip.reset();
		mClip.addCircle(w / 2, h / 2, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClip);
		canvas.drawColor(0xFFE3F0FD);
		// Level 0 puts the surface at the circle's bottom (h/2 + r) and 1 at its top; with h 200,
		// r 100 and level 0.25, the surface is at 150.
		float surface = h / 2 + r - 2 * r * mLevel;
		float amp = r * 0.06f;
		mPath.reset();
		// The path runs from the bottom-left along a sine sampled every 4 px (one period across
		// the width) to the bottom-right, then closes, so the fill covers everything below the
		// surface.
		mPath.moveTo(0, h);
		for (int x = 0; x <= w; x += 4) {
			mPath.lineTo(x, (float) (surface + amp * Math.sin(2 * Math.PI * x / w + mPhase)));
		}
		mPath.lineTo(w, h);
		mPath.close();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xFF2F8EF4);
		canvas.drawPath(mPath, mPaint);
		// The clip is lifted before the outline is drawn, so the stroke isn't cut off at the
		// circle's edge.
		canvas.restore();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
		canvas.drawCircle(w / 2, h / 2, r - 1, mPaint);
	}
}
