/*
 * Builds a bottom popup from one inflated layout and shows it over the activity's whole window.
 * Callers set one click listener for its four items, may hide the cloud item, and open or close it
 * with onShowPopup and onDissmiss.
 */
package com.sydevia.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mobile.base.BaseActivity;
import com.xm.csee.R;

/**
 * Bottom sheet of the live view's "more" button: device recordings (popup_record), device album
 * (popup_album), cloud recordings (popup_cloud, only where the device supports cloud storage)
 * and cancel (popup_cancel). Taps go to the listener given to setOnClickListener.
 */
public class FragmentSportsFilChoicePopup {
	private final Activity mActivity;
	private final PopupWindow mPopup;
	private final View mView;

	public FragmentSportsFilChoicePopup(Activity activity) {
		mActivity = activity;
		mView = LayoutInflater.from(activity).inflate(R.layout.popup_sports_fil_choice, null);
		BaseActivity.InitItemLaguage((ViewGroup) mView);
		// The popup is full width, as tall as its content, and focusable, so it takes key and
		// touch input while open.
		mPopup = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A transparent background together with outside touch lets a tap beside the sheet dismiss
		// it.
		mPopup.setBackgroundDrawable(new ColorDrawable(0));
		mPopup.setOutsideTouchable(true);
	}

	/**
	 * The listener tells items apart by view id. A tap on cancel does not close the popup unless
	 * the listener calls onDissmiss.
	 */
	public void setOnClickListener(View.OnClickListener l) {
		mView.findViewById(R.id.popup_record).setOnClickListener(l);
		mView.findViewById(R.id.popup_album).setOnClickListener(l);
		mView.findViewById(R.id.popup_cloud).setOnClickListener(l);
		mView.findViewById(R.id.popup_cancel).setOnClickListener(l);
	}

	public void setPopupCloudVisiable(boolean visible) {
		int v = visible ? View.VISIBLE : View.GONE;
		mView.findViewById(R.id.popup_cloud).setVisibility(v);
		mView.findViewById(R.id.popup_cloud_line).setVisibility(v);
	}

	public void onShowPopup() {
		if (!mPopup.isShowing() && !mActivity.isFinishing()) {
			mPopup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	public void onDissmiss() {
		if (mPopup.isShowing()) {
			mPopup.dismiss();
		}
	}
}
