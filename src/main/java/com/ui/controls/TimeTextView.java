/*
 * Shows a device clock that ticks forward from a given time. setDevSysTime stores the device time
 * together with the elapsed-realtime moment it arrived, and each redraw adds the time elapsed
 * since then. onStartTimer redraws every second until the view is detached.
 */
package com.ui.controls;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 设备时间: setDevSysTime 给出设备当前时间, onStartTimer 后每秒走时显示
 */
public class TimeTextView extends TextView {
	private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	private long mDevTime;
	private long mSetAt;
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			showTime();
			postDelayed(this, 1000);
		}
	};

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** @param time 设备时间, 毫秒 */
	public void setDevSysTime(long time) {
		mDevTime = time;
		// elapsedRealtime does not follow changes to the phone's wall clock, so the shown time
		// moves only with elapsed time: set at 10:00:00, it shows 10:01:30 after 90 s.
		mSetAt = SystemClock.elapsedRealtime();
		showTime();
	}

	public void onStartTimer() {
		// Drops any running tick so repeated calls keep a single one-second loop.
		removeCallbacks(mTick);
		postDelayed(mTick, 1000);
	}

	private void showTime() {
		setText(mFormat.format(new Date(mDevTime + SystemClock.elapsedRealtime() - mSetAt)));
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mTick);
		super.onDetachedFromWindow();
	}
}
