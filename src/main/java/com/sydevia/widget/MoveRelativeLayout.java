package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A floating button the user can drag anywhere over its parent; let go, it sticks to the nearer
 * side edge. A tap without dragging is a click.
 */
public class MoveRelativeLayout extends RelativeLayout {
	private final int mSlop;
	private float mDownRawX, mDownRawY, mStartX, mStartY;
	private boolean mDragging;
	private int mEdge;
	private boolean mPlaced;
	private float mWantX, mWantY = -1;

	public MoveRelativeLayout(Context context) {
		this(context, null);
	}

	public MoveRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	/**
	 * Places the button with its centre near (x, y) in the parent, kept inside it and edge px from
	 * the side it sticks to: x at the parent's width puts it on the right edge.
	 */
	public void setPosition(int x, int y, int edge) {
		mWantX = x;
		mWantY = y;
		mEdge = edge;
		mPlaced = false;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!mPlaced && mWantY >= 0 && getParent() instanceof View && getWidth() > 0) {
			mPlaced = true;
			moveTo(mWantX - getWidth() / 2f, mWantY - getHeight() / 2f);
			stick();
		}
	}

	private void moveTo(float x, float y) {
		View parent = (View) getParent();
		setX(Math.max(0, Math.min(parent.getWidth() - getWidth(), x)));
		setY(Math.max(0, Math.min(parent.getHeight() - getHeight(), y)));
	}

	private void stick() {
		View parent = (View) getParent();
		boolean left = getX() + getWidth() / 2f < parent.getWidth() / 2f;
		setX(left ? mEdge : parent.getWidth() - getWidth() - mEdge);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownRawX = ev.getRawX();
				mDownRawY = ev.getRawY();
				mStartX = getX();
				mStartY = getY();
				mDragging = false;
				setPressed(true);
				return true;
			case MotionEvent.ACTION_MOVE: {
				float dx = ev.getRawX() - mDownRawX, dy = ev.getRawY() - mDownRawY;
				if (!mDragging && Math.hypot(dx, dy) > mSlop) {
					mDragging = true;
					setPressed(false);
				}
				if (mDragging && getParent() instanceof View) {
					moveTo(mStartX + dx, mStartY + dy);
				}
				return true;
			}
			case MotionEvent.ACTION_UP:
				setPressed(false);
				if (mDragging) {
					stick();
				} else {
					performClick();
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				setPressed(false);
				if (mDragging) {
					stick();
				}
				return true;
		}
		return super.onTouchEvent(ev);
	}
}
