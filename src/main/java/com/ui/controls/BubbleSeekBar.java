/*
 * Adds a floating text bubble to a SeekBar, shown in a PopupWindow above the thumb. showIndicator
 * builds the bubble once and places it. moveIndicator sets the text and moves the bubble, but does
 * nothing before showIndicator has run. hideIndicator dismisses the bubble, and detaching the bar
 * from the window calls it.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 带气泡提示的进度条: 拖动时在滑块上方显示文字(如时间)
 */
public class BubbleSeekBar extends SeekBar {
	private PopupWindow mPopup;
	private TextView mBubble;
	private int mOffsetY;

	public BubbleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示气泡
	 * @param offsetY 气泡离进度条顶部再向上的距离(px)
	 */
	public void showIndicator(int offsetY) {
		mOffsetY = offsetY;
		if (mPopup == null) {
			float density = getResources().getDisplayMetrics().density;
			mBubble = new TextView(getContext());
			mBubble.setTextColor(Color.WHITE);
			mBubble.setTextSize(13);
			mBubble.setGravity(Gravity.CENTER);
			mBubble.setPadding((int) (8 * density), (int) (4 * density), (int) (8 * density), (int) (4 * density));
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(Color.argb(200, 0x1e, 0x88, 0xe5));
			bg.setCornerRadius(6 * density);
			mBubble.setBackground(bg);
			mPopup = new PopupWindow(mBubble);
			// The popup ignores touches so it does not take drags from the bar, and it may extend
			// past the screen edge.
			mPopup.setTouchable(false);
			mPopup.setClippingEnabled(false);
		}
		place();
	}

	/** 更新气泡文字并移到滑块位置 */
	public void moveIndicator(String text) {
		if (mBubble == null) {
			return;
		}
		mBubble.setText(text);
		place();
	}

	public void hideIndicator() {
		if (mPopup != null && mPopup.isShowing()) {
			mPopup.dismiss();
		}
	}

	private void place() {
		// A popup needs the bar's window token, so before the bar is attached the bubble is not
		// placed.
		if (getWindowToken() == null) {
			return;
		}
		mBubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int w = mBubble.getMeasuredWidth(), h = mBubble.getMeasuredHeight();
		int track = getWidth() - getPaddingLeft() - getPaddingRight();
		// Centers the bubble over the thumb's share of the track: a 300 px track at progress 50 of
		// 100 gives 150 plus the left padding, minus half the bubble width. Math.max(1, ...)
		// avoids division by zero when max is 0.
		int x = getPaddingLeft() + track * getProgress() / Math.max(1, getMax()) - w / 2;
		// showAsDropDown measures y from the bar's bottom, so subtracting the bar height reaches
		// its top, subtracting the bubble height lifts the bubble above it, and offsetY adds a
		// further gap.
		int y = -getHeight() - h - mOffsetY;
		// A visible popup is moved and resized in place; otherwise its size is set before it is
		// shown.
		if (mPopup.isShowing()) {
			mPopup.update(this, x, y, w, h);
		} else {
			mPopup.setWidth(w);
			mPopup.setHeight(h);
			mPopup.showAsDropDown(this, x, y);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		hideIndicator();
		super.onDetachedFromWindow();
	}
}
