/*
 * Shows a list of strings as a scrolling wheel whose middle row is the selection. setItems pads
 * the list with mOffset blank rows at each end and builds one fixed-height TextView per row, and
 * onMeasure sizes the view to exactly 2 * mOffset + 1 rows. While the wheel scrolls,
 * onScrollChanged recolors the row nearest the scroll position. After the finger lifts, mSettle
 * polls getScrollY every 50 ms until it stops changing, then snaps to the nearest row and notifies
 * the listener. setSeletion stores a pending row that the next onLayout scrolls to before running
 * the same settle step.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items. offset blank rows pad each end, so 2 * offset + 1 rows show and
 * the middle one is the selection. Indexes given to the listener count the blank rows: with
 * offset 1 the first item is index 1. The listener hears the item the wheel settles on after
 * the user scrolls it or setSeletion moves it.
 */
public class WheelView extends ScrollView {

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	private final LinearLayout mViews;
	private final Paint mLinePaint = new Paint();
	private final List<String> mItems = new ArrayList<String>();
	private int mOffset = 1;
	private int mItemHeight;
	private int mSelectedIndex = 1;
	private OnWheelViewListener mListener;
	/**
	 * Scroll position seen at the previous settle check; -1 means no check is in progress.
	 */
	private int mLastScrollY = -1;
	/**
	 * Number of blank rows actually in mItems, recorded by setItems, so setOffset can strip the
	 * old padding even after mOffset changes.
	 */
	private int mPadded;
	/**
	 * Row to scroll to on the next layout, or -1 for none; the scroll waits for layout so the rows
	 * already have their heights.
	 */
	private int mPendingRow = -1;

	private final Runnable mSettle = new Runnable() {
		@Override
		public void run() {
			// There is nothing to snap to without a row height or without real items; for example,
			// offset 1 with 2 entries means the list is only padding.
			if (mItemHeight == 0 || mItems.size() <= 2 * mOffset) {
				return;
			}
			int y = getScrollY();
			// The wheel is still moving, so record the position and check again in 50 ms; settling
			// only goes on once two reads 50 ms apart agree.
			if (y != mLastScrollY) {
				mLastScrollY = y;
				postDelayed(this, 50);
				return;
			}
			mLastScrollY = -1;
			// Picks the nearest row: with 40 px rows, y = 95 gives round(2.375) = 2, so the wheel
			// snaps to y = 80.
			int row = Math.round((float) y / mItemHeight);
			// Clamps the row to the real items: row 0 is the first item and mItems.size() - 2 *
			// mOffset - 1 is the last.
			row = Math.max(0, Math.min(row, mItems.size() - 2 * mOffset - 1));
			if (row * mItemHeight != y) {
				smoothScrollTo(0, row * mItemHeight);
			}
			// Rows count from the first item, but indexes also count the top padding, so offset 1
			// and row 2 give index 3.
			mSelectedIndex = row + mOffset;
			refreshItems();
			if (mListener != null) {
				mListener.onSelected(mSelectedIndex, mItems.get(mSelectedIndex));
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		mViews = new LinearLayout(context);
		mViews.setOrientation(LinearLayout.VERTICAL);
		addView(mViews);
		mLinePaint.setColor(0xFF2F8EF4);
		mLinePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
		// Row height is 40 dp converted to pixels; every row view and the measured height use it.
		mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
	}

	/**
	 * Blank rows at each end; items already set are padded again.
	 */
	public void setOffset(int offset) {
		// Takes back the unpadded items using the padding count of the last setItems, before
		// mOffset changes; a negative offset is then stored as 0.
		List<String> items = new ArrayList<String>(mItems.subList(mPadded, mItems.size() - mPadded));
		mOffset = Math.max(0, offset);
		if (!items.isEmpty()) {
			setItems(items);
		}
	}

	public void setItems(List<String> items) {
		mItems.clear();
		for (int i = 0; i < mOffset; i++) {
			mItems.add("");
		}
		mItems.addAll(items);
		for (int i = 0; i < mOffset; i++) {
			mItems.add("");
		}
		mPadded = mOffset;
		mViews.removeAllViews();
		for (String item : mItems) {
			TextView tv = new TextView(getContext());
			tv.setText(item);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			mViews.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
		}
		// Keeps the selection between the first item (index mOffset) and the last (size - 1 -
		// mOffset) after the list changes.
		mSelectedIndex = Math.min(mSelectedIndex, mItems.size() - 1 - mOffset);
		mSelectedIndex = Math.max(mSelectedIndex, mOffset);
		refreshItems();
		requestLayout();
	}

	/**
	 * Scrolls to the item at position (0 = first item, blank rows not counted); positions past the
	 * end stop at the last item.
	 */
	public void setSeletion(int position) {
		// Clamps to the real items: position 5 with 3 items gives row 2, and a negative position
		// gives row 0.
		final int row = Math.max(0, Math.min(position, mItems.size() - 2 * mOffset - 1));
		mSelectedIndex = row + mOffset;
		refreshItems();
		// The scroll itself happens in onLayout, and requestLayout makes sure a layout pass comes.
		mPendingRow = row;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mPendingRow >= 0) {
			// Jumps straight to the row and clears the request so later layouts do not scroll
			// again. The posted settle step usually first sees mLastScrollY as -1, records y, and
			// reports to the listener 50 ms later.
			scrollTo(0, mPendingRow * mItemHeight);
			mPendingRow = -1;
			post(mSettle);
		}
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		mListener = listener;
	}

	private void refreshItems() {
		for (int i = 0; i < mViews.getChildCount(); i++) {
			((TextView) mViews.getChildAt(i)).setTextColor(i == mSelectedIndex ? 0xFF2F8EF4 : 0xFF999999);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is forced to 2 * offset + 1 rows whatever the parent allows; with offset 1 and 40
		// dp rows, that is 120 dp.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * (2 * mOffset + 1), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mItemHeight > 0 && !mItems.isEmpty()) {
			// Uses the same nearest-row rule as the settle step but only recolors when the row
			// changes; the listener is not called here.
			int row = Math.max(0, Math.min(Math.round((float) t / mItemHeight), mItems.size() - 2 * mOffset - 1));
			if (row + mOffset != mSelectedIndex) {
				mSelectedIndex = row + mOffset;
				refreshItems();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			// Restarts the settle poll from the current position, dropping any earlier pending
			// check.
			removeCallbacks(mSettle);
			mLastScrollY = getScrollY();
			postDelayed(mSettle, 50);
		}
		return handled;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Lines are drawn in content coordinates, so adding getScrollY keeps them fixed around the
		// middle row: the top edge comes after offset rows and the bottom edge one row lower.
		float top = getScrollY() + mItemHeight * mOffset;
		canvas.drawLine(0, top, getWidth(), top, mLinePaint);
		canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mLinePaint);
	}
}
