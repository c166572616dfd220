/*
 * Drives swipe-to-reveal from a list's intercept and touch callbacks. A down finds the row under
 * the finger and closes any other open row. Moves are sorted into a vertical scroll, which closes
 * the open row, or a horizontal swipe on a row that has something to reveal. A swipe scrolls the
 * row with the finger, clamped to its extent. On release it animates fully open past half the
 * extent, or back to 0. The host's superTouchEvent lets the list's own handler receive a cancel
 * once a swipe takes over.
 */
package com.sydevia.widget;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

/**
 * Swipe-to-reveal for the rows of a list. A row reveals what lies beyond its own width: with
 * direction 1 (swipe left) the part of its children past its right edge (e.g. a fixed-width delete
 * button after a full-width content view), with -1 (swipe right) the part before its left edge.
 * One row is open at a time; touching another row or scrolling the list closes it.
 */
final class RowSwiper {

	/**
	 * Passes an event to the list's own onTouchEvent, past the swiper.
	 */
	interface Host {
		boolean superTouchEvent(MotionEvent ev);
	}

	private final ViewGroup mList;
	private final Host mHost;
	private final int mSlop;
	/**
	 * 1 reveals by positive scrollX (content moves left); -1 by negative scrollX.
	 */
	int direction = 1;
	Interpolator openInterpolator, closeInterpolator;
	private View mTouchRow, mOpenRow;
	private float mDownX, mDownY;
	private int mStartScroll;
	/**
	 * Once either flag is set, the gesture stays decided until the next down.
	 */
	private boolean mSwiping, mScrolling;

	RowSwiper(ViewGroup list, Host host) {
		mList = list;
		mHost = host;
		mSlop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
	}

	/**
	 * How far the row can slide, from its children past its edges.
	 */
	private int extent(View row) {
		if (!(row instanceof ViewGroup)) {
			return 0;
		}
		ViewGroup g = (ViewGroup) row;
		// A single full-width ViewGroup child is treated as the row itself, so the overflow is
		// measured among that child's children.
		if (g.getChildCount() == 1 && g.getChildAt(0) instanceof ViewGroup && g.getChildAt(0).getWidth() == g.getWidth()) {
			g = (ViewGroup) g.getChildAt(0);
		}
		int over = 0;
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			if (c.getVisibility() != View.GONE) {
				// For example, in a row 1080 wide with a button ending at 1280, the extent is 200;
				// with direction -1, a child starting at -200 gives 200.
				over = Math.max(over, direction > 0 ? c.getRight() - g.getWidth() : -c.getLeft());
			}
		}
		return Math.max(0, over);
	}

	private View rowAt(float x, float y) {
		// The search runs from the last child, so the topmost drawn row wins where rows overlap.
		for (int i = mList.getChildCount() - 1; i >= 0; i--) {
			View c = mList.getChildAt(i);
			if (x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom()) {
				return c;
			}
		}
		return null;
	}

	private void down(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mSwiping = false;
		mScrolling = false;
		mTouchRow = rowAt(mDownX, mDownY);
		if (mOpenRow != null && mOpenRow != mTouchRow) {
			close();
		}
		// A drag begins from the row's current scroll, so an already open row moves on from its
		// open offset.
		mStartScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
	}

	private boolean checkStart(MotionEvent ev) {
		float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
		if (mSwiping || mScrolling) {
			return mSwiping;
		}
		// A mostly vertical move past the slop marks the gesture as a scroll and closes the open
		// row.
		if (Math.abs(dy) > mSlop && Math.abs(dy) > Math.abs(dx)) {
			mScrolling = true;
			close();
			return false;
		}
		if (mTouchRow != null && Math.abs(dx) > mSlop && Math.abs(dx) > Math.abs(dy) && extent(mTouchRow) > 0) {
			mSwiping = true;
			if (mList.getParent() != null) {
				// Stops ancestors from taking the rest of the gesture once the swipe has begun.
				mList.getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		return mSwiping;
	}

	boolean intercept(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				down(ev);
				return false;
			case MotionEvent.ACTION_MOVE:
				return checkStart(ev);
		}
		return false;
	}

	boolean touch(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				down(ev);
				return false;
			case MotionEvent.ACTION_MOVE: {
				if (!mSwiping) {
					if (!checkStart(ev)) {
						return false;
					}
					// The list's own handler gets a cancel, so it ends whatever it began for this
					// gesture before the row starts sliding.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					mHost.superTouchEvent(cancel);
					cancel.recycle();
				}
				int max = extent(mTouchRow);
				// Scroll is the starting scroll minus the finger's travel: starting at 0, a finger
				// moved left by 150 gives 150, clamped to 0..max (or -max..0 for -1).
				int x = (int) (mStartScroll - (ev.getX() - mDownX));
				mTouchRow.scrollTo(direction > 0 ? Math.max(0, Math.min(max, x)) : Math.max(-max, Math.min(0, x)), 0);
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!mSwiping) {
					return false;
				}
				mSwiping = false;
				int max = extent(mTouchRow);
				// More than half the extent opens fully: with an extent of 200, a scroll of 120
				// animates to 200 and 90 animates back to 0.
				if (Math.abs(mTouchRow.getScrollX()) > max / 2) {
					mOpenRow = mTouchRow;
					slide(mTouchRow, direction > 0 ? max : -max, openInterpolator);
				} else {
					slide(mTouchRow, 0, closeInterpolator);
				}
				return true;
		}
		return false;
	}

	/**
	 * Slides the open row back at once.
	 */
	void reset() {
		// Unlike close, this jumps straight to 0 with no animation.
		if (mOpenRow != null) {
			mOpenRow.scrollTo(0, 0);
			mOpenRow = null;
		}
	}

	void close() {
		if (mOpenRow != null) {
			slide(mOpenRow, 0, closeInterpolator);
			mOpenRow = null;
		}
	}

	private void slide(final View row, int to, Interpolator interpolator) {
		// Animates from the current scroll to the target over 250 ms; a null interpolator keeps
		// the animator's default.
		ValueAnimator anim = ValueAnimator.ofInt(row.getScrollX(), to);
		anim.setDuration(250);
		if (interpolator != null) {
			anim.setInterpolator(interpolator);
		}
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				row.scrollTo((Integer) a.getAnimatedValue(), 0);
			}
		});
		anim.start();
	}
}
