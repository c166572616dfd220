/*
 * An ImageView stretched to fill its bounds (FIT_XY) that draws one line of text centered on a
 * translucent band at the bottom; null or empty text draws only the image.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片上叠加一行文字(底部居中, 半透明底)
 */
public class ImageTextView extends ImageView {
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBandPaint = new Paint();
	private String mText;

	public ImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_XY);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		mBandPaint.setColor(Color.argb(100, 0, 0, 0));
	}

	public void setText(String text) {
		mText = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mText == null || mText.length() == 0) {
			return;
		}
		// The band is 1.8 times the text size tall.
		float band = mTextPaint.getTextSize() * 1.8f;
		canvas.drawRect(0, getHeight() - band, getWidth(), getHeight(), mBandPaint);
		// Subtracting half of ascent plus descent centers the glyphs vertically in the band;
		// ascent is negative, so this moves the baseline down.
		canvas.drawText(mText, getWidth() / 2f, getHeight() - band / 2 - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
	}
}
