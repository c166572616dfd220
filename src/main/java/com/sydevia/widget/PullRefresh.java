package com.sydevia.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Pull-to-refresh and pull-to-load-more for a list, without header or footer rows (so item
 * positions stay those of the adapter): pulling down at the top, or up at the bottom, opens a gap
 * in the list's padding with a ring that fills as the pull grows; letting go past the mark starts
 * the refresh (load) and keeps a turning ring there until it is stopped.
 */
final class PullRefresh {

	/** What the list lets the helper do. */
	interface Host {
		boolean superDispatchTouchEvent(MotionEvent ev);

		/** True while the list is busy with its own gesture (e.g. dragging a row). */
		boolean isBusy();
	}

	interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int NONE = 0, TOP = 1, BOTTOM = 2;

	private final ListView mList;
	private final Host mHost;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mMark;
	private final int mBaseTop, mBaseBottom;
	boolean refreshEnable = true, loadEnable = false;
	boolean refreshing, loading;
	IXListViewListener listener;
	private int mPull = NONE;
	private float mTopGap, mBottomGap, mLastY = -1;

	PullRefresh(ListView list, Host host) {
		mList = list;
		mHost = host;
		mMark = 56 * list.getResources().getDisplayMetrics().density;
		mBaseTop = list.getPaddingTop();
		mBaseBottom = list.getPaddingBottom();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mMark / 16);
		mPaint.setColor(0xFF2F8EF4);
	}

	private boolean atTop() {
		return mList.getChildCount() == 0 || (mList.getFirstVisiblePosition() == 0 && mList.getChildAt(0).getTop() >= mList.getPaddingTop());
	}

	private boolean atBottom() {
		int n = mList.getChildCount();
		return n == 0 || (mList.getLastVisiblePosition() == mList.getCount() - 1
				&& mList.getChildAt(n - 1).getBottom() <= mList.getHeight() - mList.getPaddingBottom());
	}

	/**
	 * Handles the touch when it is a pull; returns false to let the list have it.
	 */
	boolean dispatch(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = y;
				mPull = NONE;
				return false;
			case MotionEvent.ACTION_MOVE: {
				float dy = mLastY < 0 ? 0 : y - mLastY;
				mLastY = y;
				if (mPull == NONE && !mHost.isBusy() && ev.getPointerCount() == 1) {
					if (dy > 0 && refreshEnable && !refreshing && atTop()) {
						mPull = TOP;
					} else if (dy < 0 && loadEnable && !loading && atBottom() && mList.getChildCount() > 0) {
						mPull = BOTTOM;
					}
					if (mPull != NONE) {
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						mHost.superDispatchTouchEvent(cancel);
						cancel.recycle();
					}
				}
				if (mPull == TOP) {
					mTopGap = Math.max(0, Math.min(mMark * 2, mTopGap + dy / 2));
				} else if (mPull == BOTTOM) {
					mBottomGap = Math.max(0, Math.min(mMark * 2, mBottomGap - dy / 2));
				} else {
					return false;
				}
				applyGaps();
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastY = -1;
				if (mPull == NONE) {
					return false;
				}
				boolean top = mPull == TOP;
				mPull = NONE;
				if (top) {
					if (mTopGap >= mMark && ev.getActionMasked() == MotionEvent.ACTION_UP) {
						refreshing = true;
						mTopGap = mMark;
						applyGaps();
						if (listener != null) {
							listener.onRefresh();
						}
					} else {
						mTopGap = 0;
						applyGaps();
					}
				} else {
					if (mBottomGap >= mMark && ev.getActionMasked() == MotionEvent.ACTION_UP) {
						loading = true;
						mBottomGap = mMark;
						applyGaps();
						if (listener != null) {
							listener.onLoadMore();
						}
					} else {
						mBottomGap = 0;
						applyGaps();
					}
				}
				return true;
		}
		return mPull != NONE;
	}

	void stopRefresh() {
		refreshing = false;
		if (mPull != TOP) {
			mTopGap = 0;
			applyGaps();
		}
	}

	void stopLoadMore() {
		loading = false;
		if (mPull != BOTTOM) {
			mBottomGap = 0;
			applyGaps();
		}
	}

	private void applyGaps() {
		mList.setPadding(mList.getPaddingLeft(), mBaseTop + (int) mTopGap, mList.getPaddingRight(), mBaseBottom + (int) mBottomGap);
		mList.invalidate();
	}

	void draw(Canvas canvas) {
		if (mTopGap > 0) {
			drawRing(canvas, mBaseTop + mTopGap / 2, mTopGap, refreshing);
		}
		if (mBottomGap > 0) {
			drawRing(canvas, mList.getHeight() - mBaseBottom - mBottomGap / 2, mBottomGap, loading);
		}
	}

	private void drawRing(Canvas canvas, float cy, float gap, boolean turning) {
		float r = Math.min(gap, mMark) / 4;
		float cx = mList.getWidth() / 2f;
		RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
		if (turning) {
			float start = (SystemClock.uptimeMillis() % 1000) * 0.36f;
			canvas.drawArc(oval, start, 270, false, mPaint);
			mList.postInvalidateOnAnimation();
		} else {
			canvas.drawArc(oval, -90, 360 * Math.min(1f, gap / mMark), false, mPaint);
		}
	}
}
