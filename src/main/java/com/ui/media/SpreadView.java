package com.ui.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扩散动画(对讲时显示): 可见时圆环从中心不断向外扩散
 */
public class SpreadView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SpreadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float maxR = Math.min(getWidth(), getHeight()) / 2f;
		float t = (SystemClock.uptimeMillis() % 1500) / 1500f;
		for (int i = 0; i < 3; i++) {
			float p = (t + i / 3f) % 1f;
			mPaint.setAlpha((int) (160 * (1 - p)));
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxR * (0.2f + 0.8f * p), mPaint);
		}
		if (isShown()) {
			postInvalidateOnAnimation();
		}
	}
}
