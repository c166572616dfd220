/*
 * getItemOffsets reserves mSize pixels after each item, the last one included. onDraw fills that
 * gap for every attached child with a grey rectangle. The rectangle spans the list's padded width
 * in vertical lists and its padded height in horizontal ones.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A 1 px line after each item of a linear list, below it (vertical) or right of it (horizontal).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
	private final Paint mPaint = new Paint();
	/**
	 * Any value other than LinearLayoutManager.VERTICAL is treated as horizontal.
	 */
	private final int mOrientation;
	private final int mSize = 1;

	public DividerItemDecoration(Context context, int orientation) {
		mOrientation = orientation;
		mPaint.setColor(0xFFDDDDDD);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (mOrientation == LinearLayoutManager.VERTICAL) {
			outRect.set(0, 0, 0, mSize);
		} else {
			outRect.set(0, 0, mSize, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// Only the children currently attached to the list are visited, so lines exist just for
		// visible items.
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (mOrientation == LinearLayoutManager.VERTICAL) {
				// The line starts at the child's bottom edge, filling the gap reserved by
				// getItemOffsets.
				c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + mSize, mPaint);
			} else {
				c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + mSize, parent.getHeight() - parent.getPaddingBottom(), mPaint);
			}
		}
	}
}
