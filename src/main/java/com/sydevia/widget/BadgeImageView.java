/*
 * Draws the image first, then a filled circle at the top left sized to the badge text, with the
 * text centred inside it. A null or empty text draws only the image.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with a short text (e.g. a number) in a round badge at its top left corner.
 */
public class BadgeImageView extends ImageView {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String mText;

	public BadgeImageView(Context context) {
		this(context, null);
	}

	public BadgeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// The text size is 11 sp, converted with the font scale.
		mPaint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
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
		// The radius is half the text width plus a quarter of the text size, but never below 0.8
		// times the text size. With a text size of 20 px and "7" measuring 10 px, 5 + 5 = 10 is
		// below 16, so r = 16.
		float r = Math.max(mPaint.measureText(mText) / 2 + mPaint.getTextSize() / 4, mPaint.getTextSize() * 0.8f);
		mPaint.setColor(0xCC2F8EF4);
		canvas.drawCircle(r, r, r, mPaint);
		mPaint.setColor(0xFFFFFFFF);
		// Shifting the baseline by half of ascent plus descent centres the glyphs vertically on r.
		canvas.drawText(mText, r, r - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
	}
}
