/*
 * Makes the layout clickable. On each click it runs the normal click handling, then passes itself
 * and its stored position to the listener.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A tappable area of a list row: a tap reports the row position it was given.
 */
public class CustomerRelativeLayout extends RelativeLayout {
	/**
	 * The position stays 0 until setPosition is called, so reused rows need it set again each time
	 * they are bound.
	 */
	private int mPosition;
	private OnTabClickListener mListener;

	public interface OnTabClickListener {
		void onTabClick(View view, int position);
	}

	public CustomerRelativeLayout(Context context) {
		this(context, null);
	}

	public CustomerRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	public void setOnClick(OnTabClickListener listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (mListener != null) {
			mListener.onTabClick(this, mPosition);
			// The click counts as handled whenever a listener exists, even if no ordinary
			// OnClickListener is set.
			return true;
		}
		return handled;
	}
}
