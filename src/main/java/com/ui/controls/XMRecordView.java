/*
 * Draws a timeline strip of recorded periods. Each char of the 2-D array passed to setData holds
 * two 4-bit slot codes, and each code that picks a color from RecordInfo.color_type fills a
 * full-height rectangle. On top it draws an edge line, two ticks and an optional time label.
 * Nothing is drawn until setShow(true), and the setters only store values, so the caller must
 * request a redraw.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ui.controls.data.RecordInfo;
import com.ui.libs.R;

public class XMRecordView extends View{

	private Paint mPaint = new Paint();
	private Paint mLinePaint = new Paint();
	
	private boolean mbShow = false;
	private boolean mbLast = false;
	private String mShowTime;
	private char[][] mRecordInfos;
	/**
	 * Span of the whole width in the same units where one slot is 60; it must be non-zero whenever
	 * record data is drawn, since it is an integer divisor.
	 */
	private int mTimeUnit;
	
	private float mTimeBottomPadding;
	private float mTimeLineSize;
	private float mTimeTextSize;
	private int mTimeTextColor;
	private int mAlpha = 204;
	private int mLineColor;
	
    public XMRecordView(Context context) {
        super(context);
        
        initData();
        
    }

    public XMRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.TimeAxis);
		mLineColor = typeArray.getColor(R.styleable.TimeAxis_TimeLineColor, Color.GRAY);
		mTimeTextColor = typeArray.getColor(R.styleable.TimeAxis_TimeLineColor, Color.GRAY);
		mTimeTextSize = typeArray.getDimension(R.styleable.TimeAxis_TimeTextSize, 25);
		mTimeBottomPadding = typeArray.getDimension(R.styleable.TimeAxis_TimeTextSize, 5);
		mTimeLineSize = typeArray.getDimension(R.styleable.TimeAxis_TimeLineSize, 1.5f);
		mAlpha = typeArray.getInteger(R.styleable.TimeAxis_TimeAxisAlpha, 204);
		typeArray.recycle();
		
		initData();
	}
	
	/**
	 * Runs once per constructor, after attributes are read, so later field changes do not reach
	 * the paints; mLinePaint also draws the time text, so the line color is the text color.
	 */
	private void initData(){
		mPaint.setStrokeWidth(mTimeLineSize);
		mPaint.setAntiAlias(true);
        mPaint.setAlpha(mAlpha);
        
        mLinePaint.setStrokeWidth(mTimeLineSize);
        mLinePaint.setColor(mLineColor);
        mLinePaint.setTextSize(mTimeTextSize);
	}
	
	public void setData(char[][] recordInfos){
		mRecordInfos = recordInfos;
	}
	
	public void setTimeUnit(int timeUnit){
		mTimeUnit = timeUnit;
	}
	
	public int getTimeUnit(){
		return mTimeUnit;
	}
	
	public void setShowTime(String time){
		mShowTime = time;
	}
	
	public void setShow(boolean bShow){
		mbShow = bShow;
	}
	
	public void setLastTime(boolean bLast){
		mbLast = bLast;
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
    	if (!mbShow) {
    		return;
		}
    	
    	if (mRecordInfos != null && mRecordInfos.length > 0) {
			// The slot counter is not reset per row, so the first slot of a row follows the last
			// slot of the row before it.
			int i = 0;
			for (char[] recordInfo : mRecordInfos) {
				// 每个字符的低4位和高4位各表示一个时间段的录像类型
				for (char c : recordInfo) {
					int data = c & 0x0f;
					// Code 0 and codes past the color table leave the slot empty, but i still
					// advances so later slots keep their place.
					if (data < RecordInfo.color_type.length && data > 0) {
						mPaint.setColor(RecordInfo.color_type[data]);
						// setColor replaces the alpha with the color's own, so the strip alpha is
						// applied again after it.
						mPaint.setAlpha(mAlpha);
						// Integer math: with width 600 and mTimeUnit 3600, slot 2 spans
						// 2*60*600/3600 = 20 to 30 pixels.
						canvas.drawRect(i*60*getWidth()/mTimeUnit, 0, (i+1)*60*getWidth()/mTimeUnit, 
								getHeight(), mPaint);
					}
					i++;
					data = (c >> 4) & 0xf;
					if (data < RecordInfo.color_type.length && data > 0) {
						mPaint.setColor(RecordInfo.color_type[data]);
						mPaint.setAlpha(mAlpha);
						canvas.drawRect(i*60*getWidth()/mTimeUnit, 0, (i+1)*60*getWidth()/mTimeUnit, 
								getHeight(), mPaint);
					}
					i++;
				}
			}
		}
    	canvas.drawLine(1, getHeight() / 4, 1, getHeight() * 3 / 4, mLinePaint);
    	for (int i = 1; i < 3;i++) {
    		// Ticks at one and two thirds of the width, running from 3/8 to 5/8 of the height.
    		canvas.drawLine(getWidth() * i / 3, getHeight() / 4 + getHeight() / 8, getWidth() * i / 3, getHeight() / 2 + getHeight() / 8, mLinePaint);
		}
    	if (mShowTime != null && mShowTime.length() > 0) {
    		canvas.drawText(mShowTime, 0, getHeight() - mTimeBottomPadding, mLinePaint);
		}
        super.onDraw(canvas);
    }
}
