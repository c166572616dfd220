package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose rows slide sideways to reveal a menu (see RowSwiper): a row's menu is
 * what its children hold beyond the row's width.
 */
public class SwipeMenuRecyclerView extends RecyclerView implements RowSwiper.Host {
	private final RowSwiper mSwiper;

	public SwipeMenuRecyclerView(Context context) {
		this(context, null);
	}

	public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSwiper = new RowSwiper(this, this);
		addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
			@Override
			public void onChildViewAttachedToWindow(View view) {
			}

			@Override
			public void onChildViewDetachedFromWindow(View view) {
				// A recycled row comes back closed.
				view.scrollTo(0, 0);
			}
		});
	}

	public void setOpenInterpolator(Interpolator interpolator) {
		mSwiper.openInterpolator = interpolator;
	}

	public void setCloseInterpolator(Interpolator interpolator) {
		mSwiper.closeInterpolator = interpolator;
	}

	/**
	 * 1: swipe left to open a menu on the right; -1: swipe right to open one on the left.
	 */
	public void setSwipeDirection(int direction) {
		mSwiper.direction = direction < 0 ? -1 : 1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		return mSwiper.intercept(e) || super.onInterceptTouchEvent(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return mSwiper.touch(e) || super.onTouchEvent(e);
	}

	@Override
	public boolean superTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
}
