/*
 * Lets a ViewPager without an exact height grow to fit its content. After the normal measure, each
 * child currently held is measured at the content width with unbounded height. The pager is then
 * measured again at the tallest child's height plus vertical padding.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager that, when its height is not fixed (wrap_content, e.g. inside a dialog), takes the
 * height of its tallest page.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// An exact height keeps the result of the first measure.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			return;
		}
		int height = 0;
		int childWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height = Math.max(height, child.getMeasuredHeight());
		}
		// For example, pages 300 and 420 tall with top and bottom padding of 8 each give an exact
		// height of 436.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
	}
}
