/*
 * RecyclerView subclass with only the constructor used when inflating from layout attributes.
 */
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 回放时间轴列表
 */
public class XMRecyclerView extends RecyclerView {
	public XMRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
