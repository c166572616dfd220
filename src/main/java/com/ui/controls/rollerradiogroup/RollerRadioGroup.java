/*
 * Horizontal scroll strip of pill-shaped radio buttons, one per data item, with the checked item
 * scrolled to the center. Each button's id is its index in the data, so the checked id doubles as
 * the position given to the listener. Programmatic selection in setData and setSelectedId sets
 * mSetting around the check so the listener fires only for user choices. Scrolling is posted to
 * run after layout, when button positions are known.
 */
package com.ui.controls.rollerradiogroup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 可横向滚动的单选组: 每项一个文字按钮, 选中项滚动到中间。
 * 用户选择时回调 onItemSelected(checkedId 与 position 都是项的序号)。
 */
public class RollerRadioGroup extends HorizontalScrollView {
	private final RadioGroup mGroup;
	private List<?> mData = new ArrayList<>();
	private OnRollerListener mListener;
	/**
	 * True while this code itself changes the selection; suppresses the listener callback.
	 */
	private boolean mSetting;

	public interface OnRollerListener {
		void onItemSelected(RollerRadioGroup group, int checkedId, int position);
	}

	public RollerRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mGroup = new RadioGroup(context);
		mGroup.setOrientation(RadioGroup.HORIZONTAL);
		mGroup.setGravity(Gravity.CENTER_VERTICAL);
		addView(mGroup);
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// clearCheck reports -1; there is no item to scroll to or report.
				if (checkedId < 0) {
					return;
				}
				scrollToItem(checkedId, true);
				if (!mSetting && mListener != null) {
					mListener.onItemSelected(RollerRadioGroup.this, checkedId, checkedId);
				}
			}
		});
	}

	public void setOnRollerListener(OnRollerListener l) {
		mListener = l;
	}

	/** 设置各项(按 toString 显示)并选中 selected 项 */
	public void setData(List<?> data, int selected) {
		mData = data;
		mSetting = true;
		mGroup.removeAllViews();
		mGroup.clearCheck();
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < data.size(); i++) {
			RadioButton rb = new RadioButton(getContext());
			// Ids equal indexes, which is what lets onCheckedChanged and setSelectedId treat ids
			// and positions as the same number.
			rb.setId(i);
			rb.setText(String.valueOf(data.get(i)));
			rb.setButtonDrawable(null);
			rb.setGravity(Gravity.CENTER);
			rb.setPadding((int) (14 * density), (int) (6 * density), (int) (14 * density), (int) (6 * density));
			rb.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
					new int[]{Color.WHITE, Color.DKGRAY}));
			GradientDrawable on = new GradientDrawable();
			on.setColor(Color.rgb(0x1e, 0x88, 0xe5));
			on.setCornerRadius(16 * density);
			StateListDrawable bg = new StateListDrawable();
			// Only the checked state gets a background, so unchecked buttons show just their gray
			// text.
			bg.addState(new int[]{android.R.attr.state_checked}, on);
			rb.setBackground(bg);
			mGroup.addView(rb);
		}
		// An out-of-range selected leaves nothing checked.
		if (selected >= 0 && selected < data.size()) {
			mGroup.check(selected);
		}
		mSetting = false;
	}

	public List<?> getData() {
		return mData;
	}

	/**
	 * 选中内容为 item 的项(不回调监听)
	 * @param smooth 是否平滑滚动到该项
	 */
	public void setSelectedId(Object item, boolean smooth) {
		// Lookup uses equals against the current data list, so the item must equal one passed to
		// setData.
		int index = mData.indexOf(item);
		if (index < 0) {
			return;
		}
		mSetting = true;
		mGroup.check(index);
		mSetting = false;
		scrollToItem(index, smooth);
	}

	private void scrollToItem(final int index, final boolean smooth) {
		post(new Runnable() {
			@Override
			public void run() {
				// The posted run may execute after setData shrank the list, so the index is
				// checked again.
				if (index >= mGroup.getChildCount()) {
					return;
				}
				android.view.View v = mGroup.getChildAt(index);
				// Centers the child: left 300, width 80 in a 400-wide strip gives 300 + 40 - 200 =
				// 140; the scroll view clamps results outside its range.
				int x = v.getLeft() + v.getWidth() / 2 - getWidth() / 2;
				if (smooth) {
					smoothScrollTo(x, 0);
				} else {
					scrollTo(x, 0);
				}
			}
		});
	}
}
