/*
 * Adds a full-screen HoverView to the activity's decor view. HoverView paints a dark veil, a ring
 * around the add button and a box over the top of the list, each with a translated hint, plus a
 * closing hint near the bottom. The touch listener consumes every touch, so nothing underneath
 * reacts, and it removes the overlay when the first finger lifts.
 */
package com.sydevia.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lib.FunSDK;

/**
 * First-use guide over the device list screen: dims the screen, rings the add-device button
 * and the device list with a hint for each, and goes away at the first tap.
 */
public class DeviceMainGuideHover {
	private final Activity mActivity;
	private final View mAddBtn;
	private final View mList;

	public DeviceMainGuideHover(Activity activity, View addBtn, View list) {
		mActivity = activity;
		mAddBtn = addBtn;
		mList = list;
	}

	public void showHover() {
		final ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
		final HoverView hover = new HoverView(mActivity);
		hover.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					decor.removeView(hover);
				}
				// Returning true for every action, including ACTION_DOWN, keeps all touches from
				// reaching the views below.
				return true;
			}
		});
		decor.addView(hover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private class HoverView extends View {
		private final Paint mRing = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);

		HoverView(Context context) {
			super(context);
			float density = context.getResources().getDisplayMetrics().density;
			mRing.setStyle(Paint.Style.STROKE);
			mRing.setStrokeWidth(2 * density);
			mRing.setColor(0xFFFFFFFF);
			mText.setColor(0xFFFFFFFF);
			mText.setTextSize(16 * density);
			mText.setTextAlign(Paint.Align.CENTER);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(0xB0000000);
			int[] me = new int[2];
			// Target positions are taken in window coordinates, and subtracting the overlay's own
			// position converts them into the overlay's drawing coordinates.
			getLocationInWindow(me);
			// A width of 0 means the target is not laid out yet, so its ring and hint are skipped.
			if (mAddBtn != null && mAddBtn.getWidth() > 0) {
				int[] loc = new int[2];
				mAddBtn.getLocationInWindow(loc);
				float cx = loc[0] - me[0] + mAddBtn.getWidth() / 2f, cy = loc[1] - me[1] + mAddBtn.getHeight() / 2f;
				// The ring radius is 0.7 times the button's larger side, so a 40 by 40 px button
				// gets a 28 px ring.
				canvas.drawCircle(cx, cy, Math.max(mAddBtn.getWidth(), mAddBtn.getHeight()) * 0.7f, mRing);
				// Right alignment makes the hint end at the button's centre and extend leftwards.
				// Alignment is set back to centre afterwards for the other hints.
				mText.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(FunSDK.TS("Guide_Add_Device"), cx, cy + mAddBtn.getHeight() * 1.5f, mText);
			}
			mText.setTextAlign(Paint.Align.CENTER);
			if (mList != null && mList.getWidth() > 0) {
				int[] loc = new int[2];
				mList.getLocationInWindow(loc);
				float top = loc[1] - me[1];
				// The box height is capped at half the list width: a list 1080 px wide and 1600 px
				// tall gets a 540 px box.
				float bottom = top + Math.min(mList.getHeight(), mList.getWidth() / 2f);
				// The box is inset 8 px on the left, right and top.
				canvas.drawRect(loc[0] - me[0] + 8, top + 8, loc[0] - me[0] + mList.getWidth() - 8, bottom, mRing);
				canvas.drawText(FunSDK.TS("Guide_Device_List"), getWidth() / 2f, bottom + mText.getTextSize() * 2, mText);
			}
			canvas.drawText(FunSDK.TS("i_know"), getWidth() / 2f, getHeight() - mText.getTextSize() * 3, mText);
		}
	}
}
