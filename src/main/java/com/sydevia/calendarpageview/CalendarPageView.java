/*
 * Draws a month on a 7-column grid whose rows split the view height into a header row plus six
 * week rows, and maps taps back to days with the same geometry. The month, the circled day and the
 * record map are set from outside, each setter redrawing. A single tap on a day cell becomes a
 * Calendar at the start of that day for the listener. Weeks always start on Sunday, whatever the
 * locale.
 */
package com.sydevia.calendarpageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.sydevia.calendarpageview.support.OnDaySelectedChangedListener;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Map;

/**
 * One month as a 7-column grid under a weekday header. Days found in the record map (keys
 * "yyyy-MM-dd" mapped to true) are marked; the day of the init calendar is circled. Tapping a day
 * reports it to the listener.
 */
public class CalendarPageView extends View {
	/**
	 * Six week rows fit any month: a 31-day month starting on Saturday needs offset 6 + 31 = 37
	 * cells, within 42.
	 */
	private static final int ROWS = 6;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final String[] mWeekDays = new String[7];
	private Calendar mMonth = Calendar.getInstance();
	private Calendar mInitCalendar;
	private Map<Object, Boolean> mRecords;
	private OnDaySelectedChangedListener mListener;
	private final GestureDetector mDetector;

	public CalendarPageView(Context context) {
		this(context, null);
	}

	public CalendarPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// getShortWeekdays is indexed by the Calendar weekday constants, so Calendar.SUNDAY + i
		// picks Sunday to Saturday in order.
		String[] names = new DateFormatSymbols().getShortWeekdays();
		for (int i = 0; i < 7; i++) {
			mWeekDays[i] = names[Calendar.SUNDAY + i];
		}
		mPaint.setTextAlign(Paint.Align.CENTER);
		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int day = dayAt(e.getX(), e.getY());
				// dayAt gives 0 for the header, blank cells and points off the grid, so those taps
				// are ignored.
				if (day > 0 && mListener != null) {
					Calendar c = firstDay();
					c.set(Calendar.DAY_OF_MONTH, day);
					mListener.onDaySelectedChanged(c);
				}
				return true;
			}
		});
	}

	public void setOnDaySelectListener(OnDaySelectedChangedListener listener) {
		mListener = listener;
	}

	/**
	 * The selected day, circled when it falls in this page's month.
	 */
	public void setInitCalendar(Calendar calendar) {
		mInitCalendar = calendar;
		invalidate();
	}

	public void setCurrentMonth(Calendar calendar) {
		// Cloned so later changes to the caller's calendar don't move this page; the init calendar
		// and the record map, by contrast, are kept by reference.
		mMonth = (Calendar) calendar.clone();
		invalidate();
	}

	public void setRecordCalendars(Map<Object, Boolean> records) {
		mRecords = records;
		invalidate();
	}

	private Calendar firstDay() {
		// Works on a clone so mMonth keeps its own day; clearing the time fields puts the Calendar
		// handed to the listener at the start of the day.
		Calendar c = (Calendar) mMonth.clone();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private float cell() {
		return getWidth() / 7f;
	}

	/** Row height: the header and the six weeks share the height the view is given. */
	private float row() {
		return getHeight() / (ROWS + 1f);
	}

	/**
	 * Day of month under the point, or 0 outside the days of the month.
	 */
	private int dayAt(float x, float y) {
		float cell = cell(), height = row();
		// Subtracting one row height skips the header; a point in the header truncates to row 0,
		// which is why y < height is tested separately.
		int row = (int) ((y - height) / height);
		int col = (int) (x / cell);
		if (y < height || row >= ROWS || col > 6) {
			return 0;
		}
		Calendar c = firstDay();
		// Example: a month whose 1st is a Wednesday has offset 3; row 0, col 3 gives 0 + 3 - 3 + 1
		// = day 1, while row 0, col 0 gives -2 and is rejected below.
		int day = row * 7 + col - (c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY) + 1;
		return day >= 1 && day <= c.getActualMaximum(Calendar.DAY_OF_MONTH) ? day : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Asks for width / 7 per row over seven rows so cells come out square, e.g. 700 by 700,
		// unless the parent's height spec limits it.
		setMeasuredDimension(width, resolveSize((int) (width / 7f * (ROWS + 1)), heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Text and circle sizes follow the smaller of cell width and row height so they fit either
		// way.
		float cell = cell(), row = row(), size = Math.min(cell, row);
		mPaint.setTextSize(size * 0.35f);
		// Offset from a y position to the baseline that centres the text on it.
		float dy = -(mPaint.ascent() + mPaint.descent()) / 2;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.GRAY);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(mWeekDays[i], cell * (i + 0.5f), row / 2 + dy, mPaint);
		}
		Calendar c = firstDay();
		int offset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int day = 1; day <= days; day++) {
			// index counts cells from the top-left of the week rows; e.g. offset 3, day 10 gives
			// index 12, column 5, centred at 2.5 rows, the second week row under the header.
			int index = offset + day - 1;
			float cx = cell * (index % 7 + 0.5f);
			float cy = row * (index / 7 + 1.5f);
			// The key must match the record map's keys exactly, with zero-padded month and day; an
			// entry mapped to anything but true is not marked.
			String key = String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, day);
			boolean record = mRecords != null && Boolean.TRUE.equals(mRecords.get(key));
			boolean selected = mInitCalendar != null && mInitCalendar.get(Calendar.YEAR) == c.get(Calendar.YEAR)
					&& mInitCalendar.get(Calendar.MONTH) == c.get(Calendar.MONTH)
					&& mInitCalendar.get(Calendar.DAY_OF_MONTH) == day;
			if (record) {
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(0xFF2F8EF4);
				canvas.drawCircle(cx, cy, size * 0.4f, mPaint);
			}
			if (selected) {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(size * 0.06f);
				mPaint.setColor(0xFFFF8C00);
				// The ring is slightly larger than the filled record circle, so it stays visible
				// around a marked day.
				canvas.drawCircle(cx, cy, size * 0.44f, mPaint);
			}
			mPaint.setStyle(Paint.Style.FILL);
			// Style goes back to fill after the ring's stroke; white text stays readable on the
			// blue record circle.
			mPaint.setColor(record ? Color.WHITE : Color.BLACK);
			canvas.drawText(String.valueOf(day), cx, cy + dy, mPaint);
		}
	}
}
