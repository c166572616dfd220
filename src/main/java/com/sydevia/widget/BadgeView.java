package com.sydevia.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A red count bubble on the top right corner of another view; hidden while the count is 0.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xFFE53935);
		bg.setCornerRadius(9 * density);
		setBackground(bg);
		setTextColor(0xFFFFFFFF);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		setMinWidth((int) (18 * density));
		setMinHeight((int) (18 * density));
		setPadding((int) (4 * density), 0, (int) (4 * density), 0);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
		setLayoutParams(lp);
		setVisibility(GONE);
	}

	/**
	 * Puts the badge over the target: into the target's FrameLayout parent, or into a new
	 * FrameLayout that takes the target's place.
	 */
	public void setTargetView(View target) {
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (target == null || !(target.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		if (parent instanceof FrameLayout) {
			parent.addView(this);
			return;
		}
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		frame.addView(this);
		parent.addView(frame, index, lp);
	}

	/**
	 * Shows the count (99+ above 99); 0 or less hides the badge.
	 */
	public void setBadgeCount(int count) {
		if (count <= 0) {
			setVisibility(GONE);
		} else {
			setText(count > 99 ? "99+" : String.valueOf(count));
			setVisibility(VISIBLE);
		}
	}
}
