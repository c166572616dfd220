/*
 * A thumbnail tile: a center-cropped image filling a RelativeLayout, a title band at the top, an
 * info band at the bottom and a small ButtonCheck in the middle, with an optional rectangular
 * outline drawn over the children. Both bands start hidden and appear through showTitleName and
 * showBottomMsg. The play button's state is reached through getPlayBtn.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ui.controls.data.PercentStyle;

/**
 * 方形缩略图控件: 图片, 顶部标题, 底部信息, 中间播放/勾选按钮, 可画边框
 */
public class SquareProgressBar extends RelativeLayout {
	private final ImageView mImage;
	private final TextView mTitle;
	private final TextView mBottom;
	private final ButtonCheck mPlayBtn;
	private final Paint mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mDrawOutline = true;
	private boolean mClearOnHundred;
	private PercentStyle mPercentStyle;

	public SquareProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		mImage = new ImageView(context);
		mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mTitle = band(context, Gravity.CENTER);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_TOP);
		addView(mTitle, lp);
		mBottom = band(context, Gravity.CENTER);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		addView(mBottom, lp);
		mPlayBtn = new ButtonCheck(context, null);
		mPlayBtn.setClickable(false); // 只显示状态, 点击交给所在的行
		// The play button is a fixed 28 dp square centered over the image.
		lp = new LayoutParams((int) (28 * density), (int) (28 * density));
		lp.addRule(CENTER_IN_PARENT);
		addView(mPlayBtn, lp);
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setColor(Color.GRAY);
	}

	/**
	 * Shared style of the two text bands: white 11 sp single-line text on a translucent black
	 * background, hidden until shown.
	 */
	private TextView band(Context context, int gravity) {
		TextView tv = new TextView(context);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(11);
		tv.setGravity(gravity);
		tv.setSingleLine();
		tv.setBackgroundColor(Color.argb(100, 0, 0, 0));
		tv.setVisibility(GONE);
		return tv;
	}

	public void setImageResource(int resId) {
		mImage.setImageResource(resId);
	}

	public void setImageBitmap(Bitmap bitmap) {
		mImage.setImageBitmap(bitmap);
	}

	/** 边框(和进度)颜色, 如 "#C9C9C9" */
	public void setColor(String color) {
		// Color.parseColor throws IllegalArgumentException on a string it cannot parse.
		mOutlinePaint.setColor(Color.parseColor(color));
		invalidate();
	}

	/** 边框宽度(dp), 0 为最细线 */
	public void setWidth(int width) {
		// Converts dp to px: a width of 2 at density 3 draws a 6 px stroke, and 0 gives a
		// hairline.
		mOutlinePaint.setStrokeWidth(width * getResources().getDisplayMetrics().density);
		invalidate();
	}

	public void drawOutline(boolean draw) {
		mDrawOutline = draw;
		invalidate();
	}

	/** 进度到 100 时是否清除进度 */
	public void setClearOnHundred(boolean clear) {
		mClearOnHundred = clear;
	}

	/** 进度百分比文字的样式 */
	public void setPercentStyle(PercentStyle style) {
		mPercentStyle = style;
	}

	public void showTitleName() {
		mTitle.setVisibility(VISIBLE);
	}

	public void setTitleName(String title) {
		mTitle.setText(title);
	}

	public void showBottomMsg() {
		mBottom.setVisibility(VISIBLE);
	}

	public void setBottomText(String text) {
		mBottom.setText(text);
	}

	public ButtonCheck getPlayBtn() {
		return mPlayBtn;
	}

	public void showPlayBtn() {
		mPlayBtn.setVisibility(VISIBLE);
	}

	public void hidePlayBtn() {
		mPlayBtn.setVisibility(GONE);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after the children puts the outline on top of the image and the bands.
		super.dispatchDraw(canvas);
		if (mDrawOutline) {
			// Insets by half the stroke so the whole line stays inside the bounds: with a 6 px
			// stroke the rectangle runs from 3 to width - 3.
			float half = mOutlinePaint.getStrokeWidth() / 2;
			canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mOutlinePaint);
		}
	}
}
