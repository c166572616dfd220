/*
 * Builds, at construction, a vertical column of two white rounded groups. The first group holds
 * items 0 and 1 separated by a 1 px line; the second, set a margin below, holds item 2. Each item
 * stays hidden until its setItem call gives it text and a listener, so an unset choice takes no
 * room. show pins the popup to the bottom of the activity's decor view, and getTag/setTag let
 * callers tell which use opened it.
 */
package com.sydevia.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A bottom sheet of three rounded choices (the third set apart, e.g. cancel). It carries a tag
 * so one sheet can serve several callers. Choices do not close it; the caller does.
 */
public class CornerPopupWindow {
	private final Activity mActivity;
	private final PopupWindow mPopup;
	private final TextView[] mItems = new TextView[3];
	private Object mTag;

	public CornerPopupWindow(Activity activity) {
		mActivity = activity;
		float density = activity.getResources().getDisplayMetrics().density;
		int pad = (int) (10 * density);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		// group carries over between iterations. It is created at i = 0 and i = 2 and reused at i
		// = 1 for the divider and the second item.
		LinearLayout group = null;
		for (int i = 0; i < 3; i++) {
			if (i != 1) {
				group = new LinearLayout(activity);
				group.setOrientation(LinearLayout.VERTICAL);
				GradientDrawable bg = new GradientDrawable();
				bg.setColor(0xFFFFFFFF);
				bg.setCornerRadius(pad);
				group.setBackground(bg);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Only the second group gets a top margin, which sets the third choice apart.
				lp.topMargin = i == 2 ? pad : 0;
				root.addView(group, lp);
			} else {
				View line = new View(activity);
				line.setBackgroundColor(0xFFDDDDDD);
				group.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			TextView item = new TextView(activity);
			item.setGravity(Gravity.CENTER);
			item.setTextColor(0xFF333333);
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			item.setVisibility(View.GONE);
			// Each item is 50 dp high and spans the full group width.
			group.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
			mItems[i] = item;
		}
		// Passing true makes the popup focusable, so it takes key events such as back.
		mPopup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopup.setBackgroundDrawable(new ColorDrawable(0));
		// With a background set, outside touch lets a tap beyond the sheet close it.
		mPopup.setOutsideTouchable(true);
	}

	private void setItem(int index, String text, Integer color, View.OnClickListener l) {
		mItems[index].setText(text);
		// A null color keeps the item's current text color, which starts as 0xFF333333.
		if (color != null) {
			mItems[index].setTextColor(color);
		}
		mItems[index].setOnClickListener(l);
		mItems[index].setVisibility(View.VISIBLE);
	}

	public void setItem1(String text, View.OnClickListener l) {
		setItem(0, text, null, l);
	}

	public void setItem2(String text, int color, View.OnClickListener l) {
		setItem(1, text, color, l);
	}

	public void setItem3(String text, View.OnClickListener l) {
		setItem(2, text, null, l);
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	public Object getTag() {
		return mTag;
	}

	public void show() {
		// This check prevents showing the sheet twice or showing it over an activity that is
		// already closing.
		if (!mPopup.isShowing() && !mActivity.isFinishing()) {
			mPopup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	public boolean isShowing() {
		return mPopup.isShowing();
	}

	/**
	 * Calling this when the popup is not showing does nothing.
	 */
	public void dissmiss() {
		if (mPopup.isShowing()) {
			mPopup.dismiss();
		}
	}
}
