package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mobeta.android.dslv.DragSortListView;

/**
 * A list whose rows can be dragged to new places, and which refreshes when pulled down at its
 * top and loads more when pulled up at its bottom (see PullRefresh). No pull starts while a row
 * is being dragged.
 */
public class DragListView extends DragSortListView implements PullRefresh.Host {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final PullRefresh mPull;
	private boolean mDragging;

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPull = new PullRefresh(this, this);
	}

	public void setPullRefreshEnable(boolean enable) {
		mPull.refreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPull.loadEnable = enable;
	}

	public void setXListViewListener(final IXListViewListener l) {
		mPull.listener = l == null ? null : new PullRefresh.IXListViewListener() {
			@Override
			public void onRefresh() {
				l.onRefresh();
			}

			@Override
			public void onLoadMore() {
				l.onLoadMore();
			}
		};
	}

	public void stopRefresh() {
		mPull.stopRefresh();
	}

	@Override
	public boolean startDrag(int position, View floatView, int dragFlags, int deltaX, int deltaY) {
		boolean started = super.startDrag(position, floatView, dragFlags, deltaX, deltaY);
		mDragging |= started;
		return started;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = mPull.dispatch(ev) || super.dispatchTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mDragging = false;
		}
		return handled;
	}

	@Override
	public boolean superDispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean isBusy() {
		return mDragging;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		mPull.draw(canvas);
	}
}
