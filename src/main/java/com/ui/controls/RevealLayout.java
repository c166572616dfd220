/*
 * Draws an expanding circle over the clickable descendant that was touched, clipped to that
 * child's bounds, and delays clicks so the circle shows before they fire. ACTION_DOWN picks the
 * target and resets the radius; each dispatchDraw grows the radius and schedules another redraw 50
 * ms later until the radius passes the target's farther horizontal side. ACTION_UP is replaced by
 * a cancel sent to the children, and the target's click is replayed 40 ms later if the release
 * point still lies inside it. The screen positions of this layout and of the target convert
 * between raw touch coordinates and this layout's drawing space.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ui.libs.R;

import java.util.ArrayList;

public class RevealLayout extends LinearLayout implements Runnable{

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mCenterX;
	private float mCenterY;
	private int mMinBetweenWidthAndHeight;
	private int mMaxBetweenWidthAndHeight;
	private int mRevealRadiusGap;
	private int mTargetWidth;
	private int mTargetHeight;
	private int mRevealRadius = 0;
	private View mTouchTarget;
	private int mMaxRevealRadius;
	private int[] mLocationInScreen = new int[2];
	private boolean mShouldDoAnimation = false;
	private boolean mIsPressed = false;

	private int INVALIDATE_DURATION = 50;

	public RevealLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RevealLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RevealLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		// A LinearLayout skips its own drawing by default; this lets dispatchDraw paint the
		// circle.
		setWillNotDraw(false);
		mPaint.setColor(getResources().getColor(R.color.reveal_color));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Caches this layout's screen position so initParametersForChild can turn the target's
		// screen position into an offset inside this layout.
		getLocationOnScreen(mLocationInScreen);
	}

	private void initParametersForChild(MotionEvent ev, View touchTarget) {
		mCenterX = ev.getX();
		mCenterY = ev.getY();

		mTargetWidth = touchTarget.getMeasuredWidth();
		mTargetHeight = touchTarget.getMeasuredHeight();
		mMinBetweenWidthAndHeight = Math.min(mTargetWidth, mTargetHeight);
		mMaxBetweenWidthAndHeight = Math.max(mTargetWidth, mTargetHeight);
		mRevealRadius = 0;
		mShouldDoAnimation = true;
		mIsPressed = true;
		// The step per frame is an eighth of the shorter side, e.g. 10px for a 200x80 child.
		mRevealRadiusGap = mMinBetweenWidthAndHeight / 8;

		int[] locationInWindow = new int[2];
		touchTarget.getLocationOnScreen(locationInWindow);
		int leftPadding = locationInWindow[0] - mLocationInScreen[0];
		int clickX = (int) mCenterX - leftPadding;
		// clickX is the touch x relative to the target, and the circle must reach the farther
		// side: a touch at 150 on a 200-wide child gives max(150, 50) = 150.
		mMaxRevealRadius = Math.max(clickX, mTargetWidth - clickX);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShouldDoAnimation && mTargetWidth > 0 && mTouchTarget != null) {
			// The radius grows slowly up to half the shorter side and four times faster after
			// that: for a 200x80 child it goes 10, 20, 30, 40, 50, then 90, 130, 170.
			if (mRevealRadius > mMinBetweenWidthAndHeight / 2) {
				mRevealRadius += mRevealRadiusGap * 4;
			} else {
				mRevealRadius += mRevealRadiusGap;
			}

			// Positions are read again on every frame, so the clip follows the target if it has
			// moved since the touch.
			getLocationOnScreen(mLocationInScreen);
			int[] locationInWindow = new int[2];
			mTouchTarget.getLocationOnScreen(locationInWindow);
			int left = locationInWindow[0] - mLocationInScreen[0];
			int top = locationInWindow[1] - mLocationInScreen[1];

			int right = left + mTouchTarget.getMeasuredWidth();
			int bottom = top + mTouchTarget.getMeasuredHeight();

			canvas.save();
			canvas.clipRect(left, top, right, bottom);
			canvas.drawCircle(mCenterX, mCenterY, mRevealRadius, mPaint);
			canvas.restore();

			// Redraws continue until the circle covers the target; after release, one more frame
			// with the animation turned off clears the circle, while a held press leaves it drawn.
			if (mRevealRadius <= mMaxRevealRadius) {
				postInvalidateDelayed(INVALIDATE_DURATION, left, top, right, bottom);
			} else {
				if (!mIsPressed) {
					mShouldDoAnimation = false;
					postInvalidateDelayed(INVALIDATE_DURATION, left, top, right, bottom);
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Raw screen coordinates, matching the getLocationOnScreen bounds that the target lookup
		// compares against.
		int x = (int) ev.getRawX();
		int y = (int) ev.getRawY();

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:

				View touchTarget = getTouchTarget(this, x, y);
				// Only an enabled, clickable child starts a reveal; otherwise mTouchTarget keeps
				// the previous target.
				if (touchTarget != null && touchTarget.isClickable() && touchTarget.isEnabled()) {
					mTouchTarget = touchTarget;
					initParametersForChild(ev, touchTarget);
					postInvalidateDelayed(INVALIDATE_DURATION);
				}
				break;

			case MotionEvent.ACTION_UP:
				mIsPressed = false;
				postInvalidateDelayed(INVALIDATE_DURATION);
				// Keeps a copy for the delayed replay, since the passed event may be reused once
				// this call returns.
				mDispatchUpTouchEventRunnable.event = MotionEvent.obtain(ev);
				MotionEvent cancelEvent = MotionEvent.obtain(ev);
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
				// The children get a cancel instead of the up, so they drop their pressed state
				// without clicking; the click comes later from the runnable.
				super.dispatchTouchEvent(cancelEvent);
				cancelEvent.recycle();
				postDelayed(mDispatchUpTouchEventRunnable, 40);
				// Consumes the up so it is not passed on to the children a second time below.
				return true;
			case MotionEvent.ACTION_CANCEL:
				mIsPressed = false;
				postInvalidateDelayed(INVALIDATE_DURATION);
				break;
		}

		return super.dispatchTouchEvent(ev);
	}

	private View getTouchTarget(View view, int x, int y) {
		View target = null;
		// getTouchables walks the hierarchy, and the first touchable view whose screen bounds hold
		// the point is taken, so list order decides between overlapping views.
		ArrayList<View> TouchableViews = view.getTouchables();
		for (View child : TouchableViews) {
			if (isTouchPointInView(child, x, y)) {
				target = child;
				break;
			}
		}
		return target;
	}

	private boolean isTouchPointInView(View view, int x, int y) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int left = location[0];
		int top = location[1];
		int right = left + view.getMeasuredWidth();
		int bottom = top + view.getMeasuredHeight();
		// The bounds check is inclusive on all four edges.
		if (view.isClickable() && y >= top && y <= bottom && x >= left && x <= right) {
			return true;
		}
		return false;
	}

	@Override
	public boolean performClick() {
		// Delay the click so the reveal animation can run first
		postDelayed(this, 400);
		return true;
	}

	@Override
	public void run() {
		// Runs the normal click 400 ms after performClick was called on this layout.
		super.performClick();
	}

	private DispatchUpTouchEventRunnable mDispatchUpTouchEventRunnable = new DispatchUpTouchEventRunnable();

	private class DispatchUpTouchEventRunnable implements Runnable {
		public MotionEvent event;

		@Override
		public void run() {
			// The release point must still lie inside the target, so dragging off it before
			// lifting produces no click.
			if (mTouchTarget != null && mTouchTarget.isEnabled() && isTouchPointInView(mTouchTarget,
					(int) event.getRawX(), (int) event.getRawY())) {
				mTouchTarget.performClick();
			}
		}
	}
}
