/*
 * Draws a row of twenty thin bars centred in the view, three of which stand taller in a falling
 * step that moves one place right each second. A Handler message loop drives it: start() posts the
 * first message, each handled message bumps num, redraws and reposts itself, and stop() drops the
 * pending message.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ui.libs.R;

import java.util.Timer;
import java.util.TimerTask;

public class AnimationsRecordView extends View {
	private int width;
	private int lineHeight = 40;
	private int lineHeightNor = 10;
	private int num = 0;
	private int paintWidth;
	private Timer timer;
	private TimerTask timerTask;
	// Advances the highlighted bar once per second and redraws
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// num runs 0 through 17 and then wraps to 0, so the raised bars num, num+1 and num+2
			// end exactly at bar 19, the last one; a full sweep takes 18 one-second ticks.
			if (num >= 17) {
				num = 0;
			} else {
				num++;
				Log.d("AnimDebug", "num----------->" + num);
			}
			invalidate();
			// Reposting from inside the handler keeps the loop going until stop() removes message
			// 1.
			sendEmptyMessageDelayed(1, 1000);
		};
	};

	public void start() {
		handler.sendEmptyMessage(1);
	}

	public void stop() {
		// num is reset without invalidating, so the last frame stays on screen until something
		// else redraws the view.
		handler.removeMessages(1);
		num = 0;
	}

	private Paint mPaint;

	public AnimationsRecordView(Context context) {
		super(context);
		mPaint = new Paint();
		mPaint.setColor(context.getResources().getColor(R.color.app_theme_color));
		mPaint.setStrokeWidth(1);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * This constructor, the one XML inflation uses, fills the bars; the other two only stroke
	 * their outlines.
	 */
	public AnimationsRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(1.5f);
		mPaint.setAntiAlias(true);
		mPaint.setAlpha(124);
		mPaint.setColor(context.getResources().getColor(R.color.app_theme_color));
	}

	public AnimationsRecordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mPaint = new Paint();
		mPaint.setColor(context.getResources().getColor(R.color.app_theme_color));
		mPaint.setStrokeWidth(1);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		width = getWidth();
		paintWidth = 20;
		int height = getHeight()/2;

		// Bars are 10px wide on a 20px pitch and the twenty pitches span 400px centred on the
		// view; with width 1080, bar 0 runs from 345 to 355 and bar 19 from 725 to 735. Raised
		// bars have half-heights 40, 30 and 20, all others 10.
		for (int i = 0; i < 20; i++) {
			if (i == num) {
				canvas.drawRect(width / 2 - 10 * paintWidth + i * paintWidth + 5, getHeight() / 2 - lineHeight, width
						/ 2 - 10 * paintWidth + i * paintWidth + 15, getHeight() / 2 + lineHeight, mPaint);
			} else if (i == (1 + num)) {
				canvas.drawRect(width / 2 - 10 * paintWidth + i * paintWidth + 5, getHeight() / 2 - lineHeight + 10, width
						/ 2 - 10 * paintWidth + i * paintWidth + 15, getHeight() / 2 + lineHeight - 10, mPaint);
			} else if (i == (2 + num)) {
				canvas.drawRect(width / 2 - 10 * paintWidth + i * paintWidth + 5, getHeight() / 2 - lineHeight + 20, width
						/ 2 - 10 * paintWidth + i * paintWidth + 15, getHeight() / 2 + lineHeight - 20, mPaint);
			} else {
				canvas.drawRect(width / 2 - 10 * paintWidth + i * paintWidth + 5, getHeight() / 2 - lineHeightNor, width
						/ 2 - 10 * paintWidth + i * paintWidth + 15, getHeight() / 2 + lineHeightNor, mPaint);
			}

		}

		super.onDraw(canvas);
	}
}
