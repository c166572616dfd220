/*
 * Draws an indeterminate spinner: a 270-degree arc whose start angle turns once per second from
 * the uptime clock, redrawn each frame while the view is shown.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形等待进度(不确定进度): 可见时一段圆弧不停旋转
 */
public class CircularProgressView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	public CircularProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		// Stroke is a tenth of the smaller side, at least 2 px, and the oval is inset by it so the
		// stroke stays inside the view.
		float stroke = Math.max(2, size / 10);
		mPaint.setStrokeWidth(stroke);
		mOval.set((getWidth() - size) / 2 + stroke, (getHeight() - size) / 2 + stroke,
				(getWidth() + size) / 2 - stroke, (getHeight() + size) / 2 - stroke);
		// The angle comes from uptime: 250 ms into the second gives 90 degrees.
		float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000;
		canvas.drawArc(mOval, start, 270, false, mPaint);
		// Another frame is scheduled only while the view is shown, so a hidden spinner stops
		// redrawing.
		if (isShown()) {
			postInvalidateOnAnimation();
		}
	}
}
