package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list that refreshes when pulled down at its top and loads more when pulled up at its bottom
 * (see PullRefresh); item positions are those of the adapter.
 */
public class MyListView extends ListView implements PullRefresh.Host {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final PullRefresh mPull;

	public MyListView(Context context) {
		this(context, null);
	}

	public MyListView(Context context, AttributeSet attrs) {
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

	/**
	 * True from a pull that started a refresh until stopRefresh.
	 */
	public boolean isRefresh() {
		return mPull.refreshing;
	}

	public void stopRefresh() {
		mPull.stopRefresh();
	}

	public void stopLoadMore() {
		mPull.stopLoadMore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return mPull.dispatch(ev) || super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean superDispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean isBusy() {
		return false;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		mPull.draw(canvas);
	}
}
