/*
 * Draws a radar over the layout's own background. Three rings around the centre are drawn on every
 * frame. While searching is on, a filled 45-degree beam is drawn on top, and its angle comes from
 * the uptime clock. Each searching frame asks for the next one, so setSearching(false) ends the
 * animation once the next draw skips that branch.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A radar: rings around the centre, and while searching a beam that sweeps round once every
 * two seconds.
 */
public class RadarSearchLayout extends FrameLayout {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private boolean mSearching;

	public RadarSearchLayout(Context context) {
		this(context, null);
	}

	public RadarSearchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A FrameLayout skips onDraw by default, so drawing has to be switched on or the rings
		// never appear.
		setWillNotDraw(false);
		mPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
	}

	public void setSearching(boolean searching) {
		mSearching = searching;
		invalidate();
	}

	public boolean isSearching() {
		return mSearching;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The outer radius is 90% of half the smaller side, which leaves a margin inside the view.
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.9f;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0x802F8EF4);
		for (int i = 1; i <= 3; i++) {
			canvas.drawCircle(cx, cy, r * i / 3, mPaint);
		}
		if (mSearching) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0x602F8EF4);
			mOval.set(cx - r, cy - r, cx + r, cy + r);
			// The uptime modulo 2000 ms times 0.18 gives 0 to 360 degrees, so one turn takes two
			// seconds; for example, 500 ms gives 90 degrees.
			float angle = (SystemClock.uptimeMillis() % 2000) * 0.18f;
			canvas.drawArc(mOval, angle, 45, true, mPaint);
			postInvalidateOnAnimation();
		}
	}
}
