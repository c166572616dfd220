/*
 * Wraps the platform NumberPicker so scroll-state callbacks pass back this subclass rather than
 * the platform type; passing null clears the listener.
 */
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 数字选择器: 系统 NumberPicker, 滚动回调带本控件类型
 */
public class NumberPicker extends android.widget.NumberPicker {

	public interface OnScrollListener {
		void onScrollStateChange(NumberPicker view, int scrollState);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(final OnScrollListener l) {
		super.setOnScrollListener(l == null ? null : new android.widget.NumberPicker.OnScrollListener() {
			@Override
			public void onScrollStateChange(android.widget.NumberPicker view, int scrollState) {
				// Passes this wrapper, not the platform view argument.
				l.onScrollStateChange(NumberPicker.this, scrollState);
			}
		});
	}
}
