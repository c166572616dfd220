/*
 * Builds in code a dialog fragment with a title and two buttons, cancel followed by go to
 * settings. The fragment cannot be cancelled, so the only way to close it is a button. Each button
 * dismisses the fragment and then calls onCancel or onConfirm. setTitle has to come before the
 * view is created, because the text is read only once.
 */
package com.sydevia.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lib.FunSDK;
import com.xm.csee.R;

/**
 * Explains why a permission the user refused is needed, and offers to go to the settings to
 * grant it (confirm) or to go on without it (cancel).
 */
public class PermissionDialog extends DialogFragment {
	private String mTitle;
	private OperateListener mListener;

	public interface OperateListener {
		void onCancel();

		void onConfirm();
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setOperateListener(OperateListener listener) {
		mListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.SimpleDialog);
		// Back and outside touches do not close it.
		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Padding of 16 dp in pixels: at density 2 this is 32.
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);
		root.setPadding(pad, pad, pad, pad / 2);
		TextView title = new TextView(getActivity());
		title.setText(mTitle);
		title.setTextColor(0xFF000000);
		title.setPadding(0, 0, 0, pad);
		root.addView(title);
		LinearLayout buttons = new LinearLayout(getActivity());
		buttons.setGravity(Gravity.END);
		root.addView(buttons);
		// Cancel is added first, so it sits to the left of the settings button.
		addButton(buttons, FunSDK.TS("cancel"), false);
		addButton(buttons, FunSDK.TS("Go_To_Setting"), true);
		return root;
	}

	private void addButton(LinearLayout parent, String text, final boolean confirm) {
		Button b = new Button(getActivity());
		b.setText(text);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing with state loss allowed lets the dialog close after the host saved
				// its state. The dialog closes before the listener runs.
				dismissAllowingStateLoss();
				// With no listener, the button only closes the dialog.
				if (mListener != null) {
					if (confirm) {
						mListener.onConfirm();
					} else {
						mListener.onCancel();
					}
				}
			}
		});
		parent.addView(b);
	}
}
