package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.base.BaseActivity;
import com.xm.csee.R;

/**
 * The app's framed dialog: a title bar with a close button, a text or custom content area, and a
 * row of one or two buttons (left_btn, right_btn). Clicks on the buttons and the close button go
 * to the listener given to setOnClickListener; with none set they dismiss the dialog.
 * Subclasses build their content in initLayout and set up data in initData, both called from the
 * constructor in that order.
 */
public class XMFamilyDialog extends Dialog implements View.OnClickListener {
	protected static final String MYLOG = "XMFamilyDialog";

	/**
	 * The parts of the dialog frame.
	 */
	public static class XMDlgHolder {
		public View title_bar;
		public TextView title_tv;
		public ImageView close_iv;
		public TextView content;
		public FrameLayout content_fl;
		public CheckBox prompt_cb;
		public View line_tv;
		public TextView left_btn;
		public TextView right_btn;
	}

	protected XMDlgHolder mXMDlgHolder;
	private View mRoot;
	private View.OnClickListener mOnClickListener;

	public XMFamilyDialog(Activity context) {
		super(context, R.style.SimpleDialog);
		initLayout(context);
		initData();
	}

	public void initLayout(Activity context) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRoot = LayoutInflater.from(context).inflate(R.layout.dlg_xm_family, null);
		mXMDlgHolder = new XMDlgHolder();
		mXMDlgHolder.title_bar = mRoot.findViewById(R.id.title_bar);
		mXMDlgHolder.title_tv = (TextView) mRoot.findViewById(R.id.title_tv);
		mXMDlgHolder.close_iv = (ImageView) mRoot.findViewById(R.id.close_iv);
		mXMDlgHolder.content = (TextView) mRoot.findViewById(R.id.content);
		mXMDlgHolder.content_fl = (FrameLayout) mRoot.findViewById(R.id.content_fl);
		mXMDlgHolder.prompt_cb = (CheckBox) mRoot.findViewById(R.id.prompt_cb);
		mXMDlgHolder.line_tv = mRoot.findViewById(R.id.line_tv);
		mXMDlgHolder.left_btn = (TextView) mRoot.findViewById(R.id.left_btn);
		mXMDlgHolder.right_btn = (TextView) mRoot.findViewById(R.id.right_btn);
		mXMDlgHolder.close_iv.setOnClickListener(this);
		mXMDlgHolder.left_btn.setOnClickListener(this);
		mXMDlgHolder.right_btn.setOnClickListener(this);
		BaseActivity.InitItemLaguage(GetRootLayout(mRoot));
		super.setContentView(mRoot);
	}

	public void initData() {
	}

	/**
	 * Puts the view in the custom content area, in place of what it held.
	 */
	@Override
	public void setContentView(View view) {
		mXMDlgHolder.content_fl.removeAllViews();
		mXMDlgHolder.content_fl.addView(view);
		mXMDlgHolder.content_fl.setVisibility(View.VISIBLE);
	}

	protected ViewGroup GetRootLayout(View view) {
		View root = view.findViewById(R.id.layoutRoot);
		if (root instanceof ViewGroup) {
			return (ViewGroup) root;
		}
		return view instanceof ViewGroup ? (ViewGroup) view : null;
	}

	public void setTitle(String title) {
		mXMDlgHolder.title_tv.setText(title);
	}

	/**
	 * Sets the text of the view with the given id in the dialog.
	 */
	public void SetValue(int id, String value) {
		View v = mRoot.findViewById(id);
		if (v instanceof TextView) {
			((TextView) v).setText(value);
		}
	}

	public void setOneClickButton() {
		mXMDlgHolder.left_btn.setVisibility(View.VISIBLE);
		mXMDlgHolder.line_tv.setVisibility(View.GONE);
		mXMDlgHolder.right_btn.setVisibility(View.GONE);
	}

	public void setTwoClickButton() {
		mXMDlgHolder.left_btn.setVisibility(View.VISIBLE);
		mXMDlgHolder.line_tv.setVisibility(View.VISIBLE);
		mXMDlgHolder.right_btn.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows or hides the "don't remind again" box.
	 */
	public void setPromptCBShow(boolean show) {
		mXMDlgHolder.prompt_cb.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setLayout(int width, int height) {
		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = width;
			lp.height = height;
			window.setAttributes(lp);
		}
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mOnClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mOnClickListener != null) {
			mOnClickListener.onClick(v);
		} else {
			onDismiss();
		}
	}

	public void onShow() {
		if (!isShowing()) {
			show();
		}
	}

	/**
	 * Shows the dialog unless the activity is already finishing.
	 */
	public void onShow(Activity activity) {
		if (activity != null && !activity.isFinishing()) {
			onShow();
		}
	}

	public void onDismiss() {
		if (isShowing()) {
			dismiss();
		}
	}
}
