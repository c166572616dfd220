/*
 * A round talk button drawn with a microphone and an optional label under it; while it is pressed,
 * two rings spread outward. dispatchTouchEvent manages the pressed state itself: a down always
 * calls actionDown, while an up or cancel calls clearState only when the up gesture is enabled.
 * With setUpGestureEnable(false) the button stays pressed after release until clearState runs,
 * which also re-enables the up gesture.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 对讲按钮: 圆形按钮和下方文字, 按下时向外扩散波纹。
 * 按下即进入按下状态; 松开时恢复, 除非 setUpGestureEnable(false)(双向对讲保持按下, 由 clearState 恢复)。
 */
public class RippleButton extends View {
	private static final int NORMAL_COLOR = Color.rgb(0x5f, 0x9e, 0xd8);
	private static final int PRESSED_COLOR = Color.rgb(0x1e, 0x6f, 0xc8);
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String mTabText = "";
	private boolean mDown;
	private boolean mUpGestureEnable = true;
	/**
	 * Start of the current press and the phase origin of the ripple; calling actionDown again
	 * while already pressed keeps it.
	 */
	private long mDownTime;

	public RippleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextPaint.setColor(Color.DKGRAY);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setTabText(String text) {
		mTabText = text == null ? "" : text;
		invalidate();
	}

	/** 进入按下状态并开始波纹 */
	public void actionDown() {
		if (!mDown) {
			mDown = true;
			mDownTime = SystemClock.uptimeMillis();
		}
		invalidate();
	}

	/** 恢复未按下状态, 松开手势重新有效 */
	public void clearState() {
		mDown = false;
		mUpGestureEnable = true;
		invalidate();
	}

	public void setUpGestureEnable(boolean enable) {
		mUpGestureEnable = enable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			actionDown();
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mUpGestureEnable) {
			clearState();
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Always consumes touches so the later up event still reaches this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Reserves 1.5 text sizes of height for the label when there is one, and centers the
		// circle in the rest.
		float textH = mTabText.length() > 0 ? mTextPaint.getTextSize() * 1.5f : 0;
		float cx = getWidth() / 2f, cy = (getHeight() - textH) / 2f;
		float maxR = Math.min(getWidth(), getHeight() - textH) / 2f;
		// The button radius is 60% of the space, and the ripples grow from it out to maxR.
		float r = maxR * 0.6f;
		if (mDown) {
			// 两圈波纹, 1.2 秒从按钮边缘扩散到最大半径并淡出
			float t = ((SystemClock.uptimeMillis() - mDownTime) % 1200) / 1200f;
			mPaint.setColor(PRESSED_COLOR);
			for (int i = 0; i < 2; i++) {
				// The second ring runs half a cycle behind: at t = 0.8 the rings are at p = 0.8
				// and p = 0.3, and alpha falls from 120 to 0 as p nears 1.
				float p = (t + i * 0.5f) % 1f;
				mPaint.setAlpha((int) (120 * (1 - p)));
				canvas.drawCircle(cx, cy, r + (maxR - r) * p, mPaint);
			}
			// Keeps animating for as long as the button is pressed.
			postInvalidateOnAnimation();
		}
		mPaint.setColor(mDown ? PRESSED_COLOR : NORMAL_COLOR);
		canvas.drawCircle(cx, cy, r, mPaint);
		// 话筒: 圆角竖条和底座
		mPaint.setColor(Color.WHITE);
		// The microphone body is a capsule about 0.44 r wide, with a thin stem and a base bar
		// below it.
		float w = r * 0.22f;
		canvas.drawRoundRect(cx - w, cy - r * 0.5f, cx + w, cy + r * 0.15f, w, w, mPaint);
		canvas.drawRect(cx - w * 0.2f, cy + r * 0.25f, cx + w * 0.2f, cy + r * 0.45f, mPaint);
		canvas.drawRect(cx - w * 1.2f, cy + r * 0.45f, cx + w * 1.2f, cy + r * 0.52f, mPaint);
		if (textH > 0) {
			// The label baseline sits 0.3 text sizes above the bottom edge.
			canvas.drawText(mTabText, cx, getHeight() - mTextPaint.getTextSize() * 0.3f, mTextPaint);
		}
	}
}
