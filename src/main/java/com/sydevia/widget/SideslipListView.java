package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list whose rows slide left to reveal what lies past their right edge, such as a delete
 * button (see RowSwiper).
 */
public class SideslipListView extends ListView implements RowSwiper.Host {
	private final RowSwiper mSwiper;

	public SideslipListView(Context context) {
		this(context, null);
	}

	public SideslipListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSwiper = new RowSwiper(this, this);
	}

	/**
	 * Puts the open row back in place.
	 */
	public void turnNormal() {
		mSwiper.reset();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mSwiper.intercept(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mSwiper.touch(ev) || super.onTouchEvent(ev);
	}

	@Override
	public boolean superTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
}
