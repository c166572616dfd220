package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.sydevia.xinterface.OnCountdownListener;

/**
 * The "get code" button: counts seconds down and tells its listener each second (onCountdown
 * with the seconds left), then onEnd at 0; stopping early also ends it with onEnd.
 */
public class CountDownView extends Button {
	private OnCountdownListener mListener;
	private int mSeconds;
	private boolean mCounting;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (!mCounting) {
				return;
			}
			mSeconds--;
			if (mSeconds <= 0) {
				finish();
			} else {
				if (mListener != null) {
					mListener.onCountdown(mSeconds);
				}
				postDelayed(this, 1000);
			}
		}
	};

	public CountDownView(Context context) {
		this(context, null);
	}

	public CountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setXMCountDownListener(OnCountdownListener listener) {
		mListener = listener;
	}

	public void onStartCountDown(int seconds) {
		removeCallbacks(mTick);
		mSeconds = seconds;
		mCounting = true;
		if (mListener != null) {
			mListener.onBegin();
			mListener.onCountdown(mSeconds);
		}
		postDelayed(mTick, 1000);
	}

	/**
	 * Ends a running countdown at once (onEnd); does nothing when none runs.
	 */
	public void onStopCountDown() {
		if (mCounting) {
			finish();
		}
	}

	private void finish() {
		mCounting = false;
		removeCallbacks(mTick);
		if (mListener != null) {
			mListener.onEnd();
		}
	}
}
