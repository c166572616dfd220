package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sydevia.media.XMMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The video area split into windows: one, or a square grid (4 windows give 2 x 2). Each window
 * holds one player's video. A tap selects the window under the finger; a double tap on a grid
 * window shows that window alone, and a double tap on it again brings the grid back.
 */
public class MultiWinLayout extends ViewGroup {

	public interface OnMultiWndListener {
		/**
		 * A grid window was shown alone (isSingle true) or the grid came back (false).
		 */
		void onSingleWnd(int index, boolean isSingle);

		/**
		 * Another window became the selected one; isSingle tells whether one window fills the area.
		 */
		boolean onSelectedWnd(int index, boolean isSingle);

		boolean onSingleTapConfirmed(View v, MotionEvent e);

		boolean onDoubleTap(View v, MotionEvent e);
	}

	private final List<FrameLayout> mWnds = new ArrayList<FrameLayout>();
	private final Paint mPaint = new Paint();
	private int mViewCount;
	private int mSelectedId = 0;
	private boolean mOneShown = false;
	private OnMultiWndListener mListener;
	private GestureDetector mDetector;

	public MultiWinLayout(Context context) {
		this(context, null);
	}

	public MultiWinLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xFF2F8EF4);
		mPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				select(indexAt(e));
				return mListener != null && mListener.onSingleTapConfirmed(MultiWinLayout.this, e);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				select(indexAt(e));
				if (mViewCount > 1) {
					mOneShown = !mOneShown;
					showWnds();
					invalidate();
					if (mListener != null) {
						mListener.onSingleWnd(mSelectedId, mOneShown);
					}
				}
				if (mListener != null) {
					mListener.onDoubleTap(MultiWinLayout.this, e);
				}
				return true;
			}
		});
		setViewCount(1);
	}

	/**
	 * Rebuilds the area with count empty windows, all shown; the selection stays when it still
	 * exists, else goes back to window 0.
	 */
	public void setViewCount(int count) {
		mViewCount = Math.max(1, count);
		mOneShown = false;
		if (mSelectedId >= mViewCount) {
			mSelectedId = 0;
		}
		removeAllViews();
		mWnds.clear();
		for (int i = 0; i < mViewCount; i++) {
			FrameLayout wnd = new FrameLayout(getContext());
			wnd.setBackgroundColor(Color.BLACK);
			mWnds.add(wnd);
			addView(wnd);
		}
		showWnds();
	}

	/**
	 * All windows, or only the selected one while it is shown alone.
	 */
	private void showWnds() {
		for (int i = 0; i < mWnds.size(); i++) {
			mWnds.get(i).setVisibility(!mOneShown || i == mSelectedId ? VISIBLE : GONE);
		}
		requestLayout();
		invalidate();
	}

	/**
	 * Puts each player's video in the window of the same index; null players leave their window
	 * empty.
	 */
	public void bindingPlayer(XMMediaPlayer<?>[] players) {
		if (players == null) {
			return;
		}
		for (int i = 0; i < players.length && i < mWnds.size(); i++) {
			if (players[i] == null) {
				continue;
			}
			FrameLayout wnd = mWnds.get(i);
			wnd.removeAllViews();
			View video = players[i].getVideo();
			if (video != null && video.getParent() instanceof ViewGroup) {
				((ViewGroup) video.getParent()).removeView(video);
			}
			players[i].setSurface(wnd);
		}
	}

	public void setOnMultiWndListener(OnMultiWndListener listener) {
		mListener = listener;
	}

	public int getSelectedId() {
		return mSelectedId;
	}

	/**
	 * True when one window fills the area: a single-window layout, or a grid window shown alone.
	 */
	public boolean isSingleWnd() {
		return mViewCount == 1 || mOneShown;
	}

	private void select(int index) {
		if (index == mSelectedId || index < 0 || index >= mViewCount) {
			return;
		}
		mSelectedId = index;
		invalidate();
		if (mListener != null) {
			mListener.onSelectedWnd(index, isSingleWnd());
		}
	}

	private int indexAt(MotionEvent e) {
		for (int i = 0; i < mWnds.size(); i++) {
			View w = mWnds.get(i);
			if (w.getVisibility() == VISIBLE && e.getX() >= w.getLeft() && e.getX() < w.getRight()
					&& e.getY() >= w.getTop() && e.getY() < w.getBottom()) {
				return i;
			}
		}
		return mSelectedId;
	}

	private int columns() {
		return (int) Math.ceil(Math.sqrt(mViewCount));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The gesture is read here, before the windows see the touch, so taps are found whatever
		// the video views do with them.
		mDetector.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int cols = columns();
		int rows = (mViewCount + cols - 1) / cols;
		for (int i = 0; i < mWnds.size(); i++) {
			View w = mWnds.get(i);
			boolean alone = mOneShown && i == mSelectedId;
			int cw = alone ? width : width / cols;
			int ch = alone ? height : height / rows;
			w.measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cols = columns();
		for (int i = 0; i < mWnds.size(); i++) {
			View w = mWnds.get(i);
			if (w.getVisibility() == GONE) {
				continue;
			}
			int x = mOneShown ? 0 : (i % cols) * w.getMeasuredWidth();
			int y = mOneShown ? 0 : (i / cols) * w.getMeasuredHeight();
			w.layout(x, y, x + w.getMeasuredWidth(), y + w.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!isSingleWnd() && mSelectedId < mWnds.size()) {
			View w = mWnds.get(mSelectedId);
			float half = mPaint.getStrokeWidth() / 2;
			canvas.drawRect(w.getLeft() + half, w.getTop() + half, w.getRight() - half, w.getBottom() - half, mPaint);
		}
	}
}
