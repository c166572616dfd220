/*
 * Counts whole seconds between onStart and onStop with a self-reposting one-second Runnable. Each
 * tick redraws a ring over the image. The ring's sweep is the count modulo 60 as a share of a full
 * circle, and nothing is drawn while stopped. onStop and a detach from the window remove the
 * pending tick.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The record button: while recording, a ring around the image fills once a minute and the
 * seconds recorded so far are counted (getCutTimes).
 */
public class RingProgressView extends ImageView {
	private static final int RING_SECONDS = 60;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mCutTimes;
	private boolean mRunning;

	/**
	 * Each run adds one second and reposts itself, unless stopped; once mRunning is false it
	 * returns without reposting, so the chain ends.
	 */
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (!mRunning) {
				return;
			}
			mCutTimes++;
			invalidate();
			postDelayed(this, 1000);
		}
	};

	public RingProgressView(Context context) {
		this(context, null);
	}

	public RingProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
		mPaint.setColor(0xFFE53935);
	}

	/**
	 * Starts counting from 0.
	 */
	public void onStart() {
		// Drops any pending tick first, so calling onStart twice doesn't leave two chains counting
		// at double speed.
		removeCallbacks(mTick);
		mCutTimes = 0;
		mRunning = true;
		postDelayed(mTick, 1000);
		invalidate();
	}

	public void onStop() {
		mRunning = false;
		removeCallbacks(mTick);
		mCutTimes = 0;
		invalidate();
	}

	/**
	 * Seconds recorded since onStart.
	 */
	public int getCutTimes() {
		return mCutTimes;
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mTick);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!mRunning) {
			return;
		}
		float half = mPaint.getStrokeWidth() / 2;
		mOval.set(half, half, getWidth() - half, getHeight() - half);
		// The sweep is 360 × (seconds mod 60) / 60, so 75 seconds gives 15, that is 90 degrees,
		// and the ring starts empty again at each full minute.
		canvas.drawArc(mOval, -90, 360f * (mCutTimes % RING_SECONDS) / RING_SECONDS, false, mPaint);
	}
}
