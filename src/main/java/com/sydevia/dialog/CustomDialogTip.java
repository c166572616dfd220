package com.sydevia.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.xm.csee.R;

/**
 * A short tip shown in a small frameless dialog; the host dismisses it.
 */
public class CustomDialogTip extends DialogFragment {
	private String mTitle;
	private TextView mTitleTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.SimpleDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mTitleTv = new TextView(getActivity());
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		mTitleTv.setPadding(pad, pad, pad, pad);
		mTitleTv.setGravity(Gravity.CENTER);
		mTitleTv.setTextColor(0xFFFFFFFF);
		mTitleTv.setBackgroundColor(0xCC333333);
		mTitleTv.setText(mTitle);
		return mTitleTv;
	}

	/**
	 * May be called before the view exists (right after show); the text is kept and shown then.
	 */
	public void setTitle(String title) {
		mTitle = title;
		if (mTitleTv != null) {
			mTitleTv.setText(title);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mTitleTv = null;
	}

	@Override
	public void dismiss() {
		if (isAdded()) {
			super.dismissAllowingStateLoss();
		}
	}
}
