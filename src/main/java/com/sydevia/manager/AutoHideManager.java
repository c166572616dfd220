/*
 * Shows and hides a group of views together, with an optional auto-hide. show() makes each view
 * visible and, when auto-hide is on, starts a Timer. After 5 seconds the Timer's background thread
 * sends a message to the Handler, which hides the views on the Handler's thread. hide() hides them
 * at once and cancels the timer.
 */
package com.sydevia.manager;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自动隐藏的View管理
 *
 */
public class AutoHideManager {

	private static final int SHOW_TIME = 5 * 1000; 
	private static final int SEND_HIDE_MSG = 0;
	//是否使用自动隐藏功能 默认启用自动隐藏
	private boolean mIsAutoHide = true;
	//管理的View列表
	private ArrayList<View> mViews = new ArrayList<View>();

	private Timer mTimer;
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			for (View v : mViews) {
				if (null != v) {
					v.setVisibility(View.GONE);
				}
			}
			super.handleMessage(msg);
		};
	};

	public void addView(View view) {
		if (!mViews.contains(view)) {
			mViews.add(view);
		}
	}

	public void removeView(View view) {
		if (mViews.contains(view)) {
			mViews.remove(view);
		}
	}

	/**
	 * 設置是否使用自動隱藏,
	 * @param isAutoHide 默認為true 為使用自動隱藏， 如果false 為不使用自動隱藏
	 */
	public void setAutoHide(boolean isAutoHide) {
		mIsAutoHide  = isAutoHide;
		if (null != mTimer) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	public void show() {
		if (mIsAutoHide) {
			if (null != mTimer) {
				mTimer.cancel();
			}
			// Cancelling the old timer and dropping a queued hide message restarts the 5-second
			// countdown on each show().
			mHandler.removeMessages(SEND_HIDE_MSG);
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(SEND_HIDE_MSG);
				}
			}, SHOW_TIME);
		} 

		for (View v : mViews) {
			if (null != v) {
				v.setVisibility(View.VISIBLE);
			}
		}

	}

	public void hide() {
		for (View v : mViews) {
			if (null != v) {
				v.setVisibility(View.GONE);
			}
		}

		if (null != mTimer) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	public boolean isVisible() {
		if (mViews.size() == 0) {
			return false;
		} else {
			// Only the first registered view is checked, so the result reflects that view alone.
			if (mViews.get(0).getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return false;
	}
}
